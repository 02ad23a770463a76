/*
 * Records a weight entry for a chosen day inside the frame that ContainerActivity provides.
 * dateTime holds the chosen day, and both strDate (yyyy-MM-dd, used for storage) and the on-screen
 * label are derived from it. A single click listener handles saving, leaving and opening the date
 * picker. The picker's callback updates dateTime and then rebuilds both strings through
 * updateLabel. Saving writes through the application's shared Databasehelper and closes the screen
 * with RESULT_OK.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordWeightActivity extends ContainerActivity {
	private LinearLayout recordWeight;
	private Button buttonMyGoal, buttonDate;
	private TextView textRecordDate;
	private EditText editTextEnterWeight;
	TextView weightLable;
	SharedPreferences prefUnit;
	/**
	 * Starts at the current moment; the picker changes only its year, month and day.
	 */
	Calendar dateTime = Calendar.getInstance();

	private Context context;
	String strDate = "";
	/**
	 * Passed as the entry type to setWeightGoalUpdate when saving.
	 */
	int WEIGHT_ENTRY = 0;
	int BODY_FAT = 1;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// containerLayout and imageViewGoal come from ContainerActivity, so super.onCreate must
		// run first to create them.
		getLayoutInflater().inflate(R.layout.record_weight, containerLayout);
		imageViewGoal.setImageResource(R.drawable.tab_my_goal_act);
		context = this;
		prefUnit = getSharedPreferences("unit", MODE_PRIVATE);
		try {
			// Saving without using the picker therefore records today's date, for example
			// "2014-03-05" style text.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			strDate = df.format(dateTime.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		initControls();
	}

	private void initControls() {
		weightLable = (TextView) findViewById(R.id.weightLable);
		recordWeight = (LinearLayout) findViewById(R.id.recordWeight);

		buttonMyGoal = (Button) findViewById(R.id.buttonMyGoal);
		buttonDate = (Button) findViewById(R.id.buttonDate);

		editTextEnterWeight = (EditText) findViewById(R.id.editTextEnterWeight);
		textRecordDate = (TextView) findViewById(R.id.textRecordDate);

		setDateDisply();
		recordWeight.setOnClickListener(l);
		buttonMyGoal.setOnClickListener(l);
		buttonDate.setOnClickListener(l);
		// Any stored "Weight" unit other than "lbs" (compared case-insensitively) shows kilograms;
		// a missing key falls back to "lbs".
		if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
			weightLable.setText("lbs.");
		} else {
			weightLable.setText("kgs.");
		}
	}

	public void setDateDisply() {
		try {
			SimpleDateFormat df;
			// The default or "mm/dd/yyyy" gives a label like "March 05, 1990"; any other stored
			// format gives "05 March, 1990".
			if ("mm/dd/yyyy"
					.equalsIgnoreCase(prefUnit.getString("Date", "mm/dd/yyyy"))) {
				df = new SimpleDateFormat("MMMM dd, yyyy");
			} else {
				df = new SimpleDateFormat("dd MMMM, yyyy");
			}
			textRecordDate.setText(df.format(dateTime.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == recordWeight) {
				// Blank text and text that is not a number (a lone "." or "-") count as zero.
				double enteredWeight = 0;
				try {
					enteredWeight = Double.parseDouble(editTextEnterWeight.getText().toString().trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Any value that parses to something other than exactly zero goes on to be saved.
				if (enteredWeight == 0) {
					Toast.makeText(context, "Weight can not be blank or zero.",
							Toast.LENGTH_LONG).show();
				} else {
					try {
						Databasehelper db = ((MyApplication) ((Activity) context)
								.getApplication()).getDBHelperObject();
						double dbweight;
						// Both branches parse the same text, and the kilogram branch multiplies by
						// 1.0, so the stored number equals the typed number in either unit.
						if ("lbs".equalsIgnoreCase(prefUnit.getString(
								"Weight", "lbs"))) {
							dbweight = Double.parseDouble(editTextEnterWeight
									.getText().toString());
						} else {
							dbweight = Double.parseDouble(editTextEnterWeight
									.getText().toString()) * 1.0;
						}
						// The double is turned into text by concatenation, so a typed "72" is
						// stored as "72.0".
						db.setWeightGoalUpdate(dbweight + "", strDate,
								WEIGHT_ENTRY);

						Toast.makeText(context, "Weight goal saved",
								Toast.LENGTH_LONG).show();
						// IS_NEW_ACTIVITY is inherited from ContainerActivity and is set before
						// finishing on both exit paths.
						IS_NEW_ACTIVITY = true;
						setResult(RESULT_OK);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (v == buttonMyGoal) {
				IS_NEW_ACTIVITY = true;
				setResult(RESULT_OK);
				finish();
			} else if (v == buttonDate) {
				chooseDate();
			}
		}
	};

	public void chooseDate() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(context, d,
				dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
				dateTime.get(Calendar.DAY_OF_MONTH));
		// Caps the picker at the current moment, so future dates cannot be chosen.
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
		datePickerDialog.show();
	}

	DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only the date fields change, so the time of day from creation is kept.
			dateTime.set(Calendar.YEAR, year);
			dateTime.set(Calendar.MONTH, monthOfYear);
			dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel();
		}
	};

	/**
	 * Must run after every dateTime change; otherwise saving would use the previous strDate while
	 * the label shows the new day.
	 */
	private void updateLabel() {
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		strDate = sdf.format(dateTime.getTime());
		Log.e("Commit", "" + strDate);
		setDateDisply();
	}
}
