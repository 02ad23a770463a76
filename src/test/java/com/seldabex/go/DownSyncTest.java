package com.seldabex.go;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import localserver.LocalServer;
import localserver.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownSyncTest {

	private Application app;
	private Databasehelper db;
	private Store server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Constant.DB_PATH = app.getApplicationInfo().dataDir + "/databases/";
		new Databasehelper(app).createDataBase();
		MyApplication.db = null;
		db = ((MyApplication) app).getDBHelperObject();
		server = LocalServer.start().store();
		server.reset();
	}

	private String reply(String method, String... nameValues) {
		Map<String, String> p = new HashMap<>();
		p.put("UserID", "501");
		p.put("AuthKey", "T501-8c1f2a");
		for (int i = 0; i < nameValues.length; i += 2) {
			p.put(nameValues[i], nameValues[i + 1]);
		}
		return server.call(method, p);
	}

	@Test
	public void extrasStoreFavouritesExerciseAndFoodPages() throws Exception {
		DownSyncExtras extras = new DownSyncExtras(app);
		extras.syncFavFoods(reply("SyncFavoriteFoods"));
		assertEquals(2, db.getMyFavFoodData("").getCount());

		extras.syncFavMeals(reply("SyncFavoriteMeals"));
		assertEquals("Quick breakfast", db.getFavMealData().getString(1));
		extras.syncFavMealItems(reply("GetFavoriteMealItems", "MealID", "601"), "601");
		assertEquals(3, db.getFavMealItemsData("601").getCount());

		JSONObject page = new JSONArray(reply("SyncExerciseLogNew", "LastSync", "1970-01-01", "PageSize", "20", "PageNumber", "1")).getJSONObject(0);
		extras.syncExerciseLog(page.getJSONArray("ExerciseLogs").toString());
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -40);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		assertEquals(20, db.getExcerciseAtMyLog(day.format(from.getTime()) + " 00:00:00", day.format(new java.util.Date()) + " 23:59:59").getCount());

		extras.syncFoods(reply("SyncFoodsNew", "PageSize", "20", "PageNumber", "1"));
		assertEquals(1, db.getPlanListData("2001", "11").getCount());
	}

	@Test
	public void helperStoresUserDataAndAMissingPlanFood() throws Exception {
		new DownSyncHelper(app, new JSONObject(reply("GetUserData", "LastSync", "1950-01-01")));
		assertEquals(4, db.getTodaysData().getCount());
		assertEquals(150, db.getWeightHeightData().getInt(0));
		assertEquals(2, db.getProgramFoodData("", "77").getCount());

		JSONObject food = new JSONArray(reply("GetFoodNew", "FoodKey", "2002")).getJSONObject(0);
		new DownSyncHelper(app).setMissingFoodsTable(app, food);
		assertEquals(1, db.getPlanListData("2002", "7").getCount());
	}
}
