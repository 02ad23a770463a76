/*
 * Robolectric tests drive the meal-plan screens against the test server and the local database.
 * They cover opening the first plan and reading its rows, logging the whole plan or one meal to a
 * past day, and adding a searched food or a favourite meal through the add-to-log picker. They
 * also cover each action on a single plan item. The helpers share two fields: `plan` holds the
 * open PlanListActivity controller and `started` the intent last taken by next. Because rows,
 * openItem and pickerPage all read `plan`, openFirstPlan must run before them in every test.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldabex.go.log.bean.AllFoodsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PlanJobsTest extends AppTestBase {

	/**
	 * Kept as a controller, not just the activity, so tests can pause it before a child screen
	 * starts and resume it afterwards, then wait for the rows to change.
	 */
	private ActivityController<PlanListActivity> plan;
	/**
	 * Set by each next call; receiveResult needs this same intent to route a child's result back
	 * to the screen that started it.
	 */
	private Intent started;

	/**
	 * Builds PlanActivity, clicks the first of its two plans, and builds PlanListActivity from the
	 * intent that click started.
	 */
	private void openFirstPlan() throws Exception {
		PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, new Intent(app, PlanActivity.class)).setup().get();
		ListView list = (ListView) plans.findViewById(R.id.listViewPlans);
		// The adapter can still be null right after setup, so the null check comes before the
		// count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		plan = Robolectric.buildActivity(PlanListActivity.class, shadowOf(plans).getNextStartedActivity()).setup();
		// Rows are ready once there are 16 of them and none reads "Invalid" with an empty second
		// label.
		waitFor(() -> rows().size() == 16 && !rows().contains("Invalid|"));
	}

	/**
	 * Gives one entry per container child, the title and second label joined by "|"; a meal
	 * heading reads like "Lunch|Calories 409 " and a food row like "Quinoa, cooked|Serving:
	 * 1-cup".
	 */
	private List<String> rows() {
		ViewGroup rows = (ViewGroup) plan.get().findViewById(R.id.container);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(((TextView) rows.getChildAt(i).findViewById(R.id.textView1)).getText() + "|"
					+ ((TextView) rows.getChildAt(i).findViewById(R.id.textViewSecond)).getText());
		}
		return out;
	}

	/**
	 * Clicks an entry by index in the newest alert dialog's list, so the index follows that
	 * dialog's item order.
	 */
	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each launch can be read once; if
	 * nothing was started, the null intent makes getComponent throw.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** The plan row of the given food opened as PlanListActivity opens it. */
	private PlanDetailsActivityAmit openItem(String name) {
		// Clicks every row whose title equals the name, with no early exit; if none matches, next
		// fails on the missing intent.
		ViewGroup rows = (ViewGroup) plan.get().findViewById(R.id.container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (((TextView) row.findViewById(R.id.textView1)).getText().toString().equals(name)) {
				row.performClick();
			}
		}
		return next(plan.get(), PlanDetailsActivityAmit.class);
	}

	/**
	 * Sets the date picker to today minus daysAgo, for example three days back, with Calendar.add
	 * crossing month ends. It presses the picker's button, then the positive button of the alert
	 * that follows, and idles the main looper so posted work runs.
	 */
	private void pickDateAndConfirm(int daysAgo) {
		Dialog dates = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		((DatePicker) dates.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dates.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the whole-day range, from 00:00:00 to 23:59:59, for the day daysAgo back, formatted
	 * in the default time zone, and queries the logged entries in it.
	 */
	private Cursor diary(int daysAgo) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		String d = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		return db().getDatesData(d + " 00:00:00", d + " 23:59:59");
	}

	@Test
	public void planShowsItsMealsWithMissingFoodsFetchedAndLogsToAChosenDate() throws Exception {
		signIn();
		// The local plan table holds nothing for these keys before the plan opens, so the rows
		// shown next had to be fetched.
		assertEquals(0, db().getPlanListData("2001", "3").getCount());
		openFirstPlan();
		assertEquals("Balanced 1500", ((TextView) plan.get().findViewById(R.id.textView1)).getText().toString());
		assertEquals("1328", ((TextView) plan.get().findViewById(R.id.textViewRemainingCal)).getText().toString());
		List<String> rows = rows();
		assertEquals("Lunch|Calories 409 ", rows.get(5));
		assertEquals("Quinoa, cooked|Serving: 1-cup", rows.get(6));
		assertEquals("Cottage cheese, low fat|Serving: 0.5-cup", rows.get(15));

		// Menu item 0 logs the whole plan to the chosen day, which gives ten diary entries three
		// days back.
		plan.get().findViewById(R.id.buttonCart).performClick();
		choose(0);
		pickDateAndConfirm(3);
		assertEquals(10, diary(3).getCount());

		// Child 5 is the Lunch heading; clicking its second label logs only that meal, so five
		// days back holds two entries, both with MealCode 2.
		ViewGroup lunch = (ViewGroup) ((ViewGroup) plan.get().findViewById(R.id.container)).getChildAt(5);
		lunch.findViewById(R.id.textViewSecond).performClick();
		pickDateAndConfirm(5);
		Cursor logged = diary(5);
		assertEquals(2, logged.getCount());
		assertEquals(2, logged.getInt(logged.getColumnIndex("MealCode")));
		logged.moveToLast();
		assertEquals(2, logged.getInt(logged.getColumnIndex("MealCode")));

		// A fresh PlanListActivity built without the plan's launch intent must still show the same
		// rows.
		plan = Robolectric.buildActivity(PlanListActivity.class, new Intent(app, PlanListActivity.class)).setup();
		assertEquals(rows, rows());
	}

	/** "Add New Food" on the plan, the given meal (by its place in the list), then the picker's page. */
	private View pickerPage(int meal, int page) {
		plan.get().findViewById(R.id.buttonCart).performClick();
		choose(1);
		plan.pause();
		AddToLogActivity meals = next(plan.get(), AddToLogActivity.class);
		((ListView) meals.findViewById(R.id.listViewMeals)).performItemClick(null, meal, meal);
		SubToLogActivity picker = next(meals, SubToLogActivity.class);
		((ViewPager) picker.findViewById(R.id.vpPager)).setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		return picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + page).getView();
	}

	@Test
	public void addNewFoodOrAFavouriteMealPutsItIntoThePlan() throws Exception {
		signIn();
		// Loads favourite meal 601 and its items from the server into the local tables before the
		// plan opens.
		DownSyncExtras extras = new DownSyncExtras(app);
		extras.syncFavMeals(call("SyncFavoriteMeals"));
		extras.syncFavMealItems(call("GetFavoriteMealItems", "MealID", "601"), "601");
		openFirstPlan();
		// Meal index 4, pager page 3, the page holding the food search box and result list.
		View page = pickerPage(4, 3);
		SubToLogActivity picker = (SubToLogActivity) page.getContext();
		((EditText) page.findViewById(R.id.editTextFoodSearch)).setText("apple");
		((ListView) page.findViewById(R.id.listViewFoods)).performItemClick(null, 0, 0);
		PlanDetailsActivityAmit details = next(picker, PlanDetailsActivityAmit.class);
		((WheelView) details.findViewById(R.id.hour)).setCurrentItem(2);
		((WheelView) details.findViewById(R.id.ampm)).setCurrentItem(1);
		details.findViewById(R.id.buttonCart).performClick();
		choose(0);
		waitFor(details::isFinishing);
		// The picker only finishes after RESULT_OK comes back for the intent that opened the
		// details screen.
		shadowOf(picker).receiveResult(started, Activity.RESULT_OK, null);
		assertTrue(picker.isFinishing());

		plan.resume();
		waitFor(() -> rows().contains("Apple|Serving: 2-medium"));
		// The Apple row adds one row, shifting Dinner to index 10 with its new total.
		assertEquals("Dinner|Calories 519 ", rows().get(10));

		// The diary count taken here must not change when a favourite meal goes into the plan.
		int diary = diary(0).getCount();
		page = pickerPage(5, 4);
		((ListView) page.findViewById(R.id.listViewFavMeals)).performItemClick(null, 0, 0);
		waitFor(((Activity) page.getContext())::isFinishing);
		assertEquals(diary, diary(0).getCount());
		plan.resume();
		// 16 rows, plus the Apple row, plus the three items of meal 601 gives 20; the three items
		// land after the Cottage cheese row under Snack 3.
		waitFor(() -> rows().size() == 20);
		assertEquals(Arrays.asList("Snack 3|Calories 436 ", "Cottage cheese, low fat|Serving: 0.5-cup", "Oatmeal, cooked|Serving: 1-cup",
				"Milk, skim|Serving: 1-cup", "Banana|Serving: 1-medium"), rows().subList(15, 20));
	}

	/**
	 * Searches only the first planned meal set in the server reply and returns
	 * "<MealCode>x<NumberOfServings>"; "2x6" means meal code 2 with six servings. It returns null
	 * when the food is absent.
	 */
	private String planItem(String foodId) throws Exception {
		JSONArray items = new JSONArray(call("GetUserPlannedMealNames")).getJSONObject(0).getJSONArray("MealItems");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("FoodID").equals(foodId)) {
				return items.getJSONObject(i).getInt("MealCode") + "x" + items.getJSONObject(i).getString("NumberOfServings");
			}
		}
		return null;
	}

	@Test
	public void planItemActions() throws Exception {
		signIn();
		openFirstPlan();
		plan.pause();
		PlanDetailsActivityAmit details = openItem("Almonds");
		assertEquals("Plan Item Detail", ((TextView) details.findViewById(R.id.addTitle)).getText().toString());
		// Menu item 0 logs the item to today; the newest diary entry must be food 1012 under meal
		// code 3.
		details.findViewById(R.id.buttonCart).performClick();
		choose(0);
		assertTrue(details.isFinishing());
		Cursor today = diary(0);
		today.moveToLast();
		assertEquals("1012", today.getString(today.getColumnIndex("FoodID")));
		assertEquals(3, today.getInt(today.getColumnIndex("MealCode")));

		details = openItem("Chicken breast, grilled");
		details.findViewById(R.id.buttonCart).performClick();
		// Item 1 adds the food to favourites, and on the next opening of the menu the same slot
		// reads "Remove from Favorites". Pressing it again clears the local favourite, and the
		// server list later drops food 1008.
		choose(1);
		assertEquals(1, db().getMyFavFoodData("").getCount());
		details.findViewById(R.id.buttonCart).performClick();
		assertEquals("Remove from Favorites", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
		choose(1);
		assertEquals(0, db().getMyFavFoodData("").getCount());
		waitFor(() -> !call("SyncFavoriteFoods").contains("1008"));

		((WheelView) details.findViewById(R.id.hour)).setCurrentItem(6);
		details.findViewById(R.id.buttonCart).performClick();
		choose(3);
		waitFor(() -> "2x6".equals(planItem("1008")));

		details = openItem("Oatmeal, cooked");
		details.findViewById(R.id.buttonCart).performClick();
		// Item 2 opens the exchange list; its result intent is passed back to the details screen
		// by hand. The exchanged food replaces food 1005 under meal code 0.
		choose(2);
		FoodExchangeActivity exchange = next(details, FoodExchangeActivity.class);
		((ListView) exchange.findViewById(R.id.listViewExchangeFoods)).performItemClick(null, 0, 0);
		AllFoodsBean chosen = (AllFoodsBean) shadowOf(exchange).getResultIntent().getSerializableExtra("data");
		shadowOf(details).receiveResult(started, Activity.RESULT_OK, shadowOf(exchange).getResultIntent());
		waitFor(details::isFinishing);
		assertEquals(null, planItem("1005"));
		assertTrue(planItem(chosen.getFoodKey()).startsWith("0x"));

		details = openItem("Almonds");
		details.findViewById(R.id.buttonCart).performClick();
		// Item 4 removes the item from the plan, so food 1012 disappears from the server reply.
		choose(4);
		waitFor(details::isFinishing);
		assertEquals(null, planItem("1012"));

		plan.resume();
		// With Almonds gone, its Snack 2 heading shows zero calories; the exchanged food takes row
		// 2.
		waitFor(() -> rows().contains("Snack 2|Calories 0 "));
		assertTrue(rows().contains("Chicken breast, grilled|Serving: 6-oz"));
		assertEquals(chosen.getFoodName(), rows().get(2).split("\\|")[0]);
	}
}
