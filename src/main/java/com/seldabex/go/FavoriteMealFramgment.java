/*
 * Lists the locally stored favourite meals by name and shows a hint when there are none. IDs and
 * names come from the same cursor, so a row's position indexes favMealIDArray. In the plan section
 * the meal's items go to the server as one JSON array, and the reply is handled by the host.
 * Otherwise they are written straight into the local food log and the host activity finishes with
 * RESULT_OK.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The favourite-meals page of SubToLogActivity: a tap adds every item of the chosen favourite
 * meal to the meal and day given in the arguments, or in the plan section to the plan meal.
 */
public class FavoriteMealFramgment extends Fragment {

	private long timeMyLog;
	private String mealCode;
	private String planMealID;
	private int separate;

	private ListView listViewFavMeals;
	private TextView textViewNoFavMeal;
	private List<String> favMealIDArray = new ArrayList<String>();

	/**
	 * Packs the values into the arguments bundle, which onCreate reads back when the fragment is
	 * created or recreated.
	 */
	public static Fragment newInstance(int position, String title, long timeMyLog, int type, String planMealID, int separate, String mealCode) {
		FavoriteMealFramgment fragment = new FavoriteMealFramgment();
		Bundle args = new Bundle();
		args.putLong("timeMyLog", timeMyLog);
		args.putInt("type", type);
		args.putString("planMealID", planMealID);
		args.putInt("separate", separate);
		args.putString("mealCode", mealCode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeMyLog = getArguments().getLong("timeMyLog");
		mealCode = getArguments().getString("mealCode");
		planMealID = getArguments().getString("planMealID");
		separate = getArguments().getInt("separate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorite_meal, container, false);
		listViewFavMeals = (ListView) view.findViewById(R.id.listViewFavMeals);
		textViewNoFavMeal = (TextView) view.findViewById(R.id.textViewNoFavMeal);

		Databasehelper db = ((MyApplication) getActivity().getApplication()).getDBHelperObject();
		List<String> names = new ArrayList<String>();
		Cursor c = db.getFavMealData();
		if (c.moveToFirst()) {
			do {
				favMealIDArray.add(c.getString(c.getColumnIndex("Favorite_MealID")));
				names.add(c.getString(c.getColumnIndex("Favorite_Meal_Name")));
			} while (c.moveToNext());
		}
		c.close();

		listViewFavMeals.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		// The hint replaces the list only when the favourite meal table gave no rows.
		textViewNoFavMeal.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		listViewFavMeals.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The section flag decides whether the meal goes to the server plan or to the
				// local log.
				if (separate == SplashActivity.CALL_PLAN_SECTION) {
					addFavMealToPlan(favMealIDArray.get(position));
				} else {
					addFavMealToLog(favMealIDArray.get(position));
				}
			}
		});
		return view;
	}

	/**
	 * Sends every item of the favourite meal to the plan meal with InsertUserPlannedMealItems, as
	 * PlanDetailsActivityAmit's "Add to Plan" sends one food; SubToLogActivity closes on the reply.
	 */
	private void addFavMealToPlan(String favMealID) {
		Databasehelper db = ((MyApplication) getActivity().getApplication()).getDBHelperObject();
		JSONArray items = new JSONArray();
		Cursor c = db.getFavMealItemsData(favMealID);
		try {
			if (c.moveToFirst()) {
				do {
					JSONObject json = new JSONObject();
					// Every item is tagged with the same plan meal and meal code, and the
					// favourite item's FoodKey is sent as FoodID.
					json.put("MealID", planMealID);
					json.put("MealCode", mealCode);
					json.put("FoodID", c.getString(c.getColumnIndex("FoodKey")));
					json.put("MeasureID", c.getString(c.getColumnIndex("MeasureID")));
					// Two decimals in the device's default locale; for example, 1.5 servings
					// becomes "1.50".
					json.put("ServingSize", String.format("%.2f", c.getDouble(c.getColumnIndex("Servings"))));
					items.put(json);
				} while (c.moveToNext());
			}
		} catch (JSONException e) {
			// A failed put stops the loop, but the items added so far are still sent below.
			e.printStackTrace();
		}
		c.close();

		SharedPreferences pref = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Values come from the "pref" file, and missing keys are sent as empty strings.
		String[][] values = { { "UserID", pref.getString("UserID", "") }, { "AuthKey", pref.getString("Token", "") },
				{ "strJSON", items.toString() } };
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		// Each name and value pair becomes a string-typed SOAP property, sent in the order UserID,
		// AuthKey, strJSON.
		for (String[] value : values) {
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName(value[0]);
			mPropertyInfo.setValue(value[1]);
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);
		}
		// Nothing is written to the local database on this path.
		new SOAPcallrequest(getActivity(), "Please wait...", "planFavMeal", mPropertyInfosList,
				"InsertUserPlannedMealItems");
	}

	/**
	 * Uses the day's meal row, or a new negative MealID as PlanDetailsActivityAmit does, and adds
	 * every item of the favourite meal to it under mealCode.
	 */
	private void addFavMealToLog(String favMealID) {
		Databasehelper db = ((MyApplication) getActivity().getApplication()).getDBHelperObject();

		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(timeMyLog);
		String dayString = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());

		int mealIDValue = 0;
		try {
			// For day D the bounds are "D 00:00:00" and "D 23:59:59". When several rows match, the
			// last one the cursor returns wins. A non-numeric MealID ends up in the catch and
			// falls back to 0.
			Cursor c = db.getMealQueary(dayString + " 00:00:00", dayString + " 23:59:59");
			if (c.moveToFirst()) {
				do {
					mealIDValue = Integer.parseInt(c.getString(c.getColumnIndex("MealID")));
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			mealIDValue = 0;
			e.printStackTrace();
		}

		// 0 means no meal row exists for that day, so a new local id is made.
		if (mealIDValue == 0) {
			int minIDvalue = 0;
			try {
				Cursor c = db.getMinMealQueary();
				// An empty table or a null minimum keeps minIDvalue at 0, which gives -1. A lowest
				// id of -3 gives -4, and a lowest of 5 gives -1.
				if (c.moveToFirst() && !c.isNull(c.getColumnIndex("MealID"))) {
					minIDvalue = Integer.parseInt(c.getString(c.getColumnIndex("MealID")));
				}
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// New local ids are negative: one below the lowest, or -1 when none is negative yet.
			mealIDValue = minIDvalue > 0 ? -1 : minIDvalue - 1;
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The meal row gets timeMyLog's own date and time, while the items below are stamped with
		// the current time.
		db.insertIntoFoodLog(mealIDValue, df.format(day.getTime()));

		String now = df.format(Calendar.getInstance().getTime());
		Cursor c = db.getFavMealItemsData(favMealID);
		if (c.moveToFirst()) {
			do {
				// Each item keeps its own FoodKey, measure and servings, all under this screen's
				// meal code.
				db.insertIntoFoodLogItems(mealIDValue, c.getString(c.getColumnIndex("FoodKey")), mealCode,
						c.getString(c.getColumnIndex("MeasureID")), c.getDouble(c.getColumnIndex("Servings")), now);
			} while (c.moveToNext());
		}
		c.close();

		// Finishing the host here ends the picker on the log path; the plan path waits for the
		// server reply instead.
		ContainerActivity.IS_NEW_ACTIVITY = true;
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
}
