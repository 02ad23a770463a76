package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallBackgroundUpsync;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.upsync.bean.FavoritesMealItenSyncBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Sync progress lives in instance fields, so one sequence runs inside one instance, while the two
 * static flags are shared by every instance of this class.
 */
public class ContainerActivity extends FragmentActivity {
	
	/**
	 * Public, so code outside this class can reach the container and footer layouts bound in
	 * initialControls.
	 */
	public LinearLayout containerLayout, footerLayout;	
	public ImageView imageViewToday, imageViewGoal,  imageViewPlan, imageViewLog, imageViewSetting;
	
	static int flag=0;
	/**
	 * Set true just before this screen is left on purpose, by a footer tap or back press, and
	 * reset to false at the end of every onPause. It therefore marks only the pause that directly
	 * follows.
	 */
	public static boolean IS_NEW_ACTIVITY	=	false;
	private Context context;
	/**
	 * Read when the up sync chain ends in favMealAgainCall: if true it is cleared and a down sync
	 * starts. onPause and appClose set it before starting an up sync. A login failure leaves it
	 * set, because the chain never reaches its end.
	 */
	public static boolean CALL_DOWNSYNC_AFTER_UPSYNC	=	false; 
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Makes the pause caused by going back count as a screen switch, so onPause starts no
		// sync.
		IS_NEW_ACTIVITY	=	true;
	}
	
	
	/**
	 * HIDE_IMPLICIT_ONLY leaves a keyboard on screen if it was opened explicitly rather than
	 * implicitly.
	 */
	public void hideKeyboard() {
		// Only hide when a view has focus
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}    
	}    
	
	
	/**
	 * Returns true whenever the connectivity service reports an active network, and false when it
	 * reports none.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
	
	@Override
	protected void onPause() {
		
		// Any pause without the flag, which the code logs as the home button case, is taken as
		// leaving the app. It sets the down-sync flag and starts the full up sync, which runs the
		// down sync when it finishes.
		if (IS_NEW_ACTIVITY) {
			Log.v("TAG", "activity switch");
			
		} else {
			Log.v("TAG", "home button");
			
			CALL_DOWNSYNC_AFTER_UPSYNC	=	true;
			callUpSyncMethod();
		}
		
		// Reset here so each pause is judged on its own; otherwise one footer tap would suppress
		// sync on every later pause.
		IS_NEW_ACTIVITY	=	false;
		
		super.onPause();
	}
	
	
	/**
	 * Asks the activity manager for only the top running task. Returns true when that task's top
	 * activity belongs to another package; an empty task list yields false.
	 */
	public boolean isApplicationSentToBackground(final Context mContext) {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_container);
		
		// Kept so the click listener and every SOAP request receive this activity as their
		// context.
		context	=	this;
		
		// Opened before initialControls and before any sync, since every request reads UserID and
		// Token from it. Mode 0 is private mode. Several methods reopen the same name locally and
		// get the same preferences.
		pref	=	getSharedPreferences("pref", 0);
		
		initialControls();
	}
	
	
	/**
	 * Holds UserID, Token, the two sync timestamps and the other login fields written in
	 * getLoginResponce. It is null until onCreate runs.
	 */
	SharedPreferences pref;
	
	/**
	 * Binds the footer image views and points all five at the single listener lstnr, which tells
	 * them apart by identity.
	 */
	private void initialControls() {
		
		containerLayout		=	(LinearLayout) findViewById(R.id.containerLayout);
		footerLayout		=	(LinearLayout) findViewById(R.id.footerLayout);
		
		imageViewToday		=	(ImageView) findViewById(R.id.imageViewToday);
		imageViewGoal		=	(ImageView) findViewById(R.id.imageViewGoal);
		imageViewLog		=	(ImageView) findViewById(R.id.imageViewLog);
		imageViewPlan		=	(ImageView) findViewById(R.id.imageViewPlan);
		imageViewSetting	=	(ImageView) findViewById(R.id.imageViewSetting);
		
		
		imageViewToday.setOnClickListener(lstnr);
		imageViewGoal.setOnClickListener(lstnr);
		imageViewLog.setOnClickListener(lstnr);
		imageViewPlan.setOnClickListener(lstnr);
		imageViewSetting.setOnClickListener(lstnr);
	}
	

	/**
	 * Compares the clicked view with each footer field by reference, so a view outside the five
	 * does nothing. Each branch starts its screen with FLAG_ACTIVITY_CLEAR_TOP, which closes any
	 * activities above an existing instance of that screen in this task, and then finishes this
	 * one.
	 */
	View.OnClickListener lstnr	=	new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(v==imageViewToday) {
				
				Intent intent = new Intent(context, MainActivityNew.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        // Set before finish so the pause caused by leaving reads as a screen switch and
		        // starts no sync. The other four branches repeat this for the same reason.
		        IS_NEW_ACTIVITY	=	true;
		        finish();
				
			} else if(v==imageViewGoal) {
				
				Intent intent = new Intent(context, MyGoalActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				IS_NEW_ACTIVITY	=	true;
				finish();
				
			} else if(v==imageViewLog) {
				
				Intent intent = new Intent(context, MyLogActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				IS_NEW_ACTIVITY	=	true;
				finish();
				
			} else if(v==imageViewPlan) {
				
				Intent intent = new Intent(context, PlanActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				IS_NEW_ACTIVITY	=	true;
				finish();
				
			} else if(v==imageViewSetting) {
				
				Intent intent = new Intent(context, SettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				IS_NEW_ACTIVITY	=	true;
				finish();
				
			}
		}
	};
	
	
	
	/**
	 * Starts the same up-then-down sync as an unflagged pause. Setting the flag before
	 * callUpSyncMethod is what makes the end of the chain run the down sync. ForDownSync is then
	 * stored as true.
	 */
	public void appClose() {
		
		CALL_DOWNSYNC_AFTER_UPSYNC	=	true;
		callUpSyncMethod();
		
		pref.edit().putBoolean("ForDownSync", true).commit();
	}
	
	
	/**
	 * Runs only the down sync chain, using whatever UserID and Token are already stored, with no
	 * authentication or up sync first.
	 */
	public void appStartOrResume() {
		
		callDownSyncMethod();
	}
	
	
	/**
	 * First step of the up sync: sends the stored Token as AuthKey to Authenticate, or an empty
	 * string if none is stored. The chain continues only through getLoginResponce.
	 */
	private void callUpSyncMethod() {
		
		Log.e("log_tag", "Upsync started");
		
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref
				.getString("Token",""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);
		
		new SOAPcallBackgroundUpsync(context, "Authorizing.....", "login", mPropertyInfosList, "Authenticate");
	}
	
	
	/**
	 * Reads the first object of the JSON array result. A termination message, matched ignoring
	 * case, or a false Status shows a non-cancelable dialog whose OK button finishes this
	 * activity, and the up sync stops there. Otherwise the meal step starts.
	 */
	public void getLoginResponce(String result) {
		
		try {
		
			// A result that is not a JSON array, or is an empty array, throws here and falls to
			// the catch below, which only prints the trace. No dialog is shown and the up sync
			// does not start.
			JSONObject mJsonObject = new JSONArray(result).getJSONObject(0);
			mJsonObject.getString("Message");
			
			if("Service has been terminated. Contact your plan provider.".equalsIgnoreCase(mJsonObject.getString("Message"))) {
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ContainerActivity.this);
				alertDialogBuilder.setTitle(getResources().getString(R.string.app_name)).
				setMessage("Your account has been expired. Please email support for assistance.").
				setCancelable(false).
				setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						ContainerActivity.this.finish();
					}
				});
				
				final AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				
			} else if(!mJsonObject.getBoolean("Status")) {
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ContainerActivity.this);
				alertDialogBuilder.setTitle(getResources().getString(R.string.app_name)).
				setMessage("Your account has been expired. Please email support for assistance.").
				setCancelable(false).
				setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						ContainerActivity.this.finish();
					}
				});
				
				final AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				
			} else {
				
				// On success, the up sync chain starts with saved meals. Each step starts the next
				// one from its response handler; its requests read the UserID and Token stored here.
				pref.edit().putString("UserID", mJsonObject.getString("UserID"))
						.putString("Token", mJsonObject.getString("Token")).commit();
				upsyncSaveMeal();
				
			}
			
			// These writes follow all three branches, so the login fields are stored even after a
			// dialog is shown. Each field is committed separately, so a missing key throws at its
			// own put and only the fields after it go unwritten.
			SharedPreferences pref	=	getSharedPreferences("pref", 0);
			
			

			pref.edit()
			.putString("UserID",mJsonObject.getString("UserID"))
			.commit();

			pref.edit()
			.putBoolean("Reserved",mJsonObject.getBoolean("Reserved"))
			.commit();

			pref.edit()
			.putString("CompanyID",mJsonObject.getString("CompanyID"))
			.commit();

			pref.edit()
			.putString("Email1",mJsonObject.getString("Email1"))
			.commit();

			pref.edit()
			.putString("Email2",mJsonObject.getString("Email2"))
			.commit();

			pref.edit()
			.putBoolean("Status",mJsonObject.getBoolean("Status"))
			.commit();

			pref.edit()
			.putString("Token",mJsonObject.getString("Token"))
			.commit();
		
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
	}
	
	
	/**
	 * Loads every row from getSaveMeal into the two shared lists at matching indexes, MealID into
	 * FoodIDArray and MealDate into MeasureIDArray, then starts sending them one at a time.
	 * Clearing first drops anything left from an earlier run.
	 */
	private void upsyncSaveMeal() {
		
		FoodIDArray.clear();
		MeasureIDArray.clear();
		Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
		Cursor cur=db.getSaveMeal();
		
		if(cur.getCount()==0)
		{
			
		}
		else
		{
			
			if(cur.moveToFirst()){
				do{
					
					FoodIDArray.add(cur.getString(cur.getColumnIndex("MealID")));
					MeasureIDArray.add(cur.getString(cur.getColumnIndex("MealDate")));
					
				}while(cur.moveToNext());
			}
		}
		cur.close();
	
		
		callSaveMealUpsyncApi();
		
		
	}
	
	
	/**
	 * Sends the queue head as goMealID with its date as LogDate, then drops both heads.
	 * getSaveMealResponce calls back here, so each saved meal gets its own SaveMeal request. For
	 * example, three saved meals give three requests, and the fourth call finds the list empty and
	 * moves on to meal items.
	 */
	private void callSaveMealUpsyncApi() {
		
		if (FoodIDArray.size() > 0) {
			
			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref
					.getString("UserID",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("AuthKey");
			mPropertyInfo.setValue(pref
					.getString("Token",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("goMealID");
			mPropertyInfo.setValue(FoodIDArray.get(0));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			// If reading the date fails, LogDate is sent as an empty string.
			String dateStr="";
			try{
				
				dateStr =MeasureIDArray.get(0);
				dateSavedMealArray.add(MeasureIDArray.get(0));
				
			}catch (Exception e) {
				e.printStackTrace();
				
			}
			
			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("LogDate");
			mPropertyInfo.setValue(dateStr);
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);
			
			new SOAPcallBackgroundUpsync(context, "Up sync SaveMeal", "SaveMeal", mPropertyInfosList, "SaveMeal");
			
			// The head is read for the request before it is removed. The handler then uses the
			// remaining size to decide whether another request follows.
			FoodIDArray.remove(0);
			MeasureIDArray.remove(0);
		} else {
			
			upsyncSaveMealItems();
		}
	}
	
	
	/**
	 * Stores the server's goMealID against the local MealID through updateSaveMealResponce, then
	 * sends the next saved meal. A malformed result is only logged, and the chain still continues.
	 */
	public void getSaveMealResponce(String result) {
		
		try 
		{
			JSONObject mjObject=new JSONArray(result).getJSONObject(0);
			Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
			db.updateSaveMealResponce(mjObject.getString("MealID"),mjObject.getString("goMealID"));
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			Log.e("Error",	"SaveMeal  "+e);
		}
		
		callSaveMealUpsyncApi();
	}
	
	
	/**
	 * Picks the lower time bound for meal items. It uses the stored LastSyncDatelongUpsync when
	 * that is non-zero and the current time otherwise. The bound is formatted as yyyy-MM-dd
	 * HH:mm:ss, so a stored time of 3:05:09 PM gives that day followed by 15:05:09. It is kept in
	 * syncDate and passed on, or passed as an empty string if formatting fails.
	 */
	@SuppressLint("SimpleDateFormat")
	private void upsyncSaveMealItems() {
		
		String date="";

		try {
			
			Calendar c=Calendar.getInstance();
			if (pref
					.getLong(
							"LastSyncDatelongUpsync", 0) != 0) {
				c.setTimeInMillis(pref
						.getLong(
								"LastSyncDatelongUpsync", 0));
			}
			SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			syncDate=df.format(c.getTime());
			date=syncDate;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
		callSaveMealItemWithDate(date);
	}
	

	
	/**
	 * Gathers every row returned by getSaveMealItems(date) into one JSON array and posts it as
	 * strJSON in a single SaveMealItems request. Each object holds FoodID, MealCode, MealID,
	 * MeasureID, and ServingSize read from the NumberOfServings column. Unlike the exercise and
	 * weight steps, the request is sent even with no rows, as the text [].
	 */
	private void callSaveMealItemWithDate(String date) {
		
		JSONArray jsonArray	=	new JSONArray();

		Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
		Cursor cur	=	db.getSaveMealItems(date);

		if(cur.getCount()==0)
		{

		}
		else
		{
			if(cur.moveToFirst()){
				do{
					JSONObject jObj=new JSONObject();
					try {
						jObj.put("FoodID", cur.getString(cur.getColumnIndex("FoodID")));
						jObj.put("MealCode", cur.getString(cur.getColumnIndex("MealCode")));

						// A MealID of zero or less shows a long toast with the value, and the row
						// is still sent.
						if(cur.getDouble(cur.getColumnIndex("MealID"))<=0){
							Toast.makeText(getApplicationContext(), "HomePress/backpress: MealID is <0:   mealID: "+cur.getDouble(cur.getColumnIndex("MealID"))
									, Toast.LENGTH_LONG).show();
						}

						jObj.put("MealID", cur.getString(cur.getColumnIndex("MealID")));
						jObj.put("MeasureID", cur.getString(cur.getColumnIndex("MeasureID")));
						jObj.put("ServingSize", cur.getString(cur.getColumnIndex("NumberOfServings")));
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					// The object is added even when a put failed, so such a row goes out with only
					// the keys put before the failure.
					jsonArray.put(jObj);
				}while(cur.moveToNext());

			}
		}
		cur.close();

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref
				.getString("UserID",""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref
				.getString("Token",""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("strJSON");
		mPropertyInfo.setValue(jsonArray+"");
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallBackgroundUpsync(context, "Up sync  SaveMealItems", "SaveMealItems", mPropertyInfosList, "SaveMealItems");
	}
	
	
	/**
	 * The result is not read; the exercise step starts whatever the server answered.
	 */
	public void getSaveMealItemsResponce(String result) {
		
		try 
		{
			
			upsyncSaveExerciseLogs();
		}
		catch (Exception e) 
		{
			Log.e("Error",	"SaveMealItems  "+e);
			
		}
	}
	
	
	/**
	 * Reads exercise rows from getSaveExerciseLogs, bounded by the stored SyncDate or the default
	 * written in the call. It builds one JSON array of Duration, ExerciseID and LogDate objects
	 * and sends it as a single SaveExerciseLogs request. With no rows the request is skipped and
	 * weight logs follow at once.
	 */
	@SuppressLint("SimpleDateFormat")
	private void upsyncSaveExerciseLogs() {
		
		boolean isCallApi = false;
		JSONArray jsonArray=new JSONArray();

		Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
		Cursor cur=db.getSaveExerciseLogs(pref.getString("SyncDate", "1970-01-01"));
		
		if(cur.getCount()==0)
		{
		}
		else
		{
			if(cur.moveToFirst()){
				do{
					JSONObject jObj=new JSONObject();
					try {
						jObj.put("Duration", cur.getString(cur.getColumnIndex("Exercise_Time_Minutes")));
						jObj.put("ExerciseID",cur.getString(cur.getColumnIndex("ExerciseID")));

						isCallApi=true;
						String logDateGet	=	cur.getString(cur.getColumnIndex("Log_Date"));
						
						String excLogDate = "";
						try 
						{
							// Log_Date is stored as yyyy-MM-dd HH:mm:ss. The time is dropped and
							// midnight is appended, so month 3, day 7 becomes 3/07/, then the
							// year, then 12:00:00 AM. A value that does not parse sends an empty
							// LogDate.
							Date date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(logDateGet);
							String formattedDate = new SimpleDateFormat("M/dd/yyyy").format(date);
							excLogDate =formattedDate+" 12:00:00 AM";
						} catch (Exception e) 
						{
							e.printStackTrace();
						}
						jObj.put("LogDate", excLogDate);

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					jsonArray.put(jObj);
				}while(cur.moveToNext());
			}
		}
		cur.close();
		
		if(isCallApi){
			
			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref
					.getString("UserID",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);


			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("AuthKey");
			mPropertyInfo.setValue(pref
					.getString("Token",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			mPropertyInfo=new PropertyInfo();
			mPropertyInfo.setName("strJSON");
			mPropertyInfo.setValue(jsonArray+"");
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			new SOAPcallBackgroundUpsync(context, "Up sync  SaveExerciseLogs", "SaveExerciseLogs", mPropertyInfosList, "SaveExerciseLogs");
		} else {
			
			upsyncSaveWeightLogs();
		}
	}
	
	
	/**
	 * Moves on to weight logs without reading the result.
	 */
	public void getSaveExerciseLogsResponce(String result){
		
		upsyncSaveWeightLogs();
	}

	
	/**
	 * Follows the exercise pattern: rows from getSaveWeightLogs since SyncDate become one array of
	 * Weight and LogDate objects, sent as a single SaveWeightLogs request. When there are no rows
	 * the step is skipped.
	 */
	@SuppressLint("SimpleDateFormat")
	private void upsyncSaveWeightLogs()
	{
		
		boolean isCallApi=false;
		JSONArray jsonArray=new JSONArray();

		Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
		Cursor cur=db.getSaveWeightLogs(pref.getString("SyncDate", "1970-01-01"));

		if(cur.getCount()==0)
		{

		}
		else
		{

			if(cur.moveToFirst()){
				do{
					JSONObject jObj=new JSONObject();
					// Set before the puts, so any returned row at all causes the request to be
					// sent.
					isCallApi=true;
					try {
						jObj.put("Weight", cur.getString(cur.getColumnIndex("weight")));

						String logDateGet=cur.getString(cur.getColumnIndex("logtime"));
						String excLogDate = "";
						try {
							// logtime is parsed as a date only and rewritten as M/dd/yyyy with no
							// time part, unlike the exercise dates.
							Date date=new SimpleDateFormat("yyyy-MM-dd").parse(logDateGet);
							String formattedDate = new SimpleDateFormat("M/dd/yyyy").format(date);
							excLogDate =formattedDate;

						} catch (Exception e) {
							e.printStackTrace();
						}
						jObj.put("LogDate", excLogDate);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(jObj);
				}while(cur.moveToNext());

			}
		}
		cur.close();

		JSONObject object=new JSONObject();

		try {

			object.put("AuthKey",pref.getString("Token",""));
			object.put("MealItems", jsonArray);

			object.put("RequestType", "SaveWeightLogs");
			object.put("UserID", ""+pref.getString("UserID",""));
		} catch (JSONException e) {

			Log.e("Error","Creating Json Obj erro");
			e.printStackTrace();
		}

		if(isCallApi){

			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref
					.getString("UserID",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);


			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("AuthKey");
			mPropertyInfo.setValue(pref
					.getString("Token",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("strJSON");
			mPropertyInfo.setValue(jsonArray+"");
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			new SOAPcallBackgroundUpsync(context, "Up sync  SaveWeightLogs", "SaveWeightLogs", mPropertyInfosList, "SaveWeightLogs");
		} else {
			
			upsyncSaveFavoriteFood();
		}
	}
	
	
	/**
	 * Moves on to favorite foods without reading the result.
	 */
	public void getSaveWeightLogsResponce(String result){
		
		upsyncSaveFavoriteFood();
	}
	
	/**
	 * Refills the shared FoodIDArray and MeasureIDArray, this time with the FoodID and MeasureID
	 * of favorite foods since SyncDate. The reuse works because the saved-meal step advances only
	 * once both lists are empty, and clearing here also discards any leftovers.
	 */
	private void upsyncSaveFavoriteFood(){

		FoodIDArray.clear();
		MeasureIDArray.clear();
		Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
		Cursor cur=db.getSaveFavoriteFood(pref.getString("SyncDate", "1970-01-01"));

		if(cur.getCount()==0)
		{

		}
		else
		{

			if(cur.moveToFirst()){
				do{
					String FoodID=cur.getString(cur.getColumnIndex("FoodID"));
					String MeasureID=cur.getString(cur.getColumnIndex("MeasureID"));

					FoodIDArray.add(FoodID);
					MeasureIDArray.add(MeasureID);
				}while(cur.moveToNext());

			}
		}
		cur.close();


		if(FoodIDArray.size()>0)
		{
			callFavoritesFoodApi();	
		}
		else
		{

			 upsyncSaveFood();
		}


	}

	
	/**
	 * Sends the head pair as one SaveFavoriteFood request and removes it. Both values are
	 * concatenated onto an empty string, so a null column is sent as the text null.
	 */
	public void callFavoritesFoodApi(){
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref
				.getString("UserID",""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);


		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref
				.getString("Token",""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("FoodID");
		mPropertyInfo.setValue(""+FoodIDArray.get(0));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("MeasureID");
		mPropertyInfo.setValue(""+MeasureIDArray.get(0));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallBackgroundUpsync(context, "Up sync  SaveFavoriteFood", "SaveFavoriteFood", mPropertyInfosList, "SaveFavoriteFood");
		FoodIDArray.remove(0);
		MeasureIDArray.remove(0);
	}
	
	
	/**
	 * Ignores the result. It sends the next favorite food, or moves on to custom foods once the
	 * queue is empty.
	 */
	public void getSaveFavoriteFoodResponce(String result){
		
		if(FoodIDArray.size()>0){
			callFavoritesFoodApi();	
		}else{
			upsyncSaveFood();
		}
	}

	/**
	 * Copies each food row since SyncDate into a DownSyncUserFoodsBean and queues it in
	 * saveFoodBean. callSaveFoodApi then sends one SaveFood request per bean. With no rows it goes
	 * straight to favorite meals.
	 */
	private void upsyncSaveFood()
	{
		saveFoodBean.clear();
		Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
		Cursor cursor=db.getSaveFood(pref.getString("SyncDate", "1970-01-01"));

		if(cursor.getCount()==0)
		{

		}
		else
		{

			if(cursor.moveToFirst()){
				do{
					DownSyncUserFoodsBean downSyncUserFoodsBean=new DownSyncUserFoodsBean();

					downSyncUserFoodsBean.setFoodKey(cursor.getString(cursor.getColumnIndex("FoodKey")));
					downSyncUserFoodsBean.setFoodID(cursor.getString(cursor.getColumnIndex("FoodID")));
					downSyncUserFoodsBean.setName(cursor.getString(cursor.getColumnIndex("Name")));
					downSyncUserFoodsBean.setCategoryID(cursor.getString(cursor.getColumnIndex("CategoryID")));
					downSyncUserFoodsBean.setCalories(cursor.getString(cursor.getColumnIndex("Calories")));
					downSyncUserFoodsBean.setFat(cursor.getString(cursor.getColumnIndex("Fat")));
					downSyncUserFoodsBean.setSodium(cursor.getString(cursor.getColumnIndex("Sodium")));
					downSyncUserFoodsBean.setCarbohydrates(cursor.getString(cursor.getColumnIndex("Carbohydrates")));
					downSyncUserFoodsBean.setSaturatedFat(cursor.getString(cursor.getColumnIndex("SaturatedFat")));
					downSyncUserFoodsBean.setCholesterol(cursor.getString(cursor.getColumnIndex("Cholesterol")));
					downSyncUserFoodsBean.setProtein(cursor.getString(cursor.getColumnIndex("Protein")));
					downSyncUserFoodsBean.setFiber(cursor.getString(cursor.getColumnIndex("Fiber")));
					downSyncUserFoodsBean.setSugars(cursor.getString(cursor.getColumnIndex("Sugars")));
					downSyncUserFoodsBean.setPot(cursor.getString(cursor.getColumnIndex("Pot")));
					downSyncUserFoodsBean.setA(cursor.getString(cursor.getColumnIndex("A")));
					downSyncUserFoodsBean.setThi(cursor.getString(cursor.getColumnIndex("Thi")));
					downSyncUserFoodsBean.setRib(cursor.getString(cursor.getColumnIndex("Rib")));
					downSyncUserFoodsBean.setNia(cursor.getString(cursor.getColumnIndex("Nia")));
					downSyncUserFoodsBean.setB6(cursor.getString(cursor.getColumnIndex("B6")));
					downSyncUserFoodsBean.setB12(cursor.getString(cursor.getColumnIndex("B12")));
					downSyncUserFoodsBean.setFol(cursor.getString(cursor.getColumnIndex("Fol")));
					downSyncUserFoodsBean.setC(cursor.getString(cursor.getColumnIndex("C")));
					downSyncUserFoodsBean.setCalc(cursor.getString(cursor.getColumnIndex("Calc")));
					downSyncUserFoodsBean.setIron(cursor.getString(cursor.getColumnIndex("Iron")));
					downSyncUserFoodsBean.setMag(cursor.getString(cursor.getColumnIndex("Mag")));
					downSyncUserFoodsBean.setZn(cursor.getString(cursor.getColumnIndex("Zn")));
					downSyncUserFoodsBean.setServingSize(cursor.getString(cursor.getColumnIndex("ServingSize")));

					downSyncUserFoodsBean.setTransfat(cursor.getString(cursor.getColumnIndex("Transfat")));
					downSyncUserFoodsBean.setE(cursor.getString(cursor.getColumnIndex("E")));
					downSyncUserFoodsBean.setD(cursor.getString(cursor.getColumnIndex("D")));

					downSyncUserFoodsBean.setFolate(cursor.getString(cursor.getColumnIndex("Folate")));
					downSyncUserFoodsBean.setFrequency(cursor.getString(cursor.getColumnIndex("Frequency")));
					downSyncUserFoodsBean.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
					downSyncUserFoodsBean.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));

					downSyncUserFoodsBean.setUPCA(cursor.getString(cursor.getColumnIndex("UPCA")));
					downSyncUserFoodsBean.setFolate(cursor.getString(cursor.getColumnIndex("Folate")));
					downSyncUserFoodsBean.setFrequency(cursor.getString(cursor.getColumnIndex("Frequency")));
					downSyncUserFoodsBean.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
					downSyncUserFoodsBean.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));
					downSyncUserFoodsBean.setMeasureID(cursor.getString(cursor.getColumnIndex("MeasureID")));
					saveFoodBean.add(downSyncUserFoodsBean);
				}while(cursor.moveToNext());

			}
		}
		cursor.close();

		if(saveFoodBean.size()>0){
			callSaveFoodApi();
		}else{
			upsyncSaveFavoriteMeal();
		}

	}
	
	/**
	 * Sends the head bean's category, name, serving size, MeasureID and every nutrient value,
	 * along with the stored UserID and Token. The head is read for every parameter before the
	 * remove on the last line, so that remove must stay last.
	 */
	public void callSaveFoodApi(){

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("CategoryID");
		mPropertyInfo.setValue(saveFoodBean.get(0).getCategoryID());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref
				.getString("UserID",""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Name");
		mPropertyInfo.setValue(saveFoodBean.get(0).getName());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Calories");
		mPropertyInfo.setValue(saveFoodBean.get(0).getCalories());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Fat");
		mPropertyInfo.setValue(saveFoodBean.get(0).getFat());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Sodium");
		mPropertyInfo.setValue(saveFoodBean.get(0).getSodium());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Carbohydrates");
		mPropertyInfo.setValue(saveFoodBean.get(0).getCarbohydrates());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("SaturatedFat");
		mPropertyInfo.setValue(saveFoodBean.get(0).getSaturatedFat());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Cholesterol");
		mPropertyInfo.setValue(saveFoodBean.get(0).getCholesterol());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Protein");
		mPropertyInfo.setValue(saveFoodBean.get(0).getProtein());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Fiber");
		mPropertyInfo.setValue(saveFoodBean.get(0).getFiber());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Sugars");
		mPropertyInfo.setValue(saveFoodBean.get(0).getSugars());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Pot");
		mPropertyInfo.setValue(saveFoodBean.get(0).getPot());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("A");
		mPropertyInfo.setValue(saveFoodBean.get(0).getA());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Thi");
		mPropertyInfo.setValue(saveFoodBean.get(0).getThi());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Rib");
		mPropertyInfo.setValue(saveFoodBean.get(0).getRib());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Nia");
		mPropertyInfo.setValue(saveFoodBean.get(0).getNia());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("B6");
		mPropertyInfo.setValue(saveFoodBean.get(0).getB6());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("B12");
		mPropertyInfo.setValue(saveFoodBean.get(0).getB12());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Fol");
		mPropertyInfo.setValue(saveFoodBean.get(0).getFol());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("C");
		mPropertyInfo.setValue(saveFoodBean.get(0).getC());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Calc");
		mPropertyInfo.setValue(saveFoodBean.get(0).getCalc());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Iron");
		mPropertyInfo.setValue(saveFoodBean.get(0).getIron());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Mag");
		mPropertyInfo.setValue(saveFoodBean.get(0).getMag());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("Zn");
		mPropertyInfo.setValue(saveFoodBean.get(0).getZn());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("D");
		mPropertyInfo.setValue(saveFoodBean.get(0).getD());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);


		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("E");
		mPropertyInfo.setValue(saveFoodBean.get(0).getE());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("ServingSize");
		mPropertyInfo.setValue(saveFoodBean.get(0).getServingSize());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("MeasureID");
		mPropertyInfo.setValue(saveFoodBean.get(0).getMeasureID());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("GoID");
		// GoID carries the local FoodKey. getSaveFoodResponce receives it back and pairs it with
		// the server FoodID.
		mPropertyInfo.setValue(saveFoodBean.get(0).getFoodKey());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref
				.getString("Token",""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallBackgroundUpsync(context, "Up sync  SaveFood", "SaveFood", mPropertyInfosList, "SaveFoodNew");
		saveFoodBean.remove(0);
	}


	/**
	 * Records the server FoodID against the returned GoID through updateSaveFoodResponce. It then
	 * sends the next queued food, or moves on to favorite meals when the queue is empty. A
	 * malformed result skips only the update.
	 */
	public void getSaveFoodResponce(String result){

		try
		{
			JSONObject mjObject=new JSONArray(result).getJSONObject(0);

			Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
			db.updateSaveFoodResponce(mjObject.getString("FoodID"), mjObject.getString("GoID"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		if(saveFoodBean.size()>0){
			callSaveFoodApi();
		}else{

			upsyncSaveFavoriteMeal();

		}
	}


	//******************* Favorite Meals 
	List<FavMealsBean> FavMealsBeanArray			=	new ArrayList<FavMealsBean>();
	/**
	 * FavMealsBeanArray queues the favorite meals to send. This list queues the items of the meal
	 * named in the latest SaveFavoriteMeal response, and it is cleared and refilled for each meal.
	 */
	List<FavoritesMealItenSyncBean> FavMealsItemBeanArray	=	new ArrayList<FavoritesMealItenSyncBean>();
	/**
	 * Queues every favorite meal since SyncDate with its ID and name, then hands over to
	 * favMealAgainCall, which sends them and also ends the up sync.
	 */
	private void upsyncSaveFavoriteMeal(){

		
		FavMealsBeanArray.clear();
		Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
		Cursor cur=db.getSaveFavoriteMeal(pref.getString("SyncDate", "1970-01-01"));

		if(cur.getCount()==0){}else{

			if(cur.moveToFirst()){
				do{
					String Favorite_MealID=cur.getString(cur.getColumnIndex("Favorite_MealID"));
					String Favorite_Meal_Name=cur.getString(cur.getColumnIndex("Favorite_Meal_Name"));

					FavMealsBean mBean	=	new FavMealsBean();
					mBean.setMealFavoriteID(Favorite_MealID);
					mBean.setMealFavoriteName(Favorite_Meal_Name);
					
					FavMealsBeanArray.add(mBean);

				}while(cur.moveToNext());

			}
		}
		cur.close();
		favMealAgainCall();
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public void favMealAgainCall(){

		if(FavMealsBeanArray.size()>0){

			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref
					.getString("UserID",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);


			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("AuthKey");
			mPropertyInfo.setValue(pref
					.getString("Token",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("goMealID");
			mPropertyInfo.setValue(""+FavMealsBeanArray.get(0).getMealFavoriteID());
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("MealName");
			mPropertyInfo.setValue(""+FavMealsBeanArray.get(0).getMealFavoriteName());
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			new SOAPcallBackgroundUpsync(context, "Up sync  SaveFavoriteMeal", "SaveFavoriteMeal", mPropertyInfosList, "SaveFavoriteMeal");
			FavMealsBeanArray.remove(0);	
		}
		else	{
			
			Log.e("log_tag", "Upsync ended");
			// The flag is cleared before the call, so each up sync that asked for a down sync
			// starts exactly one.
			if(CALL_DOWNSYNC_AFTER_UPSYNC) {
				
				CALL_DOWNSYNC_AFTER_UPSYNC	=	false;
				callDownSyncMethod();
			}
			
			//***************** Set Last Sync Date
			try
			{
				// This is reached only when the favorite-meal queue empties. An up sync that
				// stopped earlier, at a login failure or a malformed login result, leaves the
				// previous bound in place.
				Calendar c=Calendar.getInstance();
				SimpleDateFormat df=new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");

				SharedPreferences pref	=	getSharedPreferences("pref", 0);
				// LastSyncDatelongUpsync sets the lower bound for the next meal-item query. The
				// down-sync bound LastSyncDatelong is advanced only when a down sync ends.
				pref.edit().putLong("LastSyncDatelongUpsync", c.getTimeInMillis()).commit();

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Maps the server goMealID to the local MealID, then loads that meal's items with
	 * getSaveFavoriteMealItem and sends them one by one. With no items it returns to the next
	 * favorite meal. Items are looked up by the MealID in the response, not by the meal just sent.
	 */
	public void getSaveFavoriteMealResponce(String result)
	{
		Log.e("log_tag", "SaveFavoriteMealResponce  "+result);
		try {
			JSONObject mjObject=new JSONArray(result).getJSONObject(0);


			Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
			db.updateSaveFavMealResponce(mjObject.getString("MealID"), mjObject.getString("goMealID"));
		
//***************** Save Fav Meal Item
			FavMealsItemBeanArray.clear();
			Cursor cur=db.getSaveFavoriteMealItem(mjObject.getString("MealID"));

			if(cur.getCount()==0){}
			else
			{

				if(cur.moveToFirst()){
					do{
						FavoritesMealItenSyncBean mBean	=	new FavoritesMealItenSyncBean();

						// Both MealID and goMealID are read from the Favorite_Meal_ID column, and
						// FoodID is read from FoodKey.
						mBean.setMealID(cur.getString(cur.getColumnIndex("Favorite_Meal_ID")));
						mBean.setFoodID(cur.getString(cur.getColumnIndex("FoodKey")));
						mBean.setMeasureID(cur.getString(cur.getColumnIndex("MeasureID")));
						mBean.setServingSize(cur.getString(cur.getColumnIndex("Servings")));
						mBean.setGoMealID(cur.getString(cur.getColumnIndex("Favorite_Meal_ID")));

						FavMealsItemBeanArray.add(mBean);
					}while(cur.moveToNext());
				}
			}
			cur.close();

			if(FavMealsItemBeanArray.size()>0){
				upsyncSaveFavoriteMealItem();
			}else {
				favMealAgainCall();
			}

		} catch (JSONException e) {

			e.printStackTrace();
			// The remaining favorite meals are still sent and the up sync still ends.
			favMealAgainCall();
		}
	}

	
	/**
	 * Sends the head item's MealID, goMealID, FoodID, MeasureID and ServingSize, each concatenated
	 * onto an empty string, then removes it. getSaveFavoriteMealItemResponce repeats this until
	 * the queue is empty.
	 */
	private void upsyncSaveFavoriteMealItem()	{

		
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref
				.getString("UserID",""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("MealID");
		mPropertyInfo.setValue(""+FavMealsItemBeanArray.get(0).getMealID());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);


		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("goMealID");
		mPropertyInfo.setValue(""+FavMealsItemBeanArray.get(0).getGoMealID());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("FoodID");
		mPropertyInfo.setValue(""+FavMealsItemBeanArray.get(0).getFoodID());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("MeasureID");
		mPropertyInfo.setValue(""+FavMealsItemBeanArray.get(0).getMeasureID());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("ServingSize");
		mPropertyInfo.setValue(""+FavMealsItemBeanArray.get(0).getServingSize());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref
				.getString("Token",""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallBackgroundUpsync(context, "Up sync  SaveFavoriteMealItem", "SaveFavoriteMealItem", mPropertyInfosList, "SaveFavoriteMealItem");
		FavMealsItemBeanArray.remove(0);	
	}

	
	/**
	 * Only logs the returned Status; whatever it says, the next item is sent. After the last item,
	 * control returns to favMealAgainCall for the next meal. For example, two meals with three
	 * items and one item run meal, item, item, item, meal, item, and then the up sync ends.
	 */
	public void getSaveFavoriteMealItemResponce(String result)
	{
		Log.e("log_tag", "SaveFavoriteMealItemResponce  "+result);
		try {
			JSONObject mjObject=new JSONArray(result).getJSONObject(0);

			Log.e("api", mjObject.getString("Status"));

		} catch (JSONException e) {

			e.printStackTrace();
		}
		if(FavMealsItemBeanArray.size()>0)
		{
			upsyncSaveFavoriteMealItem();
		}else
		{
			favMealAgainCall();
		}
	}

	
	
	// All down sync api call function,start from here
	private void callDownSyncMethod() {
		
		// Each later down-sync step starts from the handler of the step before it.
		Log.e("log_tag", "Downsync started");
		syncGetUserData(); // call for down sync method 
	}

	/**
	 * Requests GetUserData with the stored IDs and a LastSync day one day before the day of
	 * LastSyncDatelong, formatted yyyy-MM-dd in the device time zone. Changes from the whole day
	 * before the last down sync are therefore requested again. With no stored time the value is 0,
	 * so the day before the epoch day is sent.
	 */
	private void syncGetUserData() {
		
		final SharedPreferences pref	=	getSharedPreferences("pref", 0);

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(pref.getLong("LastSyncDatelong", 0)));
		cal.add(Calendar.DATE, -1);
		
		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("LastSync");
		mPropertyInfo.setValue(format.format(cal.getTime()));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallBackgroundUpsync(context, "Down sync...", "DownSync", mPropertyInfosList, "GetUserData");
	}

	
	/**
	 * Unlike most handlers, this one parses the result as a single JSON object rather than an
	 * array and passes it to DownSyncHelper. On any exception it logs and still moves on to
	 * favorite foods.
	 */
	public void getSettingResponce(String result){
		


	try
	{
		JSONObject mjJsonObject=new JSONObject(result);

		new DownSyncHelper(context, mjJsonObject);

	}
	catch (Exception e)
	{
		e.printStackTrace();

		Log.e("Error",	"GetUserData");
	}

	syncFavoritesFood();
}

	
	/**
	 * Requests favorite foods with only UserID and AuthKey. Unlike GetUserData and the exercise
	 * pages, no LastSync is sent.
	 */
	private void syncFavoritesFood()
	{
		final SharedPreferences pref	=	getSharedPreferences("pref", 0);
		// call for down sync method separetly FavoriteFoods, FavoriteMeals, Exercise
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);
		
		
		new SOAPcallBackgroundUpsync(context, "Favorites foods sync...", "DownSyncFavFoods", mPropertyInfosList, "SyncFavoriteFoods");
	}
	
	
	/**
	 * Passes the raw result to DownSyncExtras.syncFavFoods. A failure there is logged, and the
	 * chain goes on to favorite meals.
	 */
	public void getFavFoodsResponce(String result){
		
	try
	{	
	DownSyncExtras mDownSyncExtras	=	new DownSyncExtras(context);
	mDownSyncExtras.syncFavFoods(result);
	}
	catch (Exception e)
	{
		e.printStackTrace();
		Log.e("Error",	"SyncFavoriteFoods");
	}
		
		syncFavoritesMeals();	
	}
	

	/**
	 * Sends the same two parameters as the favorite foods request, to SyncFavoriteMeals.
	 */
	private void syncFavoritesMeals()
	{
		final SharedPreferences pref	=	getSharedPreferences("pref", 0);
		// call for down sync method separetly FavoriteFoods, FavoriteMeals, Exercise
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallBackgroundUpsync(context, "Favorites Meals sync...", "DownSyncFavMeals", mPropertyInfosList, "SyncFavoriteMeals");		
	}

	
	public void getFavMealsLogResponce(String result)
	{
		try
		{
			DownSyncExtras mDownSyncExtras	=	new DownSyncExtras(context);
			mDownSyncExtras.syncFavMeals(result);

		}
		catch (Exception e)
		{
			e.printStackTrace();

			Log.e("Error",	"SyncFavoriteMeals");
		}


		// Reset before the first exercise page because syncExerciseLog increments the counter
		// before using it, so the first request asks for page 1.
		pageNumber=0;

		syncExerciseLog();

	}

	
	/**
	 * Page counter for exercise logs. syncExerciseLog increments it before each request, and
	 * getExerciseLogResponce compares it with the server total.
	 */
	public int pageNumber	=	0;
	/**
	 * Sends the next exercise page, with LoginActivity.PAGE_ITEM_COUNT as PageSize and the same
	 * one-day-back LastSync as GetUserData.
	 */
	private void syncExerciseLog()
	{
		pageNumber=pageNumber+1;
		final SharedPreferences pref	=	getSharedPreferences("pref", 0);

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("PageSize");
		mPropertyInfo.setValue(LoginActivity.PAGE_ITEM_COUNT);
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("PageNumber");
		mPropertyInfo.setValue(pageNumber);
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(pref.getLong("LastSyncDatelong", 0)));
		cal.add(Calendar.DATE, -1);
		
		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("LastSync");
		mPropertyInfo.setValue(format.format(cal.getTime()));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallBackgroundUpsync(context, "Exercise log sync...", "DownSyncExercise", mPropertyInfosList, "SyncExerciseLogNew");
	}
	
	
	/**
	 * Reads TotalCount and the ExerciseLogs array from the first element and passes the logs on
	 * for storage. Paging continues while TotalCount exceeds the rows covered so far. With a page
	 * size of 50 and TotalCount 120, pages 1, 2 and 3 are fetched, and then 120 > 150 is false. If
	 * parsing fails, the total stays 0 and paging stops.
	 */
	public void getExerciseLogResponce(String result)
	{
		int totalCountExecise=0;
		try
		{
			JSONObject mJsonObject=new JSONArray(result).getJSONObject(0);	
			totalCountExecise=mJsonObject.getInt("TotalCount");
			String exerciseData=mJsonObject.getJSONArray("ExerciseLogs").toString();

			DownSyncExtras mDownSyncExtras	=	new DownSyncExtras(context);
			mDownSyncExtras.syncExerciseLog(exerciseData);
		}
		catch (Exception e)
		{
			e.printStackTrace();

			Log.e("Error",	"SyncExerciseLog");
		}
		if(totalCountExecise>pageNumber*LoginActivity.PAGE_ITEM_COUNT)
		{
			syncExerciseLog();
		}else
		{

			syncFavoriteMealItems();
		}
	}
	
	/**
	 * Holds meal IDs and, at the same index, the second column of getFavoritesMeals.
	 * favMealIDArray is consumed head first by getFavoriteMealItem.
	 */
	List<String>	favMealIDArray			=	new ArrayList<String>();
	List<String>	lastDateModifiedArray	=	new ArrayList<String>();
	/**
	 * Reads all local favorite meals by column position, so the column order of the
	 * getFavoritesMeals query matters. It then empties the favorites meal item table and fetches
	 * the items meal by meal. The table is cleared even when there are no meals, and in that case
	 * the down sync ends at once.
	 */
	private void syncFavoriteMealItems() {	
		
		favMealIDArray.clear();
		lastDateModifiedArray.clear();

		Databasehelper db=((MyApplication)getApplication()).getDBHelperObject();
		Cursor c=db.getFavoritesMeals();

		if(c.getCount()==0){

			// do nothing
		}
		else{

			if(c.moveToFirst()){
				do{
					favMealIDArray.add(c.getString(0));
					lastDateModifiedArray.add(c.getString(1));

				}while(c.moveToNext());

			}}
		c.close();
		db.clearFavoritesMealItemTable();
		getFavoriteMealItem();
	}

	
	/**
	 * ID of the meal whose items were requested last. The queue head is removed before the
	 * request, so the response handler reads the ID from here.
	 */
	private String mealIDSaved="0";
	@SuppressLint("SimpleDateFormat")
	private void getFavoriteMealItem()
	{
		if(favMealIDArray.size()>0)
		{
			SharedPreferences pref	=	getSharedPreferences("pref", 0);

			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref
					.getString("UserID",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);


			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("AuthKey");
			mPropertyInfo.setValue(pref
					.getString("Token",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("MealID");
			mPropertyInfo.setValue(favMealIDArray.get(0));
			mPropertyInfo.setType(Integer.class);
			mPropertyInfosList.add(mPropertyInfo);
			mealIDSaved	=	favMealIDArray.get(0);
			favMealIDArray.remove(0);
			new SOAPcallBackgroundUpsync(context, "Favorites Meal Item sync..."+mealIDSaved, "DownSyncFavMealItems", mPropertyInfosList, "GetFavoriteMealItems");

		}else
		{
			Log.e("log_tag", "Downsync ended");

			//***************** Set Last Sync Date
			try
			{
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf=new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
				SharedPreferences pref	=	getSharedPreferences("pref", 0);

				pref.edit()
				.putLong("LastSyncDatelong",cal.getTimeInMillis())
				.commit();

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	
	/**
	 * Stores this meal's items tagged with mealIDSaved, then requests the next meal. A failure is
	 * logged and the loop continues.
	 */
	public void getFavMealItemsResponce(String result)
	{
		try
		{
			DownSyncExtras mDownSyncExtras	=	new DownSyncExtras(context);
			mDownSyncExtras.syncFavMealItems(result,mealIDSaved);
		}
		catch (Exception e)
		{
			Log.e("Error",	"GetFavoriteMealItems  "+e);
			e.printStackTrace();
		}

		getFavoriteMealItem();

	}
	
	
	/**
	 * Lower bound last formatted by upsyncSaveMealItems.
	 */
	String syncDate		=	"";

	/**
	 * Shared queue: saved-meal IDs during the meal step and favorite food IDs during the
	 * favorite-food step. It is added to and removed from together with MeasureIDArray, so equal
	 * indexes belong to the same record.
	 */
	List<String>	FoodIDArray		=	new ArrayList<String>();
	/**
	 * Holds saved-meal dates during the meal step and favorite food MeasureIDs later.
	 */
	List<String> MeasureIDArray		=	new ArrayList<String>();
	/**
	 * Custom foods waiting for callSaveFoodApi, sent head first.
	 */
	List<DownSyncUserFoodsBean> saveFoodBean	=	new ArrayList<DownSyncUserFoodsBean>();


	/**
	 * Collects the date of each saved meal as its request is built.
	 */
	ArrayList<String>	dateSavedMealArray	=	new ArrayList<String>();
}
