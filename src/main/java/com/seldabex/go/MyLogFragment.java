/*
 * Lists foods from the local database for one of four sources, filters them as the user types, and
 * opens the detail screen when a food is tapped, passing the chosen food and the meal settings.
 * newInstance packs the settings into the argument bundle, onCreate reads them back, and
 * onCreateView wires search and taps before the first unfiltered load. setFoodList rebuilds
 * mFoodsBeansArray on every query, so a tapped position always indexes the rows the list currently
 * shows.
 */
package com.seldabex.go;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.AllFoodAdapter;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One food page of SubToLogActivity: type 1 My Foods, 2 Favorite Foods, 3 Program Foods, 4 All
 * Foods. A tap opens the food to add it to the meal (or the plan) given in the arguments.
 */
public class MyLogFragment extends Fragment {

	private int type;
	private long timeMyLog;
	private String planMealID;
	private int separate;
	private String mealCode;

	private EditText editTextSearch;
	private ListView listViewFoods;
	/**
	 * Holds the rows currently shown, in list order; every setFoodList call replaces the whole
	 * list.
	 */
	private List<AllFoodsBean> mFoodsBeansArray = new ArrayList<AllFoodsBean>();

	/**
	 * The settings live in the arguments bundle because onCreate reads them from there, so they
	 * survive the fragment being recreated.
	 */
	public static Fragment newInstance(int position, String title, long timeMyLog, int type, String planMealID, int separate, String mealCode) {
		MyLogFragment fragment = new MyLogFragment();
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
		type = getArguments().getInt("type");
		timeMyLog = getArguments().getLong("timeMyLog");
		planMealID = getArguments().getString("planMealID");
		separate = getArguments().getInt("separate");
		mealCode = getArguments().getString("mealCode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_log, container, false);
		editTextSearch = (EditText) view.findViewById(R.id.editTextFoodSearch);
		listViewFoods = (ListView) view.findViewById(R.id.listViewFoods);

		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit queries again with the trimmed text, so "  egg " and "egg" give the
				// same rows.
				setFoodList(s.toString().trim());
			}
		});

		listViewFoods.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), PlanDetailsActivityAmit.class);
				intent.putExtra("FROM", SplashActivity.MY_LOG_ADD_FOOD);
				intent.putExtra("MyFoodBean", mFoodsBeansArray.get(position));
				intent.putExtra("MyDateMilies", timeMyLog);
				intent.putExtra("MealCode", mealCode);
				intent.putExtra("SEPARATE", separate);
				intent.putExtra("PlanMealID", planMealID);
				// This starts through the host activity with request code 206, so the result
				// reaches that activity's onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent, 206);
				ContainerActivity.IS_NEW_ACTIVITY = true;
			}
		});

		// Empty search text loads the chosen source unfiltered for the first display.
		setFoodList("");
		return view;
	}

	private void setFoodList(String search) {
		Databasehelper db = ((MyApplication) getActivity().getApplication()).getDBHelperObject();
		Cursor c;
		// Types 1, 2 and 3 each pick their own query; any other value, including 4, falls through
		// to all foods.
		if (type == 1) {
			c = db.getMyFoodData(search);
		} else if (type == 2) {
			c = db.getMyFavFoodData(search);
		} else if (type == 3) {
			// Program foods are filtered by the CompanyID saved in prefs, or by an empty ID when
			// none is saved.
			c = db.getProgramFoodData(search, getActivity().getSharedPreferences("pref", 0).getString("CompanyID", ""));
		} else {
			c = db.getAllFoodData(search);
		}

		mFoodsBeansArray = new ArrayList<AllFoodsBean>();
		// An empty cursor skips the loop and leaves an empty list.
		if (c.moveToFirst()) {
			do {
				AllFoodsBean mBean = new AllFoodsBean();
				mBean.setServingSize(c.getString(c.getColumnIndex("ServingSize")));
				mBean.setFoodName(c.getString(c.getColumnIndex("Name")));
				mBean.setCalories(c.getString(c.getColumnIndex("Calories")));
				mBean.setFat(c.getString(c.getColumnIndex("Fat")));
				mBean.setCarbohydrates(c.getString(c.getColumnIndex("Carbohydrates")));
				mBean.setProtein(c.getString(c.getColumnIndex("Protein")));
				mBean.setFoodKey(c.getString(c.getColumnIndex("FoodKey")));
				mFoodsBeansArray.add(mBean);
			} while (c.moveToNext());
		}
		// The cursor is closed once every row is copied into beans, so the adapter works from the
		// beans alone.
		c.close();
		listViewFoods.setAdapter(new AllFoodAdapter(getActivity(), mFoodsBeansArray));
	}
}
