/*
 * Shows one day's food and exercise log with a calorie and macro summary, lets the user step to
 * other days with arrow buttons or horizontal swipes, and opens editors for entries. The chosen
 * day lives in dateTime and is saved as "MyLogDate" milliseconds. Each change reformats strDate
 * and calls getSliderData. That method parses strDate back into a day range, queries
 * Databasehelper, fills the two bean lists, updates the summary TextViews and rebuilds the rows
 * through addItem. Rows start other activities with request code 206, and onActivityResult and
 * onResume reload the day. A meal header's calorie label can save that meal's loaded foods as a
 * favorite meal through callInsertFavoritesMeal.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.log.bean.LogListExerciseBean;
import com.seldabex.go.util.Databasehelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Builds on ContainerActivity, from which it uses containerLayout, imageViewLog, the static
 * IS_NEW_ACTIVITY flag and appClose.
 */
public class MyLogActivity extends ContainerActivity {
	/**
	 * The day being shown. It starts at the current time unless initControls finds a nonzero
	 * "MyLogDate" preference, and arrows and swipes move it one DAY_OF_MONTH at a time.
	 */
	Calendar dateTime = Calendar.getInstance();
	/**
	 * Display form of dateTime, either "MMM dd, yyyy" or "dd MMM, yyyy" depending on the "Date"
	 * unit preference. getSliderData parses it back with the same rule, so every writer must use
	 * that rule too.
	 */
	private String strDate = "";
	private Context context;
	/**
	 * One decimal place, so 12.345 prints as "12.3" and 0 prints as "0.0".
	 */
	NumberFormat formatter = new DecimalFormat("#0.0");
	String numBmr = "";
	/**
	 * The index is the meal code: entries 0 to 5 are matched against LogListBean.getMealCode, and
	 * index 6 labels the exercise header.
	 */
	private String[] groupArry = { "Breakfast", "Snack 1", "Lunch", "Snack 2",
			"Dinner", "Snack 3", "Exercise" };

	/**
	 * Both lists are cleared and refilled on every getSliderData call. checkAnyFoodAdded and
	 * callInsertFavoritesMeal read the food list, so favorite saving uses whatever day was loaded
	 * last.
	 */
	List<LogListBean> mLogListBeansArray = new ArrayList<LogListBean>();
	List<LogListExerciseBean> mListExerciseBeansArray = new ArrayList<LogListExerciseBean>();
	/**
	 * Running calorie sum for the meal group currently being built. getSliderData resets it before
	 * each group.
	 */
	double totalCalary = 0.0;
	/**
	 * Exercise calories counted for the day. It is reset at the start of each load and shown on
	 * the Exercise header row.
	 */
	double totalCalaryLossMain = 0.0;
	/**
	 * Half of totalCalaryLossMain, recomputed after each exercise row is added.
	 */
	double totalCalaryLossFiftyPercent = 0.0;
	private ImageView imageArrow;
	/**
	 * Set true while building a meal group once one of its entries matches the group's meal code.
	 */
	boolean headerDiasplyFlag = false;
	/**
	 * pref holds "hintShown", "MyLogDate" and the UniqueUrl value. prefUnit holds the "Date"
	 * format choice and the ignoreExercise and ignoreFitbit switches.
	 */
	SharedPreferences pref;
	SharedPreferences prefUnit;
	/**
	 * Created in onCreate. It receives touches from listnerSwipe on the header and from
	 * onTouchEvent for touches no view consumes.
	 */
	private GestureDetector gestureDetector;
	private LinearLayout llHint;
	/**
	 * Preference key. When its stored value is non-empty, addItem appends it to the food link URL.
	 */
	public static String UNIQUEURL = "UniqueUrl_v1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_mylog, containerLayout);
		imageViewLog.setImageResource(R.drawable.tab_my_log_act);
		context = this;
		pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		prefUnit = getSharedPreferences("unit", Context.MODE_PRIVATE);
		gestureDetector = new GestureDetector(this,
                new SwipeGestureDetector());
		initControls();
	}

	@Override
	protected void onResume() {
		ContainerActivity.IS_NEW_ACTIVITY = true;
		getSliderData(strDate);
		super.onResume();
	}

	private TextView textViewRecomded, textViewActualDay, textViewCarbsl,
			textViewproteinl, textViewFatCall, textViewCarbsR,
			textViewProteinR, textViewFatR, TextViewLogDate;
	private ScrollView scrollSwipe;
	private ViewGroup middlelay;

	private ImageView buttonLeft, buttonRight;
	private RelativeLayout layoutLogHeader;
	private SlidingDrawer mSlidingDrawer;

	/**
	 * Binds the views, restores and persists the selected day, wires the arrows and header swipe,
	 * then does the first load.
	 */
	private void initControls() {
		llHint = (LinearLayout) findViewById(R.id.llHint);
		// The hint stays hidden after the user has tapped it once, because the tap stores
		// "hintShown" as true.
		if(pref.getBoolean("hintShown", false))
			llHint.setVisibility(View.GONE);
		
		llHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pref.edit().putBoolean("hintShown", true).commit();
				llHint.setVisibility(View.GONE);
			}
		});
		
		scrollSwipe = (ScrollView) findViewById(R.id.scrollSwipe);
		middlelay = (ViewGroup) findViewById(R.id.container);
		textViewRecomded = (TextView) findViewById(R.id.textViewRecomded);
		textViewActualDay = (TextView) findViewById(R.id.textViewActualDay);
		textViewCarbsl = (TextView) findViewById(R.id.textViewCarbsl);
		textViewproteinl = (TextView) findViewById(R.id.textViewproteinl);
		textViewFatCall = (TextView) findViewById(R.id.textViewFatCall);
		textViewCarbsR = (TextView) findViewById(R.id.textViewCarbsR);
		textViewProteinR = (TextView) findViewById(R.id.textViewProteinR);
		textViewFatR = (TextView) findViewById(R.id.textViewFatR);
		imageArrow = (ImageView) findViewById(R.id.imageArrow);
		imageArrow.setImageResource(R.drawable.log_down_arrow);
		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.bottom);

		TextViewLogDate = (TextView) findViewById(R.id.TextViewLogDate);
		buttonLeft = (ImageView) findViewById(R.id.buttonLeft);
		buttonRight = (ImageView) findViewById(R.id.buttonRight);
		layoutLogHeader = (RelativeLayout) findViewById(R.id.layoutLogHeader);

		try {
			// A stored value of 0 means no day was saved yet, so dateTime keeps the current time.
			if (pref.getLong("MyLogDate", 0) != 0) {

				dateTime.setTimeInMillis(pref.getLong("MyLogDate", 0));
			}
			SimpleDateFormat df;
			// The "Date" preference is compared ignoring case, and the "mm/dd/yyyy" default puts
			// the month first in the label.
			if ("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date",
					"mm/dd/yyyy"))) {
				df = new SimpleDateFormat("MMM dd, yyyy");
			} else {
				df = new SimpleDateFormat("dd MMM, yyyy");
			}
			strDate = df.format(dateTime.getTime());
			timeMyLog = dateTime.getTimeInMillis();
			// Written back even when nothing was restored, so the preference always holds the day
			// on screen after setup.
			pref.edit().putLong("MyLogDate", timeMyLog).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextViewLogDate.setText("" + strDate);

		buttonLeft.setOnClickListener(arrowClickListener);
		buttonRight.setOnClickListener(arrowClickListener);

		// Must run after strDate is set, because getSliderData derives the query range from it.
		getSliderData(strDate);

		layoutLogHeader.setOnTouchListener(listnerSwipe);
		// Returning false lets the ScrollView scroll normally; swipes are only detected on the
		// header and through onTouchEvent.
		scrollSwipe.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	long timeMyLog = 0;
	/**
	 * The left arrow moves back one day and the right arrow moves forward one day. Calendar.add
	 * carries across month and year ends.
	 */
	OnClickListener arrowClickListener = new OnClickListener() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			if (v == buttonLeft) {
				try {
					dateTime.add(Calendar.DAY_OF_MONTH, -1);
					SimpleDateFormat df;
					if ("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString(
							"Date", "mm/dd/yyyy"))) {
						df = new SimpleDateFormat("MMM dd, yyyy");
					} else {
						df = new SimpleDateFormat("dd MMM, yyyy");
					}
					strDate = df.format(dateTime.getTime());
					timeMyLog = dateTime.getTimeInMillis();
					pref.edit().putLong("MyLogDate", timeMyLog).commit();
					getSliderData(strDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The label is set outside the try, so it still shows the last formatted strDate
				// if formatting or loading threw.
				TextViewLogDate.setText("" + strDate);
			} else if (v == buttonRight) {
				try {
					dateTime.add(Calendar.DAY_OF_MONTH, 1);
					SimpleDateFormat df;
					if ("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString(
							"Date", "mm/dd/yyyy"))) {
						df = new SimpleDateFormat("MMM dd, yyyy");
					} else {
						df = new SimpleDateFormat("dd MMM, yyyy");
					}
					strDate = df.format(dateTime.getTime());
					timeMyLog = dateTime.getTimeInMillis();
					pref.edit().putLong("MyLogDate", timeMyLog).commit();
					getSliderData(strDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				TextViewLogDate.setText("" + strDate);

			}
		}
	};

	/**
	 * Header touch listener that hands every event to gestureDetector.
	 */
	OnSwipeTouchListener listnerSwipe = new OnSwipeTouchListener() {
	};

	/**
	 * Turns a horizontal fling into a day change. Movement must beat both thresholds and be more
	 * horizontal than vertical.
	 */
	private class SwipeGestureDetector extends
			GestureDetector.SimpleOnGestureListener {

		// Swipe properties, you can change it to make the swipe
		// longer or shorter and speed
		private static final int SWIPE_THRESHOLD = 50;
		/**
		 * Distance is in pixels and velocity in pixels per second, as GestureDetector reports
		 * them.
		 */
		private static final int MIN_SWIPE_VELOCITY_THRESHOLD = 100;
		private boolean isScrolling;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.d("log_tag", "velocityX : " + Math.abs(velocityX));
			// While isScrolling is true, every fling is consumed without changing the day.
			if (isScrolling)
				return true;
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				Log.d("log_tag", "diffY : " + Math.abs(diffY));
				// For example, diffX -80, diffY 30 and velocityX 400 pass every test and call
				// onLeftSwipe, so the next day is shown. A diffX of 40 is below the 50-pixel
				// threshold and is ignored.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD
							&& Math.abs(velocityX) > MIN_SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onRightSwipe();
						} else {
							onLeftSwipe();
						}
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return true;
		}

		/**
		 * The remaining callbacks report events as not handled, so only flings act.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}
	}

	/**
	 * A finger moving leftward shows the next day, the same as the right arrow.
	 */
	private void onLeftSwipe() {
		try {
			dateTime.add(Calendar.DAY_OF_MONTH, 1);
			SimpleDateFormat df;
			if ("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date",
					"mm/dd/yyyy"))) {
				df = new SimpleDateFormat("MMM dd, yyyy");
			} else {
				df = new SimpleDateFormat("dd MMM, yyyy");
			}
			strDate = df.format(dateTime.getTime());
			timeMyLog = dateTime.getTimeInMillis();
			pref.edit().putLong("MyLogDate", timeMyLog).commit();
			getSliderData(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextViewLogDate.setText("" + strDate);
	}

	/**
	 * A finger moving rightward shows the previous day, the same as the left arrow.
	 */
	private void onRightSwipe() {
		try {
			dateTime.add(Calendar.DAY_OF_MONTH, -1);
			SimpleDateFormat df;
			if ("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date",
					"mm/dd/yyyy"))) {
				df = new SimpleDateFormat("MMM dd, yyyy");
			} else {
				df = new SimpleDateFormat("dd MMM, yyyy");
			}
			strDate = df.format(dateTime.getTime());
			timeMyLog = dateTime.getTimeInMillis();
			pref.edit().putLong("MyLogDate", timeMyLog).commit();
			getSliderData(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextViewLogDate.setText("" + strDate);
	}

	public class OnSwipeTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			return gestureDetector.onTouchEvent(ev);
		}

	}

	/**
	 * Catches swipes on areas whose views do not consume the touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event))
			return true;
		else
			return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every startActivityForResult call in addItem uses 206, so a successful edit, add or
		// delete screen triggers a reload of the current day.
		if (requestCode == 206
				&& resultCode == RESULT_OK) {
			try {
				getSliderData(strDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void getSliderData(String strDate) {
		double num_totalCalaries = 0.0;
		double num_totalCarbCalories1 = 0.0;
		double num_totalFatCalories1 = 0.0;
		double num_totalProteinCalories1 = 0.0;
		double num_totalCaloriesBurned = 0.0;
		double currentWeight = 0.0;

		double dobBMR = 0.0;
		double dobCarbsRatio = 0.0;
		double dobProteinRatio = 0.0;
		double dobFatRatio = 0.0;

		// These are shared fields, so they must be cleared here or totals from the previously
		// shown day would carry over.
		totalCalary = 0;
		totalCalaryLossMain = 0;
		mLogListBeansArray.clear();
		mListExerciseBeansArray.clear();
		MyApplication appDBHelperObject = ((MyApplication) getApplication());
		Databasehelper db = appDBHelperObject.getDBHelperObject();
		String statDate = "", endDate = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// The display string is parsed back, with the pattern and locale that made it, into a
			// date to get the stored "yyyy-MM-dd" form. If parsing fails, both bounds stay empty
			// and the queries below run with empty ranges.
			SimpleDateFormat display = new SimpleDateFormat("mm/dd/yyyy".equalsIgnoreCase(
					prefUnit.getString("Date", "mm/dd/yyyy")) ? "MMM dd, yyyy" : "dd MMM, yyyy");
			String day = format.format(display.parse(strDate));
			statDate = day + " 00:00:00";
			endDate = day + " 23:59:59";
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The range covers the whole day, from 00:00:00 to 23:59:59, against the stored date
			// strings.
			Cursor c = db.getDatesData(statDate, endDate);
			if (c.getCount() == 0) {

			} else {
				if (c.moveToFirst()) {
					do {
						LogListBean mListBean = new LogListBean();
						mListBean.setMealID(c.getString(c
								.getColumnIndex("MealID")));
						mListBean.setMealDate(c.getString(c
								.getColumnIndex("MealDate")));
						mListBean.setMealCode(c.getInt(c
								.getColumnIndex("MealCode")));
						mListBean.setFoodID(c.getString(c
								.getColumnIndex("FoodID")));
						mListBean.setMeasureID(c.getString(c
								.getColumnIndex("MeasureID")));
						mListBean.setNumberOfServings(c.getDouble(c
								.getColumnIndex("NumberOfServings")));
						mListBean.setFoodKey(c.getString(c
								.getColumnIndex("FoodKey")));
						mListBean.setCalories(c.getDouble(c
								.getColumnIndex("Calories")));
						mListBean.setFat(c.getDouble(c.getColumnIndex("Fat")));
						mListBean.setCarbohydrates(c.getDouble(c
								.getColumnIndex("Carbohydrates")));
						mListBean.setProtein(c.getDouble(c
								.getColumnIndex("Protein")));
						mListBean.setGramWeight(c.getDouble(c
								.getColumnIndex("GramWeight")));
						// A ServingSize of 0 is stored in the bean as 1, so the per-row division
						// in the meal group loop never divides by zero.
						mListBean.setServingSize(c.getDouble(c
								.getColumnIndex("ServingSize")) == 0 ? 1 : c
								.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1
								: c.getDouble(c.getColumnIndex("ServingSize")));
						mListBean.setName(c.getString(c.getColumnIndex("Name")));
						mLogListBeansArray.add(mListBean);
						double NumberOfServings = c.getDouble(c
								.getColumnIndex("NumberOfServings"));
						double Calories = c.getDouble(c
								.getColumnIndex("Calories"));

						// Calories equal servings × (GramWeight / 100) × Calories / ServingSize.
						// For example, 2 servings, GramWeight 150, Calories 200 and ServingSize 1
						// give 2 × 1.5 × 200 / 1 = 600.
						double totalCalory = NumberOfServings
								* ((c.getDouble(c.getColumnIndex("GramWeight")) / 100)
								* Calories
								/ (c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1
										: c.getDouble(c
												.getColumnIndex("ServingSize"))));
						num_totalCalaries = num_totalCalaries + totalCalory;

						double Fat = c.getDouble(c.getColumnIndex("Fat"));
						double NumberOfServings1 = c.getDouble(c
								.getColumnIndex("NumberOfServings"));
						// Fat grams are turned into calories at 9 per gram. With GramWeight 150,
						// Fat 10, ServingSize 1 and 2 servings, this gives 1.5 × 90 × 2 = 270.
						double totalFat = (c.getDouble(c
								.getColumnIndex("GramWeight")) / 100)
								* (9 * Fat)
								/ (c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1
										: c.getDouble(c
												.getColumnIndex("ServingSize")))
								* NumberOfServings1;
						num_totalFatCalories1 = num_totalFatCalories1
								+ totalFat;

						double Carbohydrates = c.getDouble(c
								.getColumnIndex("Carbohydrates"));
						double NumberOfServingsCarb = c.getDouble(c
								.getColumnIndex("NumberOfServings"));
						// Carbohydrate and protein grams are turned into calories at 4 per gram,
						// with the same scaling as fat.
						double totalCarb = (c.getDouble(c
								.getColumnIndex("GramWeight")) / 100)
								* (4 * Carbohydrates)
								/ (c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1
										: c.getDouble(c
												.getColumnIndex("ServingSize")))
								* NumberOfServingsCarb;
						num_totalCarbCalories1 = num_totalCarbCalories1
								+ totalCarb;

						double Protein = c.getDouble(c
								.getColumnIndex("Protein"));
						double NumberOfServingsProtein = c.getDouble(c
								.getColumnIndex("NumberOfServings"));
						double totalProtein = (c.getDouble(c
								.getColumnIndex("GramWeight")) / 100)
								* (4 * Protein)
								/ (c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1
										: c.getDouble(c
												.getColumnIndex("ServingSize")))
								* NumberOfServingsProtein;
						num_totalProteinCalories1 = num_totalProteinCalories1
								+ totalProtein;

					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Weight is looked up for the current date, not the viewed day, so every viewed day uses
		// the same weight.
		Calendar currDate = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(currDate.getTime());
		try {
			Cursor c = db.getWeightData(today);
			if (c.getCount() == 0) {
			} else {
				if (c.moveToFirst()) {
					do {
						// The first column of the last row wins. With no rows, the weight stays
						// 0.0, which makes every per-hour exercise burn 0.
						currentWeight = c.getDouble(0);
					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Exercise_Time_Minutes holds minutes for ordinary exercises, but for the tracker IDs
			// below it holds a calorie, step or move count.
			Cursor c = db.getExcerciseAtMyLog(statDate, endDate);
			if (c.getCount() == 0) {

			} else {
				if (c.moveToFirst()) {
					do {
						LogListExerciseBean mListExerciseBean = new LogListExerciseBean();
						mListExerciseBean.setExercise_Log_ID(c.getString(c
								.getColumnIndex("Exercise_Log_ID")));
						mListExerciseBean.setExerciseID(c.getString(c
								.getColumnIndex("ExerciseID")));
						mListExerciseBean
								.setExercise_Time_Minutes(c.getString(c
										.getColumnIndex("Exercise_Time_Minutes")));
						mListExerciseBean.setLog_Date(c.getString(c
								.getColumnIndex("Log_Date")));
						mListExerciseBean.setActivityName(c.getString(c
								.getColumnIndex("ActivityName")));
						mListExerciseBean.setCaloriesPerHour(c.getDouble(c
								.getColumnIndex("CaloriesPerHour")));

						mListExerciseBeansArray.add(mListExerciseBean);
						int exerciseIDTemp = c.getInt(c
								.getColumnIndex("ExerciseID"));
						// IDs 259, 268, 269 and 276 never add to the burned total. IDs 267, 275,
						// 257 and 271 add the stored value directly as calories, but only when
						// ignoreFitbit is false (its default is true). Any other ID uses the
						// per-hour formula unless ignoreExercise is true (its default is false).
						if (exerciseIDTemp != 259 && exerciseIDTemp != 269
								&& exerciseIDTemp != 268
								&& exerciseIDTemp != 276) {
							if (exerciseIDTemp != 267 && exerciseIDTemp != 275) {
								if (exerciseIDTemp != 257
										&& exerciseIDTemp != 271) {
									if (!prefUnit.getBoolean("ignoreExercise",
											false)) {
										int minutesExercised = c.getInt(c
												.getColumnIndex("Exercise_Time_Minutes"));
										// For example, CaloriesPerHour 6, weight 70 and 30 minutes
										// give 6 / 60 × 70 × 30 = 210.
										double totalCaloriesBurned = (c
												.getDouble(c
														.getColumnIndex("CaloriesPerHour")) / 60)
												* currentWeight
												* minutesExercised;
										num_totalCaloriesBurned += totalCaloriesBurned;
									}
								} else {
									if (!prefUnit.getBoolean("ignoreFitbit",
											true)) {
										int caloriesBurned = c.getInt(c
												.getColumnIndex("Exercise_Time_Minutes"));
										num_totalCaloriesBurned += caloriesBurned;
									}
								}
							} else {
								if (!prefUnit.getBoolean("ignoreFitbit", true)) {
									int caloriesBurned = c.getInt(c
											.getColumnIndex("Exercise_Time_Minutes"));
									num_totalCaloriesBurned += caloriesBurned;
								}
							}
						}
					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Calories are turned back into grams: 270 fat calories give 30.0g. These texts are
		// overwritten below with the grams remaining.
		double carbRatioActual = (num_totalCarbCalories1 / 4);
		textViewCarbsR.setText("" + formatter.format(carbRatioActual) + "g");
		double proteinRatioActual = (num_totalProteinCalories1 / 4);
		textViewProteinR.setText(""
				+ formatter.format(proteinRatioActual) + "g");
		double fatRatioActual = (num_totalFatCalories1 / 9);

		textViewFatR.setText("" + formatter.format(fatRatioActual) + "g");

		try {
			Cursor c = db.getGoalData();
			// The first column of the goal cursor is used as the daily calorie goal. If this
			// throws, the goal stays 0 and the error is logged.
			dobBMR = c.getDouble(0);
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Goal on main screen  " + e);
		}
		// CALCULATING 50 PER CALORIES BURNED
		double halfCaloriesBurned = num_totalCaloriesBurned / 2;
		// Subtracting -1 × burned adds the burned calories. For example, a goal of 2000, 210
		// burned and 600 eaten give 1610 remaining.
		double caloriesREmaining = dobBMR
				- (-1  * num_totalCaloriesBurned)
				- num_totalCalaries;
		textViewActualDay
				.setText(""
						+ (Math
								.round(caloriesREmaining)));

		try {
			// The three columns are percentages of the goal for carbohydrate, protein and fat.
			Cursor c = db.getRatioLog();
			dobCarbsRatio = c.getDouble(0);
			dobProteinRatio = c.getDouble(1);
			dobFatRatio = c.getDouble(2);
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Ratio for recommanded " + e);
		}

		textViewRecomded.setText("" + Math.round(dobBMR));
		// For example, 50 percent of a 2000 goal gives 0.5 × 500 = 250.0g of carbohydrate. Fat
		// uses 9 calories per gram, so 30 percent gives 66.7g.
		double carbRatioRecommended = (dobCarbsRatio / 100) * (dobBMR / 4);
		textViewCarbsl
				.setText(formatter.format(carbRatioRecommended) + "g");
		double proteinRatioRecommended = (dobProteinRatio / 100) * (dobBMR / 4);
		textViewproteinl.setText(formatter
				.format(proteinRatioRecommended) + "g");
		double fatRatioRecommended = (dobFatRatio / 100) * (dobBMR / 9);
		textViewFatCall.setText(formatter.format(fatRatioRecommended) + "g");

		// Grams remaining are recommended minus eaten, and the value is negative once the user is
		// over the recommendation.
		textViewCarbsR.setText(formatter.format(carbRatioRecommended
				- carbRatioActual)
				+ "g");

		textViewProteinR.setText(formatter.format(proteinRatioRecommended
				- proteinRatioActual)
				+ "g");
		textViewFatR.setText(formatter.format(fatRatioRecommended
				- fatRatioActual)
				+ "g");

		// addItem inserts every row at index 0, so rows added later sit above earlier ones. The
		// build order below relies on this.
		middlelay.removeAllViews();

		// ADD Exercises
		double totalCalaryLoss = 0.0;
		if (mListExerciseBeansArray.size() > 0) {
			for (int i = 0; i < mListExerciseBeansArray.size(); i++) {
				totalCalaryLoss = 0.0;
				// These IDs carry a tracker value in Exercise_Time_Minutes rather than minutes, so
				// it is shown directly instead of being computed.
				if (mListExerciseBeansArray.get(i).getExerciseID()
						.equalsIgnoreCase("257")
						|| mListExerciseBeansArray.get(i).getExerciseID()
								.equalsIgnoreCase("267")
						|| mListExerciseBeansArray.get(i).getExerciseID()
								.equalsIgnoreCase("268")
						|| mListExerciseBeansArray.get(i).getExerciseID()
								.equalsIgnoreCase("269")
						|| mListExerciseBeansArray.get(i).getExerciseID()
								.equalsIgnoreCase("275")
						|| mListExerciseBeansArray.get(i).getExerciseID()
								.equalsIgnoreCase("276")) {
					// Both branches parse the same stored value, so the preference only matters
					// for the zeroing rule further down.
					if (prefUnit.getBoolean("ignoreFitbit", true))
						totalCalaryLoss = Double.parseDouble(mListExerciseBeansArray
								.get(i).getExercise_Time_Minutes());
					else
						totalCalaryLoss = Double.parseDouble(mListExerciseBeansArray
								.get(i).getExercise_Time_Minutes());
					if (mListExerciseBeansArray.get(i).getExerciseID()
							.equalsIgnoreCase("269")
							|| mListExerciseBeansArray.get(i).getExerciseID()
									.equalsIgnoreCase("276"))
						addItem(mListExerciseBeansArray.get(i)
								.getActivityName(),
								" " + formatter.format(totalCalaryLoss)
										+ " Steps", null,
								mListExerciseBeansArray.get(i), middlelay, 2,
								ITEM_CASE_2, 6);
					else if (mListExerciseBeansArray.get(i).getExerciseID()
							.equalsIgnoreCase("268"))
						addItem(mListExerciseBeansArray.get(i)
								.getActivityName(),
								" " + formatter.format(totalCalaryLoss)
										+ " Moves", null,
								mListExerciseBeansArray.get(i), middlelay, 2,
								ITEM_CASE_2, 6);
					else {
						addItem(mListExerciseBeansArray.get(i)
								.getActivityName(),
								"- " + formatter.format(totalCalaryLoss)
										+ " Calories", null,
								mListExerciseBeansArray.get(i), middlelay, 2,
								ITEM_CASE_2, 6);
						Log.d("Exercise other-", totalCalaryLoss + "");
					}
					// Step and move rows (268, 269, 276) always count 0 toward the total. Rows
					// 257, 267 and 275 count only when ignoreFitbit is false. This matches the
					// rule used for the summary total above.
					if ((mListExerciseBeansArray.get(i).getExerciseID()
							.equalsIgnoreCase("257")
							|| mListExerciseBeansArray.get(i).getExerciseID()
							.equalsIgnoreCase("267")
							|| mListExerciseBeansArray.get(i).getExerciseID()
									.equalsIgnoreCase("268")
							|| mListExerciseBeansArray.get(i).getExerciseID()
									.equalsIgnoreCase("269")
							|| mListExerciseBeansArray.get(i).getExerciseID()
									.equalsIgnoreCase("276")
							|| mListExerciseBeansArray.get(i).getExerciseID()
									.equalsIgnoreCase("275"))
							&& (prefUnit.getBoolean("ignoreFitbit", true)
									|| mListExerciseBeansArray.get(i)
											.getExerciseID().equalsIgnoreCase(
													"268")
									|| mListExerciseBeansArray.get(i)
											.getExerciseID().equalsIgnoreCase(
													"269") ||
									mListExerciseBeansArray.get(i)
											.getExerciseID().equalsIgnoreCase(
													"276")))
						totalCalaryLoss = 0.0;
				} else if (mListExerciseBeansArray.get(i).getExerciseID()
						.equalsIgnoreCase("259")) {
					// ID 259 is listed as steps and leaves totalCalaryLoss at 0, so it adds
					// nothing.
					addItem(mListExerciseBeansArray.get(i).getActivityName(),
							" "
									+ formatter
											.format(Double
													.parseDouble(mListExerciseBeansArray
															.get(i)
															.getExercise_Time_Minutes()))
									+ " Steps", null,
							mListExerciseBeansArray.get(i), middlelay, 2,
							ITEM_CASE_2, 6);
				} else if (mListExerciseBeansArray.get(i).getExerciseID()
						.equalsIgnoreCase("271")) {
					// Both branches show the same label. Only with ignoreFitbit false is the value
					// counted toward the exercise header total.
					double mTotalCalaryLoss = Double
							.parseDouble(mListExerciseBeansArray.get(i)
									.getExercise_Time_Minutes());
					totalCalaryLoss = 0.0;
					if (prefUnit.getBoolean("ignoreFitbit", true)) {
						addItem(mListExerciseBeansArray.get(i)
								.getActivityName(),
								"- " + formatter.format(mTotalCalaryLoss)
										+ " Calories", null,
								mListExerciseBeansArray.get(i), middlelay, 2,
								ITEM_CASE_2, 6);
					} else {
						totalCalaryLoss = mTotalCalaryLoss;
						addItem(mListExerciseBeansArray.get(i)
								.getActivityName(),
								"- " + formatter.format(mTotalCalaryLoss)
										+ " Calories", null,
								mListExerciseBeansArray.get(i), middlelay, 2,
								ITEM_CASE_2, 6);

					}
				}
				else {
					// Ordinary exercise uses the same per-hour formula as the summary.
					// totalCalaryLoss is 0 here, so the label shows just this row's burn, and the
					// burn is counted unless ignoreExercise is true.
					double minutesExercised = Double
							.parseDouble(mListExerciseBeansArray.get(i)
									.getExercise_Time_Minutes());
					double totalCaloriesBurned = (mListExerciseBeansArray
							.get(i).getCaloriesPerHour() / 60)
							* currentWeight * minutesExercised;
					double mTotalCalaryLoss = totalCalaryLoss
							+ totalCaloriesBurned;
					if (prefUnit.getBoolean("ignoreExercise", false)) {
						addItem(mListExerciseBeansArray.get(i)
								.getActivityName(),
								"- " + formatter.format(mTotalCalaryLoss)
										+ " Calories", null,
								mListExerciseBeansArray.get(i), middlelay, 2,
								ITEM_CASE_2, 6);
					} else {
						addItem(mListExerciseBeansArray.get(i)
								.getActivityName(),
								"- " + formatter.format(mTotalCalaryLoss)
										+ " Calories", null,
								mListExerciseBeansArray.get(i), middlelay, 2,
								ITEM_CASE_2, 6);
						totalCalaryLoss += totalCaloriesBurned;
					}
				}

				// The total is updated after each row, so the header added next shows the sum over
				// all counted rows.
				totalCalaryLossMain += totalCalaryLoss;
				totalCalaryLossFiftyPercent = totalCalaryLossMain / 2;
				Log.d("Total Cal Main-->", totalCalaryLossMain
						+ " total Cal Loss-->" + totalCalaryLoss);

			}
		}

		// Added after its children, so the Exercise header lands above them. It uses ITEM_CASE_2,
		// which makes its calorie-label tap do nothing and its row tap open ExerciseActivity.
		addItem(groupArry[6], "- " + formatter.format(totalCalaryLossMain)
				+ " Calories", null, null, middlelay, 1, ITEM_CASE_2, 6);
		// Groups are built from Snack 3 down to Breakfast. Each header goes in after its entries,
		// so the final screen reads Breakfast first, with every header above its own rows.
		for (int i = 5; i >= 0; i--) {
			totalCalary = 0.0;
			headerDiasplyFlag = false;
			for (int j = 0; j < mLogListBeansArray.size(); j++) {
				if (i == mLogListBeansArray.get(j).getMealCode()) {
					headerDiasplyFlag = true;
					// This is the same calorie formula as during loading, but it uses the bean's
					// ServingSize, where 0 was already replaced by 1.
					double actCalories = mLogListBeansArray.get(j)
							.getNumberOfServings()
							* (mLogListBeansArray.get(j).getCalories()
									* (mLogListBeansArray.get(j)
											.getGramWeight() / 100) / mLogListBeansArray
									.get(j).getServingSize());

					totalCalary += actCalories;
					addItem(mLogListBeansArray.get(j).getName(),
							formatter.format(actCalories) + " calories",
							mLogListBeansArray.get(j), null, middlelay, 2,
							ITEM_CASE_1, i);
				}
			}

			addItem(groupArry[i],
					formatter.format(totalCalary) + " Calories   ", null, null,
					middlelay, 1, ITEM_CASE_1, i);
		}
	}

	/**
	 * ITEM_CASE_1 also equals the itemState value for header rows. The click handlers compare
	 * itemState against it, so both must stay 1.
	 */
	static final int ITEM_CASE_1 = 1;
	static final int ITEM_CASE_2 = 2;

	/**
	 * Child item add method
	 */

	private void addItem(String name, String calroies,
			LogListBean logListBean, final LogListExerciseBean mExerciseBean,
			ViewGroup middlelay2, int itemState, int ItemPass, int mealcode) {
		Log.d("TAG", "name -->" + name + " calories -->" + calroies);
		ViewGroup newView = null;

		final int Item = ItemPass;
		final int ItemStateSaved = itemState;
		final int mealCode1 = mealcode;
		SpannableString spannableString = new SpannableString(name);
		TextView nameTxt;
		TextView calTxt;
		if (itemState == 1) {
			newView = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.my_log_group_listitem, middlelay, false);
			nameTxt = (TextView) newView.findViewById(R.id.textViewLogsubtitle);
			calTxt = (TextView) newView.findViewById(R.id.textViewsubCalories);
		} 
		else 
		{
			if ("southmeal".equals("northmeal")) {
				newView = (ViewGroup) LayoutInflater.from(this).inflate(
						R.layout.my_log_child_listitem_prodiet, middlelay,
						false);
				nameTxt = (TextView) newView.findViewById(R.id.textViewlogName);
				calTxt = (TextView) newView
						.findViewById(R.id.textViewlogCalories);
			} else {
				newView = (ViewGroup) LayoutInflater.from(this).inflate(
						R.layout.my_log_child_listitem, middlelay, false);
				nameTxt = (TextView) newView.findViewById(R.id.textViewlogName);
				calTxt = (TextView) newView
						.findViewById(R.id.textViewlogCalories);
			}

		}
		LinearLayout rawLay = (LinearLayout) newView.findViewById(R.id.rawLay);

		// The tag is what the row click handler casts back to a bean. The exercise header passes
		// no bean, so it gets no tag.
		if (Item == ITEM_CASE_2) {
			if (mExerciseBean != null)
				rawLay.setTag(mExerciseBean);
		} else if (logListBean != null)
			rawLay.setTag(logListBean);

		// Foods whose FoodID lies in this range get a clickable name that opens a web page.
		// Integer.parseInt throws for a FoodID that is not a decimal integer, and that exception
		// leaves addItem.
		if (logListBean != null
				&& Integer.parseInt(logListBean.getFoodID()) >= 3347199
				&& Integer.parseInt(logListBean.getFoodID()) <= 3347202) {
			final String uniqueUrl = pref.getString(UNIQUEURL, "");
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					String url;
					// With no stored UniqueUrl value, the URL ends at the food ID and a trailing
					// slash. Otherwise the value is appended after it.
					if (uniqueUrl.isEmpty())
						url = "https://northmeal.example/jlp/"
								+ logListBean.getFoodID() + "/";
					else
						url = "https://northmeal.example/jlp/"
								+ logListBean.getFoodID() + "/" + uniqueUrl;

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					ContainerActivity.IS_NEW_ACTIVITY = true;
				}
			};
			spannableString.setSpan(clickableSpan, 0, name.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			nameTxt.setMovementMethod(LinkMovementMethod.getInstance());
			nameTxt.setHighlightColor(Color.RED);
		}

		// Header rows open the screen for adding to that meal or to exercise, while child rows
		// open the editor for their own entry.
		rawLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ItemStateSaved == ITEM_CASE_1) {
					// Meal code 6 is the Exercise header.
					if (mealCode1 == 6) {
						Intent intent = new Intent(context,
								ExerciseActivity.class);
						intent.putExtra("MyDateMilies", timeMyLog);
						startActivityForResult(intent, 206);
						ContainerActivity.IS_NEW_ACTIVITY = true;
					} else {
						String titlePass = "";
						// These titles match groupArry entries 0 to 5. SubToLogActivity receives
						// the meal code as a string.
						if (mealCode1 == 0) {
							titlePass = "Breakfast";
						} else if (mealCode1 == 1) {
							titlePass = "Snack 1";
						} else if (mealCode1 == 2) {
							titlePass = "Lunch";
						} else if (mealCode1 == 3) {
							titlePass = "Snack 2";
						} else if (mealCode1 == 4) {
							titlePass = "Dinner";
						} else if (mealCode1 == 5) {
							titlePass = "Snack 3";
						}

						Intent intent = new Intent(context,
								SubToLogActivity.class);
						intent.putExtra("MealCode", "" + mealCode1);
						intent.putExtra("Title", titlePass);
						intent.putExtra("MyDateMilies", timeMyLog);
						intent.putExtra("PlanMealID", "0");
						intent.putExtra("SEPARATE",
								SplashActivity.CALL_LOG_SECTION);
						startActivityForResult(intent, 206);
					}
				} else {
					try {
						// Exercise children carry a LogListExerciseBean tag and food children
						// carry a LogListBean tag. A wrong cast is caught and logged, so the tap
						// then does nothing.
						if (Item == ITEM_CASE_2) {
							LogListExerciseBean mBean1 = (LogListExerciseBean) v
									.getTag();
							Intent intent = new Intent(context,
									ExerciseDetailsActivity.class);
							intent.putExtra("MyExerciseLog", mBean1);
							intent.putExtra("FROM",
									SplashActivity.MY_LOG_EDIT_EXERCISE);
							intent.putExtra("MyDateMilies", timeMyLog);
							startActivityForResult(intent, 206);
							ContainerActivity.IS_NEW_ACTIVITY = true;
						} else {
							LogListBean mBean = (LogListBean) v.getTag();
							Intent intent = new Intent(context,
									PlanDetailsActivityAmit.class);
							intent.putExtra("MyDateMilies", timeMyLog);
							intent.putExtra("MyLogBean", mBean);
							intent.putExtra("FROM",
									SplashActivity.MY_LOG_EDIT_FOOD);
							startActivityForResult(intent, 206);
							ContainerActivity.IS_NEW_ACTIVITY = true;
						}

					} catch (Exception e) {
						Log.e("Error", "Casting exp  " + e);
					}

				}

			}
		});

		// Only header rows make the calorie label tappable, to save the meal as a favorite.
		if (ItemStateSaved == ITEM_CASE_1) {
			calTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The Exercise header uses ITEM_CASE_2, so its label tap is skipped.
						if (Item != ITEM_CASE_2) {

							// The dialog is offered only when the loaded day has at least one food
							// entry with this meal code.
							if (checkAnyFoodAdded(mealCode1)) {
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										context);
								alertDialogBuilder
										.setTitle("Save Favorite Meal");
								alertDialogBuilder
										.setMessage("Sort Name or Description");

								final EditText userInput = new EditText(context);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT);
								userInput.setLayoutParams(lp);
								userInput.setHint("Enter Favorite Meal name");
								alertDialogBuilder.setView(userInput);
								alertDialogBuilder
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														// A name that is blank after trimming is not saved;
														// an error is set on the input instead.
														if (userInput.getText()
																.toString()
																.trim().length() > 0) {
															callInsertFavoritesMeal(
																	userInput.getText()
																			.toString()
																			.trim(),
																	mealCode1);
														} else {
															userInput
																	.setError("FavoriteMeal Reqired");
														}
													}

												})
										.setNegativeButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
													}
												});

								AlertDialog alertDialog = alertDialogBuilder
										.create();

								alertDialog.show();
							} else {
								Toast.makeText(MyLogActivity.this,
										"No Foods in this meal",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						Log.e("Error", "Casting exp  " + e);
					}

				}
			});
		}
		// Any row named "Exercise", ignoring case, loses its calorie-label drawables. This
		// includes the exercise header built from groupArry[6].
		if (name.equalsIgnoreCase("Exercise")) {
			calTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			Log.d("Set Calories-", calroies);
		}
		nameTxt.setText(spannableString);
		calTxt.setText(calroies);
		middlelay.addView(newView, 0);
	}

	/**
	 * Returns true at the first loaded food entry whose meal code matches, and false when the list
	 * is empty or has no match.
	 */
	private boolean checkAnyFoodAdded(int mealCode) {
		boolean foundFood = false;
		for (int j = 0; j < mLogListBeansArray.size(); j++) {
			if (mealCode == mLogListBeansArray.get(j).getMealCode()) {
				foundFood = true;
				break;
			}
		}
		return foundFood;
	}

	/**
	 * Picks a new favorite meal ID below the last stored one, inserts the favorite meal, then
	 * copies every loaded food entry with the given meal code as its items, all with the same
	 * timestamp.
	 */
	private void callInsertFavoritesMeal(String favoriteMealName, int MealCode) {
		MyApplication appDBHelperObject = ((MyApplication) getApplication());
		Databasehelper db = appDBHelperObject.getDBHelperObject();
		int minIDvalue = 0;
		try {
			Cursor c = db.getFavMealQueary();
			if (c.getCount() == 0) {

			} else {
				if (c.moveToFirst()) {
					do {
						minIDvalue = Integer.parseInt(c.getString(c
								.getColumnIndex("Favorite_MealID")));
					} while (c.moveToNext());
				}
			}
			c.close();
			// For example, a last Favorite_MealID of 5 becomes 4, and the loop then decrements it
			// once per step until it reaches -1. No rows or a last ID of 0 also give -1, while a
			// last ID of -3 gives -4.
			minIDvalue = minIDvalue - 1;
			if (minIDvalue >= 0) {
				int maxValue = minIDvalue;
				for (int j = 0; j <= maxValue; j++) {
					if (minIDvalue >= 0) {
						minIDvalue = minIDvalue - 1;
					} else {
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		String date_string = "";
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			date_string = format.format(c.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// If this insert throws, the error is logged and the items below are still inserted
			// under the same ID.
			db.insertIntoFavMeal(minIDvalue, favoriteMealName, date_string);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "insert food log   " + e);
		}

		int FavmealID = minIDvalue;
		for (int j = 0; j < mLogListBeansArray.size(); j++) {
			if (MealCode == mLogListBeansArray.get(j).getMealCode()) {
				db.insertFavoriteMealItem(mLogListBeansArray.get(j), FavmealID,
						date_string);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The base class handles the back press first, and then appClose runs.
		super.onBackPressed();
		appClose();
	}
}
