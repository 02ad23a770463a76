package com.seldabex.go;

import android.content.Context;
import android.util.Log;

import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.ExerciseLogBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.downsync.bean.FavoriteMealItemBean;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the down sync replies that follow GetUserData: favorite foods, favorite meals and their
 * items, the exercise log, and the pages of the food sync. Every method works synchronously and
 * throws on a reply that is not the expected JSON; the callers catch and move on.
 */
public class DownSyncExtras {

	/**
	 * The helper comes from the application object, so every instance shares one database helper.
	 */
	private Databasehelper db;
	/**
	 * Kept only so that syncFoods can pass the page total to SettingActivity.
	 */
	private Context context;

	public DownSyncExtras(Context context) {
		this.context = context;
		// The application context, so that the food sync's background thread can use it too
		db = ((MyApplication) context.getApplicationContext()).getDBHelperObject();
	}

	/**
	 * SyncFavoriteFoods reply: [{"FoodID","MeasureID"}, ...]
	 */
	public void syncFavFoods(String result) throws JSONException {
		// A reply that is not a JSON array throws here, and an empty array stores nothing.
		JSONArray mJsonArray = new JSONArray(result);
		for (int i = 0; i < mJsonArray.length(); i++) {
			JSONObject mJsonObject = mJsonArray.getJSONObject(i);
			// Entries without either key are skipped. An entry that is not an object throws and
			// stops the rest of the loop.
			if (!mJsonObject.has("FoodID") || !mJsonObject.has("MeasureID")) {
				continue;
			}
			// Both ids are read as numbers, so a value that is not numeric throws, and the rows
			// stored before it stay.
			db.downSyncFavoritesFoods(mJsonObject.getDouble("FoodID"), mJsonObject.getDouble("MeasureID"));
		}
	}

	/**
	 * SyncFavoriteMeals reply: [{"MealFavoriteID","MealFavoriteName"}, ...]. The server's list
	 * replaces the local one; a reply that is not such a list leaves the table as it is.
	 */
	public void syncFavMeals(String result) throws JSONException {
		JSONArray mJsonArray = new JSONArray(result);
		List<FavMealsBean> mFavMealsBeans = new ArrayList<FavMealsBean>();
		for (int i = 0; i < mJsonArray.length(); i++) {
			JSONObject mJsonObject = mJsonArray.getJSONObject(i);
			FavMealsBean mFavMealsBean = new FavMealsBean();
			mFavMealsBean.setMealFavoriteID(mJsonObject.getString("MealFavoriteID"));
			mFavMealsBean.setMealFavoriteName(mJsonObject.getString("MealFavoriteName"));
			mFavMealsBeans.add(mFavMealsBean);
		}
		// The table is cleared only after every entry has been read, so a bad entry anywhere keeps
		// the old rows. An empty array still clears the table.
		db.clearFavoritesMealTable();
		for (FavMealsBean mFavMealsBean : mFavMealsBeans) {
			db.downSyncFavoritesMeals(mFavMealsBean);
		}
	}

	/**
	 * The ExerciseLogs array of SyncExerciseLogNew, or the whole reply of SyncExerciseLog:
	 * [{"ExerciseID","ExerciseDate" (yyyy-MM-dd HH:mm:ss),"Duration"}, ...].
	 */
	public void syncExerciseLog(String result) throws JSONException {
		JSONArray mJsonArray = new JSONArray(result);
		for (int i = 0; i < mJsonArray.length(); i++) {
			JSONObject mJsonObject = mJsonArray.getJSONObject(i);
			// Entries without ExerciseID are skipped. A missing ExerciseDate or Duration throws
			// and stops the rest, and earlier rows stay stored.
			if (!mJsonObject.has("ExerciseID")) {
				continue;
			}
			ExerciseLogBean mExerciseLogBean = new ExerciseLogBean();
			mExerciseLogBean.setExerciseID(mJsonObject.getString("ExerciseID"));
			mExerciseLogBean.setExerciseDate(mJsonObject.getString("ExerciseDate"));
			mExerciseLogBean.setDuration(mJsonObject.getString("Duration"));
			db.downSyncExerciseLog(mExerciseLogBean);
		}
	}

	/**
	 * GetFavoriteMealItems reply for one favorite meal: [{"FoodID","MeasureID","NumberOfServings"}, ...]
	 */
	public void syncFavMealItems(String result, String mealID) throws JSONException {
		JSONArray mJsonArray = new JSONArray(result);
		for (int i = 0; i < mJsonArray.length(); i++) {
			JSONObject mJsonObject = mJsonArray.getJSONObject(i);
			// Entries without FoodID are skipped. A missing MeasureID or NumberOfServings throws
			// and stops the loop. Every stored item is tied to mealID.
			if (!mJsonObject.has("FoodID")) {
				continue;
			}
			FavoriteMealItemBean mFavoriteMealItemBean = new FavoriteMealItemBean();
			mFavoriteMealItemBean.setFoodID(mJsonObject.getString("FoodID"));
			mFavoriteMealItemBean.setMeasureID(mJsonObject.getString("MeasureID"));
			mFavoriteMealItemBean.setNumberOfServings(mJsonObject.getString("NumberOfServings"));
			db.downSyncFavoritesMealItems(mFavoriteMealItemBean, mealID);
		}
	}

	/**
	 * One page of SyncFoodsNew: [{"TotalCount","Foods":[{food, with comma separated MeasureID,
	 * GramWeight and MeasureDescription}, ...]}]. Runs on SOAPcallrequestDownSync's background thread.
	 */
	public void syncFoods(String result) throws JSONException {
		// Only the first element is the page, so an empty array throws.
		JSONObject mPage = new JSONArray(result).getJSONObject(0);
		JSONArray mFoodsArray = mPage.getJSONArray("Foods");
		// The settings screen asks for pages until the server's TotalCount is covered
		if (context instanceof SettingActivity) {
			((SettingActivity) context).foodTotalCount = mPage.optInt("TotalCount");
		}
		// TotalCount is passed on before any food is stored, so the count is updated even for a
		// page that fails. optInt gives 0 when TotalCount is missing.
		for (int i = 0; i < mFoodsArray.length(); i++) {
			// Every key except UPCA is required. A food missing one throws, and the rest of the
			// page is dropped while the foods already stored stay.
			JSONObject mJsonObject = mFoodsArray.getJSONObject(i);
			DownSyncUserFoodsBean mBean = new DownSyncUserFoodsBean();
			mBean.setFoodKey(mJsonObject.getString("FoodKey"));
			mBean.setFoodID(mJsonObject.getString("FoodID"));
			mBean.setName(mJsonObject.getString("Name"));
			mBean.setCategoryID(mJsonObject.getString("CategoryID"));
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
			mBean.setTransfat(mJsonObject.getString("Transfat"));
			mBean.setE(mJsonObject.getString("E"));
			mBean.setD(mJsonObject.getString("D"));
			mBean.setFolate(mJsonObject.getString("Folate"));
			mBean.setFrequency(mJsonObject.getString("Frequency"));
			mBean.setUserID(mJsonObject.getString("UserID"));
			mBean.setCompanyID(mJsonObject.getString("CompanyID"));
			// Foods without UPCA are stored with an empty string.
			mBean.setUPCA(mJsonObject.optString("UPCA", ""));
			mBean.setMeasureID(mJsonObject.getString("MeasureID"));
			mBean.setGramWeight(mJsonObject.getString("GramWeight"));
			mBean.setMeasureDescription(mJsonObject.getString("MeasureDescription"));
			db.AddOrUpdateFood(mBean);
		}
		// This line is reached only when every food on the page was stored.
		Log.i("log_tag", "syncFoods stored " + mFoodsArray.length() + " foods");
	}
}
