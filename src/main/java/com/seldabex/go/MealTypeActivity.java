/*
 * Lets the user pick a meal type and answer a yes/no health question, then either ends profile
 * setup or posts the whole profile to a web page. onCreate calls initControl, which binds the
 * spinner to arrMealTypeStr and starts the SOAP request for meal types. getMealTypeIdsList fills
 * arrMealTypeStr and listMealType side by side, and the spinner listener maps a position back to
 * an id in selectedMealId. Tapping Next either shows the termination warning or calls apiCallNew,
 * which merges profilePassBean with stored preferences into form fields and posts them with
 * Volley. The reply decides between the next screen and a return to login.
 */
package com.seldabex.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.bean.MealTypeBean;
import com.seldabex.go.bean.ProfilePassBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.ksoap2.serialization.PropertyInfo;

/*
 * This Screen ask user about health conditions,if answer is YES than user not able to use app
 */

public class MealTypeActivity extends Activity implements View.OnClickListener {
	private Spinner spinnerMealType;
	private RadioGroup rgYesno;
	private Button btnPrevious, btnNext;
	/**
	 * Profile collected by earlier screens, read from the "profilePass" extra; onClick and
	 * apiCallNew assume it is present.
	 */
	private ProfilePassBean profilePassBean;
	ProgressDialog progressDialog;
	/**
	 * Form fields for the pass-through POST, rebuilt by each apiCallNew and read back by the
	 * request's getParams.
	 */
	Map<String, String> params;
	SharedPreferences pref = null;
	ArrayAdapter<String> mealTypeAdapter;
	/**
	 * Spinner labels and their beans are kept at matching indexes, so a spinner position picks the
	 * bean at the same position in listMealType.
	 */
	private List<String> arrMealTypeStr;
	private List<MealTypeBean> listMealType;
	/**
	 * Stays null until the spinner reports a selection, and is sent as MealTypeID.
	 */
	private String selectedMealId;
	private RequestQueue requestQueue;
	
	/**
	 * Returns true whenever an active network is reported; its connected state is not checked.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal_type);
		initControl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	/* Initialize all controls
	 */
	private void initControl() {
		// The same "pref" file supplies CompanyID, account data and the host name, and is erased
		// when setup is terminated.
		pref = getSharedPreferences("pref", MODE_PRIVATE);
		arrMealTypeStr = new ArrayList<>();
		listMealType = new ArrayList<>();
		
		spinnerMealType = (Spinner) findViewById(R.id.spinnerMealType);
		
		// The adapter wraps arrMealTypeStr itself, so items added to that list appear once
		// notifyDataSetChanged is called.
		mealTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrMealTypeStr);
		mealTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMealType.setAdapter(mealTypeAdapter);

		spinnerMealType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the id by position in listMealType, which relies on both lists being
				// filled in the same order.
				selectedMealId = listMealType.get(position).getMealTypeID();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		profilePassBean = (ProfilePassBean) getIntent().getSerializableExtra("profilePass");
		rgYesno = (RadioGroup) findViewById(R.id.rgYesno);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnNext = (Button) findViewById(R.id.btnNext);

		btnPrevious.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		// Runs last so the adapter and listener exist before any meal types arrive.
		GetMealType();
	}
	
	private void GetMealType() {
		if (isNetworkAvailable()) {
			List<PropertyInfo> mPropertyInfosList = new ArrayList<>();
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("CompanyID");
			// CompanyID is stored as a string and declared as Integer; when it was never stored,
			// the empty string is sent.
			mPropertyInfo.setValue(pref.getString("CompanyID", ""));
			mPropertyInfo.setType(Integer.class);
			mPropertyInfosList.add(mPropertyInfo);
			
			PropertyInfo mPropertyInfo1 = new PropertyInfo();
			mPropertyInfo1.setName("ParentGroupID");
			// ParentGroupID is always sent as 0.
			mPropertyInfo1.setValue(0);
			mPropertyInfo1.setType(Integer.class);
			mPropertyInfosList.add(mPropertyInfo1);
			
			// No result comes back here; the spinner fills only when getMealTypeIdsList runs with
			// the reply text.
			new SOAPcallrequest(this, "We are retriving Meal types, please wait...", "GetMealTypeOptions", mPropertyInfosList, "GetMealTypeOptions");
		} else {
			// Offline, no request is made, so the spinner stays empty and selectedMealId stays
			// null.
			Toast.makeText(this, getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
		}
	}
	
	public void getMealTypeIdsList(String result) {
		try {
			try {
				Log.e("Meals", result.toString());
				JSONArray arrMealType = new JSONArray(result);
				// The reply must be a JSON array whose element at index 1 is an object holding
				// MealTypeCategories; a shorter array or another shape throws, is caught below,
				// and leaves the spinner empty.
				JSONArray arrMealTypes = arrMealType.getJSONObject(1).getJSONArray("MealTypeCategories");
				for (int i = 0; i < arrMealTypes.length(); i++) {
					MealTypeBean mealTypeBean = new MealTypeBean();
					mealTypeBean.setMealTypeID(arrMealTypes.getJSONObject(i).getString("MealTypeID"));
					mealTypeBean.setDescription(arrMealTypes.getJSONObject(i).getString("Description"));
					mealTypeBean.setCategoryID(arrMealTypes.getJSONObject(i).getString("CategoryID"));
					// Label and bean are appended together so their indexes stay equal.
					arrMealTypeStr.add(mealTypeBean.getDescription());
					listMealType.add(mealTypeBean);
				}
				// Entries are appended, not replaced, so a second reply adds its items again after
				// the first.
				mealTypeAdapter.notifyDataSetChanged();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnPrevious)) {
			finish();

		} else if (v.equals(btnNext)) {
			// The bean's own meal type is blanked; the chosen id travels only in the MealTypeID
			// form field built by apiCallNew.
			profilePassBean.setMealTypeID("");
			// The first child of the radio group is treated as the Yes answer, so reordering the
			// layout changes what this check means.
			RadioButton radioButton = (RadioButton) rgYesno.getChildAt(0);
			if (radioButton.isChecked()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Warning!");
				builder.setMessage("This software is not designed to provide nutritional " + "advice for ANY medical condition. It is highly "
						+ "recommended that you obtain medical advice from " + "your private healthcare practitioner before "
						+ "planning any major dietary changes in your food " + "intake." + "  Your profile setup has been terminated.");

				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// finish() runs first, then every stored preference is erased, including
						// UserID, Token and CompanyID, so login starts from nothing; CLEAR_TASK
						// drops the task's other screens.
						finish();
						pref.edit().clear().commit();
						Intent intent = new Intent(MealTypeActivity.this, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}

				});
				builder.create().show();
			} else {
				// Whenever the first button is unchecked, including when neither button is chosen,
				// the profile is posted.
				apiCallNew();
			}
		}
	}

	/*
	 * Posts the profile to the pass-through page using the volley library
	 */
	private void apiCallNew() {

		params = new HashMap<>();
		params.put("Username", profilePassBean.getUsername());
		params.put("Password", profilePassBean.getPassword());

		// The key is the MD5 of username, password and PassThruKey joined with no separator:
		// "ann", "pw" and "k1" hash the string "annpwk1".
		String hashkey = md5(profilePassBean.getUsername() + profilePassBean.getPassword() + pref.getString("PassThruKey", ""));
		params.put("Hash", hashkey);
		params.put("FirstName", profilePassBean.getFirstName());
		params.put("LastName", profilePassBean.getLastName());
		params.put("Email", pref.getString("Email", ""));
		params.put("UserID", pref.getString("UserID", ""));
		params.put("returnToken", pref.getString("Token", ""));
		params.put("returnUserID", "1");
        // Date format and unit preferences default to "0" when never stored.
        params.put("DateFormat",pref.getString("DateFormat", "0"));
		params.put("GeneralUnits", pref.getString("GeneralUnits", "0"));
		params.put("EnergyUnit", pref.getString("EnergyUnit", "0"));
		params.put("BirthDate", profilePassBean.getBirthDate());
		params.put("Gender", profilePassBean.getGender());
		params.put("Height", profilePassBean.getHeight());
		params.put("Weight", profilePassBean.getWeight());
		params.put("Lactation", profilePassBean.getLactation());
		params.put("BMRCalcMethod", "0");
		params.put("BodyType", "1");
		params.put("Profession", profilePassBean.getProfession());
		params.put("WeightGoals", profilePassBean.getWeightGoals());
		params.put("GoalWeight", profilePassBean.getGoalWeight());
		params.put("GoalRate", "1.0");

		// ExpirationDate is sent only when a non-empty value is stored; otherwise the field is
		// left out.
		if (!(TextUtils.isEmpty(pref.getString("ExpirationDate", "")))) {
			params.put("ExpirationDate", pref.getString("ExpirationDate", ""));
		}
		// selectedMealId is null here if no meal type list arrived.
		params.put("MealTypeID", selectedMealId);
		params.put("HideTemplates", "0");

		// Every health flag is "0" because a user who answered Yes is stopped in onClick before
		// this call.
		params.put("HeartDisease", "0");
		params.put("LiverDisease", "0");
		params.put("PancreaticDisease", "0");
		params.put("Anemia", "0");
		params.put("KidneyDisease", "0");
		params.put("Hypoglycemia", "0");
		params.put("Diabetes", "0");
		params.put("Hypertension", "0");

		params.put("HistHeartDisease", "0");
		params.put("HistBreastCancer", "0");
		params.put("HistCancerOther", "0");
		params.put("HistLiverDisease", "0");
		params.put("HistStroke", "0");
		params.put("HistOsteoporosis", "0");
		params.put("HistHypoglycemia", "0");
		params.put("HistDiabetes", "0");
		params.put("HistHypertension", "0");



		// Not cancelable, so it stays until one of the two listeners below dismisses it.
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.app_name), "Loading...");
		progressDialog.setCancelable(false);
	
		Log.e("TAG", "URL: " + pref.getString("HostName", "https://login.portal.example"));
		// HostName must be a bare host name, because the scheme and page path are added here.
		String url = "https://" + pref.getString("HostName", "login.portal.example") + "/ProfilePassThru.aspx";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("TAG", "response:" + response.toString());

				progressDialog.dismiss();
				String substr;
				try {
					// Takes the text before the first '|': "1234|OK" gives "1234". Without a '|',
					// indexOf returns -1, substring throws, and "-1" is used instead, which fails
					// the check below.
					substr = response.substring(0, response.indexOf("|"));
				} catch (Exception e) {
					substr = "-1";
					e.printStackTrace();
				}
				Log.e("substr", "response:" + substr);
				
				// Success means the server echoed back the stored UserID.
				if (substr.equals(pref.getString("UserID", ""))) {
					// Reserved is set false before moving to ProductDialogActivity with the same
					// profile; the flags clear the back stack.
					pref.edit().putBoolean("Reserved", false).commit();
					Intent mIntent = new Intent(MealTypeActivity.this, ProductDialogActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mIntent.putExtra("profilePass", profilePassBean);
					startActivity(mIntent);
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MealTypeActivity.this);
					alertDialogBuilder.setTitle(R.string.app_name);
					// set dialog message
					alertDialogBuilder.setMessage("Passthru API not working. Please try again").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							// On failure the user goes back to login with the profile extra, and
							// this screen closes.
							startActivity(new Intent(MealTypeActivity.this, LoginActivity.class).putExtra("profilePass", profilePassBean).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
							finish();
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "error:" + error.toString());
				// A network or HTTP failure only shows the error text, so the user stays here and
				// can tap Next again.
				Toast.makeText(MealTypeActivity.this, error.toString(), Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley reads the form body from the params field when it sends the request, not
				// when the request was built.
				return params;
			}
		};
		// one queue for the screen, however often Next is tapped; stopped when the screen goes
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		// Adding the request starts the send on the queue's own threads, and the listeners above
		// run on the main thread.
		requestQueue.add(stringRequest);
	}

	/*
	 * for create hash key
	 */
	public String md5(String s) {
		// Stays empty and is returned as is when MD5 is unavailable.
		String digest = "";
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			// The string is encoded with the platform default charset before hashing.
			digester.update(s.getBytes());
			byte[] hash = digester.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aHash : hash) {
				// Masking with 0xFF turns a signed byte into 0..255: byte -1 gives "ff", byte 10
				// gives "a", padded below to "0a", so the 16 digest bytes make 32 hex characters.
				String h = Integer.toHexString(0xFF & aHash);
				while (h.length() < 2) {
					h = "0" + h;
				}
				hexString.append(h);
			}
			digest = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return digest;
	}

}
