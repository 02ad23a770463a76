/*
 * Tests that the app's sync triggers upload local records and store server changes: the back
 * button on MyGoalActivity, resuming MainActivityNew with the ForDownSync flag set, and the two
 * broadcast receivers. Each test signs in and seeds either the local database (logLocally) or the
 * server (call). It then fires the trigger and polls with waitFor until a timestamp or count in
 * the "pref" preferences or the database shows the background work has finished. Those preferences
 * are the state shared between test and app: the sync timestamps, the ForDownSync flag, and the
 * signed-in user and token.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SyncJobsTest extends AppTestBase {

	/**
	 * Computed once per test instance in the formats the records are stored and compared in;
	 * Locale.US keeps the digits ASCII whatever the default locale is.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	private final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

	private SharedPreferences pref() {
		return app.getSharedPreferences("pref", 0);
	}

	/** A food, an exercise, a weight, a favourite food, a custom food and a favourite meal, as the screens store them. */
	private long logLocally() {
		// The upsync timestamp is set a minute in the past, so the tests can tell that an upload
		// has finished when this value grows past the returned login value.
		long login = System.currentTimeMillis() - 60000;
		pref().edit().putLong("LastSyncDatelongUpsync", login).commit();
		Databasehelper db = db();
		db.insertIntoFoodLog(-1, now);
		db.insertIntoFoodLogItems(-1, "1004", "3", "3", 2.0, now);
		db.replaceExerciseLog(-1, now + "-5", "5", 50, now, now);
		db.setWeightGoalUpdate("161.5", today, 1);
		db.getFavFood(-1, "1012", now, "2");
		DownSyncUserFoodsBean food = new DownSyncUserFoodsBean();
		// Negative key and id mark the custom food as local only; assertUploaded checks that none
		// of these is left afterwards.
		food.setFoodKey("-7");
		food.setFoodID("-100");
		food.setName("Trail mix");
		food.setCalories("480");
		food.setUserID(USER);
		food.setMeasureID("8");
		db.AddFood(food);
		db.AddFoodMeasure("-7", "8", "60");
		db.insertIntoFavMeal(-1, "Lunch box", now);
		LogListBean item = new LogListBean();
		item.setFoodKey("1003");
		item.setFoodID("1003");
		item.setMeasureID("3");
		item.setNumberOfServings(1.5);
		db.insertFavoriteMealItem(item, -1, now);
		return login;
	}

	/**
	 * Reads the row count and closes the cursor so callers can count inline without leaking it;
	 * the cursor cannot be used after this.
	 */
	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The server holds the local records (read back through its own calls); no local negative id is left. */
	private void assertUploaded() throws Exception {
		JSONObject data = new JSONObject(call("GetUserData", "LastSync", "1950-01-01"));
		assertTrue(data.getJSONArray("Weight").toString().contains("{\"LogDate\":\"" + today + "\",\"Value\":161.5}"));
		// The uploaded food is taken as the second UserFoods entry, so this depends on the order
		// the server returns.
		JSONObject food = data.getJSONArray("UserFoods").getJSONObject(1);
		assertEquals("Trail mix", food.getString("Name"));
		// The measure row was added under key "-7", so finding it by the server's FoodKey shows
		// the local key was replaced.
		assertEquals(1, count(db().getPlanListData(food.getString("FoodKey"), "8")));
		assertTrue(data.getJSONArray("LogData").toString().contains("\"FoodID\":1004,\"MealCode\":3"));
		assertTrue(call("SyncExerciseLogNew", "LastSync", today, "PageNumber", "1").contains("{\"ExerciseID\":5,\"ExerciseDate\":\"" + today + " 00:00:00\",\"Duration\":50}"));
		assertTrue(call("SyncFavoriteFoods").contains("{\"FoodID\":1012,\"MeasureID\":2}"));
		JSONArray meals = new JSONArray(call("SyncFavoriteMeals"));
		// The uploaded meal is taken as the last one listed, which relies on the server putting
		// the newest meal at the end.
		JSONObject meal = meals.getJSONObject(meals.length() - 1);
		assertEquals("Lunch box", meal.getString("MealFavoriteName"));
		assertTrue(call("GetFavoriteMealItems", "MealID", meal.getString("MealFavoriteID")).contains("{\"FoodID\":1003,\"MeasureID\":3,\"NumberOfServings\":1.5}"));
		assertEquals(0, count(db().getSaveMeal()));
		assertEquals(0, count(db().getSaveFood("")));
		assertEquals(0, count(db().getSaveFavoriteMeal("")));
	}

	@Test
	public void backOnATabScreenUploadsEveryLocalRecordAndTakesTheServerIds() throws Exception {
		signIn();
		long login = logLocally();
		MyGoalActivity goal = Robolectric.buildActivity(MyGoalActivity.class).setup().get();
		// The ForDownSync flag is already set when onBackPressed returns, before the background
		// upload ends.
		goal.onBackPressed();
		assertTrue(pref().getBoolean("ForDownSync", false));
		// Waits for both stages in order: the upsync timestamp passes the login value, then the
		// download timestamp passes the upsync one, which shows the download ran after the upload.
		waitFor(() -> pref().getLong("LastSyncDatelongUpsync", 0) > login
				&& pref().getLong("LastSyncDatelong", 0) > pref().getLong("LastSyncDatelongUpsync", 0));

		assertUploaded();
	}

	@Test
	public void aTerminatedAccountGetsTheExpiredDialogAndUploadsNothing() throws Exception {
		signIn();
		// Replaces the signed-in user and token with account 503, which the assertions below
		// expect to be refused as expired.
		pref().edit().putString("UserID", "503").putString("Token", "T503-a77b31").commit();
		logLocally();
		Robolectric.buildActivity(MyGoalActivity.class).setup().get().onBackPressed();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("Your account has been expired. Please email support for assistance.",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The local meal is still pending and favourite food 1012 never reached the server, so
		// nothing was uploaded after the refusal.
		assertEquals(1, count(db().getSaveMeal()));
		assertFalse(call("SyncFavoriteFoods").contains("1012"));
	}

	@Test
	public void dashboardResumeWithForDownSyncStoresWhatChangedOnTheServer() throws Exception {
		signIn();
		call("SaveWeightLogs", "strJSON", "[{\"Weight\":\"158\",\"LogDate\":\"" + today + "\"}]");
		String mealId = new JSONArray(call("SaveFavoriteMeal", "goMealID", "0", "MealName", "Supper")).getJSONObject(0).getString("MealID");
		call("SaveFavoriteMealItem", "MealID", mealId, "FoodID", "1010", "MeasureID", "2", "ServingSize", "5");
		// The server-side changes are made first; ForDownSync is set afterwards so that the
		// dashboard's resume fetches them.
		pref().edit().putBoolean("ForDownSync", true).commit();

		Robolectric.buildActivity(MainActivityNew.class, new Intent(app, MainActivityNew.class)).setup();
		// The flag is already cleared when setup returns, but the fetch finishes later, hence the
		// wait below.
		assertFalse(pref().getBoolean("ForDownSync", true));
		waitFor(() -> count(db().getFavMealItemsData(mealId)) == 1);
		Cursor weight = db().getWeightData(today);
		// The cursor is read at column 0 without moveToFirst, so getWeightData must return it
		// already positioned on the row, or getInt throws.
		assertEquals(158, weight.getInt(0));
		weight.close();
	}

	@Test
	public void upsyncBroadcastFromAnActivityUploadsTheLocalRecords() throws Exception {
		signIn();
		long login = logLocally();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A bare Activity is the context and the Intent carries no extras, so the receiver needs
		// neither a particular screen nor any arguments.
		new UpsyncBroadcastReceiver().onReceive(activity, new Intent());
		// Only the upsync timestamp is awaited here, unlike the back-button test, because this
		// test checks the upload alone.
		waitFor(() -> pref().getLong("LastSyncDatelongUpsync", 0) > login);

		assertUploaded();
	}

	@Test
	public void messageBroadcastFromAnActivityStoresNewMessagesAsUnread() throws Exception {
		signIn();
		call("SendMessage", "MessageText", "Weighed in today");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new MyBroadcastReceiver().onReceive(activity, new Intent());
		// getMessageCounter returns a string; once it is no longer "0", the messages have been
		// stored.
		waitFor(() -> !"0".equals(db().getMessageCounter()));
		assertEquals("3", db().getMessageCounter());
		assertEquals(5, db().getLastMessageId().getId());
	}
}
