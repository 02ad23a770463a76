/*
 * Shows one exercise so it can be added to the day's log or edited there, keeps a live readout,
 * and writes the result through the app's database helper. onCreate calls initControls, which
 * looks up the views and lets setDataWheel read the mode, log time and exercise bean from the
 * intent. It then picks an input by exercise ID: a number field for a fixed set of counter IDs,
 * and hour and minute wheels for every other ID. Wheel moves and restored values go through
 * setValue, which refreshes the readout and stores the wheel indices in firstStored and
 * secondStored. The btnShare image opens a dialog that adds the entry in add mode, or updates or
 * removes the row in edit mode; each successful path sets ContainerActivity.IS_NEW_ACTIVITY,
 * returns RESULT_OK and finishes.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldabex.go.log.bean.ExerciseBean;
import com.seldabex.go.log.bean.LogListExerciseBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("ShowToast")
public class ExerciseDetailsActivity extends Activity {

	private ImageView btnShare;
	private TextView txtCalaries, txtname, txtDate;
	private EditText editText1;
	private boolean timeScrolled = false;
	private Context context;
	/**
	 * Only indices 0 to 23 are filled, in the wheel branch of initControls, with hourArray[i]
	 * equal to i; every other slot reads as 0, and so does every slot before that loop has run.
	 */
	private int hourArray[] = new int[2501];
	private int minuteArray[] = new int[60];
	private String[] hourArrayString = new String[24];
	private String[] minutesArryaString = new String[60];
	/**
	 * Item positions become the which argument of the dialog listeners: 0 saves, and 1 cancels or
	 * removes.
	 */
	private String[] dialogArray = { "Add to Log", "Cancel" };
	private String[] dialogArray1 = { "Save Changes",
			"Remove From Log" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_details);
		context = this;
		initControls();
	}

	private boolean timeChanged = false;
	double exerciseID = 0;
	/**
	 * These are the wheel indices last passed to setValue; both save paths turn them into minutes
	 * through hourArray and minuteArray, so 1 and 30 give 90.
	 */
	int firstStored = 0, secondStored = 0;
	String ExerciseName = "";
	double CaloriesPerHour = 0;
	/**
	 * In edit mode hours and minutes hold the stored entry, and for counter IDs hours holds the
	 * whole stored count. The local WheelView named hours in initControls hides this field, which
	 * is why the code there writes this.hours.
	 */
	int exerciseTime, hours = 0, minutes = 0;

	private void initControls() {
		editText1 = (EditText) findViewById(R.id.editText1);
		editText1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The readout mirrors the typed text and shows 0 when the field is empty, not a
				// blank number. IDs outside these groups leave the readout alone because their
				// value comes from the wheels.
				if (exerciseID == 257 || exerciseID == 267 || exerciseID == 271
						|| exerciseID == 275) {
					if (s.length() == 0)
						txtCalaries.setText(s + "0 Calories");
					else
						txtCalaries.setText(s + " Calories");
				} else if (exerciseID == 268) {
					if (s.length() == 0)
						txtCalaries.setText(s + "0 Moves Taken");
					else
						txtCalaries.setText(s + " Moves Taken");
				} else if (exerciseID == 259 || exerciseID == 269
						|| exerciseID == 276) {
					if (s.length() == 0)
						txtCalaries.setText(s + "0 Steps Taken");
					else
						txtCalaries.setText(s + " Steps Taken");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnShare = (ImageView) findViewById(R.id.buttonCart);
		// This lookup comes after the watcher is attached, which works because the watcher fires
		// only on later text changes, and the first of those is the setText in setDataWheel below.
		txtCalaries = (TextView) findViewById(R.id.TextView02);
		txtname = (TextView) findViewById(R.id.textView2);
		txtDate = (TextView) findViewById(R.id.textView1);

		// The date label shows the log day the entry is saved on (timeMyLog from the intent).
		Date now = new Date(getIntent().getLongExtra("MyDateMilies", 0));
		String nowAsString = new SimpleDateFormat("MMMM d, yyyy").format(now);

		txtDate.setText("Log date: " + nowAsString);
		// setDataWheel must run here. It fills exerciseID and from, which every branch below
		// reads, and it writes to txtCalaries, txtname and editText1, so those lookups must come
		// first.
		setDataWheel();
		WheelView hours = (WheelView) findViewById(R.id.hourSpin);
		WheelView mins = (WheelView) findViewById(R.id.minuteSpin);

		if (exerciseID == 257 || exerciseID == 267 || exerciseID == 271
				|| exerciseID == 275) {
			editText1.setVisibility(View.VISIBLE);
			mins.setVisibility(View.GONE);

			hours.setVisibility(View.GONE);
		} else if (exerciseID == 268) {

			editText1.setVisibility(View.VISIBLE);
			findViewById(R.id.txtCaloriesLable).setVisibility(View.INVISIBLE);
			hours.setViewAdapter(hourAdapter);
			hours.setVisibility(View.GONE);
		} else if (exerciseID == 259 || exerciseID == 269 || exerciseID == 276) {
			editText1.setVisibility(View.VISIBLE);
			findViewById(R.id.txtCaloriesLable).setVisibility(View.INVISIBLE);

			mins.setVisibility(View.GONE);

			hours.setViewAdapter(hourAdapter);
			hours.setVisibility(View.GONE);
		} else if (exerciseID == 259) {
			editText1.setVisibility(View.VISIBLE);
			findViewById(R.id.txtCaloriesLable).setVisibility(View.INVISIBLE);
			mins.setVisibility(View.GONE);
			hours.setVisibility(View.GONE);
		} else {

			// Wheel mode fills its labels and value arrays here, after setDataWheel has already
			// called setValue. That first readout was therefore computed from all-zero arrays.
			editText1.setVisibility(View.GONE);

			for (int i = 0; i < 24; i++) {
				hourArrayString[i] = i + " Hour";
				hourArray[i] = i;
			}

			for (int i = 0; i < 60; i++) {
				minutesArryaString[i] = i + " Minutes";

				minuteArray[i] = i;
			}

			hourAdapter = new ArrayWheelAdapter<String>(this, hourArrayString);
			hourAdapter.setItemResource(R.layout.wheel_text_item);
			hourAdapter.setItemTextResource(R.id.text);
			hours.setViewAdapter(hourAdapter);

			minsAdapter = new ArrayWheelAdapter<String>(this,
					minutesArryaString);
			minsAdapter.setItemResource(R.layout.wheel_text_item);
			minsAdapter.setItemTextResource(R.id.text);
			mins.setViewAdapter(minsAdapter);
		}
		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");
		// True only in edit mode. For wheel IDs setValue runs again now that the arrays hold real
		// values, and then both wheels are moved to the restored position.
		if (from != SplashActivity.MY_LOG_ADD_EXERCISE
				&& from == SplashActivity.MY_LOG_EDIT_EXERCISE) {
			if (exerciseID != 257 && exerciseID != 267 && exerciseID != 268
					&& exerciseID != 269 && exerciseID != 271
					&& exerciseID != 275 && exerciseID != 276
					&& exerciseID != 259) {
				setValue(hourArray[this.hours], minuteArray[minutes]);

			}

			mins.setCurrentItem(minutes);
			hours.setCurrentItem(this.hours);

		}
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While a drag or fling is in progress, changes are ignored; onScrollingFinished
				// computes the readout once when the wheel stops.
				if (!timeScrolled) {
					timeChanged = true;
					setValue(hours.getCurrentItem(), mins.getCurrentItem());
					timeChanged = false;
				}
			}
		};
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);

		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);
		mins.addClickingListener(click);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				setValue(hours.getCurrentItem(), mins.getCurrentItem());
				timeChanged = false;
			}
		};
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);
		btnShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (from == SplashActivity.MY_LOG_ADD_EXERCISE) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExerciseDetailsActivity.this);
					builder.setTitle("Select Action");
					builder.setItems(dialogArray,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										try {
											addExerciseToLog();
										} catch (NumberFormatException e) {
											// nothing is saved and the screen stays open
											editText1.setError("Please enter a valid number");
										}
									} else if (which == 1) {
										dialog.dismiss();
									}
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else if (from == SplashActivity.MY_LOG_EDIT_EXERCISE) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExerciseDetailsActivity.this);
					builder.setTitle("Select Action");
					builder.setItems(dialogArray1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										try {

											Databasehelper db = ((MyApplication) ((Activity) context)
													.getApplication())
													.getDBHelperObject();
											// If formatting fails, strDate stays empty and is
											// still passed to the update.
											String strDate = "";
											Calendar c = null;
											try {
												c = Calendar.getInstance();
												c.setTimeInMillis(timeMyLog);
												SimpleDateFormat dformat = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												strDate = dformat
														.format(c.getTime());

											} catch (Exception e) {
												e.printStackTrace();
											}

											int minutesExercised = 0;
											// Counter-type IDs store the typed number as-is.
											// Integer.parseInt throws on text that is not a
											// number, and the outer catch then skips the update
											// and keeps the screen open.
											if (exerciseID == 257
													|| exerciseID == 267
													|| exerciseID == 268
													|| exerciseID == 269
													|| exerciseID == 271
													|| exerciseID == 275) {
												if (!TextUtils
														.isEmpty(editText1
																.getText()
																.toString()))
													minutesExercised = Integer
															.parseInt(editText1
																	.getText()
																	.toString());
											} else if (exerciseID == 259
													|| exerciseID == 276) {

												if (!TextUtils
														.isEmpty(editText1
																.getText()
																.toString()))
													minutesExercised = Integer
															.parseInt(editText1
																	.getText()
																	.toString());
											} else {
												// Wheel IDs take their duration from the stored
												// wheel indices, so indices 2 and 15 give 2 * 60 +
												// 15 = 135 minutes.
												int hoursExercised = hourArray[firstStored];
												minutesExercised = minuteArray[secondStored];
												minutesExercised = minutesExercised
														+ (hoursExercised * 60);
											}
											// The existing row is edited in place, keyed by the
											// log ID of the bean that came with the intent.
											db.UpdateExerciseLog(
													mExcBean.getExercise_Log_ID(), minutesExercised,
													strDate);

										} catch (NumberFormatException e) {
											editText1.setError("Please enter a valid number");
											return;
										} catch (Exception e) {
											Log.e("Error",
													"Excercise delete  " + e);
											return;
										}
										// This tells the container that the log changed. It runs
										// only when the update went through.
										ContainerActivity.IS_NEW_ACTIVITY = true;
										setResult(RESULT_OK);
										finish();
									} else if (which == 1) {
										try {
											Databasehelper db = ((MyApplication) ((Activity) context)
													.getApplication())
													.getDBHelperObject();

											// Only this entry is removed, by its log ID.
											db.removeExcerciseLogFromLog(mExcBean.getExercise_Log_ID());

											ContainerActivity.IS_NEW_ACTIVITY = true;
											setResult(RESULT_OK);
											finish();
										} catch (Exception e) {
											Log.e("Error",
													"Excercise delete  " + e);
										}
									}
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});

		// Moves the cursor to the end of any restored text, so typing appends to it.
		editText1.setSelection(editText1.getText().length());
	}

	/**
	 * Builds a new log row from the current input: the count or minutes, the log time in two
	 * formats, and a new row ID. It writes the row with replaceExerciseLog and then
	 * UpdateExerciseLog, and closes the screen even if both of those database calls fail.
	 */
	private void addExerciseToLog() {
		Databasehelper db = ((MyApplication) ((Activity) context)
				.getApplication()).getDBHelperObject();

		// This uses the same duration rules as the "Save Changes" path above. Integer.parseInt
		// throws on text that is not a number before anything is saved; the caller shows it.
		int minutesExercised = 0;
		if (exerciseID == 257 || exerciseID == 267 || exerciseID == 268
				|| exerciseID == 269 || exerciseID == 271 || exerciseID == 275) {
			if (!TextUtils.isEmpty(editText1.getText().toString()))
				minutesExercised = Integer.parseInt(editText1.getText()
						.toString());

		} else if (exerciseID == 259 || exerciseID == 276) {

			if (!TextUtils.isEmpty(editText1.getText().toString()))
				minutesExercised = Integer.parseInt(editText1.getText()
						.toString());

		} else {
			int hoursExercised = hourArray[firstStored];
			minutesExercised = minuteArray[secondStored];
			minutesExercised = minutesExercised + (hoursExercised * 60);
		}
		String strDate = "";
		String logTimeString = "";
		Calendar c = null;
		try {
			c = Calendar.getInstance();
			c.setTimeInMillis(timeMyLog);
			SimpleDateFormat dformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			strDate = dformat.format(c.getTime());

			// The "yyyyMMdd" day string together with the exercise ID forms the string key of the
			// log row, for example "20240102-300", the same key the down-sync builds.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			logTimeString = format.format(c.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}

		int minIDvalue = 0;
		try {
			// Reads Exercise_Log_ID from each returned row and keeps the last one; with no rows,
			// or on any failure, the value stays 0.
			Cursor cr = db.getExerciseMinIDQueary();
			if (cr.getCount() != 0) {
				if (cr.moveToFirst()) {
					do {
						minIDvalue = Integer.parseInt(cr.getString(cr
								.getColumnIndex("Exercise_Log_ID")));
					} while (cr.moveToNext());
				}
			} else
				minIDvalue = 0;
			cr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Counts the ID down until it drops below zero
		minIDvalue = minIDvalue - 1;
		// A read value of 7 becomes 6, then the loop runs 7 times and ends at -1. A read value of
		// 0 becomes -1 and skips the loop, and -4 becomes -5. So any read value of 0 or more ends
		// as -1.
		if (minIDvalue >= 0) {
			int maxValue = minIDvalue;
			for (int i = 0; i <= maxValue; i++) {
				if (minIDvalue >= 0)
					minIDvalue = minIDvalue - 1;
			}
		}

		String selectedDate = strDate;

		try {

			String exerciseLogStrID = logTimeString + "-" + (int) exerciseID;
			String excID = String.valueOf(exerciseID);
			// The same formatted log time is passed as both date arguments.
			db.replaceExerciseLog(minIDvalue, exerciseLogStrID, excID,
					minutesExercised,
					strDate, selectedDate);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			String exerciseLogStrID = logTimeString + "-" + exerciseID;
			String excID = String.valueOf(exerciseID);
			// This runs even when replaceExerciseLog fails, because each call has its own try
			// block. It names the new row by its log ID.
			db.UpdateExerciseLog(String.valueOf(minIDvalue), minutesExercised, strDate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		ContainerActivity.IS_NEW_ACTIVITY = true;
		setResult(RESULT_OK);
		finish();

	}

	int from = 0;
	ExerciseBean mExerciseBean;
	LogListExerciseBean mExcBean;
	long timeMyLog = 0;

	/**
	 * Reads the mode and log time from the intent, then loads that mode's bean into exerciseID,
	 * ExerciseName and CaloriesPerHour. Failures are only printed and leave the defaults of ID 0
	 * and an empty name, so initControls takes the wheel branch.
	 */
	private void setDataWheel() {
		try {
			from = getIntent().getExtras().getInt("FROM");
			timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
			Log.e("Commit", "Time in milies  " + timeMyLog);

		} catch (Exception e) {
			Log.e("Error", "Intent pass error   " + e);
			e.printStackTrace();
		}
		if (from == SplashActivity.MY_LOG_ADD_EXERCISE) {
			mExerciseBean = new ExerciseBean();
			try {
				mExerciseBean = (ExerciseBean) getIntent().getSerializableExtra(
						"MyExerciseBean");

				exerciseID = mExerciseBean.getExerciseID();
				ExerciseName = mExerciseBean.getExcName();
				CaloriesPerHour = mExerciseBean.getCaloriesPerHour();
				// Clearing the text fires the watcher, and setValue(0, 0) then seeds the readout
				// and sets both stored indices to 0.
				editText1.setText("");
				setValue(0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (from == SplashActivity.MY_LOG_EDIT_EXERCISE) {

			mExcBean = new LogListExerciseBean();

			try {
				mExcBean = (LogListExerciseBean) getIntent()
						.getSerializableExtra("MyExerciseLog");
				// The log bean holds the ID as text, and it is parsed to a double to match the
				// field that every ID check compares.
				exerciseID = Double.parseDouble(mExcBean.getExerciseID());
				ExerciseName = mExcBean.getActivityName();
				CaloriesPerHour = mExcBean.getCaloriesPerHour();

				if (mExcBean != null) {

					// Counter IDs keep the whole stored number in hours, and that number fills the
					// text field below.
					if (exerciseID == 257 || exerciseID == 271) {
						exerciseTime = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
						hours = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
					} else if (exerciseID == 259 || exerciseID == 276) {
						exerciseTime = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
						hours = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
					} else if (exerciseID == 267 || exerciseID == 268
							|| exerciseID == 269 || exerciseID == 275) {
						exerciseTime = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
						hours = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
					} else {
						exerciseTime = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
						// Wheel IDs split the stored minutes, so 95 gives hours 1 and minutes 35.
						hours = exerciseTime / 60;
						minutes = exerciseTime % 60;
						System.out.printf("%d:%02d", hours, minutes);
					}
					// This runs for every ID, even though the field is hidden in wheel mode.
					editText1.setText("" + hours);
					setValue(hours, minutes);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		txtname.setText(ExerciseName);
	}

	/**
	 * Stores both wheel indices for the save paths and refreshes the readout. Counter IDs print
	 * the first argument, ID 270 always shows 0 Calories, and all other IDs compute calories from
	 * the wheel duration and a stored weight.
	 */
	protected void setValue(int currentItem, int currentItem2) {
		firstStored = currentItem;
		secondStored = currentItem2;
		if (exerciseID == 270) {
			txtCalaries.setText("0 Calories");
		} else if (exerciseID == 257 || exerciseID == 267 || exerciseID == 271
				|| exerciseID == 275) {
			txtCalaries.setText("" + currentItem + " Calories");
		} else if (exerciseID == 268) {
			txtCalaries.setText(currentItem + " Moves Taken");
		} else if (exerciseID == 259 || exerciseID == 269 || exerciseID == 276) {
			txtCalaries.setText(currentItem + " Steps Taken");
		} else {

			int hoursExercised = hourArray[currentItem];
			double minutesExercised = minuteArray[currentItem2];
			minutesExercised = minutesExercised + (hoursExercised * 60);
			double currentWeight = 0;

			// The weight lookup uses today's date, not the log date in timeMyLog. The first column
			// of the last matching row wins, and with no match the weight stays 0, so the readout
			// shows 0.00.
			Calendar currDate = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String Date = sdf.format(currDate.getTime());
			try {
				Databasehelper db = ((MyApplication) ((Activity) context)
						.getApplication()).getDBHelperObject();

				Cursor c = db.getWeightData(Date);
				if (c.getCount() != 0) {
					if (c.moveToFirst()) {
						do {
							currentWeight = c.getDouble(0);

						} while (c.moveToNext());
					}
				}
				c.close();

			} catch (Exception e) {
				e.printStackTrace();

			}
			double totalCaloriesBurned = 0;

			// For example, a rate of 3 per hour, a weight of 70 and 90 minutes give 3 / 60 * 70 *
			// 90 = 315.00. With no per-hour rate the readout is weight times minutes, which is
			// 6300.00 for the same input.
			if (CaloriesPerHour != 0) {
				totalCaloriesBurned = (((CaloriesPerHour / 60) * currentWeight) * minutesExercised);
			} else {
				totalCaloriesBurned = (currentWeight * minutesExercised);
			}

			txtCalaries.setText(String.format("%.2f", totalCaloriesBurned)
					+ "  Calories");
		}

	}

	private ArrayWheelAdapter<String> hourAdapter;
	private ArrayWheelAdapter<String> minsAdapter;

	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

	/**
	 * Writes the given result to the error log and does nothing else.
	 */
	public void getAddPalnResponse(String result) {
		Log.e("result", result);
	}

}
