package com.seldabex.go;

import static org.junit.Assert.assertEquals;

import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DownSyncTest extends AppTestBase {

	@Test
	public void extrasStoreFavouritesExerciseAndFoodPages() throws Exception {
		Databasehelper db = db();
		DownSyncExtras extras = new DownSyncExtras(app);
		extras.syncFavFoods(call("SyncFavoriteFoods"));
		assertEquals(2, db.getMyFavFoodData("").getCount());

		extras.syncFavMeals(call("SyncFavoriteMeals"));
		assertEquals("Quick breakfast", db.getFavMealData().getString(1));
		extras.syncFavMealItems(call("GetFavoriteMealItems", "MealID", "601"), "601");
		assertEquals(3, db.getFavMealItemsData("601").getCount());

		JSONObject page = new JSONArray(call("SyncExerciseLogNew", "LastSync", "1970-01-01", "PageSize", "20", "PageNumber", "1")).getJSONObject(0);
		extras.syncExerciseLog(page.getJSONArray("ExerciseLogs").toString());
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -40);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		assertEquals(20, db.getExcerciseAtMyLog(day.format(from.getTime()) + " 00:00:00", day.format(new java.util.Date()) + " 23:59:59").getCount());

		extras.syncFoods(call("SyncFoodsNew", "PageSize", "20", "PageNumber", "1"));
		assertEquals(1, db.getPlanListData("2001", "11").getCount());
	}

	@Test
	public void helperStoresUserDataAndAMissingPlanFood() throws Exception {
		Databasehelper db = db();
		new DownSyncHelper(app, new JSONObject(call("GetUserData", "LastSync", "1950-01-01")));
		assertEquals(4, db.getTodaysData().getCount());
		assertEquals(150, db.getWeightHeightData().getInt(0));
		assertEquals(2, db.getProgramFoodData("", "77").getCount());

		JSONObject food = new JSONArray(call("GetFoodNew", "FoodKey", "2002")).getJSONObject(0);
		new DownSyncHelper(app).setMissingFoodsTable(app, food);
		assertEquals(1, db.getPlanListData("2002", "7").getCount());
	}
}
