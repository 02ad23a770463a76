/*
 * Tests app start and login against the test server. The launcher must route a new install to
 * login and a stored account to the dashboard, refreshing account fields on the way even when the
 * token is refused. Login rejects empty fields, shows the server's refusals, and on success stores
 * the account, runs the first download and opens units. The support mail and the units screen get
 * their own tests. Tests build screens directly and read started intents through Robolectric
 * shadows.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.seldabex.go.util.Databasehelper;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class StartJobsTest extends AppTestBase {

	private SharedPreferences pref() {
		return app.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	/** Runs the launcher until it starts its next screen; returns that screen's class name. */
	private String launch() throws Exception {
		ShadowActivity splash = shadowOf(Robolectric.buildActivity(com.norvitix.SplashActivity.class).setup().get());
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return splash.peekNextStartedActivity() != null;
		});
		return splash.getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startLandsOnLoginOnANewInstallAndReauthenticatesAStoredAccount() throws Exception {
		assertEquals(LoginActivity.class.getName(), launch());

		// A stored account with an outdated Email1; after the launch, Email1 and CompanyID must
		// carry the server's values.
		pref().edit().putString("UserID", USER).putString("Token", TOKEN).putString("Email1", "old@example.com").commit();
		assertEquals(MainActivityNew.class.getName(), launch());
		assertEquals("coach@plan.example", pref().getString("Email1", ""));
		assertEquals("77", pref().getString("CompanyID", ""));

		// a refused token: the reply has no account keys, the launcher still moves on
		pref().edit().putString("Token", "expired-token").commit();
		assertEquals(MainActivityNew.class.getName(), launch());
	}

	/**
	 * Fills both fields and taps the login layout, returning without waiting for any reply.
	 */
	private LoginActivity login(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editTextUserName)).setText(user);
		((EditText) login.findViewById(R.id.editTextPass)).setText(password);
		login.findViewById(R.id.loginLayout).performClick();
		return login;
	}

	/**
	 * Waits past the "Authorizing....." progress message; each step is null-checked because early
	 * on there may be no alert or no message yet.
	 */
	private static String dialogAfterReply() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
				&& !"Authorizing.....".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersRefusals() throws Exception {
		// A username of only a space draws the same error as an empty one.
		LoginActivity login = login(" ", "fresh-start");
		assertEquals("Enter UserName", ((EditText) login.findViewById(R.id.editTextUserName)).getError().toString());
		login = login("jane", "");
		assertEquals("Enter Password", ((EditText) login.findViewById(R.id.editTextPass)).getError().toString());
		// After idling no dialog exists, so validation stops before any request is sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		// Clears earlier dialogs so the newest-dialog lookups only see this attempt.
		ShadowDialog.reset();
		login("jane", "paused-plan");
		// The expected text is read from the server for the same key, so the test follows whatever
		// message the server sends.
		String expected = new JSONArray(call("Authenticate", "AuthKey", "paused-plan")).getJSONObject(0).getString("Message");
		assertEquals(expected, dialogAfterReply());
		assertEquals("", pref().getString("UserID", ""));

		ShadowDialog.reset();
		login = login("tom", "closed-plan");
		assertEquals("Your service has been terminated. Contact your plan provider.", dialogAfterReply());
		// Confirming the termination notice finishes the login screen with no account stored.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
		assertEquals("", pref().getString("UserID", ""));
	}

	@Test
	public void loginStoresTheAccountRunsTheFirstDownloadAndOpensUnits() throws Exception {
		// External storage must read as mounted for the downloaded image to be written; the test
		// later requires that file to be non-empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginActivity login = login("jane", "fresh-start");
		ShadowActivity shadow = shadowOf(login);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent units = shadow.getNextStartedActivity();
		assertEquals(UnitSelectionActivity.class.getName(), units.getComponent().getClassName());
		assertEquals("Login", units.getStringExtra("Unit"));
		assertTrue(login.isFinishing());
		assertEquals(USER, pref().getString("UserID", ""));
		assertEquals(TOKEN, pref().getString("Token", ""));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SeldaBexGo/fitreplica_501.png").length() > 0);

		Databasehelper db = db();
		// Each count checks one part of the first download: weight and height, goal start, start
		// weight, program foods, today's log, favourites, favourite meals and exercises.
		assertEquals(150, db.getWeightHeightData().getInt(0));
		assertEquals("1/6/2025", userColumn("GoalStartDate"));
		assertEquals(172.0, db.getStartWeight(), 0);
		assertEquals(2, db.getProgramFoodData("", "77").getCount());
		assertEquals(4, db.getTodaysData().getCount());
		assertEquals(2, db.getMyFavFoodData("").getCount());
		assertEquals("Quick breakfast", db.getFavMealData().getString(1));
		assertEquals(22, db.getExcerciseAtMyLog("2000-01-01 00:00:00", "2100-01-01 00:00:00").getCount());
		assertEquals(3, db.getFavMealItemsData("601").getCount());
	}

	@Test
	public void mailSupportOpensAChooserToTheSupportAddress() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.emailLayout).performClick();
		Intent chooser = shadowOf(login).getNextStartedActivity();
		// The mail goes through a chooser that wraps an ACTION_SEND intent, whose first recipient
		// must be the support_mail string.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(login.getString(R.string.support_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void unitsAreSavedAndAfterLoginOpenTheDashboard() {
		// The "Login" value of "Unit" makes Done open the dashboard with LoadDownSync set to 1
		// rather than only finishing.
		Intent intent = new Intent(app, UnitSelectionActivity.class).putExtra("Unit", "Login");
		UnitSelectionActivity units = Robolectric.buildActivity(UnitSelectionActivity.class, intent).setup().get();
		((RadioGroup) units.findViewById(R.id.radioGroupWeight)).check(R.id.radioKgs);
		((RadioGroup) units.findViewById(R.id.radioGroupHeight)).check(R.id.radioCm);
		((RadioGroup) units.findViewById(R.id.radioGroupDate)).check(R.id.radioDate2);
		((CheckBox) units.findViewById(R.id.ignoreFitbit)).setChecked(false);
		((CheckBox) units.findViewById(R.id.ignoreExercise)).setChecked(true);
		units.findViewById(R.id.buttonDone).performClick();

		SharedPreferences unit = app.getSharedPreferences("unit", 0);
		// Values are lower-cased before comparing, so the stored letter case does not matter.
		assertEquals("kgs", unit.getString("Weight", "").toLowerCase());
		assertEquals("cm", unit.getString("Height", "").toLowerCase());
		assertEquals("dd/mm/yyyy", unit.getString("Date", "").toLowerCase());
		assertEquals(false, unit.getBoolean("ignoreFitbit", true));
		assertEquals(true, unit.getBoolean("ignoreExercise", false));
		Intent next = shadowOf(units).getNextStartedActivity();
		assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("LoadDownSync", 0));
		assertTrue(units.isFinishing());

		// A fresh screen without the extra shows the saved weight unit, and Done then finishes
		// without starting anything.
		units = Robolectric.buildActivity(UnitSelectionActivity.class).setup().get();
		assertEquals(R.id.radioKgs, ((RadioGroup) units.findViewById(R.id.radioGroupWeight)).getCheckedRadioButtonId());
		units.findViewById(R.id.buttonDone).performClick();
		assertNull(shadowOf(units).getNextStartedActivity());
		assertTrue(units.isFinishing());
	}
}
