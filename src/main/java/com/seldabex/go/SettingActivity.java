/*
 * Runs a user-started down-sync as a chain of SOAP calls, where each reply handler stores its data
 * and then starts the next call. The order is user data, favorite foods, favorite meals, exercise
 * log pages, the items of each favorite meal one meal at a time, and finally food pages.
 * Constant.isSyncRunning blocks a second start while any run is on, and syncNow marks a run
 * started here. Page counters, the queue of favorite meal IDs and the meal ID in flight are shared
 * by the handlers, so the calls must stay strictly one after another.
 */
package com.seldabex.go;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequestDownSync;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The Setting tab: sync now (the down-sync chain, then the paged food sync), units and log out.
 * The down-sync callbacks share their names with ContainerActivity's background chain; replies
 * that arrive while no sync of this screen runs go on to that chain.
 */
public class SettingActivity extends ContainerActivity implements OnClickListener {

	private Button buttonSyncNow, buttonUnits, buttonLogOut;
	private ProgressBar progressBarSync;
	private TextView textViewSyncStatus;

	/**
	 * Set by the Sync now button and cleared in hideProgressBar.
	 */
	private boolean syncNow = false;
	private int exercisePageNumber = 0;
	private int foodPageNumber = 0;
	/** TotalCount of the last food page, noted by DownSyncExtras.syncFoods on the task's thread. */
	volatile int foodTotalCount = 0;
	/**
	 * IDs of favorite meals whose items still have to be fetched; the head is removed as each
	 * request goes out.
	 */
	private List<String> syncFavMealIDArray = new ArrayList<String>();
	/**
	 * The meal ID of the request in flight, so that its reply's items are stored under that meal.
	 */
	private String syncMealIDSaved = "0";

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		appClose();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_setting, containerLayout);
		imageViewSetting.setImageResource(R.drawable.tab_setting_act);

		buttonSyncNow = (Button) findViewById(R.id.buttonSyncNow);
		buttonUnits = (Button) findViewById(R.id.buttonUnits);
		buttonLogOut = (Button) findViewById(R.id.buttonLogOut);
		progressBarSync = (ProgressBar) findViewById(R.id.progressBarSync);
		textViewSyncStatus = (TextView) findViewById(R.id.textViewSyncStatus);

		buttonSyncNow.setOnClickListener(this);
		buttonUnits.setOnClickListener(this);
		buttonLogOut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == buttonSyncNow) {
			// If a run is already going, here or elsewhere, the tap does nothing.
			if (Constant.isSyncRunning) {
				return;
			}
			if (!isNetworkAvailable()) {
				Toast.makeText(this, getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
				return;
			}
			// The flag is raised before the first request, so a second tap during the run is
			// ignored.
			Constant.isSyncRunning = true;
			syncNow = true;
			progressBarSync.setVisibility(View.VISIBLE);
			textViewSyncStatus.setText(R.string.setting_sync_running);
			syncGetUserData();

		} else if (v == buttonUnits) {
			Intent intent = new Intent(this, UnitSelectionActivity.class);
			startActivity(intent);
			IS_NEW_ACTIVITY = true;

		} else if (v == buttonLogOut) {
			Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
			// Local data is cleared first, then every pref, including UserID and Token, before
			// returning to login.
			db.LogOut();
			getSharedPreferences("pref", 0).edit().clear().commit();

			Intent intent = new Intent(this, LoginActivity.class);
			// Login opens in a new task with the old one cleared, so Back from login cannot return
			// to the tabs.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			IS_NEW_ACTIVITY = true;
			finish();
		}
	}

	private List<PropertyInfo> userProperties() {
		SharedPreferences pref = getSharedPreferences("pref", 0);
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
		return mPropertyInfosList;
	}

	private PropertyInfo lastSyncProperty() {
		SharedPreferences pref = getSharedPreferences("pref", 0);
		Calendar cal = Calendar.getInstance();
		// The same one-day overlap as ContainerActivity's down-sync.
		cal.setTime(new Date(pref.getLong("LastSyncDatelong", 0)));
		// One day is subtracted from the saved sync time, so a sync saved on any day asks for
		// changes since the day before, formatted as yyyy-MM-dd. With no saved time the base is 0,
		// the epoch.
		cal.add(Calendar.DATE, -1);

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("LastSync");
		mPropertyInfo.setValue(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
		mPropertyInfo.setType(String.class);
		return mPropertyInfo;
	}

	private PropertyInfo intProperty(String name, int value) {
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName(name);
		mPropertyInfo.setValue(value);
		// Numbers go out with String type, the same as the other properties.
		mPropertyInfo.setType(String.class);
		return mPropertyInfo;
	}

	private void syncGetUserData() {
		List<PropertyInfo> mPropertyInfosList = userProperties();
		mPropertyInfosList.add(lastSyncProperty());
		new SOAPcallrequestDownSync(this, "Down sync...", "DownSync", mPropertyInfosList, "GetUserData").execute();
	}

	@Override
	public void getSettingResponce(String result) {
		if (!syncNow) {
			super.getSettingResponce(result);
			return;
		}
		try {
			// A bad reply is logged and the chain still goes on to favorite foods.
			new DownSyncHelper(this, new JSONObject(result));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "GetUserData");
		}
		new SOAPcallrequestDownSync(this, "Favorites foods sync...", "DownSyncFavFoods", userProperties(), "SyncFavoriteFoods").execute();
	}

	@Override
	public void getFavFoodsResponce(String result) {
		if (!syncNow) {
			super.getFavFoodsResponce(result);
			return;
		}
		try {
			new DownSyncExtras(this).syncFavFoods(result);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "SyncFavoriteFoods");
		}
		new SOAPcallrequestDownSync(this, "Favorites Meals sync...", "DownSyncFavMeals", userProperties(), "SyncFavoriteMeals").execute();
	}

	@Override
	public void getFavMealsLogResponce(String result) {
		if (!syncNow) {
			super.getFavMealsLogResponce(result);
			return;
		}
		try {
			new DownSyncExtras(this).syncFavMeals(result);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "SyncFavoriteMeals");
		}
		// Page numbers restart so that the first request asks for page 1.
		exercisePageNumber = 0;
		syncExercisePage();
	}

	private void syncExercisePage() {
		exercisePageNumber++;
		List<PropertyInfo> mPropertyInfosList = userProperties();
		mPropertyInfosList.add(intProperty("PageSize", LoginActivity.PAGE_ITEM_COUNT));
		mPropertyInfosList.add(intProperty("PageNumber", exercisePageNumber));
		mPropertyInfosList.add(lastSyncProperty());
		new SOAPcallrequestDownSync(this, "Exercise log sync...", "DownSyncExercise", mPropertyInfosList, "SyncExerciseLogNew").execute();
	}

	@Override
	public void getExerciseLogResponce(String result) {
		if (!syncNow) {
			super.getExerciseLogResponce(result);
			return;
		}
		int totalCountExecise = 0;
		try {
			JSONObject mJsonObject = new JSONArray(result).getJSONObject(0);
			totalCountExecise = mJsonObject.getInt("TotalCount");
			new DownSyncExtras(this).syncExerciseLog(mJsonObject.getJSONArray("ExerciseLogs").toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "SyncExerciseLog");
		}
		// Another page is requested while the pages fetched so far hold fewer rows than
		// TotalCount: with a page size of 50 and a TotalCount of 120, pages 1, 2 and 3 are
		// fetched. A failed parse leaves the count at 0 and moves on.
		if (totalCountExecise > exercisePageNumber * LoginActivity.PAGE_ITEM_COUNT) {
			syncExercisePage();
		} else {
			syncFavMealIDArray.clear();
			Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
			Cursor c = db.getFavoritesMeals();
			if (c.moveToFirst()) {
				do {
					// Column 0 of each favorite meal row is taken as its meal ID.
					syncFavMealIDArray.add(c.getString(0));
				} while (c.moveToNext());
			}
			c.close();
			// The item table is emptied before refetching, so it ends up holding only the items of
			// the meals listed now.
			db.clearFavoritesMealItemTable();
			syncFavMealItem();
		}
	}

	private void syncFavMealItem() {
		if (syncFavMealIDArray.size() > 0) {
			List<PropertyInfo> mPropertyInfosList = userProperties();
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("MealID");
			mPropertyInfo.setValue(syncFavMealIDArray.get(0));
			mPropertyInfo.setType(Integer.class);
			mPropertyInfosList.add(mPropertyInfo);

			// Removing the head both advances the queue and records which meal the coming reply
			// belongs to.
			syncMealIDSaved = syncFavMealIDArray.remove(0);
			new SOAPcallrequestDownSync(this, "Favorites Meal Item sync..." + syncMealIDSaved, "DownSyncFavMealItems", mPropertyInfosList, "GetFavoriteMealItems").execute();
		} else {
			// The sync time is saved once the favorite meal items are done and before the food
			// pages start, so the next run's LastSync date does not depend on the food pages.
			getSharedPreferences("pref", 0).edit().putLong("LastSyncDatelong", Calendar.getInstance().getTimeInMillis()).commit();
			textViewSyncStatus.setText(R.string.setting_sync_foods);
			foodPageNumber = 0;
			foodTotalCount = 0;
			syncFoodLog();
		}
	}

	@Override
	public void getFavMealItemsResponce(String result) {
		if (!syncNow) {
			super.getFavMealItemsResponce(result);
			return;
		}
		try {
			new DownSyncExtras(this).syncFavMealItems(result, syncMealIDSaved);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is called after every reply, success or not, so one failed meal does not stop the
		// rest.
		syncFavMealItem();
	}

	/**
	 * Asks for the next page of foods until the pages asked cover the server's TotalCount.
	 * SOAPcallrequestDownSync stores each page and calls this again; a reply without a count
	 * (an error) ends the sync there instead.
	 */
	public void syncFoodLog() {
		// The first call always passes because foodPageNumber is 0. Later, with a page size of 50
		// and a TotalCount of 120, page 3 gives 150 >= 120 and the run ends.
		if (foodPageNumber > 0 && foodPageNumber * LoginActivity.PAGE_ITEM_COUNT >= foodTotalCount) {
			Constant.isSyncRunning = false;
			hideProgressBar();
			return;
		}
		foodPageNumber++;
		List<PropertyInfo> mPropertyInfosList = userProperties();
		mPropertyInfosList.add(intProperty("PageSize", LoginActivity.PAGE_ITEM_COUNT));
		mPropertyInfosList.add(intProperty("PageNumber", foodPageNumber));
		new SOAPcallrequestDownSync(this, "Foods sync...", "SyncFoodsNew", mPropertyInfosList, "SyncFoodsNew").execute();
	}

	/**
	 * A "SyncFoods" reply, in the paged reply's shape: its foods are stored, no further page is asked
	 * for, and the sync ends.
	 */
	public void getSyncFoodsResponce(String result) {
		try {
			new DownSyncExtras(this).syncFoods(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Constant.isSyncRunning = false;
		hideProgressBar();
	}

	public void hideProgressBar() {
		// Clearing syncNow sends later replies to the shared callbacks back to ContainerActivity's
		// handling.
		syncNow = false;
		progressBarSync.setVisibility(View.GONE);
		textViewSyncStatus.setText(R.string.setting_sync_done);
	}
}
