/*
 * Shows one food's calories and macros for an amount picked on three wheels (whole servings,
 * fraction, measure), and lets the user log it, edit or remove a log entry, change or exchange a
 * planned meal item, or toggle it as a favourite. setDataWheel loads the launch mode and the food
 * data from the intent and the local database. initControls then builds the wheels, and setValue
 * turns their positions into totalServingAmount, mesureId and the displayed values. The action
 * button opens a dialog chosen by mode; local changes go through Databasehelper, server changes
 * through SOAPcallrequest, and the public response methods handle reply strings.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.bean.ColumThree;
import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

@SuppressLint("ShowToast")
public class PlanDetailsActivityAmit extends ContainerActivity {
	/**
	 * Application-wide database helper, set in onCreate before initControls because setDataWheel
	 * queries it through this field.
	 */
	private Databasehelper db;

	/**
	 * Middle wheel for the fractional part; the two buttons swap its labels between decimals and
	 * fractions, while its index range stays 0 to 9.
	 */
	private WheelView mins;

	private Button btnDecimal, btnFraction;

	private ArrayWheelAdapter<String> minsAdapter;

	/**
	 * Values for decimal mode, paired by index with decimalArrayString, so both arrays must keep
	 * the same length and order.
	 */
	private Double[] decimalArrya = { 0.0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7,
			0.8, 0.9 };

	/**
	 * Values for fraction mode, paired by index with fractionlArryaString; for example index 3
	 * shows 1/3 and adds 0.333 to the serving amount.
	 */
	private Double[] fractionlArrya = { 0.0, 0.125, 0.25, 0.333, 0.375, 0.5,
			0.625, 0.667, 0.75, 0.875 };

	private String[] decimalArrayString = { "0.0", "0.1", "0.2", "0.3", "0.4",
			"0.5", "0.6", "0.7", "0.8", "0.9" };

	private String[] fractionlArryaString = { "0", "1/8", "1/4", "1/3", "3/8",
			"1/2", "5/8", "2/3", "3/4", "7/8" };

	/**
	 * Distinct measures of the current food, filled by setDataWheel; its index matches
	 * thirdColumArray and the third wheel, so setValue can look up a measure ID and gram weight by
	 * wheel position.
	 */
	private ArrayList<ColumThree> columThreeList;

	/**
	 * Index of the measure chosen in the last setValue run; saveChanges sends that measure's ID.
	 */
	private int columThreeSelected = 0;

	/**
	 * True while the middle wheel shows fractions; setValue then reads fractionlArrya instead of
	 * decimalArrya.
	 */
	private Boolean deciFragFalge = false;

	/**
	 * Whole-serving count taken from the first wheel.
	 */
	private int sectionOne;

	/**
	 * Fractional part taken from the middle wheel.
	 */
	private double sectionTwo;

	/**
	 * Gram weight of the selected measure, used by setValue as a factor per 100.
	 */
	private double sectionThree;

	/**
	 * Nutrition basis of the food: the values for servingSize units, which setValue scales;
	 * servingSize is replaced by 1 when zero before any division.
	 */
	private double servingSize;
	private double foodCalories;
	private double foodProtein;
	private double foodCarbs;
	private double foodFat;
	/**
	 * Gram weight read from the plan query and used only by the exchange calculation in
	 * onActivityResult.
	 */
	private double gramWeight;

	// update title
	TextView addTitle;

	// text view

	private TextView txtname;

	private TextView txtDate;

	private TextView txtCalaries;

	private TextView txtProtin;

	private TextView txtFat;

	private TextView txtCasrbs;

	// button

	private ImageView btnShare;

	/**
	 * Meal identifier sent with every plan and log request; it comes from PlanMealID, the log bean
	 * or the FoodPk string, depending on mode.
	 */
	private String mealId;

	/**
	 * Add-mode sub-mode from the SEPARATE extra; picks the log or plan dialog, and after an
	 * exchange decides whether the original item is deleted.
	 */
	int separate = 0;

	/**
	 * Measure descriptions shown on the third wheel, in the same order as columThreeList.
	 */
	private String[] thirdColumArray;

	// intent data

	private String foodPk;
	/**
	 * Measure in use; each setValue run overwrites it with the measure under the third wheel.
	 */
	private String mesureId;
	private String mealCode;
	private String foodId;

	/**
	 * Amount built from the wheels (whole plus fraction), or after an exchange from the
	 * recalculated count; sent as ServingSize.
	 */
	private double totalServingAmount;

	// intent for add to logn
	AllFoodsBean mfoodBean;

	LogListBean mLogListBean;

	private String name;

	private Context context;

	/**
	 * timeScrolled is true while a wheel is being dragged, so the change listener skips
	 * recalculation until onScrollingFinished; timeChanged is set only around those setValue
	 * calls.
	 */
	private boolean timeChanged = false;
	private boolean timeScrolled = false;

	/**
	 * Serving count passed in for edit and plan modes; initControls splits it into wheel
	 * positions.
	 */
	private double NumberOfServings = 0;

	/**
	 * Launch mode from the FROM extra; any value other than MY_LOG_ADD_FOOD or MY_LOG_EDIT_FOOD is
	 * handled as plan mode.
	 */
	int from = 0;

	/**
	 * Log date in milliseconds from the MyDateMilies extra, 0 when absent.
	 */
	long timeMyLog = 0;

	// favcount varabe

	int favCount = 0;

	/**
	 * Dialog label matching favCount, which is 1 for a favourite and 0 otherwise; AddTofavorites
	 * and deleteFromFav flip both together.
	 */
	String favCountString;

	int foodKey;

	/**
	 * Category of the planned food, passed on to FoodExchangeActivity.
	 */
	int categoryId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_plan_details);

		// Read first; setDataWheel replaces it in edit and plan modes.
		mealCode = getIntent().getExtras().getString("MealCode");

		context = this;

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must be assigned before initControls, since setDataWheel uses this field.
		db = ((MyApplication) getApplication()).getDBHelperObject();
		addTitle = (TextView) findViewById(R.id.addTitle);
		// Set before initControls so that plan mode can overwrite it with its own title.
		addTitle.setText("Add to Log");
		initControls();
	}

	/**
	 * Loads the food data, formats the log date, builds the three wheels, sets their starting
	 * positions by mode, then attaches the wheel listeners and button handlers.
	 */
	private void initControls() {
		btnDecimal = (Button) findViewById(R.id.button1);
		btnFraction = (Button) findViewById(R.id.button2);
		btnShare = (ImageView) findViewById(R.id.buttonCart);

		txtCalaries = (TextView) findViewById(R.id.TextView02);
		txtProtin = (TextView) findViewById(R.id.txt_protin);
		txtCasrbs = (TextView) findViewById(R.id.txt_carbs);
		txtFat = (TextView) findViewById(R.id.txt_fat);
		txtname = (TextView) findViewById(R.id.textView2);
		txtDate = (TextView) findViewById(R.id.textView1);
		// Must run before the wheels are built, because it fills thirdColumArray and
		// columThreeList, which the adapters and setValue read.
		setDataWheel();

		// differnt date format
		Calendar cal = Calendar.getInstance();
		// A timeMyLog of 0 means no date came with the intent, which gives the epoch.
		cal.setTimeInMillis(timeMyLog);

		String date_string = "";
		String myFormat = "MMMM d, yyyy";
		String myFormat2 = "MMM dd, yyyy";
		String myFormat3 = "dd MMM, yyyy";

		SimpleDateFormat sdf5 = new SimpleDateFormat(myFormat);
		// This first value is replaced in both branches below.
		date_string = sdf5.format(cal.getTime());
		SharedPreferences prefUnit = getSharedPreferences("unit",
				Context.MODE_PRIVATE);

		// The stored Date preference picks the display order: the default mm/dd/yyyy gives month
		// first (MMM dd, yyyy), any other value gives day first (dd MMM, yyyy).
		if ("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date",
				"mm/dd/yyyy"))) {
			myFormat3 = myFormat2;
			SimpleDateFormat sdf6 = new SimpleDateFormat(myFormat3);
			date_string = sdf6.format(cal.getTime());
		} else {
			SimpleDateFormat sdf6 = new SimpleDateFormat(myFormat3);
			date_string = sdf6.format(cal.getTime());
		}

		txtDate.setText("Log Date: " + date_string);

		WheelView hours = (WheelView) findViewById(R.id.hour);
		// Upper bound of the whole-serving wheel: 50 normally, raised when a measure mentions
		// grams or millilitres; the first matching description decides, so for cup, 100 ml, gram
		// the bound is 500.
		int number = 50;

		for (int i = 0; i < thirdColumArray.length; i++) {
			if (thirdColumArray[i].contains("gram")) {
				number = 400;
				break;
			} else if (thirdColumArray[i].contains("ml")) {
				number = 500;
				break;
			}
		}
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0,
				number);
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours.setViewAdapter(hourAdapter);

		mins = (WheelView) findViewById(R.id.mins);

		// Starts in decimal mode, matching deciFragFalge being false.
		minsAdapter = new ArrayWheelAdapter<String>(this, decimalArrayString);
		minsAdapter.setItemResource(R.layout.wheel_text_item);
		minsAdapter.setItemTextResource(R.id.text);
		mins.setViewAdapter(minsAdapter);

		WheelView ampm;
		ampm = (WheelView) findViewById(R.id.ampm);
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(
				this, thirdColumArray);
		ampmAdapter.setItemResource(R.layout.wheel_text_item);
		ampmAdapter.setItemTextResource(R.id.text);
		ampm.setViewAdapter(ampmAdapter);

		// add listeners
		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");
		addChangingListener(ampm, "ampm");

		// Add mode shows the values for the wheels' starting positions without restoring an
		// amount.
		if (from == SplashActivity.MY_LOG_ADD_FOOD) {
			setValue(hours.getCurrentItem(), mins.getCurrentItem(),
					ampm.getCurrentItem());
		} else if (from == SplashActivity.MY_LOG_EDIT_FOOD) {

			// Edit mode splits the stored count at the decimal point: for 2.5 the first wheel goes
			// to 2 and the digit 5 becomes 0.5, found at index 5. Only the first digit is kept, so
			// 2.25 maps to 0.2.
			String[] arraString = (NumberOfServings + "")
					.trim().split("\\.");
			int picker1index = 0;
			int picker2index = 0;
			int picker3index = 0;
			picker1index = Integer.parseInt(arraString[0]);
			double secondValue = Double.parseDouble(arraString[1]
					.substring(0, 1)) / 10;
			Log.e("log_tag", "Index  : " + secondValue);

			for (int i = 0; i < decimalArrya.length; i++) {

				// Equality works because a digit divided by 10 gives the same double as the
				// literal in the array; with no match the index stays 0.
				if (decimalArrya[i].equals(secondValue)) {
					Log.e("log_tag", "Index  : " + i);
					picker2index = i;

				}
			}

			Databasehelper db = ((MyApplication) getApplication())
					.getDBHelperObject();
			// Looks up the stored measure's description and matches it case-insensitively against
			// the wheel labels to find the third wheel's start position.
			Cursor c = db.getMeasureName(mesureId);
			String measureName = c.getString(c.getColumnIndex("Description"));
			c.close();

			for (int i = 0; i < thirdColumArray.length; i++) {

				if (thirdColumArray[i].equalsIgnoreCase(measureName)) {
					Log.e("log_tag", "Index picker 3 : " + i);
					picker3index = i;
					// Also points mesureId at the matched entry; since descriptions are
					// deduplicated, at most one entry matches.
					mesureId = columThreeList.get(i).getMesureId() + "";
				}
			}

			hours.setCurrentItem(picker1index);
			mins.setCurrentItem(picker2index);
			ampm.setCurrentItem(picker3index);

			// Shows the nutrition for the restored positions right away.
			setValue(picker1index, picker2index, picker3index);
		} else {

			// Plan mode restores the first two wheels the same way, from the count in the FoodPk
			// extra.
			String[] arraString = (NumberOfServings + "")
					.trim().split("\\.");
			int picker1index = 0;
			int picker2index = 0;
			int picker3index = 0;
			picker1index = Integer.parseInt(arraString[0]);
			double secondValue = Double.parseDouble(arraString[1]
					.substring(0, 1)) / 10;
			Log.e("log_tag", "Index  : " + secondValue);

			for (int i = 0; i < decimalArrya.length; i++) {

				if (decimalArrya[i].equals(secondValue)) {
					Log.e("log_tag", "Index  : " + i);
					picker2index = i;

				}
			}
			Databasehelper db = ((MyApplication) getApplication())
					.getDBHelperObject();
			Cursor c = db.getMeasureName(mesureId);
			String measureName = c.getString(c.getColumnIndex("Description"));
			c.close();

			for (int i = 0; i < thirdColumArray.length; i++) {

				if (thirdColumArray[i].equalsIgnoreCase(measureName)) {
					Log.e("log_tag", "Index picker 3 : " + i);
					picker3index = i;
				}
			}
			hours.setCurrentItem(picker1index);
			mins.setCurrentItem(picker2index);
			ampm.setCurrentItem(picker3index);
			setValue(picker1index, picker2index, picker3index);
		}

		// add listeners
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					setValue(hours.getCurrentItem(), mins.getCurrentItem(),
							ampm.getCurrentItem());
					timeChanged = false;
				}
			}
		};

		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);
		ampm.addChangingListener(wheelListener);

		// Tapping an item scrolls the wheel to it, which then fires the change or scroll
		// listeners.
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);
		mins.addClickingListener(click);
		ampm.addClickingListener(click);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				setValue(hours.getCurrentItem(), mins.getCurrentItem(),
						ampm.getCurrentItem());
				timeChanged = false;
			}
		};

		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);
		ampm.addScrollingListener(scrollListener);

		// Switching to decimals swaps only the labels; the wheel keeps its index, so position 3
		// now means 0.3 instead of 0.333, and setValue runs again.
		btnDecimal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				minsAdapter = new ArrayWheelAdapter<String>(
						PlanDetailsActivityAmit.this, decimalArrayString);
				minsAdapter.setItemResource(R.layout.wheel_text_item);
				minsAdapter.setItemTextResource(R.id.text);
				mins.setViewAdapter(minsAdapter);
				deciFragFalge = false;
				setValue(hours.getCurrentItem(), mins.getCurrentItem(),
						ampm.getCurrentItem());
			}
		});

		btnFraction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before setValue so the fractional part comes from fractionlArrya.
				deciFragFalge = true;
				minsAdapter = new ArrayWheelAdapter<String>(
						PlanDetailsActivityAmit.this, fractionlArryaString);
				minsAdapter.setItemResource(R.layout.wheel_text_item);
				minsAdapter.setItemTextResource(R.id.text);
				mins.setViewAdapter(minsAdapter);
				setValue(hours.getCurrentItem(), mins.getCurrentItem(),
						ampm.getCurrentItem());
			}
		});

		// Picks the action dialog by launch mode; in add mode a separate value that matches
		// neither section opens nothing.
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (from == SplashActivity.MY_LOG_ADD_FOOD) {
					if (separate == SplashActivity.CALL_LOG_SECTION) {
						addFoodToLogDialog();
					} else if (separate == SplashActivity.CALL_PLAN_SECTION) {
						addFoodToPlanDialog();
					}
				} else if (from == SplashActivity.MY_LOG_EDIT_FOOD) {
					editFoodLogDialog();
				} else {
					planLogDialog();
				}
			}
		});

	}

	/**
	 * Shows a message and closes the activity once OK is pressed; setValue uses it when the food
	 * has no measures.
	 */
	private void alertWithOk(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.app_name));

		builder.setMessage(msg);

		builder.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.create().show();
	}

	/**
	 * Add-to-plan choices. The second item's label and action follow favCount, so the same entry
	 * adds or removes the favourite; the array is rebuilt on each call, so the label reflects the
	 * last toggle.
	 */
	private void addFoodToPlanDialog() {
		String[] dialogArray4 = { "Add to Plan", favCountString };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PlanDetailsActivityAmit.this);
		builder.setTitle("Select Action");
		builder.setItems(dialogArray4, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {
					AddFoodToPlan();
				} else if (which == 1) {
					if (favCount == 0) {
						AddTofavorites();
					} else if (favCount == 1) {
						deleteFromFav();

					}
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sends the food, measure and amount to the server as a one-element JSON array under strJSON,
	 * along with the stored UserID and Token (empty strings when missing), tagged exchangeInsert.
	 */
	private void AddFoodToPlan() {

		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		JSONObject json = null;
		try {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("MealID", mealId));
			nameValuePairs.add(new BasicNameValuePair("MealCode", mealCode));
			nameValuePairs.add(new BasicNameValuePair("FoodID", mfoodBean
					.getFoodKey()));
			nameValuePairs.add(new BasicNameValuePair("MeasureID", mesureId));
			// Two decimals, so 1.333 is sent as 1.33.
			nameValuePairs.add(new BasicNameValuePair("ServingSize", String
					.format("%.2f", totalServingAmount)));

			try {
				for (NameValuePair p : nameValuePairs) {
					String name = p.getName();
					String value = p.getValue();
					json.put(name, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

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

		JSONArray mJArray = new JSONArray();
		mJArray.put(json);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("strJSON");
		mPropertyInfo2.setValue(mJArray.toString());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequest(context, "Please wait...", "exchangeInsert",
				mPropertyInfosList, "InsertUserPlannedMealItems");
	}

	/**
	 * Plan item actions; the indexes 0 to 4 handled below follow the order of dialogArray3.
	 */
	private void planLogDialog() {
		String[] dialogArray3 = { "Add to Log", favCountString, "Exchange Food", "Save Changes", "Remove from Plan" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PlanDetailsActivityAmit.this);
		builder.setTitle("Select Action");
		builder.setItems(dialogArray3, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {
					AddFoodToLog();
				} else if (which == 1) {
					if (favCount == 0) {
						AddTofavorites();
					} else if (favCount == 1) {
						deleteFromFav();
					}
				} else if (which == 2) {
					Intent mIntent = new Intent(PlanDetailsActivityAmit.this,
							FoodExchangeActivity.class);
					mIntent.putExtra("FoodPk", foodId);
					mIntent.putExtra("CategoryID", categoryId);
					mIntent.putExtra("mesureId", mesureId);
					// Request code 125 is what onActivityResult checks before running the
					// exchange.
					startActivityForResult(mIntent, 125);
					IS_NEW_ACTIVITY = true;
				} else if (which == 3) {
					saveChanges();
				} else if (which == 4) {
					removePlan();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void addFoodToLogDialog() {
		String[] dialogArray1 = { "Add to Log", favCountString };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PlanDetailsActivityAmit.this);
		builder.setTitle("Select Action");
		builder.setItems(dialogArray1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {
					AddFoodToLog();
				} else if (which == 1) {
					if (favCount == 0) {
						AddTofavorites();
					} else if (favCount == 1) {
						deleteFromFav();
					}
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Stores the food in the local log for the log date: finds or creates a meal ID for that day,
	 * writes the meal row, then the item row, and closes with RESULT_OK.
	 */
	private void AddFoodToLog() {
		int mealIDValue = 0;
		Databasehelper db = ((MyApplication) getApplication())
				.getDBHelperObject();

		String statDate = "";
		String endDate = "";
		try {
			Calendar c = Calendar.getInstance();

			c.setTimeInMillis(timeMyLog);

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			// The day is covered by a range from 00:00:00 to 23:59:59 of the log date.
			statDate = df.format(c.getTime()) + " 00:00:00";
			endDate = df.format(c.getTime()) + " 23:59:59";
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// When several meals match, the loop keeps the last row's MealID; any failure leaves
			// 0, meaning no meal yet.
			Cursor c = db.getMealQueary(statDate, endDate);

			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						mealIDValue = Integer.parseInt(c.getString(c
								.getColumnIndex("MealID")));

					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (Exception e) {
			mealIDValue = 0;
			e.printStackTrace();
		}

		// No meal exists for the day, so a new ID is derived from the smallest existing MealID.
		if (mealIDValue == 0) {
			int minIDvalue = 0;
			try {
				Cursor c = db.getMinMealQueary();

				if (c.getCount() != 0) {
					if (c.moveToFirst()) {
						do {
							try {
								minIDvalue = Integer.parseInt(c.getString(c
										.getColumnIndex("MealID")));
							} catch (Exception e) {
								minIDvalue = 0;
								e.printStackTrace();
							}

						} while (c.moveToNext());
					}
				}
				c.close();
				// Worked through: a minimum of -4 becomes -5 and the loop is skipped; a minimum of
				// 0 becomes -1; a positive minimum such as 3 is decremented to 2 and then counted
				// down to -1.
				int maxValue = --minIDvalue;
				if (maxValue >= 0) {
					for (int i = 0; i <= maxValue; i++) {
						if (minIDvalue >= 0) {
							minIDvalue--;
						} else {
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			mealIDValue = minIDvalue;
		}

		String date_string = "";

		try {
			Calendar c = Calendar.getInstance();

			c.setTimeInMillis(timeMyLog);

			// The meal row carries the log date and time.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date_string = df.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.insertIntoFoodLog(mealIDValue, date_string);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "insert food log   " + e);
		}

		try {
			// The item row is stamped with the current time rather than the log date.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date_string = df.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Log.i("plan_change", "plan detail meal code" + mealCode);
			db.insertIntoFoodLogItems(mealIDValue, foodId, mealCode, mesureId,
					totalServingAmount, date_string);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "insert food log   " + e);
		}
		IS_NEW_ACTIVITY = true;
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Saves the edited measure and amount for this food in the existing log entry, keyed by
	 * foodId, mealCode and mealId with the current time, then closes with RESULT_OK.
	 */
	@SuppressLint("SimpleDateFormat")
	private void updateFoodLog() {

		try {
			Databasehelper db = ((MyApplication) getApplication())
					.getDBHelperObject();

			String date_string = "";

			try {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				date_string = df.format(c.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}

			db.updateFoodLog(foodId, mesureId, totalServingAmount, date_string,
					mealCode, mealId);

		} catch (Exception e) {
			e.printStackTrace();

		}

		IS_NEW_ACTIVITY = true;
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Removes the favourite locally, resets the label so the next dialog offers saving again, and
	 * sends DeleteFavoriteFood to the server.
	 */
	private void deleteFromFav() {

		try {
			Databasehelper db = ((MyApplication) getApplication())
					.getDBHelperObject();
			db.deleteFromFav(foodId);

		} catch (Exception e) {
			e.printStackTrace();

		}
		favCount = 0;
		favCountString = "Save as Favorites";

		SharedPreferences pref = getSharedPreferences("pref",
				Context.MODE_PRIVATE);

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

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("FoodID");
		mPropertyInfo2.setValue(foodId);
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequest(context, "delete from favotites...",
				"DeleteFavoriteFood", mPropertyInfosList,
				"DeleteFavoriteFood");
	}

	/**
	 * Deletes only when the food ID is above zero; the server request is issued before the local
	 * delete, and DeleteMealItemResponce closes the screen on reply.
	 */
	private void RemoveFromLog() {
		if (Integer.parseInt(foodId) > 0) {
			callWebserviceDeleteFromLog();
			DeleteFromLog();
		}

	}

	private void DeleteFromLog() {
		try {
			Databasehelper db = ((MyApplication) getApplication())
					.getDBHelperObject();
			db.deleteFromLog(foodId, mealId, mealCode);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Server delete request for this item, identified by FoodID, MealID and MealCode plus the user
	 * credentials.
	 */
	private void callWebserviceDeleteFromLog() {

		SharedPreferences pref = getSharedPreferences("pref",
				Context.MODE_PRIVATE);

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

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("FoodID");
		mPropertyInfo2.setValue(foodId);
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("MealID");
		mPropertyInfo3.setValue(mealId);
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);

		PropertyInfo mPropertyInfo4 = new PropertyInfo();
		mPropertyInfo4.setName("MealCode");
		mPropertyInfo4.setValue(mealCode);
		mPropertyInfo4.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo4);

		new SOAPcallrequest(context, "delete from Log...",
				"DeleteMealItem", mPropertyInfosList, "DeleteMealItem");

	}

	/**
	 * Derives a new Favorite_FoodID from the last row's value with the same countdown as
	 * AddFoodToLog (0 gives -1, -2 gives -3, a positive value gives -1). It passes that ID with
	 * the food, log date and measure to getFavFood, then flips the label.
	 */
	private void AddTofavorites() {
		int minIDvalue = 0;
		Databasehelper db;
		try {
			db = ((MyApplication) getApplication()).getDBHelperObject();
			Cursor c = db.getMiFavFoodID();

			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						minIDvalue = c.getInt(c.getColumnIndex("Favorite_FoodID"));
					} while (c.moveToNext());
				}
			}

			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int maxValue = --minIDvalue;

		if (maxValue >= 0) {
			for (int i = 0; i <= maxValue; i++) {
				if (minIDvalue >= 0) {
					minIDvalue--;
				} else {
					break;
				}
			}
		}

		String date_string = "";

		try {
			Calendar c = Calendar.getInstance();

			c.setTimeInMillis(timeMyLog);

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date_string = df.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db = ((MyApplication) getApplication()).getDBHelperObject();
			db.getFavFood(minIDvalue, foodId, date_string, mesureId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		favCount = 1;
		favCountString = "Remove from Favorites";
	}

	/**
	 * Edit-mode actions: save changes, toggle favourite, remove from log.
	 */
	private void editFoodLogDialog() {
		String[] dialogArray2 = { "Save Changes", favCountString,
				"Remove from Log" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PlanDetailsActivityAmit.this);
		builder.setTitle("Select Action");
		builder.setItems(dialogArray2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {
					updateFoodLog();
				} else if (which == 1) {
					if (favCount == 0) {
						AddTofavorites();
					} else if (favCount == 1) {
						deleteFromFav();
					}

				} else if (which == 2) {
					RemoveFromLog();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Loads the food for the current mode into the nutrition fields and builds the measure list
	 * for the third wheel.
	 */
	private void setDataWheel() {

		try {
			// A failure reading the extras leaves from and timeMyLog at 0.
			from = getIntent().getExtras().getInt("FROM");
			timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
			Log.e("Commit", "Time in milies  " + timeMyLog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (from == SplashActivity.MY_LOG_ADD_FOOD) {
			separate = getIntent().getIntExtra("SEPARATE", 0);
			mealId = getIntent().getStringExtra("PlanMealID");

			Log.d("plan_change", "seperate " + separate + "  mealid " + mealId);
			mfoodBean = new AllFoodsBean();
			try {
				mfoodBean = (AllFoodsBean) getIntent().getSerializableExtra(
						"MyFoodBean");

				mesureId = mfoodBean.getMeasureID();
				// A zero serving size becomes 1 so later divisions stay finite; a parse failure
				// skips the remaining fields and leaves them at their defaults.
				servingSize = Double.parseDouble(mfoodBean.getServingSize()) == 0 ? 1
						: Double.parseDouble(mfoodBean.getServingSize());
				foodCalories = Double.parseDouble(mfoodBean.getCalories());

				foodProtein = Double.parseDouble(mfoodBean.getProtein());

				foodCarbs = Double.parseDouble(mfoodBean.getCarbohydrates());

				foodFat = Double.parseDouble(mfoodBean.getFat());

				name = mfoodBean.getFoodName();
				foodId = mfoodBean.getFoodKey();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (from == SplashActivity.MY_LOG_EDIT_FOOD) { // Edit Log

			mLogListBean = new LogListBean();

			try {
				mLogListBean = (LogListBean) getIntent().getSerializableExtra(
						"MyLogBean");
				// Edit mode takes the amount, measure, meal and nutrition from the log bean,
				// replacing the mealCode read in onCreate.
				NumberOfServings = mLogListBean.getNumberOfServings();

				mesureId = mLogListBean.getMeasureID();
				Log.e("log_tag", "NumberOfServings : " + NumberOfServings
						+ "  servingSize: " + servingSize);

				mealId = mLogListBean.getMealID();

				mealCode = mLogListBean.getMealCode() + "";

				servingSize = mLogListBean.getServingSize();
				foodCalories = mLogListBean.getCalories();

				foodProtein = mLogListBean.getProtein();

				foodCarbs = mLogListBean.getCarbohydrates();

				foodFat = mLogListBean.getFat();

				name = mLogListBean.getName();
				foodId = mLogListBean.getFoodKey();
			} catch (Exception e) {
				Log.e("Error", "Intent pass error   " + e);
				
				e.printStackTrace();
			}
		} else {// plan

			// Plan mode expects FoodPk as five comma-separated fields: food ID, measure ID, meal
			// ID, meal code and serving count, for example 12,3,7,2,1.5.
			addTitle.setText("Plan Item Detail");
			foodPk = getIntent().getExtras().getString("FoodPk");
			String[] newArray = foodPk.split(",");

			foodId = newArray[0];
			mesureId = newArray[1];
			mealId = newArray[2];
			mealCode = newArray[3];
			NumberOfServings = Double.parseDouble(newArray[4]);

			db.openDataBase();
			Cursor cursor = db.getPlanListData(foodId, mesureId);

			// If several rows come back, the last row's values are kept.
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						servingSize = cursor.getDouble(cursor
								.getColumnIndex("ServingSize"));
						foodCalories = cursor.getDouble(cursor
								.getColumnIndex("Calories"));
						foodProtein = cursor.getDouble(cursor
								.getColumnIndex("Protein"));
						foodCarbs = cursor.getDouble(cursor
								.getColumnIndex("Carbohydrates"));
						foodFat = cursor
								.getDouble(cursor.getColumnIndex("Fat"));
						name = cursor.getString(cursor.getColumnIndex("Name"));
						foodKey = cursor.getInt(cursor.getColumnIndex("FoodPK"));
						Log.e("log_tag", "FoodPK: inside picker " + foodKey);
						categoryId = cursor.getInt(cursor
								.getColumnIndex("CategoryID"));
						gramWeight=cursor.getDouble(cursor
								.getColumnIndex("GramWeight"));
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}

		db.openDataBase();

		// Measure rows are read by column position: 0 measure ID, 1 description, 2 gram weight, 3
		// favourite count.
		Cursor cursor = db.getWellColoum(foodId);

		columThreeList = new ArrayList<ColumThree>();
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
					ColumThree columThree = new ColumThree();
					columThree.setMesureId(cursor.getInt(0));
					columThree.setDescription(cursor.getString(1));
					columThree.setGramWeight(cursor.getDouble(2));
					columThree.setFavCount(cursor.getInt(3));
					// favCount ends up as the last row's value, including rows dropped as
					// duplicates.
					favCount = cursor.getInt(3);
					boolean isDesc = false;
					Log.e("Commit", "favCount : " + favCount);
					// Skips a measure whose description matches an earlier one ignoring case, so
					// the first occurrence wins and the wheel labels stay unique.
					for (int i = 0; i < columThreeList.size(); i++) {
						if (columThreeList.get(i).getDescription()
								.equalsIgnoreCase(cursor.getString(1))) {
							isDesc = true;
							break;
						}
					}
					if (!isDesc)
						columThreeList.add(columThree);

				} while (cursor.moveToNext());
			}
		}

		cursor.close();

		if (favCount == 0) {
			favCountString = "Save as Favorites";
		} else {
			favCountString = "Remove from Favorites";
		}

		// Falls back to the first measure when the mode supplied none.
		if (mesureId == null) {
			if (columThreeList.size() != 0) {
				try {
					mesureId = columThreeList.get(0).getMesureId() + "";
				} catch (Exception e) {
					Log.e("log_tag", e + "");
				}

			}
		}

		txtname.setText(name);

		thirdColumArray = new String[columThreeList.size()];
		for (int i = 0; i < columThreeList.size(); i++) {
			thirdColumArray[i] = columThreeList.get(i).getDescription();
		}
	}

	/**
	 * Turns the three wheel positions into the amount and measure and refreshes the texts.
	 * Calories = foodCalories × amount × gramWeight / 100 / servingSize: 200 calories per serving
	 * of 1, amount 1.5 and a 50 g measure give 200 × 1.5 × 50 / 100 = 150.00. Fat, carbs and
	 * protein use the same scaling.
	 */
	protected void setValue(int currentItem, int currentItem2, int currentItem3) {
		// With no measures there is nothing to index, so the user is told and the screen closes.
		if (columThreeList.size() == 0) {
			alertWithOk("No data found for this item");
		} else {
			try {
				// mesureId follows the third wheel here, overriding the value set by mode.
				mesureId = columThreeList.get(currentItem3).getMesureId() + "";

				sectionOne = currentItem;

				if (deciFragFalge) {
					sectionTwo = fractionlArrya[currentItem2];
				} else {
					sectionTwo = decimalArrya[currentItem2];
				}

				columThreeSelected = currentItem3;

				// A 50 g measure scales the per-100 values by 0.5.
				sectionThree = columThreeList.get(currentItem3).getGramWeight();

				// Wheel positions 2 and 1/4 give 2.25.
				totalServingAmount = sectionOne + sectionTwo;
				Log.e("Commit", "totalServingAmount  : " + totalServingAmount);
				if (servingSize == 0)
					servingSize = 1;

				// Kept in a field because onActivityResult uses it as the calorie total to match
				// when exchanging.
				flt_totalCalories =  (foodCalories* (totalServingAmount * sectionThree / 100.0/servingSize));

				txtCalaries.setText(String.format("%.2f", flt_totalCalories));
				txtFat.setText("Fat (g)  "
						+ String.format(
								"%.2f",
								((foodFat * (sectionThree / 100))/ servingSize)*totalServingAmount
								));

				txtCasrbs.setText("Carbs (g)  "
						+ String.format(
								"%.2f",
								 ((foodCarbs * (sectionThree / 100))/ servingSize)*totalServingAmount
								));

				txtProtin.setText("Protein (g)  "
						+ String.format(
								"%.2f",
								((foodProtein * (sectionThree / 100))/ servingSize)*totalServingAmount
								));

			} catch (Exception e) {
				// Any exception is only logged, leaving the earlier texts on screen.
				Log.e("log_tag", e.toString());
			}

		}
	}

	/**
	 * Adds an empty changing listener to the wheel
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the wheel label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		});
	}

	/**
	 * Calorie total from the last setValue run, read by onActivityResult.
	 */
	private double flt_totalCalories;

	/**
	 * Reply handler that only logs the result.
	 */
	public void getAddPalnResponse(String result) {
		Log.e("result", result);
	}

	public void DeleteFavoriteFoodResponce(String result) {
		Log.e("log_tag", result);
	}

	/**
	 * After the server answers a log delete, the screen closes with RESULT_OK.
	 */
	public void DeleteMealItemResponce(String result) {
		Log.e("log_tag", result);
		IS_NEW_ACTIVITY = true;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Sets the inherited flag on every pause, before the superclass runs.
		IS_NEW_ACTIVITY=true;
		super.onPause();
	}

	/**
	 * Sends the edited plan item to UpdateUserPlannedMealItems with the measure from the wheel
	 * selection; ServingSize is the raw double as text, for example 1.5 rather than 1.50.
	 */
	private void saveChanges() {

		// column 3 food cliced ID
		int num_measureID = columThreeList.get(columThreeSelected)
				.getMesureId();

		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		JSONObject json = null;
		try {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("MealID", mealId));
			nameValuePairs.add(new BasicNameValuePair("MealCode", mealCode));
			nameValuePairs.add(new BasicNameValuePair("FoodID", foodId));
			nameValuePairs.add(new BasicNameValuePair("MeasureID", num_measureID
					+ ""));
			nameValuePairs.add(new BasicNameValuePair("ServingSize",
					totalServingAmount + ""));

			try {
				for (NameValuePair p : nameValuePairs) {
					String name = p.getName();
					String value = p.getValue();
					json.put(name, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONArray mJArray = new JSONArray();

		mJArray.put(json);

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

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("strJSON");
		mPropertyInfo2.setValue(mJArray.toString());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequest(context, "Please wait...", "saveChanges",
				mPropertyInfosList, "UpdateUserPlannedMealItems");
	}

	/**
	 * Sets PlanActivity.exchangeFlage but leaves the screen open.
	 */
	public void saveChangesMealItemResponce(String result) {
		Log.e("log_tag", "Result : " + result);
		PlanActivity.exchangeFlage = true;
	}

	/**
	 * Deletes the item from the planned meal on the server, identified only by MealID, MealCode
	 * and FoodID.
	 */
	private void removePlan() {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		JSONObject json = null;
		try {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("MealID", mealId));
			nameValuePairs.add(new BasicNameValuePair("MealCode", mealCode));
			nameValuePairs.add(new BasicNameValuePair("FoodID", foodId));

			try {
				for (NameValuePair p : nameValuePairs) {
					String name = p.getName();
					String value = p.getValue();
					json.put(name, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONArray mJArray = new JSONArray();
		mJArray.put(json);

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

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("strJSON");
		mPropertyInfo2.setValue(mJArray.toString());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequest(context, "Please wait...", "removePlan",
				mPropertyInfosList, "DeleteUserPlannedMealItems");

	}

	/**
	 * Closes without setting a result, after flagging PlanActivity.
	 */
	public void removePlanMealItemResponce(String result) {
		Log.e("log_tag", "Result : " + result);
		PlanActivity.exchangeFlage = true;
		IS_NEW_ACTIVITY = true;
		finish();
	}

/// Exchange food
	
	 double serving;

	/**
	 * When FoodExchangeActivity returns RESULT_OK, the chosen food arrives as the data extra. Its
	 * serving count is recalculated to match the calories shown for the current item, rounded to
	 * half servings, and insertFood adds it to the meal.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			if (requestCode == 125 && resultCode == RESULT_OK) {
				
				// Reads the current planned item's servings from PlanActivity's static lists at
				// their stored positions.
				serving = Double.parseDouble(PlanActivity.mUserPlannedMealBeansList.get(PlanActivity.position)
						.getMealIremArray().get(PlanActivity.selectedPosition).getNumberOfServings());
				servingSize = (servingSize==0) ? 1 :servingSize;

				double totalCaloriesToExchange = serving*(foodCalories*gramWeight/servingSize);
				
				// mfoodBean now holds the replacement food, which insertFood reads.
				mfoodBean = (AllFoodsBean) data.getSerializableExtra("data");
				
				double numberOfCalories = Double.parseDouble(mfoodBean.getCalories());
				// These locals shadow the gramWeight and servingSize fields, so the fields keep
				// the original food's values.
				double gramWeight = Double.parseDouble(mfoodBean.getGramWeight())/100;
				double servingSize = Double.parseDouble(mfoodBean.getServingSize());
				servingSize = (servingSize==0) ? 1 :servingSize;
				double servings = Math.round((totalCaloriesToExchange)/(numberOfCalories*gramWeight/servingSize) );
				double d = servings*(numberOfCalories*gramWeight/servingSize);

				double dblNewFoodNumberOfServings=0;
				double dblNewFoodCaloriesPerServing = numberOfCalories/servingSize;
				// New count = flt_totalCalories × 100 / (new gram weight × calories per serving);
				// 150 calories shown, a 100 g measure and 50 calories per serving of 1 give 150 ×
				// 100 / (100 × 50) = 3.
				dblNewFoodNumberOfServings =  (flt_totalCalories * 100.0) / (Double.parseDouble(mfoodBean.getGramWeight()) * (dblNewFoodCaloriesPerServing));
				
				
				Log.e("log_tag", "dblNewFoodNumberOfServings:" + dblNewFoodNumberOfServings);
				Log.e("log_tag", "servings size:" + ((NumberOfServings)*(foodCalories/Double.parseDouble(mfoodBean.getCalories()))));

				totalServingAmount = dblNewFoodNumberOfServings;
				
				// For example 2.1 becomes 2, 2.3 becomes 2.5 and 2.8 becomes 3; a fraction of
				// exactly 0 is kept as is.
				double fraction = totalServingAmount - (int) totalServingAmount;

				// round the new serving amount to the nearest half serving
if (0<fraction && fraction<0.25) {
	totalServingAmount = (int) totalServingAmount;
} else if (0.25<=fraction && fraction<0.75) {
	totalServingAmount = (int) totalServingAmount+0.5;
}else if (fraction>=0.75) {
	totalServingAmount = (int) totalServingAmount+1;
}

// A result of 0, such as 0.1 rounded down, becomes half a serving so the new item is not inserted
// with a zero amount.
if (totalServingAmount == 0) {
	totalServingAmount = 0.5;
}

				insertFood();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the replacement food to the same meal on the server with its own food key and measure
	 * and the rounded amount at two decimals; it uses the exchangeInsert tag, as AddFoodToPlan
	 * does.
	 */
	private void insertFood() {
		
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		JSONObject json = null;
		try {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("MealID", mealId));
			nameValuePairs.add(new BasicNameValuePair("MealCode", mealCode));
			nameValuePairs.add(new BasicNameValuePair("FoodID", mfoodBean
					.getFoodKey()));
			nameValuePairs.add(new BasicNameValuePair("MeasureID", mfoodBean
					.getMeasureID()));
			nameValuePairs.add(new BasicNameValuePair("ServingSize", String
					.format("%.2f", totalServingAmount)));

			try {
				for (NameValuePair p : nameValuePairs) {
					String name = p.getName();
					String value = p.getValue();
					json.put(name, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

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

		JSONArray mJArray = new JSONArray();
		mJArray.put(json);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("strJSON");
		mPropertyInfo2.setValue(mJArray.toString());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequest(context, "Please wait...", "exchangeInsert",
				mPropertyInfosList, "InsertUserPlannedMealItems");
	}
	
	/**
	 * A first element with Status Exists means the meal already had the new food, so the user is
	 * told and the screen closes. Otherwise plan-section callers close directly and others delete
	 * the original item with deleteFood. A parse error is only printed, leaving the screen open.
	 */
	public void getExchangeInsertResponse(String result) {
		Log.d("log_tag", "" + result);
		 JSONArray mJA;
		try {
			mJA = new JSONArray(result);
		
		if (mJA.getJSONObject(0).getString("Status").equalsIgnoreCase("Exists")) {
			Toast.makeText(this, "You could not be exchanged because the meal already has the new food in it", Toast.LENGTH_LONG).show();
			PlanActivity.exchangeFlage = true;
			IS_NEW_ACTIVITY = true;
			setResult(RESULT_OK);
			finish();
		} else {
			if (separate == SplashActivity.CALL_PLAN_SECTION) {
				PlanActivity.exchangeFlage = true;
				IS_NEW_ACTIVITY = true;
				setResult(RESULT_OK);
				finish();
			} else {
				deleteFood();
			}
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Removes the original food (foodId) from the meal after the replacement has gone in, using
	 * the same request shape as removePlan but tagged exchangeDelete.
	 */
	private void deleteFood() {
		
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		
		JSONObject json = null;
		try {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("MealID", mealId));
			nameValuePairs.add(new BasicNameValuePair("MealCode", mealCode));
			nameValuePairs.add(new BasicNameValuePair("FoodID", foodId));

			for (NameValuePair p : nameValuePairs) {
				String name = p.getName();
				String value = p.getValue();
				json.put(name, value);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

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

		JSONArray mJArray = new JSONArray();
		mJArray.put(json);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("strJSON");
		mPropertyInfo2.setValue(mJArray.toString());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequest(context, "Please wait...", "exchangeDelete",
				mPropertyInfosList, "DeleteUserPlannedMealItems");

	}
	
	/**
	 * Last step of an exchange: flags PlanActivity and closes without setting a result.
	 */
	public void getExchangeDeleteResponse(String result) {
		
		PlanActivity.exchangeFlage = true;
		
		IS_NEW_ACTIVITY = true;
		finish();
	}
	
	
}
