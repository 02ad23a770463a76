/*
 * Parses server JSON into beans and hands each bean to a Databasehelper write method. The
 * two-argument constructor walks the GetUserData sections in a fixed order: user, weight, body
 * fat, user foods, company foods, then the food log. weightBean and foodBean build the shared
 * beans, so user foods, company foods, log food details and missing plan foods all read the same
 * food keys. setMissingFoodsTable works on any instance, including one built with the one-argument
 * constructor.
 */
package com.seldabex.go;

import android.content.Context;
import android.util.Log;

import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a GetUserData reply the way LoginActivity's EntryTask does (user settings, weights, body
 * fat, user foods, company foods and the food log), and single foods of a meal plan that are
 * missing locally (GetFoodNew).
 */
public class DownSyncHelper {

	/**
	 * Every write in this class goes through this one helper, fetched from the application object.
	 */
	private Databasehelper db;

	public DownSyncHelper(Context context) {
		// Going through the application context means any Context subclass passed in reaches the
		// same application-held helper.
		db = ((MyApplication) context.getApplicationContext()).getDBHelperObject();
	}

	/**
	 * Stores the whole GetUserData reply at once. Each section is stored on its own, so a section
	 * that fails keeps the rows written before it; without "User" nothing is stored.
	 */
	public DownSyncHelper(Context context, JSONObject mjJsonObject) {
		this(context);
		try {
			// If "User" is missing or empty, or its first element is not an object, the outer
			// catch at the end skips every section, including those that don't need the user row.
			JSONObject mUserJsonObj = mjJsonObject.getJSONArray("User").getJSONObject(0);
			// A missing key, or a Lactation value that is neither a boolean nor the text true or
			// false, throws before downSyncUser. The user row is then not written, the failure is
			// logged, and the following sections still run.
			try {
				UserBean mUserBean = new UserBean();
				mUserBean.setCompanyID(mUserJsonObj.getString("CompanyID"));
				mUserBean.setWeight(mUserJsonObj.getString("Weight"));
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
				mUserBean.setLactation(mUserJsonObj.getBoolean("Lactation"));
				mUserBean.setGoalRate(mUserJsonObj.getString("GoalRate"));
				mUserBean.setBMR(mUserJsonObj.getString("BMR"));
				mUserBean.setGeneralUnits(mUserJsonObj.getString("GeneralUnits"));
				mUserBean.setEnergyUnit(mUserJsonObj.getString("EnergyUnit"));
				db.downSyncUser(mUserBean);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Commit", "DownSync: User failed   " + e);
			}

			try {
				// Entries before a bad one stay stored; the loop stops at the first entry that
				// lacks LogDate or Value.
				JSONArray mWeightJArray = mjJsonObject.getJSONArray("Weight");
				for (int i = 0; i < mWeightJArray.length(); i++) {
					db.downSyncWeight(weightBean(mWeightJArray.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Commit", "DownSync: Weight failed   " + e);
			}

			try {
				// Body fat entries have the same LogDate and Value shape as weights; only the
				// database call differs.
				JSONArray mBodyFatJArray = mjJsonObject.getJSONArray("BodyFat");
				for (int i = 0; i < mBodyFatJArray.length(); i++) {
					db.downSyncBodyFat(weightBean(mBodyFatJArray.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Commit", "DownSync: BodyFat failed   " + e);
			}

			try {
				JSONArray mJarray = mjJsonObject.getJSONArray("UserFoods");
				for (int i = 0; i < mJarray.length(); i++) {
					DownSyncUserFoodsBean mBean = foodBean(mJarray.getJSONObject(i));
					// Only user foods and missing plan foods read MeasureDescription on top of the
					// common food keys; company foods skip it.
					mBean.setMeasureDescription(mJarray.getJSONObject(i).getString("MeasureDescription"));
					db.downSyncUserFood(mBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Commit", "DownSync: User-Food failed   " + e);
			}

			try {
				JSONArray mJarray = mjJsonObject.getJSONArray("CompanyFoods");
				for (int i = 0; i < mJarray.length(); i++) {
					db.downSyncCompanyFood(foodBean(mJarray.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Commit", "DownSync: Company-Food failed   " + e);
			}

			try {
				// Three levels deep: each entry is one meal with its Foods, and each food carries
				// its own FoodDetails list. A bad key at any level ends the whole LogData loop,
				// and the meals stored before it stay in place.
				JSONArray mJarray = mjJsonObject.getJSONArray("LogData");
				for (int i = 0; i < mJarray.length(); i++) {
					JSONObject mJsonObject = mJarray.getJSONObject(i);
					LogDataBean mLogDataBean = new LogDataBean();
					mLogDataBean.setMealID(mJsonObject.getString("MealID"));
					mLogDataBean.setMealDate(mJsonObject.getString("MealDate"));
					JSONArray mMealArray = mJsonObject.getJSONArray("Foods");
					List<LogDataMealBean> mFoodBeanArray = new ArrayList<LogDataMealBean>();
					for (int j = 0; j < mMealArray.length(); j++) {
						JSONObject mMealObj = mMealArray.getJSONObject(j);
						LogDataMealBean mLogDataMealBean = new LogDataMealBean();
						mLogDataMealBean.setMealID(mMealObj.getString("MealID"));
						mLogDataMealBean.setMealCode(mMealObj.getString("MealCode"));
						mLogDataMealBean.setFoodID(mMealObj.getString("FoodID"));
						mLogDataMealBean.setMeasureID(mMealObj.getString("MeasureID"));
						mLogDataMealBean.setNumberOfServings(mMealObj.getString("NumberOfServings"));
						JSONArray mFoodArray = mMealObj.getJSONArray("FoodDetails");
						List<DownSyncUserFoodsBean> mFoodDetailsArray = new ArrayList<DownSyncUserFoodsBean>();
						for (int k = 0; k < mFoodArray.length(); k++) {
							mFoodDetailsArray.add(foodBean(mFoodArray.getJSONObject(k)));
						}
						mLogDataMealBean.setFoodDetailsArray(mFoodDetailsArray);
						mFoodBeanArray.add(mLogDataMealBean);
					}
					mLogDataBean.setFoodsArray(mFoodBeanArray);
					// Each meal is written as soon as it has been parsed, so one meal's failure
					// does not undo the meals before it.
					db.LogDataSyncToDatabase(mLogDataBean, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Commit", "DownSync: LogData failed   " + e);
			}
		} catch (JSONException e) {
			// Reached only through the "User" lookup, because every section inside has its own
			// catch.
			Log.e("Error", "DownSync User :" + e);
		}
	}

	/**
	 * Stores one food of the GetFoodNew reply, with its comma separated MeasureID, GramWeight and
	 * MeasureDescription lists, so that the plan can show it.
	 */
	public void setMissingFoodsTable(Context context, JSONObject mJsonObject) throws JSONException {
		// A missing key throws to the caller before anything is written.
		DownSyncUserFoodsBean mBean = foodBean(mJsonObject);
		mBean.setMeasureDescription(mJsonObject.getString("MeasureDescription"));
		db.missingPlanFood(mBean);
	}

	/**
	 * Both fields are read as strings, so numeric JSON values come through in their text form.
	 */
	private DownSyncWeightBean weightBean(JSONObject mJsonObject) throws JSONException {
		DownSyncWeightBean mDownSyncWeightBean = new DownSyncWeightBean();
		mDownSyncWeightBean.setLogDate(mJsonObject.getString("LogDate"));
		mDownSyncWeightBean.setValue(mJsonObject.getString("Value"));
		return mDownSyncWeightBean;
	}

	/**
	 * The food keys of GetUserData's UserFoods, CompanyFoods and FoodDetails entries.
	 */
	private DownSyncUserFoodsBean foodBean(JSONObject mJsonObject) throws JSONException {
		// Every key is required, since getString throws on a missing one. One absent field rejects
		// the whole food and, in the constructor, ends that section's loop.
		DownSyncUserFoodsBean mBean = new DownSyncUserFoodsBean();
		mBean.setFoodKey(mJsonObject.getString("FoodKey"));
		mBean.setFoodID(mJsonObject.getString("FoodID"));
		mBean.setCategoryID(mJsonObject.getString("CategoryID"));
		mBean.setCompanyID(mJsonObject.getString("CompanyID"));
		mBean.setUserID(mJsonObject.getString("UserID"));
		mBean.setName(mJsonObject.getString("Name"));
		mBean.setCalories(mJsonObject.getString("Calories"));
		mBean.setFat(mJsonObject.getString("Fat"));
		mBean.setSodium(mJsonObject.getString("Sodium"));
		mBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
		mBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
		mBean.setCholesterol(mJsonObject.getString("Cholesterol"));
		mBean.setProtein(mJsonObject.getString("Protein"));
		mBean.setFiber(mJsonObject.getString("Fiber"));
		mBean.setSugars(mJsonObject.getString("Sugars"));
		mBean.setPot(mJsonObject.getString("Pot"));
		mBean.setA(mJsonObject.getString("A"));
		mBean.setThi(mJsonObject.getString("Thi"));
		mBean.setRib(mJsonObject.getString("Rib"));
		mBean.setNia(mJsonObject.getString("Nia"));
		mBean.setB6(mJsonObject.getString("B6"));
		mBean.setB12(mJsonObject.getString("B12"));
		mBean.setFol(mJsonObject.getString("Fol"));
		mBean.setC(mJsonObject.getString("C"));
		mBean.setCalc(mJsonObject.getString("Calc"));
		mBean.setIron(mJsonObject.getString("Iron"));
		mBean.setMag(mJsonObject.getString("Mag"));
		mBean.setZn(mJsonObject.getString("Zn"));
		mBean.setServingSize(mJsonObject.getString("ServingSize"));
		mBean.setFoodTags(mJsonObject.getString("FoodTags"));
		mBean.setFrequency(mJsonObject.getString("Frequency"));
		mBean.setAlcohol(mJsonObject.getString("Alcohol"));
		mBean.setFolate(mJsonObject.getString("Folate"));
		mBean.setTransfat(mJsonObject.getString("Transfat"));
		mBean.setE(mJsonObject.getString("E"));
		mBean.setD(mJsonObject.getString("D"));
		mBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));
		mBean.setMeasureID(mJsonObject.getString("MeasureID"));
		mBean.setGramWeight(mJsonObject.getString("GramWeight"));
		return mBean;
	}
}
