/*
 * Signs a user in, then runs a chained first download of that user's data before opening the unit
 * selection screen. The login button sends the entered key through SOAPcallrequest.
 * getLoginResponce reads the first object of the returned JSON array and stores account fields in
 * the "pref" preferences. Depending on the build flavor and the returned flags, it then opens a
 * profile screen, shows a dialog, or starts the download. In the download, each response handler
 * starts the next request: user data written by EntryTask, favorite foods, favorite meals, paged
 * exercise logs, then one favorite-meal-item request per stored meal. Every request reads UserID
 * and Token from "pref", so those must be saved first.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvitix.BuildConfig;
import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestDownSync1;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * This class used for login to application
 *
 */
public class LoginActivity extends Activity
{
	private EditText editTextUserName, editTextPass;
	private LinearLayout buttonLogin, buttonEmail;

	/**
	 * Progress dialog created by callDownSyncMethod. It is kept in a field so that
	 * getSettingResponce and the last step of getFavoriteMealItem can dismiss it from later
	 * callbacks. The local dialogs in getLoginResponce shadow this name and never touch it.
	 */
	AlertDialog alertDialog = null;
	private Context context;
	/**
	 * Page size sent with every exercise log request and also the multiplier in the paging check
	 * of getExerciseLogResponce. It is static and not final, so a change affects both places.
	 */
	public static int PAGE_ITEM_COUNT = 20;
	/**
	 * Number of the exercise page last requested. getFavMealsLogResponce resets it to 0 and
	 * syncExerciseLog increments it before each request, so the first request asks for page 1.
	 */
	public int pageNumber = 0; 
	/**
	 * Queue of favorite meal IDs still waiting for their items. syncFavoriteMealItems fills it,
	 * and getFavoriteMealItem consumes it from the front, one ID per request.
	 */
	List<String> favMealIDArray = new ArrayList<String>();
	List<String> lastDateModifiedArray = new ArrayList<String>();
	/**
	 * ID of the meal whose items request is in flight. getFavoriteMealItem removes the ID from the
	 * queue before the response arrives, so getFavMealItemsResponce relies on this value to store
	 * the items against the right meal.
	 */
	private String mealIDSaved = "0"; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		// initControls looks up views in the inflated layout, so it must run after setContentView.
		// context is set just before it because the click handlers and later callbacks use it.
		initControls();
	}
	/**
	 * This method used for initialize controls
	 */
	private void initControls() {
		editTextUserName = (EditText) findViewById(R.id.editTextUserName);
		editTextPass = (EditText) findViewById(R.id.editTextPass); 
		buttonLogin = (LinearLayout) findViewById(R.id.loginLayout);
		buttonEmail = (LinearLayout) findViewById(R.id.emailLayout);

		// Button click Event
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Validation runs before the network check, so empty fields get a field error even
				// when the device is offline.
				if (checkValidation()) {
					if(isNetworkAvailable()){
						List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
						PropertyInfo mPropertyInfo = new PropertyInfo();
						
						// The request carries a single property named AuthKey whose value is the
						// trimmed password field. The user name field is only checked for
						// emptiness and is not sent.
						mPropertyInfo.setName("AuthKey");
						mPropertyInfo.setValue(editTextPass.getText().toString().trim());
						mPropertyInfo.setType(String.class);
						mPropertyInfosList.add(mPropertyInfo);
						// The progress label, a tag and the service method name are passed
						// together with the property list. No reference to the request object is
						// kept here.
						new SOAPcallrequest(context, "Authorizing.....", "login", mPropertyInfosList, "Authenticate");					
					}
					else {
						Toast.makeText(context, getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();						
					}
				}
			}
		});

		// Button click Event
		buttonEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// The support mail chooser is also gated on connectivity. Offline users get the
				// same network toast as the login button.
				if(isNetworkAvailable()){
					try
					{
						// ACTION_SEND with text/plain lets any app that accepts plain text shares
						// appear in the chooser. The recipient comes from the support_mail string
						// resource.
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
						emailIntent.setType("text/plain"); 
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.support_mail)});  
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name)+ " App Help and Support");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\n\n\n" + " Sent from my Android."); 
						startActivity(Intent.createChooser(emailIntent,"Send mail...")); 
					}
					catch(Exception e)
					{
						// If startActivity throws, the exception is only printed and the user sees
						// nothing.
						e.printStackTrace();
					}
				}
				else {		
					Toast.makeText(context, getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();						
				}
			}
		});
	}

	/**
	 * checking for Internet availability
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Only the presence of an active NetworkInfo decides the result: null means offline, and
		// any non-null object counts as available.
		return activeNetworkInfo != null;
	}

	/**
	 * Validation
	 */
	private boolean checkValidation() {

		boolean ret = true;
		// The user name is checked first. When both fields are blank, only the user name gets
		// focus and an error, and the password is checked only once a name is filled in.
		// Whitespace-only input counts as empty because of trim.
		if (editTextUserName.getText().toString().trim().length() == 0) {
			editTextUserName.requestFocus();
			editTextUserName.setError("Enter UserName");
			ret = false;
		}
		else if (editTextPass.getText().toString().trim().length() == 0) {
			editTextPass.requestFocus();
			editTextPass.setError("Enter Password");
			ret = false;
		}
		return ret;
	}
	/**
	 * login response
	 * 
	 * @param result
	 */
	public void getLoginResponce(String result) {
		Log.e("log_tag", "Inside-Login");
		
		// Three branches keyed on the build flavor handle the same response shape. They differ in
		// whether a reserved account goes to the profile screen, and in which account fields are
		// saved to preferences.
		if(BuildConfig.FLAVOR.equals("fitkloud")){
			try
			{
				JSONArray mJArray = new JSONArray(result);
				// Only the first object of the array is used. The bare getString("Message") throws
				// JSONException when the key is absent, which jumps to the catch below, so such a
				// response shows nothing to the user.
				JSONObject mJsonObject = mJArray.getJSONObject(0);mJsonObject.getString("Message");
				
				// The termination text is matched ignoring case and before Status is read, so it
				// takes priority over every other branch. Its OK button finishes the activity
				// rather than just closing the dialog.
				if ("Service has been terminated. Contact your plan provider.".equalsIgnoreCase(mJsonObject.getString("Message"))) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// Setting Dialog Title
					alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
					// Setting Dialog Message
					alertDialogBuilder.setMessage("Your service has been terminated. Contact your plan provider.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, close current activity
							finish();
						}
					});
					// Showing Alert Message
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				else if (mJsonObject.getBoolean("Reserved")) {					
					SharedPreferences pref = getSharedPreferences("pref",Activity.MODE_PRIVATE);					
					
					// Each edit().commit() writes the preferences file synchronously on the main
					// thread. Any getString or getBoolean throws if its key is missing, so earlier
					// keys stay saved and later ones are not written.
					pref.edit().putBoolean("Reserved", mJsonObject.getBoolean("Reserved")).commit();	
			
					pref.edit().putString("UserID", mJsonObject.getString("UserID")).commit();
					pref.edit().putBoolean("Reserved", mJsonObject.getBoolean("Reserved")).commit();
					pref.edit().putString("CompanyID", mJsonObject.getString("CompanyID")).commit();
					pref.edit().putString("Email", mJsonObject.getString("Email")).commit();
					pref.edit().putString("Email1", mJsonObject.getString("Email1")).commit(); 
					pref.edit().putString("Email2", mJsonObject.getString("Email2")).commit(); 					
					pref.edit().putBoolean("Status", mJsonObject.getBoolean("Status")).commit();
						
					pref.edit().putString("Token", mJsonObject.getString("Token")).commit();
					pref.edit().putString("Username", mJsonObject.getString("Username")).commit();
					pref.edit().putString("FirstName", mJsonObject.getString("FirstName")).commit();
					pref.edit().putString("LastName", mJsonObject.getString("LastName")).commit();
					pref.edit().putString("Password", mJsonObject.getString("Password")).commit();
					pref.edit().putString("PassThruKey", mJsonObject.getString("PassThruKey")).commit();
					pref.edit().putString("ExpirationDate", mJsonObject.getString("ExpirationDate")).commit();
						
					pref.edit().putString("GeneralUnits", mJsonObject.getString("GeneralUnits")).commit();
					pref.edit().putString("EnergyUnit", mJsonObject.getString("EnergyUnit")).commit();
						
					pref.edit().putString("DateFormat", mJsonObject.getString("DateFormat")).commit();
					
					pref.edit().putString("HostName", mJsonObject.getString("HostName")).commit();
					
					// ProfileDialogActivity is started without finishing this activity, so the
					// login screen remains in the back stack.
					Intent intent = new Intent(context, ProfileDialogActivity.class);
					startActivity(intent);
					
				}else if (!mJsonObject.getBoolean("Status")) {

					// Any other response with Status false shows the server's own Message. The OK
					// handler is empty, so the dialog only closes and the user can try again.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// Setting Dialog Title

					alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
					// Setting Dialog Message
					alertDialogBuilder.setMessage(mJsonObject.getString("Message")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					// Showing Alert Message
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			
				else
				{
					// Reached only when the message is not the termination text, Reserved is false
					// and Status is true. It saves the fields the down sync requests read, UserID
					// and Token above all.
					SharedPreferences pref = getSharedPreferences("pref",Activity.MODE_PRIVATE);
					
					pref.edit().putString("UserID", mJsonObject.getString("UserID")).commit();
					pref.edit().putBoolean("Reserved", mJsonObject.getBoolean("Reserved")).commit();
					pref.edit().putString("CompanyID", mJsonObject.getString("CompanyID")).commit(); 
					pref.edit().putString("Email", mJsonObject.getString("Email")).commit();
					pref.edit().putString("Email1", mJsonObject.getString("Email1")).commit(); 
					pref.edit().putString("Email2", mJsonObject.getString("Email2")).commit(); 
					pref.edit().putBoolean("Status", mJsonObject.getBoolean("Status")).commit(); 
					pref.edit().putString("Token", mJsonObject.getString("Token")).commit();
					
					pref.edit().putString("Username", mJsonObject.getString("Username")).commit();
					pref.edit().putString("FirstName", mJsonObject.getString("FirstName")).commit();
					pref.edit().putString("LastName", mJsonObject.getString("LastName")).commit();
					pref.edit().putString("Password", mJsonObject.getString("Password")).commit();
					pref.edit().putString("PassThruKey", mJsonObject.getString("PassThruKey")).commit();
					
					pref.edit().putString("GeneralUnits", mJsonObject.getString("GeneralUnits")).commit();
					pref.edit().putString("EnergyUnit", mJsonObject.getString("EnergyUnit")).commit();
					pref.edit().putString("DateFormat", mJsonObject.getString("DateFormat")).commit();
					
					if(mJsonObject.has("MobileGraphic")){
						// The graphic name and the time it was saved are stored together, and only
						// when the response carries MobileGraphic. When the key is absent, earlier
						// values stay in place.
						pref.edit().putString("splashName", mJsonObject.getString("MobileGraphic")).commit();
						pref.edit().putLong("splashDate", System.currentTimeMillis()).commit(); 
					}
					
					 // optString returns an empty string when MobileGraphic is absent, so the URL
					 // is always built. It is only used when the key exists.
					 String splashUrl = "http://www.mealgraphics.example/CustomMobileGraphics/"+mJsonObject.optString("MobileGraphic");
					 // The download needs mounted external storage, an available network and a
					 // MobileGraphic key. When storage is not mounted, the toast appears even if
					 // there is no graphic to fetch.
					 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						 if(isNetworkAvailable() && mJsonObject.has("MobileGraphic"))
							{
							 	MySplashAsyncTask myWebFetch = new MySplashAsyncTask(context,splashUrl);
								myWebFetch.execute(splashUrl);
							}
					 }
					 else
						Toast.makeText(context, "External Memory card is not available for usage", Toast.LENGTH_LONG).show();
					 
					// The down sync starts whether or not the splash download was started.
					callDownSyncMethod();
				}
			}
			catch(Exception e)
			{
				// Any JSON or preference failure in this branch is only printed. No dialog or
				// toast tells the user that login did not complete.
				e.printStackTrace();
			}
		}
		else if(BuildConfig.FLAVOR.equals("prodiets")){
			
			try
			{
				JSONArray mJArray = new JSONArray(result);
				// Parsed the same way as the first flavor, but this flavor has no Reserved check
				// before Status.
				JSONObject mJsonObject = mJArray.getJSONObject(0);mJsonObject.getString("Message");
				
				if ("Service has been terminated. Contact your plan provider.".equalsIgnoreCase(mJsonObject.getString("Message"))) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// Setting Dialog Title
					alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
					// Setting Dialog Message
					alertDialogBuilder.setMessage("Your service has been terminated. Contact your plan provider.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, close current activity
							finish();
						}
					});
					// Showing Alert Message
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				else if (!mJsonObject.getBoolean("Status")) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// Setting Dialog Title

					alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
					// Setting Dialog Message
					alertDialogBuilder.setMessage(mJsonObject.getString("Message")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					// Showing Alert Message
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				else
				{
					SharedPreferences pref = getSharedPreferences("pref",Activity.MODE_PRIVATE);
					
					// This flavor writes fewer account fields than the first one: Email, Username,
					// names, password and units are not saved here.
					pref.edit().putString("UserID", mJsonObject.getString("UserID")).commit();
					pref.edit().putBoolean("Reserved", mJsonObject.getBoolean("Reserved")).commit();
					pref.edit().putString("CompanyID", mJsonObject.getString("CompanyID")).commit(); 
					pref.edit().putString("Email1", mJsonObject.getString("Email1")).commit(); 
					pref.edit().putString("Email2", mJsonObject.getString("Email2")).commit(); 
					pref.edit().putBoolean("Status", mJsonObject.getBoolean("Status")).commit(); 
					pref.edit().putString("Token", mJsonObject.getString("Token")).commit(); 

					if(BuildConfig.FLAVOR.equals("prodiets") && mJsonObject.has("UniqueURL")){
						// The UniqueURL value is stored under the key held in
						// SplashActivity.UNIQUEURL, and only when the response contains it.
						pref.edit().putString(SplashActivity.UNIQUEURL, mJsonObject.getString("UniqueURL")).commit();
					}
					
					if(mJsonObject.has("MobileGraphic")){
						pref.edit().putString("splashName",mJsonObject.getString("MobileGraphic")).commit();
						pref.edit().putLong("splashDate", System.currentTimeMillis()).commit(); 
					}
					
					String splashUrl = "http://www.mealgraphics.example/CustomMobileGraphics/"+mJsonObject.optString("MobileGraphic");
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						if(isNetworkAvailable() && mJsonObject.has("MobileGraphic"))
						{								
						 	MySplashAsyncTask myWebFetch = new MySplashAsyncTask(context,splashUrl);
							myWebFetch.execute(splashUrl);
						}
					}
					else 
						Toast.makeText(context, "External Memory card is not available for usage", Toast.LENGTH_LONG).show();
					 
					callDownSyncMethod();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}else{
			try
			{
				JSONArray mJArray = new JSONArray(result);
				// The default flavor parses the same way and saves the same reduced field set as
				// the second flavor, without UniqueURL.
				JSONObject mJsonObject = mJArray.getJSONObject(0);mJsonObject.getString("Message");
				
				if ("Service has been terminated. Contact your plan provider.".equalsIgnoreCase(mJsonObject.getString("Message"))) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// Setting Dialog Title
					alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
					// Setting Dialog Message
					alertDialogBuilder.setMessage("Your service has been terminated. Contact your plan provider.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, close current activity
							finish();
						}
					});
					// Showing Alert Message
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				else if (!mJsonObject.getBoolean("Status")) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// Setting Dialog Title

					alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
					// Setting Dialog Message
					alertDialogBuilder.setMessage(mJsonObject.getString("Message")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					// Showing Alert Message
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				else
				{
					SharedPreferences pref = getSharedPreferences("pref",Activity.MODE_PRIVATE);
					
					pref.edit().putString("UserID", mJsonObject.getString("UserID")).commit();
					pref.edit().putBoolean("Reserved", mJsonObject.getBoolean("Reserved")).commit();
					pref.edit().putString("CompanyID", mJsonObject.getString("CompanyID")).commit(); 
					pref.edit().putString("Email1", mJsonObject.getString("Email1")).commit(); 
					pref.edit().putString("Email2", mJsonObject.getString("Email2")).commit(); 
					pref.edit().putBoolean("Status", mJsonObject.getBoolean("Status")).commit(); 
					pref.edit().putString("Token", mJsonObject.getString("Token")).commit(); 
					
					if(mJsonObject.has("MobileGraphic")){
						pref.edit().putString("splashName",mJsonObject.getString("MobileGraphic")).commit();
						pref.edit().putLong("splashDate", System.currentTimeMillis()).commit(); 
					}
					
					String splashUrl = "http://www.mealgraphics.example/CustomMobileGraphics/"+mJsonObject.optString("MobileGraphic");
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						if(isNetworkAvailable() && mJsonObject.has("MobileGraphic"))
						{								
						 	MySplashAsyncTask myWebFetch = new MySplashAsyncTask(context,splashUrl);
							myWebFetch.execute(splashUrl);
						}
					}
					else 
						Toast.makeText(context, "External Memory card is not available for usage", Toast.LENGTH_LONG).show();
					 
					callDownSyncMethod();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Show toast
	 * @param c
	 * @param Message
	 */
	public static void showToast(Context c,String Message) {
		// Static, so it can be called with any Context rather than only this activity.
		Toast.makeText(c,Message, Toast.LENGTH_LONG).show();
	}

	/**
	 *  Call Down Sync - Get userData 
	 */
	private void callDownSyncMethod() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// Setting Dialog Title
		alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
		View view = getLayoutInflater().inflate(R.layout.layout_progress_anim, null);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		// The cast on the next line requires progress_anim to be an animation drawable set as the
		// ImageView background.
		imageView1.setBackgroundResource(R.drawable.progress_anim);
		
		AnimationDrawable logoAnimation = (AnimationDrawable) imageView1.getBackground();
		// The animation is started before the dialog is shown, so it is already running when the
		// dialog appears.
		logoAnimation.start();
		alertDialogBuilder.setView(view);
		// Not cancelable, so back cannot dismiss it. It closes only where alertDialog.dismiss is
		// called later in the chain.
		alertDialogBuilder.setCancelable(false);
		// Assigned to the field rather than a local so later callbacks in the chain can dismiss
		// it.
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		syncGetUserData();
	}
	/**
	 * Sync GetUserData
	 */
	private void syncGetUserData() {
		SharedPreferences pref = getSharedPreferences("pref",Activity.MODE_PRIVATE);
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		// UserID and Token come from the preferences saved by getLoginResponce. If they were never
		// saved, the empty default is sent.
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);
		
		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);
		
		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("LastSync");
		// LastSync is a fixed date string here, not a stored last-sync time.
		mPropertyInfo2.setValue("1950-01-01"); 
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		// Only the first request of the chain is sent from here. Every later step is started from
		// a response handler.
		new SOAPcallrequestDownSync1(context, "Down sync...", "DownSync", mPropertyInfosList, "GetUserData");
	}

	/**
	 *  Down Sync - Get userData Response
	 */
	public void getSettingResponce(String result) {
		try
		{
			// This result must be a JSON object, unlike the array in the login response. It is
			// handed to EntryTask so the database writes happen off the main thread.
			JSONObject mjJsonObject = new JSONObject(result);

			EntryTask mEntryTask = new EntryTask(mjJsonObject);
			mEntryTask.execute();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("Error", "GetUserData");
			// the first download stops here; the login screen is usable again
			alertDialog.dismiss();
		}		
	}

	/**
	 * Sync GetFavoritesFood Response
	 */
	public void getFavFoodsResponce(String result) {
		try
		{
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncFavFoods(result);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("Error", "SyncFavoriteFoods");
		}
		// The next request is sent even when storing favorite foods failed, so one bad step does
		// not stall the chain.
		syncFavoritesMeals();
		
		
	}

	/**
	 * Sync getFavoritesMeals
	 */
	private void syncFavoritesMeals() 
	{
		SharedPreferences pref = getSharedPreferences("pref",Activity.MODE_PRIVATE);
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
		
		// Only UserID and AuthKey are sent. Unlike the user data and exercise log requests, no
		// LastSync is passed.
		new SOAPcallrequestDownSync1(context, "Favorites Meals sync...", "DownSyncFavMeals", mPropertyInfosList, "SyncFavoriteMeals");
		
	}


	/**
	 * Sync getFavoritesMeals Response
	 */
	public void getFavMealsLogResponce(String result) {
		try
		{
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncFavMeals(result);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("Error", "SyncFavoriteMeals");
		}
		// Reset before paging, because syncExerciseLog increments first; 0 here makes the first
		// request ask for page 1. Without the reset, a second pass in the same activity instance
		// would continue from a later page.
		pageNumber = 0;
		syncExerciseLog();
	}

	/**
	 * Sync syncExerciseLog
	 */
	private void syncExerciseLog() 
	{
		// Incremented before the request is built, so the value sent matches the page whose
		// response getExerciseLogResponce checks.
		pageNumber++;
		SharedPreferences pref = getSharedPreferences("pref",Activity.MODE_PRIVATE);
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
		mPropertyInfo2.setName("LastSync");
		// A fixed LastSync date, different from the one sent with the user data request.
		mPropertyInfo2.setValue("1970-01-01"); 
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		
		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("PageSize");
		// PageSize and PageNumber together select which slice of the exercise log comes back. Page
		// numbering starts at 1 in this chain.
		mPropertyInfo3.setValue(PAGE_ITEM_COUNT);
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);
		
		PropertyInfo mPropertyInfo4 = new PropertyInfo();
		mPropertyInfo4.setName("PageNumber");
		mPropertyInfo4.setValue(pageNumber);
		mPropertyInfo4.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo4);
		
		new SOAPcallrequestDownSync1(context, "Exercise log sync...", "DownSyncExercise", mPropertyInfosList, "SyncExerciseLogNew");
	}

	/**
	 * Sync SyncExerciseLog
	 */
	public void getExerciseLogResponce(String result) {
		// Starts at 0, so a failed parse falls through to the favorite meal item step instead of
		// requesting another page.
		int totalCountExecise = 0;
		try
		{
			// Expects an array whose first object holds TotalCount and an ExerciseLogs array. The
			// logs are passed on as JSON text.
			JSONObject mJsonObject = new JSONArray(result).getJSONObject(0);
			totalCountExecise = mJsonObject.getInt("TotalCount");
			String exerciseData = mJsonObject.getJSONArray("ExerciseLogs").toString();
			
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncExerciseLog(exerciseData);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("Error", "SyncExerciseLog");
		}
		// request the next page while more exercise entries remain on the server
		if(totalCountExecise > pageNumber * PAGE_ITEM_COUNT)
		{
			// Example with 20 per page and TotalCount 45: after page 1, 45 > 20 so page 2 is
			// requested; after page 2, 45 > 40 so page 3; after page 3, 45 > 60 is false and the
			// chain moves on. With TotalCount 40, the check after page 2 (40 > 40) fails, so no
			// empty third page is requested.
			syncExerciseLog();
		}
		else{
			syncFavoriteMealItems();
		}
	}

	/**
	 * Sync SyncFavoriteMealItems
	 */
	private void syncFavoriteMealItems() 
	{
		// Both lists are cleared first so that IDs from an earlier run cannot be requested again.
		favMealIDArray.clear();
		lastDateModifiedArray.clear();
		// Uses the database helper held by the application object. The cast requires the
		// application class to be MyApplication.
		Databasehelper db = ((MyApplication)((Activity) context).getApplication()).getDBHelperObject();
		Cursor c = db.getFavoritesMeals(); 
		// Column 0 is taken as the meal ID and column 1 as a date value. An empty cursor leaves
		// the queue empty, which makes getFavoriteMealItem finish the sync at once.
		if(c.getCount()!=0){
			if( c.moveToFirst()){
				do{
					favMealIDArray.add(c.getString(0));
					lastDateModifiedArray.add(c.getString(1));
				}while(c.moveToNext());
			}
		}
		// The cursor is closed before the item table is cleared.
		c.close();
		// Clearing the item table before any request means the favorite meal items are rebuilt
		// only from the responses that follow.
		db.clearFavoritesMealItemTable();		
		getFavoriteMealItem();
	}

	/**
	 * Sync GetFavoriteMealItem
	 */
	@SuppressLint("SimpleDateFormat") private void getFavoriteMealItem() 
	{		
		// Takes one ID per call, and getFavMealItemsResponce calls back into this method, so the
		// queue drains one request at a time. For example, queue [12, 7] sends 12, then 7, then
		// takes the else branch.
		if(favMealIDArray.size() > 0)
		{
			SharedPreferences pref = getSharedPreferences("pref",Activity.MODE_PRIVATE);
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
			mPropertyInfo2.setName("MealID");
			mPropertyInfo2.setValue(favMealIDArray.get(0));
			mPropertyInfo2.setType(Integer.class);
			mPropertyInfosList.add(mPropertyInfo2);
			
			// Saved before removal, because once the ID is removed the queue no longer holds it.
			mealIDSaved = favMealIDArray.get(0);
			
			favMealIDArray.remove(0);
			
			// The meal ID is appended to the progress label.
			new SOAPcallrequestDownSync1(context, "Favorites Meal Item sync..."+mealIDSaved, "DownSyncFavMealItems", mPropertyInfosList, "GetFavoriteMealItems");
			
		}
		else
		{
			try
			{				
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
				
				SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
				// The down-sync and up-sync timestamps are both set to the same moment, once every
				// step has run.
				pref.edit().putLong("LastSyncDatelong", cal.getTimeInMillis()).commit(); 
				pref.edit().putLong("LastSyncDatelongUpsync", cal.getTimeInMillis()).commit(); 
				// Guarded because this branch can be reached without callDownSyncMethod having
				// created the dialog.
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				
				SharedPreferences prefUnit= getSharedPreferences("unit", Activity.MODE_PRIVATE);
				// Default units are written to a separate "unit" preferences file each time the
				// sync finishes, replacing any stored values.
				prefUnit.edit().putString("Weight", "lbs").commit();
				prefUnit.edit().putString("Height", "inches").commit(); 
				prefUnit.edit().putString("Date", "mm/dd/yyyy").commit(); 
				
				Intent intent = new Intent(context,UnitSelectionActivity.class);
				intent.putExtra("Unit", "Login");
				startActivity(intent);
				// Finishing here removes the login screen from the back stack once the sync is
				// complete.
				finish();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sync SyncFavoriteMealItems Response
	 */
	public void getFavMealItemsResponce(String result) {
		try
		{
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			// The saved ID ties the stored items to their meal.
			mDownSyncExtras.syncFavMealItems(result, mealIDSaved);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Called even after a failure, so the remaining IDs are still requested and the final step
		// is still reached.
		getFavoriteMealItem();
	}
	
	 /**
	  * Writes the GetUserData object into the local database on a background thread, then
	  * continues the chain on the main thread. As an inner class it reads the activity's context
	  * and can call syncFavoritesFood directly.
	  */
	 class EntryTask extends AsyncTask<Void, Void, Void>
		{
		 	JSONObject mjJsonObject;
		 	Databasehelper db; 
			public EntryTask(JSONObject mjJsonObject1)
			{
				mjJsonObject = mjJsonObject1;
				// The database helper is fetched in the constructor, on the main thread, before
				// execute is called.
				db = ((MyApplication) ((Activity) context).getApplication()).getDBHelperObject();
			}  
			
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				// The database is opened in onPreExecute, on the main thread, before
				// doInBackground starts writing.
				db.openDataBase();
			}
			
			@Override
			protected Void doInBackground(Void... params) 
			{
				//**************USER SETTINGS DOWNSYNC**************//
				try
				{
					// Every section below depends on this lookup. If the User array or its first
					// element is missing, the JSONException skips all sections, including weights
					// and foods, and the task still completes normally.
					JSONObject mUserJsonObj = mjJsonObject.getJSONArray("User").getJSONObject(0);
					try
					{
						// Each section has its own try, so a failure in one is logged and the next
						// section still runs. Within a section, a failing entry stops the later
						// entries, while the entries before it stay written.
						UserBean mUserBean = new UserBean();
						mUserBean.setCompanyID(mUserJsonObj.getString("CompanyID"));
						mUserBean.setWeight(mUserJsonObj.getString("Weight"));
						Log.i("log_tag","login response weight : "+ mUserJsonObj.getString("Weight")); 
						mUserBean.setWeightGoal(mUserJsonObj.getString("WeightGoal"));
						mUserBean.setHeight(mUserJsonObj.getString("Height"));
						mUserBean.setGoals(mUserJsonObj.getString("Goals"));
						mUserBean.setBirthDate(mUserJsonObj.getString("BirthDate"));
						mUserBean.setProfession(mUserJsonObj.getString("Profession"));
						mUserBean.setBodyType(mUserJsonObj.getString("BodyType"));
						mUserBean.setGoalStartDate(mUserJsonObj.getString("GoalStartDate"));
						mUserBean.setProteinRequirements(mUserJsonObj.getString("ProteinRequirements"));
						mUserBean.setProteinRatio(mUserJsonObj.getString("ProteinRatio"));
						mUserBean.setCarbRatio(mUserJsonObj.getString("CarbRatio"));
						mUserBean.setFatRatio(mUserJsonObj.getString("FatRatio"));
						mUserBean.setGender(mUserJsonObj.getString("Gender"));
						
						// Lactation is the only boolean field. getBoolean also accepts the strings
						// "true" and "false" and throws on any other value.
						mUserBean.setLactation(mUserJsonObj.getBoolean("Lactation"));
						mUserBean.setGoalRate(mUserJsonObj.getString("GoalRate"));
						
						mUserBean.setBMR(mUserJsonObj.getString("BMR"));
						mUserBean.setGeneralUnits(mUserJsonObj.getString("GeneralUnits"));
						mUserBean.setEnergyUnit(mUserJsonObj.getString("EnergyUnit"));	
						
						// The bean is written only after every field has been read, so one missing
						// key means no user row is written.
						db.downSyncUser(mUserBean);
						Log.e("Commit","Login: User completed");
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e("Commit","Login: User failed   "+e);
					}
					
					//**************WEIGHT DOWNSYNC**************//
					try
					{	
						// Weight entries are written one at a time in array order.
						JSONArray mWeightJArray = mjJsonObject.getJSONArray("Weight");
						for (int i = 0; i < mWeightJArray.length(); i++)
						{
							DownSyncWeightBean mDownSyncWeightBean = new DownSyncWeightBean();
							JSONObject mJsonObject = mWeightJArray.getJSONObject(i);
							mDownSyncWeightBean.setLogDate(mJsonObject.getString("LogDate"));
							Log.i("log_tag","login response LogDate : "+ mJsonObject.getString("LogDate")); 
							mDownSyncWeightBean.setValue(mJsonObject.getString("Value"));
							Log.i("log_tag","login response Value : "+ mJsonObject.getString("Value")); 
							
							db.downSyncWeight(mDownSyncWeightBean);
						}
						Log.e("Commit","Login: Weight completed");
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e("Commit","Login: Weight failed   "+e);
					}
					
					//**************Body Fat DOWNSYNC**************//
					try
					{
						JSONArray mBodyFatJsonObj = mjJsonObject.getJSONArray("BodyFat");
						for (int i = 0; i < mBodyFatJsonObj.length(); i++)
						{
							// Body fat entries reuse the weight bean type with the same LogDate
							// and Value keys, but are written through a separate database call.
							DownSyncWeightBean mDownSyncWeightBean = new DownSyncWeightBean();
							JSONObject mJsonObject = mBodyFatJsonObj.getJSONObject(i);
							mDownSyncWeightBean.setLogDate(mJsonObject.getString("LogDate"));
							mDownSyncWeightBean.setValue(mJsonObject.getString("Value"));
							
							db.downSyncBodyFat(mDownSyncWeightBean);
						}
						Log.e("Commit","Login: BodyFat completed");
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e("Commit","Login: BodyFat failed   "+e);
					}	
					
					//**************USER FOOD DOWNSYNC**************//
					try
					{
						JSONArray mJarray = mjJsonObject.getJSONArray("UserFoods");
						for(int i=0;i<mJarray.length();i++)
						{
							DownSyncUserFoodsBean mDownSyncUserFoodsBean = new DownSyncUserFoodsBean(); 
							JSONObject mJsonObject = mJarray.getJSONObject(i);
							Log.e("USERID","UID "+mJsonObject.getString("UserID"));
							Log.e("USERID","ParentGroupID "+mJsonObject.getString("ParentGroupID"));
							// All nutrient and measure values are kept as strings, exactly as
							// received.
							mDownSyncUserFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
							mDownSyncUserFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
							mDownSyncUserFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
							mDownSyncUserFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
							mDownSyncUserFoodsBean.setUserID(mJsonObject.getString("UserID"));
							mDownSyncUserFoodsBean.setName(mJsonObject.getString("Name"));
							mDownSyncUserFoodsBean.setCalories(mJsonObject.getString("Calories"));
							mDownSyncUserFoodsBean.setFat(mJsonObject.getString("Fat"));
							mDownSyncUserFoodsBean.setSodium(mJsonObject.getString("Sodium"));
							mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
							mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
							mDownSyncUserFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));
							mDownSyncUserFoodsBean.setProtein(mJsonObject.getString("Protein"));
							mDownSyncUserFoodsBean.setFiber(mJsonObject.getString("Fiber"));
							mDownSyncUserFoodsBean.setSugars(mJsonObject.getString("Sugars"));
							mDownSyncUserFoodsBean.setPot(mJsonObject.getString("Pot"));
							mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
							mDownSyncUserFoodsBean.setThi(mJsonObject.getString("Thi"));
							mDownSyncUserFoodsBean.setRib(mJsonObject.getString("Rib"));
							mDownSyncUserFoodsBean.setNia(mJsonObject.getString("Nia"));
							mDownSyncUserFoodsBean.setB6(mJsonObject.getString("B6"));
							mDownSyncUserFoodsBean.setB12(mJsonObject.getString("B12"));
							mDownSyncUserFoodsBean.setFol(mJsonObject.getString("Fol"));
							mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
							mDownSyncUserFoodsBean.setCalc(mJsonObject.getString("Calc"));
							mDownSyncUserFoodsBean.setIron(mJsonObject.getString("Iron"));
							mDownSyncUserFoodsBean.setMag(mJsonObject.getString("Mag"));
							mDownSyncUserFoodsBean.setZn(mJsonObject.getString("Zn"));
							mDownSyncUserFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
							mDownSyncUserFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));
							mDownSyncUserFoodsBean.setFrequency(mJsonObject.getString("Frequency"));
							mDownSyncUserFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));
							mDownSyncUserFoodsBean.setFolate(mJsonObject.getString("Folate"));
							mDownSyncUserFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
							mDownSyncUserFoodsBean.setE(mJsonObject.getString("E"));
							mDownSyncUserFoodsBean.setD(mJsonObject.getString("D"));					
							mDownSyncUserFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));
							mDownSyncUserFoodsBean.setMeasureID(mJsonObject.getString("MeasureID"));
							mDownSyncUserFoodsBean.setGramWeight(mJsonObject.getString("GramWeight"));
							mDownSyncUserFoodsBean.setMeasureDescription(mJsonObject.getString("MeasureDescription"));
							db.downSyncUserFood(mDownSyncUserFoodsBean);
						}
						Log.e("Commit","Login: User-Food completed");
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e("Commit","Login: User-Food Failed :  "+e);
					}	
					
					//**************COMPANY FOOD DOWNSYNC**************//
					try
					{
						// Company foods are parsed like user foods but written through
						// downSyncCompanyFood.
						JSONArray mJarray = mjJsonObject.getJSONArray("CompanyFoods");
						for(int i=0;i<mJarray.length();i++)
						{
							DownSyncUserFoodsBean mDownSyncUserFoodsBean = new DownSyncUserFoodsBean();
							JSONObject mJsonObject = mJarray.getJSONObject(i);
							Log.e("USERID","UIDC "+mJsonObject.getString("UserID"));
							Log.e("USERID","ParentGroupIDC "+mJsonObject.getString("ParentGroupID"));
							mDownSyncUserFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
							mDownSyncUserFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
							mDownSyncUserFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
							mDownSyncUserFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
							mDownSyncUserFoodsBean.setUserID(mJsonObject.getString("UserID"));
							mDownSyncUserFoodsBean.setName(mJsonObject.getString("Name"));
							mDownSyncUserFoodsBean.setCalories(mJsonObject.getString("Calories"));
							mDownSyncUserFoodsBean.setFat(mJsonObject.getString("Fat"));
							mDownSyncUserFoodsBean.setSodium(mJsonObject.getString("Sodium"));
							mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
							mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
							mDownSyncUserFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));
							mDownSyncUserFoodsBean.setProtein(mJsonObject.getString("Protein"));
							mDownSyncUserFoodsBean.setFiber(mJsonObject.getString("Fiber"));
							mDownSyncUserFoodsBean.setSugars(mJsonObject.getString("Sugars"));
							mDownSyncUserFoodsBean.setPot(mJsonObject.getString("Pot"));
							mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
							mDownSyncUserFoodsBean.setThi(mJsonObject.getString("Thi"));
							mDownSyncUserFoodsBean.setRib(mJsonObject.getString("Rib"));
							mDownSyncUserFoodsBean.setNia(mJsonObject.getString("Nia"));
							mDownSyncUserFoodsBean.setB6(mJsonObject.getString("B6"));
							mDownSyncUserFoodsBean.setB12(mJsonObject.getString("B12"));
							mDownSyncUserFoodsBean.setFol(mJsonObject.getString("Fol"));
							mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
							mDownSyncUserFoodsBean.setCalc(mJsonObject.getString("Calc"));
							mDownSyncUserFoodsBean.setIron(mJsonObject.getString("Iron"));
							mDownSyncUserFoodsBean.setMag(mJsonObject.getString("Mag"));
							mDownSyncUserFoodsBean.setZn(mJsonObject.getString("Zn"));
							mDownSyncUserFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
							mDownSyncUserFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));
							mDownSyncUserFoodsBean.setFrequency(mJsonObject.getString("Frequency"));
							mDownSyncUserFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));
							mDownSyncUserFoodsBean.setFolate(mJsonObject.getString("Folate"));
							mDownSyncUserFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
							mDownSyncUserFoodsBean.setE(mJsonObject.getString("E"));
							mDownSyncUserFoodsBean.setD(mJsonObject.getString("D"));					
							mDownSyncUserFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));
							mDownSyncUserFoodsBean.setMeasureID(mJsonObject.getString("MeasureID"));
							mDownSyncUserFoodsBean.setGramWeight(mJsonObject.getString("GramWeight"));
							db.downSyncCompanyFood(mDownSyncUserFoodsBean);
						}
						Log.e("Commit","Login: Company-Food completed");
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e("Commit","Login: Company-Food failed   "+e);
					}	
					
					//**************LOG DATA**************//
					try
					{
						// Each LogData entry holds a Foods array, and each food holds a
						// FoodDetails array. The nested lists are built in full before the meal
						// entry is written.
						JSONArray mJarray = mjJsonObject.getJSONArray("LogData");
						for(int i=0;i<mJarray.length();i++)
						{
							LogDataBean mLogDataBean = new LogDataBean();
							JSONObject mJsonObject = mJarray.getJSONObject(i);
							mLogDataBean.setMealID(mJsonObject.getString("MealID"));
							mLogDataBean.setMealDate(mJsonObject.getString("MealDate"));							
							JSONArray mMealArray = mJsonObject.getJSONArray("Foods");
							List<LogDataMealBean> mFoodBeanArray = new ArrayList<LogDataMealBean>();
							for(int j=0;j<mMealArray.length();j++)
							{
								JSONObject mMealObj = mMealArray.getJSONObject(j);
								LogDataMealBean mLogDataMealBean = new LogDataMealBean();
								mLogDataMealBean.setMealID(mMealObj.getString("MealID"));
								mLogDataMealBean.setMealCode(mMealObj.getString("MealCode"));
								mLogDataMealBean.setFoodID(mMealObj.getString("FoodID"));
								mLogDataMealBean.setMeasureID(mMealObj.getString("MeasureID"));
								mLogDataMealBean.setNumberOfServings(mMealObj.getString("NumberOfServings"));
								
								JSONArray mFoodArray = mMealObj.getJSONArray("FoodDetails");
								List<DownSyncUserFoodsBean> mFoodDetailsArray = new ArrayList<DownSyncUserFoodsBean>();
								for(int k=0;k<mFoodArray.length();k++)
								{
									JSONObject mFoodObj = mFoodArray.getJSONObject(k);
									DownSyncUserFoodsBean mFoodDetailsBean = new DownSyncUserFoodsBean();
									Log.e("USERID","UIDL "+mFoodObj.getString("UserID"));
									Log.e("USERID","ParentGroupIDL "+mFoodObj.getString("ParentGroupID"));
									mFoodDetailsBean.setFoodKey(mFoodObj.getString("FoodKey"));
									mFoodDetailsBean.setFoodID(mFoodObj.getString("FoodID"));
									mFoodDetailsBean.setCategoryID(mFoodObj.getString("CategoryID"));
									mFoodDetailsBean.setCompanyID(mFoodObj.getString("CompanyID"));
									mFoodDetailsBean.setUserID(mFoodObj.getString("UserID"));
									mFoodDetailsBean.setName(mFoodObj.getString("Name"));
									mFoodDetailsBean.setCalories(mFoodObj.getString("Calories"));
									mFoodDetailsBean.setFat(mFoodObj.getString("Fat"));
									mFoodDetailsBean.setSodium(mFoodObj.getString("Sodium"));
									mFoodDetailsBean.setCarbohydrates(mFoodObj.getString("Carbohydrates"));
									mFoodDetailsBean.setSaturatedFat(mFoodObj.getString("SaturatedFat"));
									mFoodDetailsBean.setCholesterol(mFoodObj.getString("Cholesterol"));
									mFoodDetailsBean.setProtein(mFoodObj.getString("Protein"));
									mFoodDetailsBean.setFiber(mFoodObj.getString("Fiber"));
									mFoodDetailsBean.setSugars(mFoodObj.getString("Sugars"));
									mFoodDetailsBean.setPot(mFoodObj.getString("Pot"));
									mFoodDetailsBean.setA(mFoodObj.getString("A"));
									mFoodDetailsBean.setThi(mFoodObj.getString("Thi"));
									mFoodDetailsBean.setRib(mFoodObj.getString("Rib"));
									mFoodDetailsBean.setNia(mFoodObj.getString("Nia"));
									mFoodDetailsBean.setB6(mFoodObj.getString("B6"));
									mFoodDetailsBean.setB12(mFoodObj.getString("B12"));
									mFoodDetailsBean.setFol(mFoodObj.getString("Fol"));
									mFoodDetailsBean.setC(mFoodObj.getString("C"));
									mFoodDetailsBean.setCalc(mFoodObj.getString("Calc"));
									mFoodDetailsBean.setIron(mFoodObj.getString("Iron"));
									mFoodDetailsBean.setMag(mFoodObj.getString("Mag"));
									mFoodDetailsBean.setZn(mFoodObj.getString("Zn"));
									mFoodDetailsBean.setServingSize(mFoodObj.getString("ServingSize"));
									mFoodDetailsBean.setFoodTags(mFoodObj.getString("FoodTags"));
									mFoodDetailsBean.setFrequency(mFoodObj.getString("Frequency"));
									mFoodDetailsBean.setAlcohol(mFoodObj.getString("Alcohol"));
									mFoodDetailsBean.setFolate(mFoodObj.getString("Folate"));
									mFoodDetailsBean.setTransfat(mFoodObj.getString("Transfat"));
									mFoodDetailsBean.setE(mFoodObj.getString("E"));
									mFoodDetailsBean.setD(mFoodObj.getString("D"));					
									mFoodDetailsBean.setParentGroupID(mFoodObj.getString("ParentGroupID"));
									mFoodDetailsBean.setMeasureID(mFoodObj.getString("MeasureID"));
									mFoodDetailsBean.setGramWeight(mFoodObj.getString("GramWeight"));
									
									mFoodDetailsArray.add(mFoodDetailsBean);
								}
								mLogDataMealBean.setFoodDetailsArray(mFoodDetailsArray);							
								mFoodBeanArray.add(mLogDataMealBean); 
							}	
							mLogDataBean.setFoodsArray(mFoodBeanArray);
							// One database call per LogData entry, with the nested food beans
							// attached to it.
							db.LogDataSyncToDatabase(mLogDataBean,true);
						}
						Log.e("Commit","Login: LogData completed");
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e("Commit","Login: LogData Failed  "+e);
					}	
					
				}
				catch(JSONException e1)
				{
					Log.e("Error", "User :"+e1);
				}
				
				// Always returns null; success or failure of each section shows only in the log.
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result); 
				// Runs on the main thread after all sections, whether they succeeded or not. Once
				// the user data parsed as a JSON object, the chain therefore always moves on to
				// favorite foods.
				syncFavoritesFood();
			}
		}
	 
	 /**
	  * Sync GetFavoritesFood
	  */
	private void syncFavoritesFood() 
	{		
			SharedPreferences pref = getSharedPreferences("pref",Activity.MODE_PRIVATE);
			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			// Sends the same UserID and Token pair as the other down sync requests, with no
			// LastSync.
			mPropertyInfo.setValue(pref.getString("UserID", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);
			
			PropertyInfo mPropertyInfo1 = new PropertyInfo();
			mPropertyInfo1.setName("AuthKey");
			mPropertyInfo1.setValue(pref.getString("Token", ""));
			mPropertyInfo1.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo1);
			
			new SOAPcallrequestDownSync1(context, "Favorites foods sync...", "DownSyncFavFoods", mPropertyInfosList, "SyncFavoriteFoods");
	}

}
