/*
 * Startup screen that prepares the local database, checks Google Play Services and starts GCM
 * registration when no id is stored. It then either re-authenticates a logged-in user over SOAP or
 * goes straight to the delayed redirect. In the SOAP branch onCreate does not redirect itself;
 * getAuthenticateResponce stores the returned account fields and redirects in its finally block.
 * The redirect waits SPLASH_DISPLAY_TIME and chooses LoginActivity or MainActivityNew from the
 * stored "UserID" and "Reserved" values. Static request codes shared with other screens are also
 * kept here.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.util.Databasehelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class SplashActivity extends Activity {

	private RelativeLayout splashLayout;

	// All Keys
	public static String UNIQUEURL = "UniqueUrl_v1";

	/**
	 * Request code handed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	// Define length here...
	private static final int SPLASH_DISPLAY_TIME = 2000;

	private Context mContext;
	SharedPreferences pref;
	/**
	 * Whole hours since the stored splashDate; for a date three hours ago, 10,800,000 ms divided
	 * by 3,600,000 gives 3. With no stored date the base is 0, so the result counts hours since
	 * the epoch.
	 */
	long diffHours = 0;
	private GoogleCloudMessaging gcm;
	private String regid;

	// Static add id for distinct activities for "Add and Edit food"
	public static int MY_LOG_ADD_FOOD = 1;
	public static int MY_LOG_EDIT_FOOD = 2;
	public static int MY_LOG_PLAN_FOOD = 3;
	public static int MY_LOG_ADD_EXERCISE = 5;
	public static int MY_LOG_EDIT_EXERCISE = 4;
	public static int MY_LOG_ADD_FROM_FAV_FOOD = 6;
	public static int CALL_LOG_SECTION = 2008;
	public static int CALL_PLAN_SECTION = 4008;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Log.i("package name", getPackageName());
		mContext = this;
		splashLayout = (RelativeLayout) findViewById(R.id.splashLayout);
		pref = getSharedPreferences("pref", MODE_PRIVATE);
		// Runs before anything else uses the database; an IOException becomes an Error, which ends
		// the app instead of continuing without a database.
		CreatDatabase();
		try {
			diffHours = (System.currentTimeMillis() - pref.getLong(
					"splashDate", 0)) / (60 * 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When services are missing, registration is skipped, but the rest of onCreate still runs
		// even if checkPlayServices has called finish.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
			regid = MainActivityNew.getRegistrationId(mContext);
			// Registration starts only when no registration id has been stored yet.
			if (regid.isEmpty()) {
				registerInBackground();
			}
		}

		Log.e("TAG", "pref.contains(UNIQUEURL): " + pref.contains(UNIQUEURL));

		// Authentication runs only for a stored user, with an active network, and while the
		// UNIQUEURL key is still absent; otherwise the redirect runs directly.
		if (pref.getString("UserID", "").length() > 0 && isNetworkAvailable()
				&& pref.contains(UNIQUEURL) == false) {

			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

			// The stored Token is sent as the AuthKey parameter of the Authenticate call.
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("AuthKey");
			mPropertyInfo.setValue(pref.getString("Token", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			// The request object is created and not kept; the redirect in this branch depends on
			// getAuthenticateResponce being reached.
			new SOAPcallrequestUpsync(
					SplashActivity.this, "", "Authenticate",
					mPropertyInfosList, "Authenticate");
		} else {
			redirectToActivity();
		}
	}

	/*
	 * This method is used used to Redirect to next Activity
	 */
	private void redirectToActivity() {
		// The Handler belongs to the thread running onCreate, so the redirect runs on the UI
		// thread after the delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				/* Logged-in users go to the main screen, others to login. */
				if (!(pref.getString("UserID", "").length() > 0)
						|| pref.getBoolean("Reserved", false)) {
					// A stored Reserved value of true also leads to login, even when a UserID
					// exists.
					Intent mainIntent = new Intent(SplashActivity.this,
							LoginActivity.class);
					SplashActivity.this.startActivity(mainIntent);
					SplashActivity.this.finish();
				} else {
					Intent mainIntent = new Intent(SplashActivity.this,
							MainActivityNew.class);
					SplashActivity.this.startActivity(mainIntent);
					SplashActivity.this.finish();
				}
			}
		}, SPLASH_DISPLAY_TIME);
	}

	// get registration for GCM
	private void registerInBackground() {
		// Each call starts a new thread, because GCM registration blocks and must stay off the UI
		// thread.
		new GCMRegistrationCall().start();
	}

	/*
	 * Checks for Google Play Services, showing a recovery dialog or closing
	 * the activity if they are not available.
	 */
	private boolean checkPlayServices() {
		// Every non-success result returns false; recoverable errors show a dialog, while other
		// errors also finish this activity.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("GCM", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Only checks that an active network exists, not whether it can reach the server.
		return activeNetworkInfo != null;
	}

	private void CreatDatabase() {
		Databasehelper myDbHelper = new Databasehelper(SplashActivity.this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
	}

	/**
	 * Parses a JSON array whose first object holds the account data and stores each field with its
	 * own commit. Any missing key throws, skipping later fields; the redirect runs in any case.
	 */
	public void getAuthenticateResponce(String result) {

		Log.e("log_tag", "Inside-Login");
		JSONObject mJsonObject;
		try {
			// The response must be a JSON array whose first element holds the account data;
			// anything else throws into the catch.
			JSONArray serverMessage = new JSONArray(result);
			mJsonObject = serverMessage.getJSONObject(0);

			// The value is discarded, but a missing "Message" key throws here and skips storing
			// every field.
			mJsonObject.getString("Message");
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			// Each field is committed separately in this order, so a missing key part-way leaves
			// the earlier fields saved and the later ones untouched.
			pref.edit()
					.putString("UserID", mJsonObject.getString("UserID"))
					.commit();
			pref.edit()
					.putBoolean("Reserved", mJsonObject.getBoolean("Reserved"))
					.commit();
			pref.edit()
					.putString("CompanyID",
							mJsonObject.getString("CompanyID")).commit();
			pref.edit()
					.putString("Email1", mJsonObject.getString("Email1"))
					.commit();
			pref.edit()
					.putString("Email2", mJsonObject.getString("Email2"))
					.commit();
			pref.edit()
					.putBoolean("Status", mJsonObject.getBoolean("Status"))
					.commit();
			pref.edit()
					.putString("Token", mJsonObject.getString("Token"))
					.commit();

			// splashName and splashDate are written only together; splashDate feeds diffHours on
			// the next launch.
			if (mJsonObject.has("MobileGraphic")) {
				pref.edit()
						.putString("splashName",
								mJsonObject.getString("MobileGraphic"))
						.commit();
				pref.edit().putLong("splashDate", System.currentTimeMillis())
						.commit();
			}
			// When MobileGraphic is absent this getString throws, and the catch only logs it
			// before the redirect.
			String imageUrl = "http://www.graphics-host.example/CustomMobileGraphics/"
					+ mJsonObject.getString("MobileGraphic");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The redirect runs whether parsing succeeded or failed.
			redirectToActivity();
		}
	}

	/**
	 * Runs on its own thread; it creates the GCM instance if onCreate did not, then stores the
	 * returned id in both regid and the "RegId" preference.
	 */
	class GCMRegistrationCall extends Thread {
		@Override
		public void run() {
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(mContext);
				}
				regid = gcm.register("YOUR_GCM_SENDER_ID");
				Log.v("GCM", "GCM Registration ID " + regid);
				SharedPreferences.Editor edit = pref.edit();
				edit.putString("RegId", regid);
				edit.commit();
			} catch (IOException ex) {
				// A failed registration is only logged, so nothing is stored and the next launch
				// tries again because the stored id is still empty.
				ex.printStackTrace();
			}
		}
	}
}
