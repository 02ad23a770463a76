/*
 * Tests the settings screen and the first-run profile set-up against the test server. Sync Now
 * must fill the local tables, and the units screen saves a weight unit. Log Out must clear the
 * account and local data. The profile wizard validates each screen before moving on, posts the
 * profile and downloads the account; answering yes to a health condition ends at the login screen.
 * Each test seeds preferences or signs in, builds the first screen, then follows the chain of
 * started screens with next.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldabex.go.bean.ProfilePassBean;

import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 22 and 23: settings, profile set-up. */
public class SettingsProfileTest extends AppTestBase {

	/**
	 * Removes the next started intent, checks its class and builds that screen from it; a missing
	 * start throws on getComponent.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Returns the message of the newest alert dialog; calling it when no alert exists throws.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void syncNowStoresTheDownSyncAndEveryFoodPage() throws Exception {
		// Only UserID and Token are written here, with no sign-in step before the sync.
		app.getSharedPreferences("pref", 0).edit().putString("UserID", USER).putString("Token", TOKEN).commit();
		// The flag is static and outlives a single test, so it is reset; the wait then lasts until
		// the sync clears it.
		Constant.isSyncRunning = false;
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.buttonSyncNow).performClick();
		waitFor(() -> !Constant.isSyncRunning);
		assertEquals(setting.getString(R.string.setting_sync_done), ((TextView) setting.findViewById(R.id.textViewSyncStatus)).getText().toString());

		// The sync must leave two favourite foods, the three items of meal 601, two program foods
		// for company 77 and one plan row.
		assertEquals(2, db().getMyFavFoodData("").getCount());
		assertEquals(3, db().getFavMealItemsData("601").getCount());
		assertEquals(2, db().getProgramFoodData("", "77").getCount());
		assertEquals(1, db().getPlanListData("2001", "11").getCount());
	}

	@Test
	public void settingsOpensUnitsAndLogsOut() throws Exception {
		signIn();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.buttonUnits).performClick();
		UnitSelectionActivity units = next(setting, UnitSelectionActivity.class);
		// Opened without a "Unit" extra, Done only saves the choice and finishes, starting
		// nothing.
		units.findViewById(R.id.radioKgs).performClick();
		units.findViewById(R.id.buttonDone).performClick();
		assertTrue(units.isFinishing());
		assertEquals(null, shadowOf(units).getNextStartedActivity());
		assertEquals("kgs", app.getSharedPreferences("unit", 0).getString("Weight", ""));

		setting.findViewById(R.id.buttonLogOut).performClick();
		next(setting, LoginActivity.class);
		// Logging out removes UserID from the preferences and empties the graph table over a wide
		// date range.
		assertFalse(app.getSharedPreferences("pref", 0).contains("UserID"));
		assertEquals(0, db().getGraphData("90", "2000-01-01", "2100-01-01").getCount());
	}

	@Test
	public void profileSetUpPostsTheProfileAndDownloadsTheAccount() throws Exception {
		// Copies every key of the first object in the reply into "pref", booleans as booleans and
		// everything else as strings, so later screens find a stored account.
		JSONObject login = new JSONArray(server.call("Authenticate",
				Collections.singletonMap("AuthKey", "new-member"))).getJSONObject(0);
		SharedPreferences.Editor pref = app.getSharedPreferences("pref", 0).edit();
		for (Iterator<String> keys = login.keys(); keys.hasNext();) {
			String key = keys.next();
			if (login.get(key) instanceof Boolean) {
				pref.putBoolean(key, login.getBoolean(key));
			} else {
				pref.putString(key, login.getString(key));
			}
		}
		pref.commit();

		ProfileDialogActivity notice = Robolectric.buildActivity(ProfileDialogActivity.class).setup().get();
		notice.findViewById(R.id.btnProfileContinue).performClick();
		ProfileActivity profile = next(notice, ProfileActivity.class);
		// Next fails on the first missing field in a fixed order: birthdate as an alert, then
		// weight and height as field errors.
		profile.findViewById(R.id.btnNext).performClick();
		assertEquals("Please select your birthdate", alert());
		profile.findViewById(R.id.textBirthdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month index 4 is the fifth month because DatePicker months start at 0, which the server
		// reports as month 5.
		picker.updateDate(1990, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		profile.findViewById(R.id.btnNext).performClick();
		EditText weight = (EditText) profile.findViewById(R.id.editWeight);
		assertEquals("Please enter Weight", weight.getError().toString());
		weight.setText("180");
		profile.findViewById(R.id.btnNext).performClick();
		assertEquals("Please enter Height", ((EditText) profile.findViewById(R.id.editHeight)).getError().toString());
		((EditText) profile.findViewById(R.id.editHeight)).setText("66");
		profile.findViewById(R.id.btnNext).performClick();

		ProfessionDialogActivity profession = next(profile, ProfessionDialogActivity.class);
		((RadioGroup) profession.findViewById(R.id.rgProfession)).check(R.id.rbProfession2);
		profession.findViewById(R.id.btnProfessionNext).performClick();
		SetGoalActivity goal = next(profession, SetGoalActivity.class);
		((RadioGroup) goal.findViewById(R.id.rgWeight)).check(R.id.radioLose);
		goal.findViewById(R.id.btnNext).performClick();
		assertEquals("Please provide goal weight", alert());
		((EditText) goal.findViewById(R.id.editWeight)).setText("160");
		goal.findViewById(R.id.btnNext).performClick();

		MealTypeActivity mealType = next(goal, MealTypeActivity.class);
		Spinner types = (Spinner) mealType.findViewById(R.id.spinnerMealType);
		// The spinner fills after setup, so selection waits until it has entries.
		waitFor(() -> types.getCount() > 0);
		types.setSelection(1);
		((RadioGroup) mealType.findViewById(R.id.rgYesno)).check(R.id.radioNo);
		mealType.findViewById(R.id.btnNext).performClick();
		// The default of true keeps an absent "Reserved" key from ending the wait; only a stored
		// false does.
		waitFor(() -> !app.getSharedPreferences("pref", 0).getBoolean("Reserved", true));
		// An early LastSync value asks for the whole user record, so the posted birthdate, goal
		// weight and profession can be checked.
		JSONObject user = new JSONObject(call("GetUserData", "UserID", "504", "AuthKey", login.getString("Token"),
				"LastSync", "1950-01-01")).getJSONArray("User").getJSONObject(0);
		assertEquals("5/17/1990", user.getString("BirthDate"));
		assertEquals("160", user.getString("WeightGoal"));
		assertEquals("2", user.getString("Profession"));

		ProductDialogActivity product = next(mealType, ProductDialogActivity.class);
		product.findViewById(R.id.btnYes).performClick();
		waitFor(() -> product.isFinishing());
		// After Yes, the local goal weight is 160 and GoalStartDate matches the server's value.
		assertEquals(160, db().getGoalWeightData().getDouble(0), 0);
		assertEquals(user.getString("GoalStartDate"), userColumn("GoalStartDate"));
		TelephoneDialogActivity phone = next(product, TelephoneDialogActivity.class);
		// An empty number stops at a field error; a filled one starts a mail intent whose body is
		// the number and the account email on separate lines. A units screen marked "Login"
		// follows in that order.
		phone.findViewById(R.id.btnSend).performClick();
		EditText number = (EditText) phone.findViewById(R.id.editPhoneNumber);
		assertEquals("Please enter phone number", number.getError().toString());
		number.setText("555-0100");
		phone.findViewById(R.id.btnSend).performClick();
		Intent mail = shadowOf(phone).getNextStartedActivity();
		assertEquals("sales@vendor.example", mail.getData().getSchemeSpecificPart());
		assertEquals("555-0100\nrita@mail.example", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Login", shadowOf(phone).getNextStartedActivity().getStringExtra("Unit"));
	}

	@Test
	public void aHealthConditionEndsTheSetUpAtTheLogin() throws Exception {
		signIn();
		// An empty ProfilePassBean is enough here, since answering yes to a health condition ends
		// the flow before the profile is used.
		MealTypeActivity mealType = Robolectric.buildActivity(MealTypeActivity.class,
				new Intent(app, MealTypeActivity.class).putExtra("profilePass", new ProfilePassBean()))
				.setup().get();
		((RadioGroup) mealType.findViewById(R.id.rgYesno)).check(R.id.radioYes);
		mealType.findViewById(R.id.btnNext).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(mealType).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app.getSharedPreferences("pref", 0).contains("UserID"));
	}
}
