/*
 * Shows a Yes/No choice and, after either answer, runs a chain of down-sync requests that fill the
 * local database before moving on to the next screen. A click opens a progress dialog and sends
 * the user-data request. EntryTask parses that reply on a background thread, and its completion
 * sends the favorite foods request. After that, each reply handler starts the next request:
 * favorite meals, then the exercise log, then one request per favorite meal for its items. The
 * Yes/No answer is kept in flag until the final step, which records the sync time, resets unit
 * preferences and opens the next activity.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.seldabex.go.apicall.SOAPcallrequestDownSync1;
import com.seldabex.go.bean.ProfilePassBean;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class ProductDialogActivity extends Activity implements View.OnClickListener {
	private Button btnYes,btnNo;
	private ProfilePassBean profilePassBean;
	/**
	 * 0 after Yes, 1 after No. It is set in onClick and read only in the final branch of
	 * getFavoriteMealItem to pick the next screen.
	 */
	int flag=1;
	/**
	 * Queue of favorite meal IDs loaded by syncFavoriteMealItems. getFavoriteMealItem removes one
	 * ID from the front per request, and an empty list ends the sync.
	 */
	List<String> favMealIDArray=new ArrayList<String>();
	/**
	 * Filled in step with favMealIDArray from the cursor's second column, index for index, and
	 * cleared at the same time.
	 */
	List<String> lastDateModifiedArray=new ArrayList<String>();
	/**
	 * ID of the meal whose items were last requested, kept so getFavMealItemsResponce can tell
	 * syncFavMealItems which meal a reply belongs to. It holds "0" until the first per-meal
	 * request.
	 */
	private String mealIDSaved="0"; 
	/**
	 * Progress dialog created anew on each click. It is null before the first click, which the
	 * final step checks before dismissing.
	 */
	AlertDialog alertDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_dialog);
		initControl();	
		
	}

	private void initControl() {
		// getSerializableExtra returns null when the launching intent has no "profilePass" extra.
		profilePassBean=(ProfilePassBean) getIntent().getSerializableExtra("profilePass");
		btnYes=(Button)findViewById(R.id.btnYes);
		btnNo=(Button)findViewById(R.id.btnNo);
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		// The sync starts before flag is set, but flag is read only after EntryTask's
		// onPostExecute. That callback runs on this main thread after onClick has returned, so the
		// answer is already stored when the final step reads it.
		callDownSyncMethod();
		if(v.equals(btnYes)){
			flag=0;
		}else if(v.equals(btnNo)){
			flag=1;
		}
	}
	
	
	
	/**
	 * The dialog is not cancelable, so the user cannot leave mid-sync. It is dismissed in the
	 * final branch of getFavoriteMealItem, or when the first reply cannot be read.
	 */
	private void callDownSyncMethod(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
		View view=getLayoutInflater().inflate(R.layout.layout_progress_anim, null);
		ImageView imageView1=(ImageView) view.findViewById(R.id.imageView1);
		// The animation is the ImageView's background drawable. It must be cast to
		// AnimationDrawable and started by hand, otherwise only its first frame is drawn.
		imageView1.setBackgroundResource(R.drawable.progress_anim);
		AnimationDrawable anim = (AnimationDrawable) imageView1.getBackground();

		anim.start();				
		alertDialogBuilder.setView(view);				
		alertDialogBuilder.setCancelable(false);
		alertDialog=alertDialogBuilder.create();
		alertDialog.show();
		// Starts the request chain. The dialog stays up until the chain's final step or until
		// getSettingResponce cannot read the reply.
		syncGetUserData();
	}
	
	
	private void syncGetUserData() {
		// UserID and Token come from the private "pref" file. If either is absent, an empty string
		// is sent and the call is still made.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		List<PropertyInfo> mPropertyInfosList=new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo=new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1=new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2=new PropertyInfo();
		mPropertyInfo2.setName("LastSync");
		// LastSync is a fixed value, not the LastSyncDatelong stored at the end, so each run asks
		// for data from the same start date.
		mPropertyInfo2.setValue("1950-01-01");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		// The request object is not kept. The chain continues only through the response handlers
		// below, each of which starts the next request.
		new SOAPcallrequestDownSync1(ProductDialogActivity.this,"Down sync...","DownSync",mPropertyInfosList,"GetUserData");
	}
	

	/**
	 * If the result is not valid JSON, the exception is logged and EntryTask never runs. The
	 * chain then stops here and the progress dialog closes, so Yes or No can start it again.
	 */
	public void getSettingResponce(String result) {
		try{
			// The whole reply must be one JSON object. EntryTask reads its User, Weight, BodyFat,
			// UserFoods, CompanyFoods and LogData arrays.
			JSONObject mjJsonObject=new JSONObject(result);
			EntryTask mEntryTask=new EntryTask(mjJsonObject);
			// Parsing and database writes run off the main thread. The next request is sent only
			// from onPostExecute, after every section has been tried.
			mEntryTask.execute();
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "GetUserData");
			alertDialog.dismiss();
		}
	}
	/**
	 * Writes one GetUserData reply into the local database. The helper is opened in onPreExecute
	 * on the main thread, used in doInBackground and closed in onPostExecute, so this task owns it
	 * for its whole run.
	 */
	class EntryTask extends AsyncTask<Void, Void, Void> {
		Databasehelper db;
		JSONObject mjJsonObject;
		public EntryTask(JSONObject mjJsonObject1) {
			mjJsonObject=mjJsonObject1;
			db=new Databasehelper(ProductDialogActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			db.openDataBase();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Only the first element of User is read. If User is missing or empty, the
				// JSONException goes to the outer catch and none of the sections below run, though
				// onPostExecute still continues the chain.
				JSONObject mUserJsonObj=mjJsonObject.getJSONArray("User").getJSONObject(0);
				// Each section has its own try. A missing key or bad value stops the rest of that
				// section, rows already written stay, and the next section still runs. For
				// example, if the third Weight entry lacks Value, two weight rows are stored and
				// BodyFat is still read.
				try{
					UserBean mUserBean=new UserBean();
					mUserBean.setCompanyID(mUserJsonObj.getString("CompanyID"));
					mUserBean.setWeight(mUserJsonObj.getString("Weight"));
					Log.i("log_tag", "login response weight : "+mUserJsonObj.getString("Weight"));
					mUserBean.setWeightGoal(mUserJsonObj.getString("WeightGoal"));
					mUserBean.setHeight(mUserJsonObj.getString("Height"));
					mUserBean.setGoals(mUserJsonObj.getString("Goals"));
					mUserBean.setBirthDate(mUserJsonObj.getString("BirthDate"));
					mUserBean.setProfession(mUserJsonObj.getString("Profession"));
					mUserBean.setBodyType(mUserJsonObj.getString("BodyType"));
					mUserBean.setGoalStartDate(mUserJsonObj.getString("GoalStartDate"));
					mUserBean.setProteinRequirements(mUserJsonObj.getString("ProteinRequirements"));
					mUserBean.setProteinRatio(mUserJsonObj.getString("ProteinRatio"));
					mUserBean.setCarbRatio(mUserJsonObj.getString("CarbRatio"));
					mUserBean.setFatRatio(mUserJsonObj.getString("FatRatio"));
					mUserBean.setGender(mUserJsonObj.getString("Gender"));
					// getBoolean also accepts the strings "true" and "false". Any other value
					// fails the whole User section.
					mUserBean.setLactation(mUserJsonObj.getBoolean("Lactation"));
					mUserBean.setGoalRate(mUserJsonObj.getString("GoalRate"));
					mUserBean.setBMR(mUserJsonObj.getString("BMR"));
					mUserBean.setGeneralUnits(mUserJsonObj.getString("GeneralUnits"));
					mUserBean.setEnergyUnit(mUserJsonObj.getString("EnergyUnit"));
					// The user row is written only after every field has parsed, so one bad field
					// means no user row at all.
					db.downSyncUser(mUserBean);	
					Log.e("Commit","Login: User completed");
				}catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit","Login: User failed   "+e);
				}
				try{
					JSONArray mWeightJArray=mjJsonObject.getJSONArray("Weight");
					for (int i = 0; i < mWeightJArray.length(); i++) {
						DownSyncWeightBean mDownSyncWeightBean=new DownSyncWeightBean();
						JSONObject mJsonObject=mWeightJArray.getJSONObject(i);
						mDownSyncWeightBean.setLogDate(mJsonObject.getString("LogDate"));
						Log.i("log_tag", "login response LogDate : "+mJsonObject.getString("LogDate"));
						mDownSyncWeightBean.setValue(mJsonObject.getString("Value"));
						Log.i("log_tag", "login response Value : "+mJsonObject.getString("Value"));
						// Each weight entry is written as soon as it is parsed, one database call
						// per entry.
						db.downSyncWeight(mDownSyncWeightBean);	
					}	
					Log.e("Commit","Login: Weight completed");
				}catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit","Login: Weight failed   "+e);
				}
				try{
					// BodyFat entries use the same bean and keys as Weight (LogDate, Value) but
					// are stored through downSyncBodyFat.
					JSONArray mBodyFatJsonObj=mjJsonObject.getJSONArray("BodyFat");
					for (int i = 0; i < mBodyFatJsonObj.length(); i++) {
						DownSyncWeightBean mDownSyncWeightBean=new DownSyncWeightBean();
						JSONObject mJsonObject=mBodyFatJsonObj.getJSONObject(i);
						mDownSyncWeightBean.setLogDate(mJsonObject.getString("LogDate"));
						mDownSyncWeightBean.setValue(mJsonObject.getString("Value"));
						db.downSyncBodyFat(mDownSyncWeightBean);	
					}
					Log.e("Commit","Login: BodyFat completed");
				}catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit","Login: BodyFat failed   "+e);
				}
				try{
					// getString throws on a missing key, so an entry lacking any of the keys below
					// ends this section at that entry. The entries before it are already stored.
					JSONArray mJarray=mjJsonObject.getJSONArray("UserFoods");
					for (int i = 0; i < mJarray.length(); i++) {
						DownSyncUserFoodsBean mDownSyncUserFoodsBean=new DownSyncUserFoodsBean();
						JSONObject mJsonObject=mJarray.getJSONObject(i);
						mDownSyncUserFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
						mDownSyncUserFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
						mDownSyncUserFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
						mDownSyncUserFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
						mDownSyncUserFoodsBean.setUserID(mJsonObject.getString("UserID"));
						mDownSyncUserFoodsBean.setName(mJsonObject.getString("Name"));
						mDownSyncUserFoodsBean.setCalories(mJsonObject.getString("Calories"));
						mDownSyncUserFoodsBean.setFat(mJsonObject.getString("Fat"));
						mDownSyncUserFoodsBean.setSodium(mJsonObject.getString("Sodium"));
						mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
						mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
						mDownSyncUserFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));
						mDownSyncUserFoodsBean.setProtein(mJsonObject.getString("Protein"));
						mDownSyncUserFoodsBean.setFiber(mJsonObject.getString("Fiber"));
						mDownSyncUserFoodsBean.setSugars(mJsonObject.getString("Sugars"));
						mDownSyncUserFoodsBean.setPot(mJsonObject.getString("Pot"));
						mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
						mDownSyncUserFoodsBean.setThi(mJsonObject.getString("Thi"));
						mDownSyncUserFoodsBean.setRib(mJsonObject.getString("Rib"));
						mDownSyncUserFoodsBean.setNia(mJsonObject.getString("Nia"));
						mDownSyncUserFoodsBean.setB6(mJsonObject.getString("B6"));
						mDownSyncUserFoodsBean.setB12(mJsonObject.getString("B12"));
						mDownSyncUserFoodsBean.setFol(mJsonObject.getString("Fol"));
						mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
						mDownSyncUserFoodsBean.setCalc(mJsonObject.getString("Calc"));
						mDownSyncUserFoodsBean.setIron(mJsonObject.getString("Iron"));
						mDownSyncUserFoodsBean.setMag(mJsonObject.getString("Mag"));
						mDownSyncUserFoodsBean.setZn(mJsonObject.getString("Zn"));
						mDownSyncUserFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
						mDownSyncUserFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));
						mDownSyncUserFoodsBean.setFrequency(mJsonObject.getString("Frequency"));
						mDownSyncUserFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));
						mDownSyncUserFoodsBean.setFolate(mJsonObject.getString("Folate"));
						mDownSyncUserFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
						mDownSyncUserFoodsBean.setE(mJsonObject.getString("E"));
						mDownSyncUserFoodsBean.setD(mJsonObject.getString("D"));
						mDownSyncUserFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));
						mDownSyncUserFoodsBean.setMeasureID(mJsonObject.getString("MeasureID"));
						mDownSyncUserFoodsBean.setGramWeight(mJsonObject.getString("GramWeight"));
						mDownSyncUserFoodsBean.setMeasureDescription(mJsonObject.getString("MeasureDescription"));
						db.downSyncUserFood(mDownSyncUserFoodsBean);
					}
					Log.e("Commit","Login: User-Food completed");
				}catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit","Login: User-Food Failed :  "+e);
				}
				try{
					// CompanyFoods entries are read with the same keys as UserFoods, except
					// MeasureDescription, which is not read here. They are stored through
					// downSyncCompanyFood.
					JSONArray mJarray=mjJsonObject.getJSONArray("CompanyFoods");
					for (int i = 0; i < mJarray.length(); i++) {
						DownSyncUserFoodsBean mDownSyncUserFoodsBean=new DownSyncUserFoodsBean();
						JSONObject mJsonObject=mJarray.getJSONObject(i);
						mDownSyncUserFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
						mDownSyncUserFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
						mDownSyncUserFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
						mDownSyncUserFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
						mDownSyncUserFoodsBean.setUserID(mJsonObject.getString("UserID"));
						mDownSyncUserFoodsBean.setName(mJsonObject.getString("Name"));
						mDownSyncUserFoodsBean.setCalories(mJsonObject.getString("Calories"));
						mDownSyncUserFoodsBean.setFat(mJsonObject.getString("Fat"));
						mDownSyncUserFoodsBean.setSodium(mJsonObject.getString("Sodium"));
						mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
						mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
						mDownSyncUserFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));
						mDownSyncUserFoodsBean.setProtein(mJsonObject.getString("Protein"));
						mDownSyncUserFoodsBean.setFiber(mJsonObject.getString("Fiber"));
						mDownSyncUserFoodsBean.setSugars(mJsonObject.getString("Sugars"));
						mDownSyncUserFoodsBean.setPot(mJsonObject.getString("Pot"));
						mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
						mDownSyncUserFoodsBean.setThi(mJsonObject.getString("Thi"));
						mDownSyncUserFoodsBean.setRib(mJsonObject.getString("Rib"));
						mDownSyncUserFoodsBean.setNia(mJsonObject.getString("Nia"));
						mDownSyncUserFoodsBean.setB6(mJsonObject.getString("B6"));
						mDownSyncUserFoodsBean.setB12(mJsonObject.getString("B12"));
						mDownSyncUserFoodsBean.setFol(mJsonObject.getString("Fol"));
						mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
						mDownSyncUserFoodsBean.setCalc(mJsonObject.getString("Calc"));
						mDownSyncUserFoodsBean.setIron(mJsonObject.getString("Iron"));
						mDownSyncUserFoodsBean.setMag(mJsonObject.getString("Mag"));
						mDownSyncUserFoodsBean.setZn(mJsonObject.getString("Zn"));
						mDownSyncUserFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
						mDownSyncUserFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));
						mDownSyncUserFoodsBean.setFrequency(mJsonObject.getString("Frequency"));
						mDownSyncUserFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));
						mDownSyncUserFoodsBean.setFolate(mJsonObject.getString("Folate"));
						mDownSyncUserFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
						mDownSyncUserFoodsBean.setE(mJsonObject.getString("E"));
						mDownSyncUserFoodsBean.setD(mJsonObject.getString("D"));
						mDownSyncUserFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));
						mDownSyncUserFoodsBean.setMeasureID(mJsonObject.getString("MeasureID"));
						mDownSyncUserFoodsBean.setGramWeight(mJsonObject.getString("GramWeight"));
						db.downSyncCompanyFood(mDownSyncUserFoodsBean);
					}
					Log.e("Commit","Login: Company-Food completed");
				}catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit","Login: Company-Food failed   "+e);
				}
				try{
					// Each LogData entry is a meal holding Foods, and each food holds FoodDetails,
					// so the loops nest three deep. A whole meal bean is built before it is
					// written. A bad food or detail anywhere in a meal therefore keeps that meal
					// out of the database and ends the section, while earlier meals stay stored.
					JSONArray mJarray=mjJsonObject.getJSONArray("LogData");
					for (int i = 0; i < mJarray.length(); i++) {
						LogDataBean mLogDataBean=new LogDataBean();
						JSONObject mJsonObject=mJarray.getJSONObject(i);
						mLogDataBean.setMealID(mJsonObject.getString("MealID"));
						mLogDataBean.setMealDate(mJsonObject.getString("MealDate"));
						
						JSONArray mMealArray=mJsonObject.getJSONArray("Foods");
						List<LogDataMealBean> mFoodBeanArray=new ArrayList<LogDataMealBean>();
						for (int j = 0; j < mMealArray.length(); j++) {
							JSONObject mMealObj=mMealArray.getJSONObject(j);	
							LogDataMealBean mLogDataMealBean=new LogDataMealBean();
							mLogDataMealBean.setMealID(mMealObj.getString("MealID"));
							mLogDataMealBean.setMealCode(mMealObj.getString("MealCode"));
							mLogDataMealBean.setFoodID(mMealObj.getString("FoodID"));
							mLogDataMealBean.setMeasureID(mMealObj.getString("MeasureID"));
							mLogDataMealBean.setNumberOfServings(mMealObj.getString("NumberOfServings"));
							JSONArray mFoodArray=mMealObj.getJSONArray("FoodDetails");
							List<DownSyncUserFoodsBean> mFoodDetailsArray=new ArrayList<DownSyncUserFoodsBean>();
							for (int k = 0; k < mFoodArray.length(); k++) {
								JSONObject mFoodObj=mFoodArray.getJSONObject(k);
								DownSyncUserFoodsBean mFoodDetailsBean=new DownSyncUserFoodsBean();
								mFoodDetailsBean.setFoodKey(mFoodObj.getString("FoodKey"));
								mFoodDetailsBean.setFoodID(mFoodObj.getString("FoodID"));
								mFoodDetailsBean.setCategoryID(mFoodObj.getString("CategoryID"));
								mFoodDetailsBean.setCompanyID(mFoodObj.getString("CompanyID"));
								mFoodDetailsBean.setUserID(mFoodObj.getString("UserID"));
								mFoodDetailsBean.setName(mFoodObj.getString("Name"));
								mFoodDetailsBean.setCalories(mFoodObj.getString("Calories"));
								mFoodDetailsBean.setFat(mFoodObj.getString("Fat"));
								mFoodDetailsBean.setSodium(mFoodObj.getString("Sodium"));
								mFoodDetailsBean.setCarbohydrates(mFoodObj.getString("Carbohydrates"));
								mFoodDetailsBean.setSaturatedFat(mFoodObj.getString("SaturatedFat"));
								mFoodDetailsBean.setCholesterol(mFoodObj.getString("Cholesterol"));
								mFoodDetailsBean.setProtein(mFoodObj.getString("Protein"));
								mFoodDetailsBean.setFiber(mFoodObj.getString("Fiber"));
								mFoodDetailsBean.setSugars(mFoodObj.getString("Sugars"));
								mFoodDetailsBean.setPot(mFoodObj.getString("Pot"));
								mFoodDetailsBean.setA(mFoodObj.getString("A"));
								mFoodDetailsBean.setThi(mFoodObj.getString("Thi"));
								mFoodDetailsBean.setRib(mFoodObj.getString("Rib"));
								mFoodDetailsBean.setNia(mFoodObj.getString("Nia"));
								mFoodDetailsBean.setB6(mFoodObj.getString("B6"));
								mFoodDetailsBean.setB12(mFoodObj.getString("B12"));
								mFoodDetailsBean.setFol(mFoodObj.getString("Fol"));
								mFoodDetailsBean.setC(mFoodObj.getString("C"));
								mFoodDetailsBean.setCalc(mFoodObj.getString("Calc"));
								mFoodDetailsBean.setIron(mFoodObj.getString("Iron"));
								mFoodDetailsBean.setMag(mFoodObj.getString("Mag"));
								mFoodDetailsBean.setZn(mFoodObj.getString("Zn"));
								mFoodDetailsBean.setServingSize(mFoodObj.getString("ServingSize"));
								mFoodDetailsBean.setFoodTags(mFoodObj.getString("FoodTags"));
								mFoodDetailsBean.setFrequency(mFoodObj.getString("Frequency"));
								mFoodDetailsBean.setAlcohol(mFoodObj.getString("Alcohol"));
								mFoodDetailsBean.setFolate(mFoodObj.getString("Folate"));
								mFoodDetailsBean.setTransfat(mFoodObj.getString("Transfat"));
								mFoodDetailsBean.setE(mFoodObj.getString("E"));
								mFoodDetailsBean.setD(mFoodObj.getString("D"));
								mFoodDetailsBean.setParentGroupID(mFoodObj.getString("ParentGroupID"));
								mFoodDetailsBean.setMeasureID(mFoodObj.getString("MeasureID"));
								mFoodDetailsBean.setGramWeight(mFoodObj.getString("GramWeight"));
								mFoodDetailsArray.add(mFoodDetailsBean);
							}
							mLogDataMealBean.setFoodDetailsArray(mFoodDetailsArray);
							mFoodBeanArray.add(mLogDataMealBean);
						}
						mLogDataBean.setFoodsArray(mFoodBeanArray);
						// Called once per meal, with the fully built nested bean.
						db.LogDataSyncToDatabase(mLogDataBean, true);
					}
					Log.e("Commit","Login: LogData completed");
				}catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit","Login: LogData Failed  "+e);
				}
			}catch (JSONException e) {
				Log.e("Error","User :"+e);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The helper is closed on the main thread before the next request, whatever happened
			// in doInBackground.
			db.close();
			// Runs even when every section failed, so a reply with no usable data still lets the
			// chain reach its end.
			syncFavoritesFood();
		}
	}
	private void syncFavoritesFood() {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		List<PropertyInfo> mPropertyInfosList=new ArrayList<PropertyInfo>();
		
		PropertyInfo mPropertyInfo=new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1=new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);
		
		// This request carries no LastSync property, unlike the user-data and exercise-log
		// requests.
		new SOAPcallrequestDownSync1(ProductDialogActivity.this,"Favorites foods sync...","DownSyncFavFoods",mPropertyInfosList,"SyncFavoriteFoods");
	}
	
	/**
	 * A parse failure is only logged. Either way, the chain moves on to the per-meal item
	 * requests.
	 */
	public void getExerciseLogResponce(String result) {
		try{
			DownSyncExtras mDownSyncExtras=new DownSyncExtras(ProductDialogActivity.this);
			mDownSyncExtras.syncExerciseLog(result);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "SyncExerciseLog");
		}			
		syncFavoriteMealItems();
	}
	/**
	 * Stores favorite foods, then requests favorite meals whether or not storing succeeded.
	 */
	public void getFavFoodsResponce(String result) {
		try{
			DownSyncExtras mDownSyncExtras=new DownSyncExtras(ProductDialogActivity.this);
			mDownSyncExtras.syncFavFoods(result);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "SyncFavoriteFoods");
		}
		syncFavoritesMeals();
	}
	private void syncFavoritesMeals() {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		List<PropertyInfo> mPropertyInfosList=new ArrayList<PropertyInfo>();
		
		PropertyInfo mPropertyInfo=new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1=new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		new SOAPcallrequestDownSync1(ProductDialogActivity.this,"Favorites Meals sync...","DownSyncFavMeals",mPropertyInfosList,"SyncFavoriteMeals");
	}
	
	/**
	 * Stores the favorite meals, then requests the exercise log even if storing failed. These
	 * calls fix the order: favorite meals first, then the exercise log, then the per-meal item
	 * loop.
	 */
	public void getFavMealsLogResponce(String result) {
		try{
			DownSyncExtras mDownSyncExtras=new DownSyncExtras(ProductDialogActivity.this);
			mDownSyncExtras.syncFavMeals(result);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "SyncFavoriteMeals");
		}
		syncExerciseLog();
	}
	private void syncExerciseLog() {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		List<PropertyInfo> mPropertyInfosList=new ArrayList<PropertyInfo>();
		
		PropertyInfo mPropertyInfo=new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1=new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2=new PropertyInfo();
		mPropertyInfo2.setName("LastSync");
		// A fixed start date, different from the 1950-01-01 sent for user data.
		mPropertyInfo2.setValue("1970-01-01");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		
		new SOAPcallrequestDownSync1(ProductDialogActivity.this,"Exercise log sync...","DownSyncExercise",mPropertyInfosList,"SyncExerciseLog");
	}
	
	
	/**
	 * Loads favorite meal IDs from the local database into the queue, clears the stored meal
	 * items, then starts the one-at-a-time item requests.
	 */
	private void syncFavoriteMealItems() {
		// Clearing first keeps IDs left from an earlier click out of the queue when a sync is run
		// again.
		favMealIDArray.clear();
		lastDateModifiedArray.clear();
		Databasehelper db=new Databasehelper(ProductDialogActivity.this);
		db.openDataBase();
		Cursor c=db.getFavoritesMeals();
		// An empty cursor leaves the queue empty, and getFavoriteMealItem goes straight to the
		// final step.
		if(c.getCount()!=0){
			if(c.moveToFirst()){
				do{
					favMealIDArray.add(c.getString(0));
					lastDateModifiedArray.add(c.getString(1));
				}while(c.moveToNext());
			}
		}
		c.close();
		// Existing meal items are removed before any are downloaded, so each run rebuilds them
		// from the replies.
		db.clearFavoritesMealItemTable();
		db.close();
		getFavoriteMealItem();
	}
	
	// Requests the items of one favorite meal per call; the response handler calls back here until none are left
	@SuppressLint("SimpleDateFormat")
	private void getFavoriteMealItem() {
		// Each call consumes the head of the queue. For example, with IDs [12, 7], the first call
		// sends 12 and leaves [7]; its reply stores items for 12 and calls back here. The second
		// call sends 7 and leaves an empty list, and the third call takes the else branch.
		if(favMealIDArray.size()>0){
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

			List<PropertyInfo> mPropertyInfosList=new ArrayList<PropertyInfo>();
			
			PropertyInfo mPropertyInfo=new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref.getString("UserID", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			PropertyInfo mPropertyInfo1=new PropertyInfo();
			mPropertyInfo1.setName("AuthKey");
			mPropertyInfo1.setValue(pref.getString("Token", ""));
			mPropertyInfo1.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo1);

			PropertyInfo mPropertyInfo2=new PropertyInfo();
			mPropertyInfo2.setName("MealID");
			mPropertyInfo2.setValue(favMealIDArray.get(0));
			mPropertyInfo2.setType(Integer.class);
			mPropertyInfosList.add(mPropertyInfo2); 
			// The ID is saved before removal so the reply handler can match the items to this
			// meal. A single field is enough because the next request is sent only from that
			// handler.
			mealIDSaved=favMealIDArray.get(0);
			favMealIDArray.remove(0);
			new SOAPcallrequestDownSync1(ProductDialogActivity.this,"Favorites Meal Item sync..."+mealIDSaved
					,"DownSyncFavMealItems",mPropertyInfosList,"GetFavoriteMealItems");
		}else{
			try{
				Calendar cal=Calendar.getInstance();
				SimpleDateFormat formater=new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");
				SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				// The current time, in milliseconds since the epoch, is stored as the last sync
				// time.
				pref.edit().putLong("LastSyncDatelong",cal.getTimeInMillis()).commit();
				if(alertDialog!=null){
					alertDialog.dismiss();
				}
				// Unit preferences are reset to lbs, inches and mm/dd/yyyy on every completed
				// sync, overwriting earlier choices. Each put is committed on its own.
				SharedPreferences prefUnit = getSharedPreferences("unit", MODE_PRIVATE);
				prefUnit.edit().putString("Weight","lbs").commit();
				prefUnit.edit().putString("Height","inches").commit();
				prefUnit.edit().putString("Date","mm/dd/yyyy").commit();
				// flag 0 (Yes) leads to TelephoneDialogActivity. Any other value leads to
				// UnitSelectionActivity, with the extra Unit set to Login.
				if(flag==0){
					startActivity(new Intent(ProductDialogActivity.this, TelephoneDialogActivity.class));				
				}else{
					Intent intent=new Intent(ProductDialogActivity.this, UnitSelectionActivity.class);
					intent.putExtra("Unit", "Login");				
					startActivity(intent);	
				}
				// finish() removes this activity, so Back from the next screen does not return
				// here.
				finish();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Stores the items for mealIDSaved, then always asks for the next meal, so one unreadable
	 * reply does not stop the loop.
	 */
	public void getFavMealItemsResponce(String result){
		try{
			DownSyncExtras mDownSyncExtras=new DownSyncExtras(ProductDialogActivity.this);
			mDownSyncExtras.syncFavMealItems(result,mealIDSaved);
		}catch (Exception e) {
			
			e.printStackTrace();
		}
		getFavoriteMealItem();
	}
}
