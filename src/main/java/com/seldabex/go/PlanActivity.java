/*
 * Asks the server for the user's planned meals on create, parses the JSON reply into
 * UserPlannedMealBean objects with their notes and items, and shows their names. The parsed list
 * and the tapped position are static, so other screens see the same state this screen fills.
 * getPlanNameResponce replaces the list and showPlanNames redraws the rows from it.
 */
package com.seldabex.go;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.bean.MealItemsBean;
import com.seldabex.go.bean.MealNoteBean;
import com.seldabex.go.bean.UserPlannedMealBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The Plan tab: lists the user's planned meals by name; a tap opens PlanListActivity on the plan
 * at position.
 */
public class PlanActivity extends ContainerActivity {

	public static boolean exchangeFlage = false;
	/**
	 * Shared with other screens; each reply assigns a new list rather than emptying this one.
	 */
	public static List<UserPlannedMealBean> mUserPlannedMealBeansList = new ArrayList<UserPlannedMealBean>();
	/**
	 * Index into mUserPlannedMealBeansList of the last tapped row; rows are drawn in list order,
	 * so the two match.
	 */
	public static int position = 0;
	public static int selectedPosition = 0;

	private ListView listViewPlans;
	private TextView textViewNoPlan;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		appClose();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_plan, containerLayout);
		imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);

		listViewPlans = (ListView) findViewById(R.id.listViewPlans);
		textViewNoPlan = (TextView) findViewById(R.id.textViewNoPlan);

		listViewPlans.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				position = pos;
				Intent intent = new Intent(PlanActivity.this, PlanListActivity.class);
				startActivity(intent);
				IS_NEW_ACTIVITY = true;
			}
		});

		getPlans();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// PlanListActivity refills the shared list when a plan changes, so the names are drawn again.
		if (listViewPlans.getAdapter() != null) {
			showPlanNames();
		}
	}

	private void getPlans() {
		SharedPreferences pref = getSharedPreferences("pref", 0);

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		// UserID and then the pref Token, sent as AuthKey, go in that order; a missing pref sends
		// an empty string.
		new SOAPcallrequest(PlanActivity.this, "We are retrieving your meal plans. This will take just a second.", "Plan", mPropertyInfosList, "GetUserPlannedMealNames");
	}

	public void getPlanNameResponce(String responceString) {
		Log.d("test", "response string is=>" + responceString);

		// A fresh list is made before parsing, so a failed reply leaves no plans rather than the
		// previous ones.
		mUserPlannedMealBeansList = new ArrayList<UserPlannedMealBean>();
		try {
			JSONArray mJsonArray = new JSONArray(responceString);

			for (int i = 0; i < mJsonArray.length(); i++) {

				UserPlannedMealBean mPlannedMealBean = new UserPlannedMealBean();

				JSONObject mJsonObject = mJsonArray.getJSONObject(i);
				mPlannedMealBean.setMealID(mJsonObject.getString("MealID"));
				mPlannedMealBean.setMealName(mJsonObject.getString("MealName"));
				mPlannedMealBean.setMealTypeID(mJsonObject.getString("MealTypeID"));
				// Notes are optional: a missing or bad MealNotes array is caught here and the plan
				// is still kept, without notes.
				try {
					JSONArray mSubNoteJArray = mJsonObject.getJSONArray("MealNotes");
					List<MealNoteBean> mMealNotesBeansArray = new ArrayList<MealNoteBean>();

					for (int j = 0; j < mSubNoteJArray.length(); j++) {
						JSONObject mSubJObject = mSubNoteJArray.getJSONObject(j);
						MealNoteBean mealNotesBean = new MealNoteBean(mSubJObject);
						mealNotesBean.setMealCode(mSubJObject.getInt("MealCode"));
						mealNotesBean.setMealNote(mSubJObject.getString("MealNote"));
						mMealNotesBeansArray.add(mealNotesBean);
					}
					mPlannedMealBean.setMealNoteArray(mMealNotesBeansArray);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// MealItems has no inner guard: if it is missing, the outer catch ends the loop,
				// keeping only the plans parsed before this one.
				JSONArray mSubJArray = mJsonObject.getJSONArray("MealItems");
				List<MealItemsBean> mMealItemsBeansArray = new ArrayList<MealItemsBean>();

				for (int j = 0; j < mSubJArray.length(); j++) {
					mMealItemsBeansArray.add(new MealItemsBean(mSubJArray.getJSONObject(j)));
				}

				mPlannedMealBean.setMealIremArray(mMealItemsBeansArray);
				mUserPlannedMealBeansList.add(mPlannedMealBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs whether or not parsing succeeded, so an error still updates the list and the
		// no-plan text.
		showPlanNames();
	}

	private void showPlanNames() {
		List<String> names = new ArrayList<String>();
		for (UserPlannedMealBean mBean : mUserPlannedMealBeansList) {
			names.add(mBean.getMealName());
		}
		listViewPlans.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		// A reply with zero plans shows the no-plan text, and a later reply with plans hides it
		// again.
		textViewNoPlan.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
