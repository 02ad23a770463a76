/*
 * Shows the app's daily summary screen: calories eaten, burned and remaining, the macro split,
 * weight progress toward a goal, body fat, BMI and an unread-message badge. On creation it first
 * fills its views from the strings cached in MainScreenEntity. With a network it then requests a
 * SyncUser SOAP call, and SyncUserResponce stores the returned profile before running
 * loadTodayData; without one, loadTodayData runs at once. loadTodayData reads food, weight, goal,
 * body-fat and exercise rows from the local database, derives the totals, updates the views and
 * writes the shown text back to MainScreenEntity for the next start. On every creation the device
 * registration ID is also copied into the "pref" store and sent to the server with a
 * SendDeviceToken call.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.bean.SyncUserBean;
import com.seldabex.go.util.Databasehelper;
import com.seldabex.go.util.MainScreenEntity;
import com.seldabex.go.widget.ProgressBarAnimation;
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

/**
 * Builds on ContainerActivity, whose containerLayout, imageViewToday, IS_NEW_ACTIVITY,
 * appStartOrResume and appClose are used here; this screen inflates its own layout into that
 * container.
 */
public class MainActivityNew extends ContainerActivity {

    /**
     * Key for the registration ID in the preferences named after SplashActivity;
     * PROPERTY_APP_VERSION is the key for the app version code stored beside it.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Static so that updateBadge can reach the badge of the most recently created screen without
     * an instance; it stays null until initControls runs.
     */
    static BadgeView badge5;
    /**
     * dp_remain shows remaining calories with BMR as its maximum; the three macro rings show
     * percentages out of 100.
     */
    private CircleProgressView dp_remain, carbsprogress1, proteinprogress1, fatprogress1;

    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    SharedPreferences prefUnit;
    private TextView textViewRemainingCal, textViewGoal, textViewFood,
            textViewExercise, textViewNet, textViewFat, textViewProtein,
            textViewCarbs, textViewFat1, textViewProtein1, textViewCarbs1,
            textViewGoalWeight, textViewCurrentWeight, textViewCurrentBMI,
            textViewBodyFat;
    private TextView txtWeightNow, txtLostWeight;


    private ProgressBar pb_view;
    private Context context;
    SharedPreferences pref;
    Timer tm;

    Button buttonMail;
    private Button buttonShare;
    int downSyncFlag = 0;
    /**
     * Kept as fields, so a value that a later loadTodayData call fails to read keeps the one from
     * the previous call; currentWeight in particular stays as before when no weight row exists for
     * today.
     */
    double intGoalWeight = 0, startingWeight = 0, currentHeight = 0,
            currentWeight = 0, num_totalCaloriesBurned = 0;

    /**
     * Formats with at least one integer digit and exactly one decimal, e.g. 72.456 becomes 72.5
     * and 0.04 becomes 0.0.
     */
    NumberFormat formatter = new DecimalFormat("#0.0");

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts any active network as available, without checking whether it is connected;
        // getActiveNetworkInfo returns null when there is none.
        return activeNetworkInfo != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the container provided by ContainerActivity and marks the Today tab as
        // selected.
        getLayoutInflater().inflate(R.layout.activity_main_new, containerLayout);
        imageViewToday.setImageResource(R.drawable.tab_today_act);

        context = this;

        prefUnit = getSharedPreferences("unit", 0);
        new UpdateMessageCounter(context);

        pref = getSharedPreferences("pref", 0);
        // Fills RegId only when it is empty; getRegistrationId can itself return an empty string,
        // in which case the check runs again on the next creation.
        if (pref.getString("RegId", "").length() <= 0) {
            try {
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("RegId", getRegistrationId(context));
                edit.commit();
                Log.i("Already Device ID",
                        "Done to gettting");
                Log.i("RegId", getRegistrationId(context) + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Runs last, because initControls reads both pref and prefUnit, which must already be set.
        initControls();
    }

    /**
     * The registration values live in a separate preferences file named after SplashActivity's
     * simple name, not in "pref".
     */
    public static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(SplashActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    @SuppressLint("NewApi")
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // An empty stored ID means nothing was registered yet.
        if (registrationId.isEmpty()) {
            return "";
        }
        // A registration ID stored by a different app version is discarded.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Throws an unchecked RuntimeException if the package lookup fails, so callers get no fallback
     * value.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void initControls() {
        dp_remain = (CircleProgressView) findViewById(R.id.dp_remain);
        fatprogress1 = (CircleProgressView) findViewById(R.id.fatprogress1);
        proteinprogress1 = (CircleProgressView) findViewById(R.id.proteinprogress1);
        carbsprogress1 = (CircleProgressView) findViewById(R.id.carbsprogress1);

        pb_view = (ProgressBar) findViewById(R.id.pb_view);
        txtWeightNow = (TextView) findViewById(R.id.txtWeightNow);
        txtLostWeight = (TextView) findViewById(R.id.txtLostWeight);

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

        // The BMI and body-fat lines are shown only for pounds; lbs is the default when no unit is
        // stored.
        if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
            textViewCurrentBMI.setVisibility(View.VISIBLE);
            textViewBodyFat.setVisibility(View.VISIBLE);
        } else {
            textViewCurrentBMI.setVisibility(View.GONE);
            textViewBodyFat.setVisibility(View.GONE);
        }

        // Shows the figures cached by the last loadTodayData run, so the screen is filled before
        // the sync or the local computation finishes.
        textViewRemainingCal.setText("" + MainScreenEntity.strRemainingCal);
        textViewGoal.setText("" + MainScreenEntity.strGoal);
        textViewFood.setText("" + MainScreenEntity.strFood);
        // The cached exercise text is stored as, for example, "-300"; Integer.parseInt reads it as
        // -300, and integer division shows -150 here until loadTodayData replaces it.
        textViewExercise.setText("" + (Integer.parseInt(MainScreenEntity.strExercise) / 2));
        textViewNet.setText("" + MainScreenEntity.strNet);
        textViewFat.setText("" + MainScreenEntity.strFat);
        textViewProtein.setText("" + MainScreenEntity.strProtein);
        textViewCarbs.setText("" + MainScreenEntity.strCarbs);
        // The macro lines pass through Html.fromHtml, as loadTodayData also does when it sets
        // them.
        textViewFat1.setText(Html.fromHtml("" + MainScreenEntity.strFat1));
        textViewProtein1.setText(Html.fromHtml("" + MainScreenEntity.strProtein1));
        textViewCarbs1.setText(Html.fromHtml("" + MainScreenEntity.strCarbs1));
        textViewGoalWeight.setText("" + MainScreenEntity.strGoalWeight);
        textViewCurrentWeight.setText("" + MainScreenEntity.strCurrentWeight);
        textViewCurrentBMI.setText("" + MainScreenEntity.strCurrentBMI);
        textViewBodyFat.setText("" + MainScreenEntity.strBodyFat);

        buttonMail = (Button) findViewById(R.id.buttonMail);
        buttonShare = (Button) findViewById(R.id.buttonShare);
        buttonMail.setOnClickListener(l);
        buttonShare.setOnClickListener(l);

        // Attaches the unread-message badge to the mail button and stores it in the static field
        // used by updateBadge.
        badge5 = new BadgeView(context, buttonMail);

        // With a network, loadTodayData is not called here; SyncUserResponce ends by calling it.
        // Without a network it runs directly, and a toast reports that no network is available.
        if (isNetworkAvailable()) {
            // This local shadows the field pref but reads the same "pref" file.
            SharedPreferences pref = getSharedPreferences("pref", 0);
            List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

            PropertyInfo mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("UserID");
            // UserID and AuthKey (stored under Token) identify the user to the service; both
            // default to empty strings.
            mPropertyInfo.setValue(pref.getString("UserID", ""));
            mPropertyInfo.setType(String.class);
            mPropertyInfosList.add(mPropertyInfo);

            PropertyInfo mPropertyInfo1 = new PropertyInfo();
            mPropertyInfo1.setName("AuthKey");
            mPropertyInfo1.setValue(pref.getString("Token", ""));
            mPropertyInfo1.setType(String.class);
            mPropertyInfosList.add(mPropertyInfo1);


            new SOAPcallrequest(context, "sync...", "SyncUser", mPropertyInfosList, "SyncUser");
        } else {
            loadTodayData();
            Toast.makeText(context, getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
        }

        // Runs whether or not a network exists.
        sendDeviceTocken();

    }

    /**
     * If the database read fails, counter stays empty; because only "0" hides the badge, an empty
     * badge is then shown.
     */
    private void updateBadgeMain() {
        String counter = "";
        try {
            Databasehelper db = ((MyApplication) ((Activity) context).getApplication()).getDBHelperObject();
            counter = db.getMessageCounter();
        } catch (Exception e) {
            e.printStackTrace();
        }


        badge5.setText(counter);
        badge5.toggle(true);
        if (counter.equals("0"))
            badge5.setVisibility(View.GONE);
        else
            badge5.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also follows onCreate, so the badge is refreshed on first display and on every
        // return to this screen.
        updateBadgeMain();

        // DownSync runs at most once for each time the flag is set: the flag is cleared before
        // appStartOrResume is called, and the call is skipped when the launching intent carries
        // LoadDownSync 1.
        if (pref.getBoolean("ForDownSync", false) && getIntent().getIntExtra("LoadDownSync", 0) != 1) {
            pref.edit().putBoolean("ForDownSync", false).commit();
            Log.e("log_tag", "Call DownSync on FirstCall");
            appStartOrResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled only when one has been assigned.
        if (tm != null)
            tm.cancel();
    }

    /**
     * Static entry point for code outside this screen; it does nothing until a screen has created
     * badge5, and any failure while updating the view is caught and logged.
     */
    public static void updateBadge(String counter) {

        Log.e("log_tag", "counter:  " + counter);

        try {

            if (badge5 != null) {
                badge5.setText(counter);
                badge5.toggle(true);
                if (counter.equals("0"))
                    badge5.setVisibility(View.GONE);
                else
                    badge5.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One listener serves both buttons and tells them apart by object identity.
     */
    View.OnClickListener l = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == buttonMail) {
                startActivity(new Intent(MainActivityNew.this,
                        MailActivity.class));
                // Passing 0, 0 switches to MailActivity with no transition animation.
                overridePendingTransition(0, 0);
                IS_NEW_ACTIVITY = true;
            } else if (v == buttonShare) {
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");

                    SharedPreferences pref = context.getSharedPreferences("pref", 0);
                    // The recipient comes from the Email1 preference; with none stored, the
                    // address list holds one empty string.
                    String strEmail = pref.getString("Email1", "");

                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{strEmail});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " App Help and Support");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\n\n\n" + " Sent from my Android.");
                    // The chooser lets the user pick a mail app; any failure while building or
                    // starting the intent is caught and logged.
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    IS_NEW_ACTIVITY = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Sends UserID, AuthKey and the RegId copied in onCreate as SendDeviceToken; the first two are
     * read through the field pref, and the token through a local of the same name that reads the
     * same "pref" file.
     */
    private void sendDeviceTocken() {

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

        SharedPreferences pref = context.getSharedPreferences("pref", 0);

        PropertyInfo muuidPropertyInfo = new PropertyInfo();
        muuidPropertyInfo.setName("DeviceToken");
        muuidPropertyInfo.setValue(pref.getString("RegId", ""));
        muuidPropertyInfo.setType(String.class);
        mPropertyInfosList.add(muuidPropertyInfo);

        new SOAPcallrequestUpsync(context, "", "SendDeviceToken",
                mPropertyInfosList, "SendDeviceToken");
    }

    /**
     * Only logs the server's reply; nothing on screen depends on it.
     */
    public void getSendDeviceTokenResponce(String result) {
        Log.e("api", "Responce of device tocken" + result);

    }

    /**
     * Expects a JSON array whose first object holds the profile fields; getString throws for any
     * missing key, and that skips the database insert.
     */
    public void SyncUserResponce(String result) {

        Log.e("log_tag", "Response  : " + result);
        JSONObject mjObject;

        try {
            JSONArray jArray = new JSONArray(result);
            mjObject = jArray.getJSONObject(0);


            SyncUserBean syncUserBean = new SyncUserBean();
            syncUserBean.setWeight(mjObject.getString("Weight"));
            syncUserBean.setWeightGoal(mjObject.getString("WeightGoal"));
            syncUserBean.setHeight(mjObject.getString("Height"));
            syncUserBean.setGoals(mjObject.getString("Goals"));
            syncUserBean.setBirthDate(mjObject.getString("BirthDate"));
            syncUserBean.setProfession(mjObject.getString("Profession"));
            syncUserBean.setBodyType(mjObject.getString("BodyType"));
            syncUserBean.setGoalStartDate(mjObject.getString("GoalStartDate"));
            syncUserBean.setProteinRequirements(mjObject.getString("ProteinRequirements"));
            syncUserBean.setGender(mjObject.getString("Gender"));
            syncUserBean.setLactation(mjObject.getString("Lactation"));
            syncUserBean.setGoalRate(mjObject.getString("GoalRate"));
            syncUserBean.setBMR(mjObject.getString("BMR"));
            syncUserBean.setGeneralUnits(mjObject.getString("GeneralUnits"));
            syncUserBean.setEnergyUnit(mjObject.getString("EnergyUnit"));

            // Database errors are caught separately from JSON errors, so either kind of failure
            // still lets loadTodayData run below.
            try {

                Databasehelper db = ((MyApplication) ((Activity) context).getApplication()).getDBHelperObject();
                db.insertSyncUser(syncUserBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when parsing failed, so the screen is filled from whatever the database
        // already holds.
        loadTodayData();

    }

    /**
     * Recomputes every figure on the screen from the local database. Each query sits in its own
     * try block, so a failed read leaves its part at zero, or at the value from the last call,
     * while the rest still runs. Calorie, fat, carb and protein totals are kept in kilocalories;
     * grams are derived only for display.
     */
    private void loadTodayData() {
        double totalFat = 0.0;
        double totalCarbs = 0.0;
        double totalProtein = 0.0;
        double num_totalCalories = 0.0;
        double num_BMR = 0.0;
        double num_totalCaloriesBurned = 0.0;


        Databasehelper db = ((MyApplication) ((Activity) context).getApplication()).getDBHelperObject();

        Cursor c = null;

        try {

            // Each row is one food entry; nutrient columns are treated as amounts per 100 g and
            // scaled by the entry's GramWeight.
            c = db.getTodaysData();

            if (c.getCount() != 0) {

                if (c.moveToFirst()) {
                    do {
                        double NumberOfServings = c.getDouble(c.getColumnIndex("NumberOfServings"));


                        double calories_temp1 = c.getDouble(c
                                .getColumnIndex("Calories"));

                        // With Calories 250, GramWeight 40, ServingSize 1 and NumberOfServings 2:
                        // 250 × 0.4 = 100, divided by 1 is 100, times 2 gives 200 kcal.
                        double dblCalories = (c.getDouble(c
                                .getColumnIndex("GramWeight")) / 100)
                                * calories_temp1;
                        // A zero serving size is treated as 1 here and in the fat, carb and protein
                        // steps below, to avoid dividing by zero.
                        double servingSize = c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1
                                : c.getDouble(c.getColumnIndex("ServingSize"));
                        dblCalories = dblCalories / servingSize;
                        dblCalories = dblCalories * NumberOfServings;

                        num_totalCalories += dblCalories;

                        double num_totalFat_temp = c.getDouble(c
                                .getColumnIndex("Fat"));
                        // Fat grams become kilocalories at 9 per gram; with Fat 10 and the same
                        // entry, 9 × 10 × 0.4 / 1 × 2 = 72 kcal.
                        num_totalFat_temp = 9 * (num_totalFat_temp)
                                * (c.getDouble(c.getColumnIndex("GramWeight")) / 100);
                        num_totalFat_temp = (num_totalFat_temp / servingSize);
                        num_totalFat_temp = (c.getDouble(c
                                .getColumnIndex("NumberOfServings")))
                                * num_totalFat_temp;
                        totalFat += num_totalFat_temp;


                        double Carbohydrates = c.getDouble(c
                                .getColumnIndex("Carbohydrates"));
                        // Carbohydrates use 4 kcal per gram, as protein does below.
                        Carbohydrates = 4 * (Carbohydrates)
                                * (c.getDouble(c.getColumnIndex("GramWeight")) / 100);
                        Carbohydrates = (Carbohydrates / servingSize);
                        Carbohydrates = (c.getDouble(c
                                .getColumnIndex("NumberOfServings")))
                                * Carbohydrates;
                        totalCarbs += Carbohydrates;


                        double Protein = c.getDouble(c
                                .getColumnIndex("Protein"));
                        Protein = 4 * (Protein)
                                * (c.getDouble(c.getColumnIndex("GramWeight")) / 100);
                        Protein = (Protein / servingSize);
                        Protein = (c.getDouble(c
                                .getColumnIndex("NumberOfServings")))
                                * Protein;
                        totalProtein += Protein;


                    } while (c.moveToNext());
                }
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            c = db.getWeightHeightData();
            if (c.getCount() != 0) {

                if (c.moveToFirst()) {
                    do {
                        // If several rows come back, the goal weight and height from the last one
                        // are kept.
                        intGoalWeight = c.getDouble(c
                                .getColumnIndex("weight_goal"));
                        currentHeight = c.getDouble(c.getColumnIndex("Height"));

                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar currDate = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date as yyyy-MM-dd selects the weight entries logged today.
        String Date = sdf.format(currDate.getTime());

        try {
            startingWeight = db.getStartWeight();
            c = db.getWeightData(Date);
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        // The last of today's rows becomes currentWeight; with no row, the value
                        // from an earlier call, or 0, remains.
                        currentWeight = c.getDouble(c.getColumnIndex("weight"));

                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int start = 0;
        int end = 0;
        int mCurrentProgress = 0;

        int weightGoal = 0;
        try {
            // A failed read leaves 0 and therefore the Lost label; values other than 0, 1 and 2
            // leave the label empty.
            weightGoal = db.getWeightGoalData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String weightDataString = "";
        if (weightGoal == 0) {
            weightDataString = "Lost: ";
        } else if (weightGoal == 1) {
            weightDataString = "Maintained: ";
        } else if (weightGoal == 2) {
            weightDataString = "Gained: ";
        }

        String totallose = "";

        if (startingWeight < intGoalWeight) {
            // Gaining from 150 toward 160 at 155 gives start 150, end 160 and progress 5.
            totallose = weightDataString + (currentWeight - startingWeight);

            start = (int) startingWeight;
            end = (int) intGoalWeight;
            mCurrentProgress = (int) (currentWeight - startingWeight);

        } else if (startingWeight > intGoalWeight) {
            // Losing from 200 toward 180 at 190 gives start 180, end 200 and progress 200 − 190 =
            // 10.
            totallose = weightDataString + (startingWeight - currentWeight);

            start = (int) intGoalWeight;
            end = (int) startingWeight;
            mCurrentProgress = (int) (startingWeight - currentWeight);
        } else if (startingWeight == intGoalWeight) {
            // When both weights are equal the range is zero, so the bar's maximum becomes 0 and
            // progress is the starting weight itself.
            totallose = weightDataString + (startingWeight - 0);

            start = (int) intGoalWeight;
            end = (int) startingWeight;
            mCurrentProgress = (int) (startingWeight - 0);
        }

        // Both values are scaled by 100 after the int casts drop fractions, so the losing example
        // gives 1000 of 2000, half the bar.
        int mMaxProgress = ((end - start) * 100);
        mCurrentProgress = mCurrentProgress * 100;
        pb_view.setMax(mMaxProgress);
        pb_view.setProgress(mCurrentProgress);
        // Animates the bar from 0 up to the set progress over 1000 ms.
        ProgressBarAnimation anim = new ProgressBarAnimation(pb_view, 0, mCurrentProgress);
        anim.setDuration(1000);
        pb_view.startAnimation(anim);

        // Pounds are shown as raw double text, e.g. 180.0 lbs; any other unit is treated as
        // kilograms and the stored values are shown unconverted, formatted to one decimal.
        if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
            textViewGoalWeight.setText(intGoalWeight + " lbs");
            textViewCurrentWeight.setText(startingWeight + " lbs");
            txtWeightNow.setText(currentWeight + " lbs");
            txtLostWeight.setText(totallose + " lbs");
        } else {
            double newintGoalWeight = intGoalWeight * 1.0;
            textViewGoalWeight.setText(formatter.format(newintGoalWeight) + " kgs");
            double newcurrentWeight = startingWeight * 1.0;
            textViewCurrentWeight.setText(formatter.format(newcurrentWeight) + " kgs");
            txtWeightNow.setText(formatter.format(currentWeight) + " kgs");
            txtLostWeight.setText(totallose + " kgs");
        }

        c = null;

        try {
            c = db.getGoalData();
            // A failure here leaves num_BMR at 0, which makes both the goal text and the
            // remaining-calories ring maximum 0.
            num_BMR = c.getDouble(c.getColumnIndex("BMR"));
            c.close();
        } catch (Exception e) {

            e.printStackTrace();
            Log.e("Error", "Goal on main screen  " + e);

        }

        double num_BMR_Minus_Food = (num_BMR - num_totalCalories);

        c = null;

        double bodyFat = 0.0;
        try {


            c = db.getBodyFatData();
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        // The last body-fat row wins, and 0 is shown when there is none.
                        bodyFat = c.getDouble(c.getColumnIndex("bodyfat"));
                    } while (c.moveToNext());
                }
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        textViewBodyFat.setText("% Body Fat: " + formatter.format(bodyFat) + "% ");

        c = null;

        try {

            c = db.getExeciseData();



            if (c.getCount() != 0) {

                if (c.moveToFirst()) {
                    do {

                        // Burned calories are summed into the local num_totalCaloriesBurned
                        // declared at the top of this method, not into the field of the same name.
                        int exerciseID = c.getInt(c.getColumnIndex("ExerciseID"));

                        // Exercise IDs 259, 268, 269 and 276 are never counted.
                        if (exerciseID != 259 && exerciseID != 269 && exerciseID != 268 && exerciseID != 276) {
                            // For IDs 267, 275, 257 and 271, the Exercise_Time_Minutes column is
                            // added directly as calories, and only when ignoreFitbit is stored as
                            // false; its default of true leaves them out.
                            if (exerciseID == 267 || exerciseID == 275) {
                                if (!prefUnit.getBoolean("ignoreFitbit", true)) {
                                    num_totalCaloriesBurned += c.getInt(c.getColumnIndex("Exercise_Time_Minutes"));
                                }
                            } else if (exerciseID == 257 || exerciseID == 271) {
                                if (!prefUnit.getBoolean("ignoreFitbit", true)) {
                                    num_totalCaloriesBurned += c.getInt(c.getColumnIndex("Exercise_Time_Minutes"));
                                }
                            } else {
                                // Other exercises count unless ignoreExercise is set:
                                // CaloriesPerHour / 60 × currentWeight × minutes, e.g. 3 / 60 ×
                                // 150 × 30 = 225 kcal.
                                if (!prefUnit.getBoolean("ignoreExercise", false)) {
                                    int time = c.getInt(c.getColumnIndex("Exercise_Time_Minutes"));
                                    double Calories_Burned = (c.getDouble(c.getColumnIndex("CaloriesPerHour")) / 60) * currentWeight * time;
                                    num_totalCaloriesBurned += Calories_Burned;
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


        double num_Total_Food_Minus_Burned = (num_totalCalories - num_totalCaloriesBurned);
        // Remaining calories are BMR plus burned minus eaten: BMR 2000, burned 300 and food 1500
        // give 2000 + 300 − 1500 = 800.
        double Calories_Remaining = (num_BMR - (-1 * (num_totalCaloriesBurned)) - num_totalCalories);
        double Calories_Remaining_Half = (num_BMR - (-1 * (num_totalCaloriesBurned / 2)) - num_totalCalories);

        textViewRemainingCal.setText("" + Math.round(Calories_Remaining));
        textViewGoal.setText("" + Math.round(num_BMR));
        dp_remain.setMaxValue((int) Math.round(num_BMR));
        dp_remain.setValueAnimated(Math.round(Calories_Remaining));

        textViewFood.setText("+" + Math.round(num_totalCalories));
        double num_totalCaloriesBurned_Half = num_totalCaloriesBurned / 2;
        textViewExercise.setText("-" + (Math.round(num_totalCaloriesBurned)));

        // The net value is read back from the view text: "+1500" and "-300" parse as 1500 and
        // -300, so net shows 1200.
        double dblFood = Double.parseDouble(textViewFood.getText().toString());
        double dblExercise = Double.parseDouble(textViewExercise.getText().toString());

        double dblNet = (dblFood) + (dblExercise);
        Log.e("Net", "" + dblNet);

        textViewNet.setText("" + Math.round(dblNet));

        // The 703 factor is the pounds-and-inches form of BMI; the BMI line is visible only in lbs
        // mode.
        double bmi = currentWeight / (currentHeight * currentHeight) * 703;
        textViewCurrentBMI.setText("Current BMI:" + formatter.format(bmi));


        double fat = totalFat;
        double protein = totalProtein;
        double carbs = totalCarbs;

        // Shares are of macro kilocalories, not grams: 72 kcal of fat, 40 of protein and 88 of
        // carbs give 36%, 20% and 44%.
        double totalMacros = (fat + protein + carbs);
        double fatPercent = ((fat / totalMacros) * 100);
        double proteinPercent = ((protein / totalMacros) * 100);
        double carbsPercent = ((carbs / totalMacros) * 100);

        // With no food all three totals are 0, and 0/0 is NaN, so each share falls back to 0.
        if (Double.isNaN(fatPercent))
            fatPercent = 0;

        if (Double.isNaN(proteinPercent))
            proteinPercent = 0;

        if (Double.isNaN(carbsPercent))
            carbsPercent = 0;


        textViewFat1.setText(Html.fromHtml("Fat: " + String.format("%.2f", Math.abs(fatPercent)) + "%"));
        textViewProtein1.setText(Html.fromHtml("Protein: " + String.format("%.2f", Math.abs(proteinPercent)) + "%"));
        textViewCarbs1.setText(Html.fromHtml("Carbs: " + String.format("%.2f", Math.abs(carbsPercent)) + "%"));


        // Kilocalories go back to grams with the same 9 and 4 factors: 72 kcal of fat shows as
        // 8.0g.
        textViewFat.setText(formatter.format((totalFat / 9)) + "g");
        textViewProtein.setText(formatter.format((totalProtein / 4)) + "g");
        textViewCarbs.setText(formatter.format((totalCarbs / 4)) + "g");

        fatprogress1.setMaxValue(100);
        fatprogress1.setValueAnimated((float) Math.abs(fatPercent));

        proteinprogress1.setMaxValue(100);
        proteinprogress1.setValueAnimated((float) Math.abs(proteinPercent));

        carbsprogress1.setMaxValue(100);
        carbsprogress1.setValueAnimated((float) Math.abs(carbsPercent));


        //Save Values In MainScreenEntity Class
        MainScreenEntity.strGoalWeight = textViewGoalWeight.getText().toString();
        // initControls shows these strings on the next creation, including the exercise text such
        // as "-300" that it halves.
        MainScreenEntity.strRemainingCal = textViewRemainingCal.getText().toString();
        MainScreenEntity.strGoal = textViewGoal.getText().toString();
        MainScreenEntity.strFood = textViewFood.getText().toString();
        MainScreenEntity.strExercise = textViewExercise.getText().toString();
        MainScreenEntity.strNet = textViewNet.getText().toString();
        MainScreenEntity.strFat = textViewFat.getText().toString();
        MainScreenEntity.strProtein = textViewProtein.getText().toString();
        MainScreenEntity.strCarbs = textViewCarbs.getText().toString();
        MainScreenEntity.strFat1 = textViewFat1.getText().toString();
        MainScreenEntity.strProtein1 = textViewProtein1.getText().toString();
        MainScreenEntity.strCarbs1 = textViewCarbs1.getText().toString();
        MainScreenEntity.strGoalWeight = textViewGoalWeight.getText().toString();
        MainScreenEntity.strCurrentWeight = textViewCurrentWeight.getText().toString();
        MainScreenEntity.strCurrentBMI = textViewCurrentBMI.getText().toString();
        MainScreenEntity.strBodyFat = textViewBodyFat.getText().toString();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // appClose runs after the inherited back handling has completed.
        appClose();
    }


}
