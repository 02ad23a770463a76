/*
 * Builds its list from the local database, passing the exchanged food's key, its category and the
 * search text, and rebuilds it on every change of the search. A server reply given to
 * getExchangeItemsForFoodResponce can replace that list through the same showFoods step. Tapping a
 * row returns that AllFoodsBean as the "data" extra with RESULT_OK and closes the screen.
 */
package com.seldabex.go;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.AllFoodAdapter;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Offers the foods of the same category as the plan food being exchanged; the chosen one goes
 * back to the caller in "data".
 */
public class FoodExchangeActivity extends ContainerActivity {

	private EditText editTextSearch;
	private ListView listViewFoods;
	/**
	 * Always the list behind the current adapter, because showFoods replaces both together and a
	 * tapped position must map to the right bean.
	 */
	private List<AllFoodsBean> mFoodsBeansArray = new ArrayList<AllFoodsBean>();
	private int foodPK = 0;
	private int categoryID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_food_exchange, containerLayout);
		imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);

		try {
			// A missing or non-numeric FoodPk throws NumberFormatException (parseInt fails on null
			// too), and foodPK stays 0.
			foodPK = Integer.parseInt(getIntent().getStringExtra("FoodPk"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Defaults to 0 when the caller sends no category.
		categoryID = getIntent().getIntExtra("CategoryID", 0);

		editTextSearch = (EditText) findViewById(R.id.editTextExchangeSearch);
		listViewFoods = (ListView) findViewById(R.id.listViewExchangeFoods);

		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so spaces alone do not change the query.
				setFoodList(s.toString().trim());
			}
		});

		listViewFoods.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("data", mFoodsBeansArray.get(position));
				IS_NEW_ACTIVITY = true;
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Fills the list before any typing, using the empty search.
		setFoodList("");
	}

	private void setFoodList(String search) {
		Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
		List<AllFoodsBean> foods = new ArrayList<AllFoodsBean>();
		// The exchanged food's key and category are passed with the search text on every rebuild,
		// not only the first time.
		Cursor c = db.GetMyFoodForPlan(foodPK, categoryID, search);
		if (c.moveToFirst()) {
			do {
				AllFoodsBean mBean = new AllFoodsBean();
				mBean.setFoodKey(c.getString(c.getColumnIndex("FoodKey")));
				mBean.setFoodName(c.getString(c.getColumnIndex("Name")));
				mBean.setMeasureID(c.getString(c.getColumnIndex("MeasureID")));
				mBean.setCalories(c.getString(c.getColumnIndex("Calories")));
				mBean.setGramWeight(c.getString(c.getColumnIndex("GramWeight")));
				mBean.setServingSize(c.getString(c.getColumnIndex("ServingSize")));
				mBean.setProtein(c.getString(c.getColumnIndex("Protein")));
				mBean.setCarbohydrates(c.getString(c.getColumnIndex("Carbohydrates")));
				mBean.setFat(c.getString(c.getColumnIndex("Fat")));
				foods.add(mBean);
			} while (c.moveToNext());
		}
		c.close();
		// Local results go through the same step as server results, so the tap handler sees one
		// list either way.
		showFoods(foods);
	}

	private void showFoods(List<AllFoodsBean> foods) {
		mFoodsBeansArray = foods;
		// A new adapter each time, so an empty list simply shows no rows.
		listViewFoods.setAdapter(new AllFoodAdapter(this, mFoodsBeansArray));
	}

	/**
	 * A server list of exchange foods replaces the local one; "Error" or an unreadable reply leaves
	 * the list as it is.
	 */
	public void getExchangeItemsForFoodResponce(String result) {
		try {
			JSONArray mJsonArray = new JSONArray(result);
			List<AllFoodsBean> foods = new ArrayList<AllFoodsBean>();
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mJsonObject = mJsonArray.getJSONObject(i);
				AllFoodsBean mBean = new AllFoodsBean();
				// A missing FoodKey, Name, MeasureID, Calories, GramWeight or ServingSize in any
				// element drops the whole reply, because the new list is shown only after the
				// loop.
				mBean.setFoodKey(mJsonObject.getString("FoodKey"));
				mBean.setFoodName(mJsonObject.getString("Name"));
				mBean.setMeasureID(mJsonObject.getString("MeasureID"));
				mBean.setCalories(mJsonObject.getString("Calories"));
				mBean.setGramWeight(mJsonObject.getString("GramWeight"));
				mBean.setServingSize(mJsonObject.getString("ServingSize"));
				// The macro fields are optional here and default to "0", unlike the local query,
				// which reads them from columns.
				mBean.setProtein(mJsonObject.optString("Protein", "0"));
				mBean.setCarbohydrates(mJsonObject.optString("Carbohydrates", "0"));
				mBean.setFat(mJsonObject.optString("Fat", "0"));
				foods.add(mBean);
			}
			// An empty array empties the list on screen.
			showFoods(foods);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
