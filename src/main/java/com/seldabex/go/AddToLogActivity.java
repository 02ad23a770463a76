/*
 * Six fixed meal names are listed, and a tap forwards the row's position as the meal code,
 * together with the date, plan meal id and section flag read from the launching intent. When the
 * picker opened under request code 206 returns RESULT_OK, this screen also reports RESULT_OK and
 * closes, so the success passes back to whoever opened it.
 */
package com.seldabex.go;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Asks which meal a new plan food belongs to, then opens the food picker for that meal with the
 * date, plan meal and section it was given.
 */
public class AddToLogActivity extends ContainerActivity {

	/**
	 * Reordering or inserting names shifts the meal code sent for every later row, because the
	 * position is the code.
	 */
	private String[] groupArry = {"Breakfast","Snack 1","Lunch","Snack 2","Dinner","Snack 3"};
	private ListView listViewMeals;
	long timeMyLog = 0;
	String PlanMealID = "0";
	int separate = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_add_to_log, containerLayout);
		imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);

		// Missing extras give 0 for the date and the section, and null for PlanMealID, which is
		// forwarded unchanged.
		timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
		PlanMealID = getIntent().getStringExtra("PlanMealID");
		separate = getIntent().getIntExtra("SEPARATE", 0);

		listViewMeals = (ListView) findViewById(R.id.listViewMeals);
		listViewMeals.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, groupArry));
		listViewMeals.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row index is the meal code, 0 for Breakfast to 5 for Snack 3.
				Intent intent = new Intent(AddToLogActivity.this, SubToLogActivity.class);
				intent.putExtra("MealCode", "" + position);
				intent.putExtra("Title", groupArry[position]);
				intent.putExtra("MyDateMilies", timeMyLog);
				intent.putExtra("PlanMealID", PlanMealID);
				intent.putExtra("SEPARATE", separate);
				startActivityForResult(intent, 206);
				IS_NEW_ACTIVITY = true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's success closes this screen; a cancel returns here so that another meal
		// can be chosen.
		if (requestCode == 206 && resultCode == RESULT_OK) {
			IS_NEW_ACTIVITY = true;
			setResult(RESULT_OK);
			finish();
		}
	}
}
