/*
 * Lets the user pick weight, height and date units plus two ignore options, all stored in the
 * "unit" preferences. The radio groups are preset from saved values, and the two checkboxes write
 * through on every toggle. The three unit choices are saved as the checked buttons' labels when
 * Done or Back is pressed. When launched with Unit set to "Login", either exit also opens the main
 * screen with LoadDownSync set to 1.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class UnitSelectionActivity extends Activity {
	/**
	 * initControls overwrites this with the "Unit" extra, which is null when absent;
	 * equalsIgnoreCase with a null argument returns false, so only an explicit "Login" opens the
	 * main screen.
	 */
	String fromWhere = "Extra";
	SharedPreferences prefUnit;
	RadioGroup radioGroupWeight, radioGroupHeight, radioGroupDate;
	RadioButton radioKgs, radioLbs, radioInches, radioCm, radioDate1,
			radioDate2;
	Button buttonDone;
	CheckBox ignoreFitbit;
	CheckBox ignoreExercise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit_selection);

		prefUnit = getSharedPreferences("unit", 0);

		initControls();
	}

	private void initControls() {

		try {
			fromWhere = getIntent().getStringExtra("Unit");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ignoreFitbit = (CheckBox) findViewById(R.id.ignoreFitbit);
		ignoreExercise = (CheckBox) findViewById(R.id.ignoreExercise);		
		radioKgs = (RadioButton) findViewById(R.id.radioKgs);
		radioLbs = (RadioButton) findViewById(R.id.radioLbs);

		radioInches = (RadioButton) findViewById(R.id.radioInches);
		radioCm = (RadioButton) findViewById(R.id.radioCm);

		radioDate1 = (RadioButton) findViewById(R.id.radioDate1);
		radioDate2 = (RadioButton) findViewById(R.id.radioDate2);

		buttonDone = (Button) findViewById(R.id.buttonDone);

		radioGroupWeight = (RadioGroup) findViewById(R.id.radioGroupWeight);
		radioGroupHeight = (RadioGroup) findViewById(R.id.radioGroupHeight);
		radioGroupDate = (RadioGroup) findViewById(R.id.radioGroupDate);

		// Only the default string, compared ignoring case, selects the first button; any other
		// saved text selects the alternative. Since Done and Back save button labels, a saved
		// value reselects the first button only when that label matches "lbs", "inches" or
		// "mm/dd/yyyy".
		String weightText = prefUnit.getString("Weight", "lbs");
		if ("lbs".equalsIgnoreCase(weightText)) {
			radioGroupWeight.check(R.id.radioLbs);
		} else {
			radioGroupWeight.check(R.id.radioKgs);
		}

		String heightText = prefUnit.getString("Height", "inches");
		if ("inches".equalsIgnoreCase(heightText)) {
			radioGroupHeight.check(R.id.radioInches);
		} else {
			radioGroupHeight.check(R.id.radioCm);
		}

		String DateText = prefUnit.getString("Date", "mm/dd/yyyy");
		if ("mm/dd/yyyy".equalsIgnoreCase(DateText)) {
			radioGroupDate.check(R.id.radioDate1);
		} else {
			radioGroupDate.check(R.id.radioDate2);
		}
		
		
		// ignoreFitbit reads as true when never saved, so a first run shows it checked, while
		// ignoreExercise below defaults to false; each box is set before its listener is attached,
		// so presetting writes nothing back.
		if (prefUnit.getBoolean("ignoreFitbit", true)) {
			ignoreFitbit.setChecked(true);
		} else {
			ignoreFitbit.setChecked(false);
		}
		ignoreFitbit.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// commit writes synchronously, so the new value is stored before the handler
				// returns.
				if (isChecked) {
					prefUnit.edit().putBoolean("ignoreFitbit", true).commit();
				} else {
					prefUnit.edit().putBoolean("ignoreFitbit", false).commit();
					Log.d("log_tag", "Ignore Fitbit : "
							+ prefUnit.getBoolean("ignoreFitbit", true));
				}
			}
		});
		
		if (prefUnit.getBoolean("ignoreExercise", false)) {
			ignoreExercise.setChecked(true);
		} else {
			ignoreExercise.setChecked(false);
		}
		ignoreExercise.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					prefUnit.edit().putBoolean("ignoreExercise", true).commit();
				} else {
					prefUnit.edit().putBoolean("ignoreExercise", false).commit();
					Log.d("log_tag", "ignoreExercise : "
							+ prefUnit.getBoolean("ignoreExercise", false));
				}
			}
		});
		
		buttonDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// initControls always checks one button per group, so each getCheckedRadioButtonId
				// resolves; the value saved is the button's visible label, not its id.
				RadioButton radioWeight = (RadioButton) findViewById(radioGroupWeight
						.getCheckedRadioButtonId());
				RadioButton radioHeight = (RadioButton) findViewById(radioGroupHeight
						.getCheckedRadioButtonId());
				RadioButton radioDate = (RadioButton) findViewById(radioGroupDate
						.getCheckedRadioButtonId());

				prefUnit.edit()
						.putString("Weight", radioWeight.getText().toString())
						.commit();
				prefUnit.edit()
						.putString("Height", radioHeight.getText().toString())
						.commit();
				prefUnit.edit()
						.putString("Date", radioDate.getText().toString())
						.commit();

				if ("Login".equalsIgnoreCase(fromWhere)) {

					Intent intent = new Intent(UnitSelectionActivity.this,
							MainActivityNew.class);
					intent.putExtra("LoadDownSync", 1);
					startActivity(intent);
				}
				// Only Done raises ContainerActivity.IS_NEW_ACTIVITY; the Back path below saves
				// the same values but leaves the flag alone.
				ContainerActivity.IS_NEW_ACTIVITY = true;
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back saves the same three labels as Done so the current choices persist either way, then
		// super.onBackPressed finishes the screen.
		RadioButton radioWeight = (RadioButton) findViewById(radioGroupWeight
				.getCheckedRadioButtonId());
		RadioButton radioHeight = (RadioButton) findViewById(radioGroupHeight
				.getCheckedRadioButtonId());
		RadioButton radioDate = (RadioButton) findViewById(radioGroupDate
				.getCheckedRadioButtonId());

		prefUnit.edit().putString("Weight", radioWeight.getText().toString())
				.commit();
		prefUnit.edit().putString("Height", radioHeight.getText().toString())
				.commit();
		prefUnit.edit().putString("Date", radioDate.getText().toString())
				.commit();

		if ("Login".equalsIgnoreCase(fromWhere)) {
			Intent intent = new Intent(UnitSelectionActivity.this,
					MainActivityNew.class);
			intent.putExtra("LoadDownSync", 1);
			startActivity(intent);
		}
		super.onBackPressed();
	}

}
