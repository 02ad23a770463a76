/*
 * Shows today's calorie and weight dashboard and keeps it in step with the server. On creation it
 * saves a push registration id if none is stored, binds the views and fills them from the static
 * MainScreenEntity cache. It then sends a SyncUser request when a network is present, or otherwise
 * computes the figures from the local database at once. SyncUserResponce stores the returned
 * profile and then runs the same loadTodayData computation. loadTodayData writes its results back
 * into MainScreenEntity so the next screen opens with them. A static badge on the mail button
 * shows the message counter and can be updated from anywhere through updateBadge.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.bean.SyncUserBean;
import com.seldabex.go.util.Databasehelper;
import com.seldabex.go.util.MainScreenEntity;
import com.readystatesoftware.viewbadger.BadgeView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class MainActivity extends ContainerActivity {

	/**
	 * pref is the "pref" file holding UserID, Token, RegId, Email1 and the ForDownSync flag;
	 * prefUnit is the "unit" file whose "Weight" key (default "lbs") picks the display unit.
	 */
	SharedPreferences pref, prefUnit;

	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	private Context context;
	Button buttonMail;
	private Button buttonShare;
	private TextView textViewRecomdedCal,textViewProtein, textViewProtein1, textViewCarbs, textViewCarbs1, textViewFat, textViewFat1, textViewRemainingCal, 
	textViewGoal, textViewFood, textViewExercise, textViewNet, textViewGoalWeight, textViewCurrentWeight, textViewCurrentBMI, textViewBodyFat;
	/**
	 * Weight and height fields keep their last loaded values between calls to loadTodayData,
	 * because the cursor loops there only overwrite them when rows exist.
	 */
	int downSyncFlag =0;
	double intGoalWeight = 0;
	double currentHeight = 0;
	double currentWeight = 0;
	double num_totalCaloriesBurned = 0;
	/**
	 * Formats with one decimal and no grouping, so 72.26 is shown as "72.3" and 5 as "5.0".
	 */
	NumberFormat formatter = new DecimalFormat("#0.0");
	AlarmManager alarmManager;
	PendingIntent pendingIntent;

	/**
	 * Reports a network as available whenever an active network entry exists, without checking
	 * that it is actually connected.
	 */
	@Override
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_main, containerLayout);
		imageViewToday.setImageResource(R.drawable.tab_today_act);
		context = this;
		// prefUnit must be assigned before initControls, which reads it to decide the unit and BMI
		// visibility.
		prefUnit = getSharedPreferences("unit", MODE_PRIVATE);

		new UpdateMessageCounter(context);

		pref = getSharedPreferences("pref", MODE_PRIVATE);
		// The id is fetched only while "RegId" is empty; since getRegistrationId can itself return
		// "", an empty value may be stored and the fetch repeats on the next creation.
		if (pref.getString("RegId", "").length() <= 0) {

			try {

				SharedPreferences.Editor edit = pref.edit();

				edit.putString("RegId", getRegistrationId(context));
				edit.commit();
				Log.i("Already Device ID", "Done to gettting");
				Log.i("RegId", "" + getRegistrationId(context));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		initControls();

	}

	/**
	 * Registration data lives in a separate preferences file named after SplashActivity's simple
	 * class name, not in "pref".
	 */
	public static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(
				SplashActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * Gets the current registration ID for application on GCM service, if
	 * there is one.
	 * <p>
	 * If result is empty, the registration has failed.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	@SuppressLint("NewApi")
	public static String getRegistrationId(Context context) {
		// Returns "" in two cases: no id was ever saved, or the saved app version differs from the
		// installed versionCode (a missing version reads as Integer.MIN_VALUE, which never
		// matches).
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");

		if (registrationId.isEmpty()) {
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// The package looks itself up by its own name, so NameNotFoundException is turned into
			// an unchecked exception instead of being declared.
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private void initControls() {

		textViewRecomdedCal = (TextView) findViewById(R.id.textViewRecomdedCal);
		textViewRemainingCal = (TextView) findViewById(R.id.textViewRemainingCal);
		textViewGoal = (TextView) findViewById(R.id.textViewGoal);
		textViewFood = (TextView) findViewById(R.id.textViewFood);
		textViewExercise = (TextView) findViewById(R.id.textViewExercise);
		textViewNet = (TextView) findViewById(R.id.textViewNet);
		textViewFat = (TextView) findViewById(R.id.textViewFat);
		textViewProtein = (TextView) findViewById(R.id.textViewProtein);
		textViewCarbs = (TextView) findViewById(R.id.textViewCarbs);
		textViewFat1 = (TextView) findViewById(R.id.textViewFat1);
		textViewProtein1 = (TextView) findViewById(R.id.textViewProtein1);
		textViewCarbs1 = (TextView) findViewById(R.id.textViewCarbs1);
		textViewGoalWeight = (TextView) findViewById(R.id.textViewGoalWeight);
		textViewCurrentWeight = (TextView) findViewById(R.id.textViewCurrentWeight);
		textViewCurrentBMI = (TextView) findViewById(R.id.textViewCurrentBMI);
		textViewBodyFat = (TextView) findViewById(R.id.textViewBodyFat);
		// BMI and body fat lines are shown only in pound mode, matching the pound-based BMI
		// formula used in loadTodayData.
		if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs")))
        {
			textViewCurrentBMI.setVisibility(View.VISIBLE);
			textViewBodyFat.setVisibility(View.VISIBLE);
        }
        else
        {
        	textViewCurrentBMI.setVisibility(View.GONE);
    		textViewBodyFat.setVisibility(View.GONE);
        }
		

		// Fills every view with the last cached strings first, so the screen shows previous values
		// while a sync or the local computation is still pending.
		textViewRecomdedCal.setText(""+MainScreenEntity.strRecomdedCal);
		textViewRemainingCal.setText( ""+MainScreenEntity.strRemainingCal+"");
		textViewGoal.setText(""+MainScreenEntity.strGoal+"");
		textViewFood.setText(""+MainScreenEntity.strFood+"");
		textViewExercise.setText(""+MainScreenEntity.strExercise+"");
		textViewNet.setText(""+MainScreenEntity.strNet+"");
		textViewFat.setText(""+MainScreenEntity.strFat+"");
		textViewProtein.setText(""+MainScreenEntity.strProtein+"");
		textViewCarbs.setText(""+MainScreenEntity.strCarbs+"");
		textViewFat1.setText(Html.fromHtml(""+MainScreenEntity.strFat1+""));
		textViewProtein1.setText(Html.fromHtml(""+MainScreenEntity.strProtein1+""));
		textViewCarbs1.setText(Html.fromHtml(""+MainScreenEntity.strCarbs1+""));
		textViewGoalWeight.setText(""+MainScreenEntity.strGoalWeight+"");
		textViewCurrentWeight.setText(""+MainScreenEntity.strCurrentWeight+"");
		textViewCurrentBMI.setText(""+MainScreenEntity.strCurrentBMI+"");
		textViewBodyFat.setText(""+MainScreenEntity.strBodyFat+"");
		


		buttonMail = (Button) findViewById(R.id.buttonMail);
		buttonShare = (Button) findViewById(R.id.buttonShare);
		buttonMail.setOnClickListener(l);
		buttonShare.setOnClickListener(l);
		// The badge is static so the static updateBadge can reach it; it is rebuilt against the
		// current mail button each time this activity initialises.
		badge5 = new BadgeView(this, buttonMail);

		// Online, the local totals are recomputed only after the sync reply; offline, they are
		// computed straight away and a network message is shown.
		if (isNetworkAvailable()) {

			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			// The AuthKey parameter takes its value from the "Token" key; both values default to
			// "" when the user has not logged in.
			mPropertyInfo.setValue(pref.getString("UserID", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("AuthKey");
			mPropertyInfo.setValue(pref.getString("Token", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			new SOAPcallrequest(MainActivity.this, "sync...",
					"SyncUser", mPropertyInfosList, "SyncUser");

		} else {
			loadTodayData();
			Toast.makeText(context,getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
		}
		// Runs whether or not a network was found.
		sendDeviceTocken();

	}

	View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Buttons are matched by reference, so this listener only reacts to the two buttons
			// assigned in initControls.
			if (v == buttonMail) {
				startActivity(new Intent(MainActivity.this, MailActivity.class));
				overridePendingTransition(0, 0);
				IS_NEW_ACTIVITY= true;

			} else if (v == buttonShare) {
				try {

					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					// Uses the stored "Email1" address as the recipient, or "" if none was saved.
					String emailaddress = context.getSharedPreferences("pref",
							MODE_PRIVATE).getString("Email1", "");
					emailIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { emailaddress });
					emailIntent
							.putExtra(
									Intent.EXTRA_SUBJECT,
									getResources().getString(R.string.app_name)
											+ " App Help and Support");
					emailIntent.putExtra(
							Intent.EXTRA_TEXT,
							"\n" + "\n" + "\n" + "\n" + "\n"
									+ " Sent from my Android.");

					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
					IS_NEW_ACTIVITY= true;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	static BadgeView badge5;

	/**
	 * Reads the unread count from the database; if that lookup throws, result stays "" and the
	 * badge is still shown, with empty text, because only the exact string "0" hides it.
	 */
	private void updateBadgeMain() {
		String result = "";
		try {
			Databasehelper db = ((MyApplication) (((Activity) context)
					.getApplication())).getDBHelperObject();
			result = db.getMessageCounter();
		} catch (Exception e) {
			e.printStackTrace();
		}
		badge5.setText(result);
		badge5.toggle(true);// show

		if (result.equals("0")) {
			badge5.setVisibility(View.GONE);
		} else {
			badge5.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Seting counter variable here
		updateBadgeMain();
		
		// The ForDownSync flag is cleared before appStartOrResume runs, so the call happens once
		// per set flag, and it is skipped when the launching intent carries LoadDownSync equal to
		// 1.
		if(pref.getBoolean("ForDownSync", false) && getIntent().getIntExtra("LoadDownSync", 0)!=1){
			pref.edit().putBoolean("ForDownSync", false).commit();
			Log.e("log_tag", "Call DownSync on FirstCall");
			appStartOrResume();
		}
	}
	
	Timer tm;
	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		
		if(tm!=null)
		tm.cancel();
	}

	/**
	 * Static entry for updating the counter from outside; it does nothing until a badge has been
	 * created, and any exception, including a null counter, is only printed.
	 */
	public static void updateBadge(String counter) {
		Log.e("log_tag", "counter:  " + counter);
		try {
			if (badge5 != null) {
				badge5.setText(counter);
				badge5.toggle(true);// show

				if (counter.equals("0")) {
					badge5.setVisibility(View.GONE);
				} else {
					badge5.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends UserID, AuthKey and the stored "RegId" as DeviceToken; the device token may be "" when
	 * no registration id was available.
	 */
	private void sendDeviceTocken() {

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		

		// This local variable hides the field of the same name; mode 0 is MODE_PRIVATE, so it
		// reads the same "pref" file.
		SharedPreferences pref = context.getSharedPreferences("pref", 0); // 0
																			// -
																			// for
																			// private
																			// mode

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("DeviceToken");
		
		mPropertyInfo.setValue(pref.getString("RegId", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallrequestUpsync(MainActivity.this, "",
				"SendDeviceToken", mPropertyInfosList, "SendDeviceToken");

	}

	/**
	 * Only logs the reply to the device token request.
	 */
	public void getSendDeviceTokenResponce(String strSendDeviceTokenResponce) {
		Log.e("api", "Responce of device tocken" + strSendDeviceTokenResponce);

	}
	/**
	 * Expects a JSON array whose first element holds the profile; every field is read with
	 * getString, so one missing key throws JSONException and nothing is stored.
	 */
	public void SyncUserResponce(String strSyncUserResponce) {
		Log.e("log_tag", "Response  : " + strSyncUserResponce);

		JSONObject mjObject;
		try {
			mjObject = new JSONArray(strSyncUserResponce).getJSONObject(0);
			SyncUserBean syncUserBean = new SyncUserBean();
			syncUserBean.setWeight(mjObject.getString("Weight"));
			syncUserBean.setWeightGoal(mjObject.getString("WeightGoal"));
			syncUserBean.setHeight(mjObject.getString("Height"));
			syncUserBean.setGoals(mjObject.getString("Goals"));
			syncUserBean.setBirthDate(mjObject.getString("BirthDate"));
			syncUserBean.setProfession(mjObject.getString("Profession"));
			syncUserBean.setBodyType(mjObject.getString("BodyType"));
			syncUserBean.setGoalStartDate(mjObject.getString("GoalStartDate"));
			syncUserBean.setProteinRequirements(mjObject
					.getString("ProteinRequirements"));
			syncUserBean.setGender(mjObject.getString("Gender"));
			syncUserBean.setLactation(mjObject.getString("Lactation"));
			syncUserBean.setGoalRate(mjObject.getString("GoalRate"));
			syncUserBean.setBMR(mjObject.getString("BMR"));
			syncUserBean.setGeneralUnits(mjObject.getString("GeneralUnits"));
			syncUserBean.setEnergyUnit(mjObject.getString("EnergyUnit"));

			try {
				Databasehelper db = ((MyApplication) (((Activity) context)
						.getApplication())).getDBHelperObject();
				// A database failure is caught separately so that the parse path still falls
				// through to loadTodayData.
				db.insertSyncUser(syncUserBean);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		// Runs even after a parse or storage failure, so the screen is always refreshed from
		// whatever the database holds.
		loadTodayData();

	}

	private void loadTodayData() {

		// These locals hide the field num_totalCaloriesBurned, so the exercise total starts from
		// zero on every call.
		double num_totalCalories = 0, totalFat = 0, totalCarbs = 0, totalProtein = 0, num_BMR = 0, num_totalCaloriesBurned = 0;
		Databasehelper db = ((MyApplication) (((Activity) context)
				.getApplication())).getDBHelperObject();

		try {
			Cursor c = db.getTodaysData();

			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {

						double num_NumberOfServings = c.getDouble(c
								.getColumnIndex("NumberOfServings"));
						double num_Calories = c.getDouble(c
								.getColumnIndex("Calories"));
						double num_GramWeight = c.getDouble(c
								.getColumnIndex("GramWeight"));
						double num_ServingSize = c.getDouble(c
								.getColumnIndex("ServingSize"));
						// avoid dividing by a zero serving size
						if (num_ServingSize == 0)
							num_ServingSize = 1;
						// Calories are per 100 g, scaled by GramWeight and divided by ServingSize,
						// then multiplied by servings: 200 kcal, 50 g, size 1, 2 servings gives
						// 200*0.5/1*2 = 200.
						double xx = (num_Calories * (num_GramWeight / 100))
								/ num_ServingSize;

						xx = num_NumberOfServings * xx;
						num_totalCalories = num_totalCalories + xx;
						double num_Fat = c.getDouble(c.getColumnIndex("Fat"));

						// Macros are summed as energy, not grams: fat uses 9 kcal per gram,
						// carbohydrates and protein 4, which the gram labels later divide back
						// out.
						xx = ((num_Fat * 9) * (num_GramWeight / 100))
								/ num_ServingSize;
						xx = c.getDouble(c.getColumnIndex("NumberOfServings"))
								* xx;
						totalFat = totalFat + xx;
						// num_Fat is reused here to hold the carbohydrate value and, below, the
						// protein value.
						num_Fat = c.getDouble(c.getColumnIndex("Carbohydrates"));

						xx = ((num_Fat * 4) * (num_GramWeight / 100))
								/ num_ServingSize;
						xx = c.getDouble(c.getColumnIndex("NumberOfServings"))
								* xx;
						totalCarbs = totalCarbs + xx;
						num_Fat = c.getDouble(c.getColumnIndex("Protein"));

						xx = ((num_Fat * 4) * (num_GramWeight / 100))
								/ num_ServingSize;
						xx = c.getDouble(c.getColumnIndex("NumberOfServings"))
								* xx;
						totalProtein = totalProtein + xx;

					} while (c.moveToNext());// move to next row

				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// When several rows come back, the last row's goal weight and height win.
			Cursor c = db.getWeightHeightData();

			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {

						intGoalWeight = c.getDouble(c
								.getColumnIndex("weight_goal"));
						currentHeight = c
								.getDouble(c.getColumnIndex("Height"));

					} while (c.moveToNext());// move to next row

				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}


		if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs")))
		{
			textViewGoalWeight.setText(intGoalWeight+" lbs");
		}
		else
		{
			

	            // Kilogram mode formats the stored goal weight to one decimal with the " kgs"
	            // suffix, while pound mode prints the raw double, e.g. "150.0 lbs".
	            double newintGoalWeight = intGoalWeight*1;
	            textViewGoalWeight.setText(formatter.format(newintGoalWeight)+" kgs");
		}
		 



		Calendar currDate = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date in yyyy-MM-dd form selects the weight rows; with no row for today,
		// currentWeight keeps its earlier value.
		String Date = sdf.format(currDate.getTime());

		try {
			Cursor c = db.getWeightData(Date);

			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {

						currentWeight = c.getDouble(c.getColumnIndex("weight"));

					} while (c.moveToNext());// move to next row

				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs")))
		{
			textViewCurrentWeight.setText(currentWeight+" lbs");
		}
		else
		{
			

	            double newcurrentWeight = currentWeight*1;
	            textViewCurrentWeight.setText(formatter.format(newcurrentWeight)+" kgs");
		}
		



		try {
			// Any failure while reading BMR is logged and leaves num_BMR at 0, which then drives
			// the goal and remaining figures.
			Cursor c = db.getGoalData();

			num_BMR = c.getDouble(c.getColumnIndex("BMR"));
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Goal on main screen  " + e);
		}

		textViewRecomdedCal.setText("" + Math.round(num_BMR));
		double calorieBalance = num_BMR - num_totalCalories;

		// //////////////Body Fat ///////////////////////////
		double bodyFat = 0;
		try {
			Cursor c = db.getBodyFatData();

			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						// The last body fat row returned is the one displayed; with no rows it
						// shows "0.0".
						bodyFat = c.getDouble(c.getColumnIndex("bodyfat"));

					} while (c.moveToNext());// move to next row

				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		textViewBodyFat.setText("% Body Fat: "+formatter.format(bodyFat) + "% ");
		

		try {
			Cursor c = db.getExeciseData();

			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {

						int ExerciseID = c.getInt(c.getColumnIndex("ExerciseID"));

						// Rows with IDs 259, 269, 268 and 276 never add to the burned total.
						if (ExerciseID == 259) {
							continue;
						}
						else if (ExerciseID == 269) {
							continue;
						}
						else if (ExerciseID == 268) {
							continue;
						}
						else if (ExerciseID == 276) {
							continue;
						}

						else if (ExerciseID == 267) {
							// For IDs 267, 275, 257 and 271 the Exercise_Time_Minutes value is
							// added directly as calories, and only when the unit flag is
							// explicitly false; its default true skips them.
							if (!prefUnit.getBoolean("ignoreFitbit", true))
							{
								int caloriesBurned = c
										.getInt(c
												.getColumnIndex("Exercise_Time_Minutes"));
								num_totalCaloriesBurned =num_totalCaloriesBurned + caloriesBurned;
							}
							 
							continue;
						}
						else if (ExerciseID == 275) {
							if (!prefUnit.getBoolean("ignoreFitbit", true))
							{
								int caloriesBurned = c
										.getInt(c
												.getColumnIndex("Exercise_Time_Minutes"));
								num_totalCaloriesBurned =num_totalCaloriesBurned + caloriesBurned;
							}
							 
							continue;
						}
						else if (ExerciseID == 257) {
							if (!prefUnit.getBoolean("ignoreFitbit", true))
							{
								int caloriesBurned = c
										.getInt(c
												.getColumnIndex("Exercise_Time_Minutes"));
								num_totalCaloriesBurned =num_totalCaloriesBurned + caloriesBurned;
							}
							 
							continue;
						}
						else if (ExerciseID == 271) {
							if (!prefUnit.getBoolean("ignoreFitbit", true))
							{
								int caloriesBurned = c
										.getInt(c
												.getColumnIndex("Exercise_Time_Minutes"));
								num_totalCaloriesBurned =num_totalCaloriesBurned + caloriesBurned;
							}
							 
							continue;
						}

						int minutesExercised = c.getInt(c
								.getColumnIndex("Exercise_Time_Minutes"));

						double caloriesBurned = c
								.getDouble(c
										.getColumnIndex("CaloriesPerHour"));

						// Other exercises burn CaloriesPerHour/60 per minute scaled by current
						// weight: 3 per hour, 150 weight and 30 minutes gives 3/60*150*30 = 225.
						caloriesBurned = (caloriesBurned / 60) * currentWeight
								* minutesExercised;

						num_totalCaloriesBurned = num_totalCaloriesBurned
								+ caloriesBurned;

					} while (c.moveToNext());// move to next row

				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		

		double netCalories_loadExc = num_totalCalories - num_totalCaloriesBurned;

		// The double negative adds exercise back: BMR 2000, burned 300 and food 1800 gives 2000 +
		// 300 - 1800 = 500 remaining.
		double caloriesREmaining = num_BMR - -1 * num_totalCaloriesBurned
		- num_totalCalories;

		textViewRemainingCal.setText(Math.round(caloriesREmaining) + "");
		textViewGoal.setText("" + Math.round(num_BMR));
		textViewFood.setText(""+ "+"+ Math.round(num_totalCalories));
		textViewExercise.setText(""+"-"+ Math.round(num_totalCaloriesBurned));
		textViewNet.setText("" + Math.round(netCalories_loadExc));

		// The factor 703 is the imperial BMI formula for pounds over inches squared: 150 lb at 65
		// in gives 150/4225*703 ≈ 25.0.
		double dbCalculationofMeasurementsBMI = currentWeight / (currentHeight * currentHeight) * 703;
		textViewCurrentBMI.setText("Current BMI:" + formatter.format(dbCalculationofMeasurementsBMI));

		

		double totalmacros = totalFat + totalProtein + totalCarbs;
		// Shares are of total macro energy: fat 90, protein 40, carbs 70 kcal gives 45%, 20% and
		// 35%; with no food logged the 0/0 results are NaN and become 0 below.
		double PerFat = (totalFat / totalmacros) * 100;
		double PerProtein = (totalProtein / totalmacros) * 100;
		double PerCarbs = (totalCarbs / totalmacros) * 100;
		
		if (Double.isNaN(PerFat)) {
			PerFat = 0;
		}
		if (Double.isNaN(PerProtein)) {
			PerProtein = 0;
		}
		if (Double.isNaN(PerCarbs)) {
			PerCarbs = 0;
		}

		

		textViewFat1.setText(Html.fromHtml("Fat: "+"<B>"+String.format("%.2f", Math.abs(PerFat)) + "%</B>"));
		textViewProtein1.setText(Html.fromHtml("Protein: "+ "<B>"+String.format("%.2f", Math.abs(PerProtein)) + "%</B>"));
		textViewCarbs1.setText(Html.fromHtml("Carbs: "+"<B>"+String.format("%.2f", Math.abs(PerCarbs)) + "%</B>"));

		

		// Dividing the energy totals by 9 and 4 turns them back into grams, so 90 fat kcal shows
		// as "10.0g".
		textViewFat.setText(formatter.format(totalFat / 9) + "g");
		textViewProtein.setText(formatter.format(totalProtein / 4) + "g");
		textViewCarbs.setText(formatter.format(totalCarbs / 4) + "g");

		// Caches every displayed string in the static MainScreenEntity so initControls can show
		// them on the next creation before fresh data arrives.
		MainScreenEntity.strGoalWeight = textViewGoalWeight.getText().toString();
		MainScreenEntity.strRecomdedCal = textViewRecomdedCal.getText().toString();
		MainScreenEntity.strRemainingCal = textViewRemainingCal.getText().toString();
		MainScreenEntity.strGoal = textViewGoal.getText().toString();
		MainScreenEntity.strFood = textViewFood.getText().toString();
		MainScreenEntity.strExercise = textViewExercise.getText().toString();
		MainScreenEntity.strNet = textViewNet.getText().toString();
		MainScreenEntity.strFat = textViewFat.getText().toString();
		MainScreenEntity.strProtein = textViewProtein.getText().toString();
		MainScreenEntity.strCarbs = textViewCarbs.getText().toString();
		MainScreenEntity.strGoalWeight = textViewGoalWeight.getText().toString();
		MainScreenEntity.strCurrentWeight = textViewCurrentWeight.getText().toString();
		MainScreenEntity.strCurrentBMI = textViewCurrentBMI.getText().toString();
		MainScreenEntity.strBodyFat = textViewBodyFat.getText().toString();
	}
	 
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		 
		// Runs after the default back handling, which finishes this activity.
		appClose();
	}
	 

}
