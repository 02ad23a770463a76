/*
 * Exercises the diary: openLog fills the database as a login's first download would, then opens
 * the Log tab. Each test taps a diary row, builds the screen that tap asked for, acts on it, and
 * hands its result code back to the parent with returnTo so the parent reloads. The diary is then
 * read as "name|calories" strings, one per row, and the stored exercise log as sorted
 * "ExerciseID:minutes" strings. Dialog choices, swipes and drawing are simulated by the helpers,
 * so the tests need no device.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LogJobsTest extends AppTestBase {

	/** The Log tab after a login: the user's data, exercise log and favourites as the first download stores them. */
	private MyLogActivity openLog() throws Exception {
		// signIn stores the user's data. The extras below add what the diary also reads: the
		// exercise log and the favourites.
		signIn();
		DownSyncExtras extras = new DownSyncExtras(app);
		JSONObject page = new JSONArray(call("SyncExerciseLogNew", "LastSync", "1970-01-01", "PageSize", "20", "PageNumber", "1")).getJSONObject(0);
		extras.syncExerciseLog(page.getJSONArray("ExerciseLogs").toString());
		extras.syncFavFoods(call("SyncFavoriteFoods"));
		extras.syncFavMeals(call("SyncFavoriteMeals"));
		// Meal items are fetched for favourite meal 601 and stored under that id, which the
		// meal-picker page lists.
		extras.syncFavMealItems(call("GetFavoriteMealItems", "MealID", "601"), "601");
		return Robolectric.buildActivity(MyLogActivity.class, new Intent(app, MyLogActivity.class)).setup().get();
	}

	private static List<String> rows(MyLogActivity log) {
		// Every child of the container is one diary row, either a meal or exercise header or an
		// entry under it.
		ViewGroup container = log.findViewById(R.id.container);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < container.getChildCount(); i++) {
			View row = container.getChildAt(i);
			// Header rows are told apart by having the subtitle view. Entries use the log name and
			// calories views instead.
			boolean header = row.findViewById(R.id.textViewLogsubtitle) != null;
			TextView name = row.findViewById(header ? R.id.textViewLogsubtitle : R.id.textViewlogName);
			TextView calories = row.findViewById(header ? R.id.textViewsubCalories : R.id.textViewlogCalories);
			// The calorie text is trimmed so padding in the view does not break the string
			// comparisons.
			rows.add(name.getText() + "|" + calories.getText().toString().trim());
		}
		return rows;
	}

	private static View row(MyLogActivity log, String name) {
		ViewGroup container = log.findViewById(R.id.container);
		// rows() adds exactly one string per child, in order, so its index is the child index. The
		// match needs the name followed by "|", and get() throws when no such row exists.
		return container.getChildAt(rows(log).indexOf(rows(log).stream().filter(r -> r.startsWith(name + "|")).findFirst().get()));
	}

	/** Taps a diary row and returns the screen it asks for. */
	private static Intent tap(MyLogActivity log, String name) {
		// The click goes to the inner rawLay view, which carries the row's click handler.
		row(log, name).findViewById(R.id.rawLay).performClick();
		return shadowOf(log).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws Exception {
		// The class comes from the intent's component, so the caller's type T must match the
		// screen the intent names.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Draws the screen into a bitmap, as AppStart does; a device draws on every frame. */
	private static void draw(Activity screen) {
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	private static void returnTo(Activity parent, Intent sent, Activity child) {
		// The child must have finished. Its result code is then passed back to the parent with no
		// data, the way the platform would deliver it.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(sent, shadowOf(child).getResultCode(), null);
	}

	private static void action(Activity screen, int item) {
		// The cart button opens a list dialog. Across these tests, item 0 saves, item 2 removes a
		// food and item 1 removes an exercise.
		screen.findViewById(R.id.buttonCart).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String day(int offset, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// This uses the default locale, the same one the screens format dates with. That is why
		// the texts match.
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** Exercise_Log rows from one day to another as "ExerciseID:minutes". */
	private List<String> exercises(int from, int to) {
		// The range covers whole days, from 00:00:00 of the first to 23:59:59 of the last.
		Cursor c = db().getExcerciseAtMyLog(day(from, "yyyy-MM-dd") + " 00:00:00", day(to, "yyyy-MM-dd") + " 23:59:59");
		List<String> out = new ArrayList<>();
		// Moving to -1 first makes moveToNext visit the first row even if the cursor was already
		// positioned.
		for (c.moveToPosition(-1); c.moveToNext();) {
			out.add(c.getString(1) + ":" + c.getString(2));
		}
		c.close();
		// Sorting makes the comparisons independent of the order in which the query returns rows.
		out.sort(null);
		return out;
	}

	private static void swipe(Activity a, View over, float fromX, float toX) {
		int[] at = new int[2];
		over.getLocationInWindow(at);
		// The gesture runs across the middle of the view, in window coordinates. Its 40 ms steps
		// keep it a short fling.
		float y = at[1] + over.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The events go to the activity, so the screen's own touch handling decides what the swipe
		// does.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void dayDiaryShowsTheDayAndChangesItByArrowAndSwipe() throws Exception {
		MyLogActivity log = openLog();
		List<String> today = Arrays.asList("Breakfast|271.2 Calories", "Oatmeal, cooked|166.1 calories",
				"Banana|105.0 calories", "Snack 1|0.0 Calories", "Lunch|218.1 Calories",
				"Chicken breast, grilled|187.1 calories", "Broccoli|30.9 calories", "Snack 2|0.0 Calories",
				"Dinner|0.0 Calories", "Snack 3|0.0 Calories", "Exercise|- 133.2 Calories",
				"Walking, moderate|- 133.2 Calories");
		// Every meal header is listed even when it is empty. The exercise total is shown negative,
		// with "- ".
		assertEquals(today, rows(log));
		assertEquals("1500", text(log, R.id.textViewRecomded));
		// Breakfast 271.2 + Lunch 218.1 = 489.3 food. Then 1500 − 489.3 + 133.2 = 1143.9, which is
		// shown as 1144.
		assertEquals("1144", text(log, R.id.textViewActualDay));
		assertEquals("168.8g 107.2g 93.8g 48.9g 50.0g 41.7g", text(log, R.id.textViewCarbsl) + " " + text(log, R.id.textViewCarbsR)
				+ " " + text(log, R.id.textViewproteinl) + " " + text(log, R.id.textViewProteinR) + " "
				+ text(log, R.id.textViewFatCall) + " " + text(log, R.id.textViewFatR));

		// The left arrow moves one day back, where yesterday's salmon and run are logged.
		log.findViewById(R.id.buttonLeft).performClick();
		assertEquals(day(-1, "MMM dd, yyyy"), text(log, R.id.TextViewLogDate));
		assertTrue(rows(log).containsAll(Arrays.asList("Salmon, baked|292.0 calories", "Running, 6 mph|- 312.2 Calories")));
		assertEquals("1095", text(log, R.id.textViewActualDay));

		// A right-to-left swipe from x 240 to x 60 moves one day forward, back to today and its
		// same rows.
		swipe(log, log.findViewById(R.id.layoutLogHeader), 240, 60);
		assertEquals(day(0, "MMM dd, yyyy"), text(log, R.id.TextViewLogDate));
		assertEquals(today, rows(log));

		// Tapping the hint hides it.
		log.findViewById(R.id.llHint).performClick();
		assertEquals(View.GONE, log.findViewById(R.id.llHint).getVisibility());
		// A fresh instance starts with the hint hidden too, so the dismissal outlives the screen
		// that showed it.
		MyLogActivity again = Robolectric.buildActivity(MyLogActivity.class, new Intent(app, MyLogActivity.class)).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.llHint).getVisibility());

		Locale english = Locale.getDefault();
		Locale.setDefault(new Locale("ru", "RU")); // month names and decimal commas of its own
		try {
			// The diary must still build every row under a locale whose dates and numbers parse
			// differently.
			assertEquals(today.size(), rows(Robolectric.buildActivity(MyLogActivity.class, new Intent(app, MyLogActivity.class)).setup().get()).size());
		} finally {
			// The default locale is restored in finally so later tests run under English even if
			// the assertion fails.
			Locale.setDefault(english);
		}
	}

	/**
	 * setCurrentItem without smooth scrolling, then an idle, lets the pager attach the page's
	 * fragment. "android:switcher:pagerId:position" is the tag FragmentPagerAdapter gives its
	 * fragments. Pages 0–3 hold food lists and page 4 holds favourite meals.
	 */
	private static ListView page(SubToLogActivity picker, int page) {
		((ViewPager) picker.findViewById(R.id.vpPager)).setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		View view = picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + page).getView();
		return view.findViewById(page < 4 ? R.id.listViewFoods : R.id.listViewFavMeals);
	}

	private static Intent pick(Activity picker, ListView list, int position) {
		// A row view is built from the adapter for the click. The position is also passed as the
		// item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(picker).getNextStartedActivity();
	}

	@Test
	public void mealHeaderAddsTheChosenFoodOrAFavouriteMealToThatMeal() throws Exception {
		MyLogActivity log = openLog();
		Intent sent = tap(log, "Snack 1");
		SubToLogActivity picker = start(sent);
		// The counts per page are 1, 2, 2, 15 and 1. Page 3 is the full food list, and page 4
		// holds the one synced favourite meal.
		int[] counts = {1, 2, 2, 15, 1};
		for (int i = 0; i < counts.length; i++) {
			assertEquals(counts[i], page(picker, i).getAdapter().getCount());
		}
		// The search box lives beside the full list, in the list's parent.
		ListView all = page(picker, 3);
		((EditText) ((View) all.getParent()).findViewById(R.id.editTextFoodSearch)).setText("salmon");
		// Typing "salmon" filters the full list down to one food.
		assertEquals(1, all.getAdapter().getCount());

		Intent food = pick(picker, all, 0);
		PlanDetailsActivityAmit details = start(food);
		// The wheel is drawn before and after its change, as a device would on each frame.
		draw(details);
		((WheelView) details.findViewById(R.id.hour)).setCurrentItem(2);
		draw(details);
		action(details, 0);
		// Results are returned in reverse order of opening: details to picker, then picker to
		// diary.
		returnTo(picker, food, details);
		returnTo(log, sent, picker);
		// Snack 1 holds only the salmon, so the header total equals that one food, 4.1.
		assertTrue(rows(log).containsAll(Arrays.asList("Snack 1|4.1 Calories", "Salmon, baked|4.1 calories")));

		sent = tap(log, "Dinner");
		picker = start(sent);
		ListView meals = page(picker, 4);
		// A favourite meal is added straight away, with no details screen, so the picker itself
		// returns to the diary.
		meals.performItemClick(meals.getAdapter().getView(0, null, meals), 0, 0);
		returnTo(log, sent, picker);
		List<String> rows = rows(log);
		// Rows from the Dinner header up to the Snack 3 header are the meal's foods. Their
		// calories, 83.3, 166.1 and 105.0, make up the 354.5 total after rounding.
		assertEquals(Arrays.asList("Dinner|354.5 Calories", "Milk, skim|83.3 calories", "Oatmeal, cooked|166.1 calories",
				"Banana|105.0 calories"), rows.subList(rows.indexOf("Dinner|354.5 Calories"), rows.indexOf("Snack 3|0.0 Calories")));
	}

	@Test
	public void foodPickerHidesTheSearchBoxKeyboard() throws Exception {
		MyLogActivity log = openLog();
		SubToLogActivity picker = start(tap(log, "Lunch"));
		EditText search = ((View) page(picker, 3).getParent()).findViewById(R.id.editTextFoodSearch);
		// The box must hold focus and the keyboard must be showing first, or hiding it would prove
		// nothing.
		assertTrue(search.requestFocus());
		InputMethodManager imm = (InputMethodManager) picker.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(search, 0);
		// The shadow's current focus is set so hideKeyboard finds the box as the focused view.
		shadowOf(picker).setCurrentFocus(search);
		picker.hideKeyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void loggedFoodTakesNewServingsOrIsRemovedHereAndOnTheServer() throws Exception {
		MyLogActivity log = openLog();
		Intent sent = tap(log, "Banana");
		PlanDetailsActivityAmit details = start(sent);
		((WheelView) details.findViewById(R.id.hour)).setCurrentItem(3);
		action(details, 0);
		returnTo(log, sent, details);
		assertTrue(rows(log).contains("Banana|315.1 calories"));

		sent = tap(log, "Oatmeal, cooked");
		PlanDetailsActivityAmit removing = start(sent);
		action(removing, 2);
		// Removal finishes the screen only after a background step, so the test waits before
		// returnTo checks isFinishing.
		waitFor(removing::isFinishing);
		returnTo(log, sent, removing);
		// With the oatmeal gone, Breakfast is Banana alone, at 315.1.
		assertTrue(rows(log).contains("Breakfast|315.1 Calories"));
		// The server's own log is read to prove the removal was sent and not only made locally.
		JSONArray logData = new JSONObject(call("GetUserData", "LastSync", "1950-01-01")).getJSONArray("LogData");
		List<String> served = new ArrayList<>();
		for (int i = 0; i < logData.length(); i++) {
			JSONArray foods = logData.getJSONObject(i).getJSONArray("Foods");
			// The inner loop runs only for meal 70001, so foods from other meals are skipped.
			for (int j = 0; logData.getJSONObject(i).getInt("MealID") == 70001 && j < foods.length(); j++) {
				served.add(foods.getJSONObject(j).getString("FoodID"));
			}
		}
		// These are the foods left in that meal on the server, in order, after the removal.
		assertEquals(Arrays.asList("1002", "1008", "1003"), served);
	}

	@Test
	public void mealCaloriesTapSavesANamedFavouriteMeal() throws Exception {
		MyLogActivity log = openLog();
		// A blank name is tried first, then a real one. After each positive click the looper is
		// idled so the save runs.
		for (String name : new String[] {" ", "Work lunch"}) {
			row(log, "Lunch").findViewById(R.id.textViewsubCalories).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(name);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// With one favourite meal synced (the picker's meal page lists 1), a count of 2 means the
		// blank name saved nothing.
		Cursor meals = db().getFavMealData();
		assertEquals(2, meals.getCount());
		assertEquals("Work lunch", meals.getString(meals.getColumnIndex("Favorite_Meal_Name")));
		// The new favourite holds Lunch's two foods.
		assertEquals(2, db().getFavMealItemsData(meals.getString(meals.getColumnIndex("Favorite_MealID"))).getCount());

		// An empty meal is refused with a toast and adds no favourite.
		row(log, "Snack 2").findViewById(R.id.textViewsubCalories).performClick();
		assertEquals("No Foods in this meal", ShadowToast.getTextOfLatestToast());
		assertEquals(2, db().getFavMealData().getCount());
	}

	@Test
	public void exerciseHeaderAddsATimedAndATypedExerciseToTheShownDay() throws Exception {
		MyLogActivity log = openLog();
		// Earlier days are captured first, to prove later that adding to yesterday left them
		// alone.
		List<String> before = exercises(-40, -2);
		// Yesterday is shown before the entries are added, so they must land on that day.
		log.findViewById(R.id.buttonLeft).performClick();
		// A three-part entry is a name with hours and minutes. A two-part entry is a name with
		// typed calories.
		String[][] entries = {{"Cycling", "1", "15"}, {"Calories burned (tracker)", "250"}};
		for (String[] entry : entries) {
			Intent sent = tap(log, "Exercise");
			ExerciseActivity list = start(sent);
			((EditText) list.findViewById(R.id.editTextExerciseSearch)).setText(entry[0]);
			Intent chosen = pick(list, list.findViewById(R.id.listViewExercise), 0);
			ExerciseDetailsActivity details = start(chosen);
			assertEquals("Log date: " + day(-1, "MMMM d, yyyy"), text(details, R.id.textView1));
			// The hour wheel at item 1 and the minute wheel at item 15 make 75 minutes, which is
			// stored as "3:75".
			if (entry.length == 3) {
				((WheelView) details.findViewById(R.id.hourSpin)).setCurrentItem(1);
				((WheelView) details.findViewById(R.id.minuteSpin)).setCurrentItem(15);
			} else {
				EditText typed = details.findViewById(R.id.editText1);
				// 3000000000 is above Java's int maximum of 2147483647. It is refused with a field
				// error, and the screen stays open.
				typed.setText("3000000000");
				action(details, 0);
				assertFalse(details.isFinishing());
				assertEquals("Please enter a valid number", typed.getError().toString());
				typed.setText(entry[1]);
			}
			action(details, 0);
			returnTo(list, chosen, details);
			returnTo(log, sent, list);
		}
		assertTrue(rows(log).containsAll(Arrays.asList("Exercise|- 874.1 Calories", "Cycling, leisure|- 561.9 Calories",
				"Calories burned (tracker)|- 250.0 Calories")));
		// Yesterday's sorted rows now include cycling at 75 minutes and the tracker entry at 250,
		// next to the entry already there.
		assertEquals(Arrays.asList("257:250", "2:25", "3:75"), exercises(-1, -1));
		assertEquals(before, exercises(-40, -2));
		// The rows waiting for upload are keyed by the log date as yyyyMMdd, a dash, and the
		// ExerciseID.
		Cursor upload = db().getSaveExerciseLogs("");
		List<String> keys = new ArrayList<>();
		for (upload.moveToPosition(-1); upload.moveToNext();) {
			keys.add(upload.getString(upload.getColumnIndex("Exercise_Log_StrID")));
		}
		assertTrue(keys.containsAll(Arrays.asList(day(-1, "yyyyMMdd") + "-3", day(-1, "yyyyMMdd") + "-257")));
	}

	@Test
	public void loggedExerciseTakesNewMinutesOrIsRemovedFromThatDayOnly() throws Exception {
		MyLogActivity log = openLog();
		// This snapshot spans every day up to yesterday and is checked again after the edits to
		// today's walk.
		List<String> otherDays = exercises(-40, -1);
		Intent sent = tap(log, "Walking, moderate");
		ExerciseDetailsActivity details = start(sent);
		WheelView minutes = details.findViewById(R.id.minuteSpin);
		// The minute wheel opens at the logged 30 minutes.
		assertEquals(30, minutes.getCurrentItem());
		// At 45 minutes the calories scale with time: 133.2 × 45 / 30 = 199.8.
		minutes.setCurrentItem(45);
		action(details, 0);
		returnTo(log, sent, details);
		assertTrue(rows(log).contains("Walking, moderate|- 199.8 Calories"));

		sent = tap(log, "Walking, moderate");
		details = start(sent);
		// Item 1 removes the exercise, which leaves today's Exercise header at 0.0 as the last
		// row.
		action(details, 1);
		returnTo(log, sent, details);
		assertEquals("Exercise|- 0.0 Calories", rows(log).get(rows(log).size() - 1));
		// The 35-minute entry for ExerciseID 1 on an earlier day is still there, so only today's
		// entry was removed.
		assertEquals(otherDays, exercises(-40, -1));
		assertTrue(otherDays.contains("1:35"));
	}
}
