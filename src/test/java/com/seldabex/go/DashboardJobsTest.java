/*
 * Drives the Today dashboard, the legacy dashboard and the footer tabs as the signed-in user from
 * AppTestBase, with the local server replacement answering. signInWithStaleProfile zeroes the
 * stored BMR after the download, so a target of 1500 can only come from the dashboard's own
 * profile sync. Each test therefore waits for that and the other background results before it
 * reads any view text. The screens fill those texts asynchronously.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DashboardJobsTest extends AppTestBase {

	/**
	 * The cast holds only for ids whose views are TextViews; every id passed here is one.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Today's exercise as the first download stores it, and a local calorie target only SyncUser restores (1500). */
	private void signInWithStaleProfile() throws Exception {
		signIn();
		// This asks for the first page, 20 entries, from 1970, which reaches back far enough to
		// include today's walk. Only the ExerciseLogs array of that page is stored.
		JSONObject page = new JSONArray(call("SyncExerciseLogNew", "LastSync", "1970-01-01", "PageSize", "20", "PageNumber", "1")).getJSONObject(0);
		new DownSyncExtras(app).syncExerciseLog(page.getJSONArray("ExerciseLogs").toString());
		// Once BMR is zeroed, getGoalData no longer yields 1500 until the dashboard's sync
		// rewrites the user row.
		db().getWritableDatabase().execSQL("UPDATE user SET BMR = 0 WHERE id = 1");
	}

	/**
	 * The target is column 0 of the goal cursor, as the helper returns it.
	 */
	private double localTarget() {
		return db().getGoalData().getDouble(0);
	}

	@Test
	public void dashboardSyncsTheProfileShowsTodaySendsTheTokenAndCountsUnread() throws Exception {
		signInWithStaleProfile();
		Map<String, String> profile = new HashMap<>();
		profile.put("UserID", USER);
		profile.put("returnToken", TOKEN);
		// The server hands this profile back on the dashboard's sync. Profession is checked in the
		// local user row further down, to prove the reply was stored.
		profile.put("Profession", "Nurse's aide");
		server.profilePassThru(profile);
		// A zero serving size for food 1002 is an edge case. The dashboard must still show +489
		// food calories with it.
		db().getWritableDatabase().execSQL("UPDATE Food SET ServingSize = 0 WHERE FoodKey = 1002");
		// The dashboard is expected to upload this stored RegId. The wait below checks that the
		// server now holds reg-42 for the user.
		app.getSharedPreferences("pref", 0).edit().putString("RegId", "reg-42").commit();
		MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
		// All three results arrive separately: the restored target, the uploaded token and the
		// unread badge reading 3. The test polls until all of them hold.
		waitFor(() -> localTarget() == 1500 && "reg-42".equals(server.deviceToken(USER))
				&& "3".contentEquals(MainActivityNew.badge5.getText()));
		assertEquals(View.VISIBLE, MainActivityNew.badge5.getVisibility());

		assertEquals("1500", text(main, R.id.textViewGoal));
		assertEquals("+489", text(main, R.id.textViewFood));
		assertEquals("-133", text(main, R.id.textViewExercise));
		// The figures agree: 1500 target − 489 food + 133 exercise = 1144 remaining, and the net
		// is 489 − 133 = 356.
		assertEquals("1144", text(main, R.id.textViewRemainingCal));
		assertEquals("356", text(main, R.id.textViewNet));
		assertEquals("166.5 lbs", text(main, R.id.txtWeightNow));
		// A current weight of 166.5 and a loss of 5.5 lbs imply a starting weight of 172.
		assertEquals("Lost: 5.5 lbs", text(main, R.id.txtLostWeight));
		assertEquals("Current BMI:27.7", text(main, R.id.textViewCurrentBMI));
		// This column is read straight from the user row, so it shows what the profile sync wrote
		// rather than what a view displays.
		assertEquals("Nurse's aide", userColumn("Profession"));
		// The three macro texts are joined into one string so that a single assertion covers fat,
		// protein and carbs.
		assertEquals("8.3g 44.9g 61.6g", text(main, R.id.textViewFat) + " " + text(main, R.id.textViewProtein) + " " + text(main, R.id.textViewCarbs));

		// Share starts a chooser, and the mail intent sits inside it as EXTRA_INTENT. Its
		// recipient is the Email1 value that signIn stored.
		main.findViewById(R.id.buttonShare).performClick();
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("coach@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The mail button opens the in-app message screen rather than an email app.
		main.findViewById(R.id.buttonMail).performClick();
		assertEquals(MailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachFooterTabOpensItsScreen() throws Exception {
		signIn();
		// The five arrays are parallel: tab id, the screen it opens, a view only that screen has,
		// and the tab's active drawable. The last tab leads back to Today.
		int[] tabs = {R.id.imageViewGoal, R.id.imageViewLog, R.id.imageViewPlan, R.id.imageViewSetting, R.id.imageViewToday};
		Class<?>[] screens = {MyGoalActivity.class, MyLogActivity.class, PlanActivity.class, SettingActivity.class, MainActivityNew.class};
		int[] content = {R.id.layoutChart, R.id.TextViewLogDate, R.id.listViewPlans, R.id.buttonSyncNow, R.id.textViewGoal};
		int[] marks = {R.drawable.tab_my_goal_act, R.drawable.tab_my_log_act, R.drawable.tab_my_plan_act, R.drawable.tab_setting_act, R.drawable.tab_today_act};
		Activity screen = Robolectric.buildActivity(MainActivityNew.class).setup().get();
		for (int i = 0; i < tabs.length; i++) {
			// The tab is clicked on the screen the previous step opened, so the walk goes tab to
			// tab and never returns to the first dashboard.
			screen.findViewById(tabs[i]).performClick();
			// Each tab finishes the current screen before starting the next one.
			assertTrue(screen.isFinishing());
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The intent the tab sent is used to build the next screen, so the new screen sees
			// exactly its extras.
			screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
			assertNotNull(screen.findViewById(content[i]));
			// The new screen marks its own tab with the active drawable. The resource id the
			// drawable came from proves which one it is.
			assertEquals(marks[i], shadowOf(((ImageView) screen.findViewById(tabs[i])).getDrawable()).getCreatedFromResId());
		}
		// This waits until the latest dialog these screens opened has been dismissed, so the test
		// does not end while it is still showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void legacyDashboardLoadsTodayAfterSyncUser() throws Exception {
		signInWithStaleProfile();
		// The legacy dashboard also has to run the profile sync. Its target text uses a different
		// id.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only the sync turns the zeroed BMR back into a target of 1500.
		waitFor(() -> localTarget() == 1500);
		assertEquals("1500", text(main, R.id.textViewRecomdedCal));
		assertEquals("+489", text(main, R.id.textViewFood));
	}
}
