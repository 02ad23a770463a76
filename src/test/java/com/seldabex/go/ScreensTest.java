package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.log.bean.ExerciseBean;
import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.util.Databasehelper;

import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Application app;
	private Databasehelper db;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Constant.DB_PATH = app.getApplicationInfo().dataDir + "/databases/";
		new Databasehelper(app).createDataBase();
		MyApplication.db = null;
		db = ((MyApplication) app).getDBHelperObject();
		Constant.isSyncRunning = false;
	}

	private void signIn() {
		LocalServer.start().store().reset();
		app.getSharedPreferences("pref", 0).edit().putString("UserID", "501").putString("Token", "T501-8c1f2a").commit();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void planTabListsThePlanNamesAndOpensTheChosenPlan() throws Exception {
		signIn();
		PlanActivity activity = start(PlanActivity.class, new Intent(app, PlanActivity.class));
		final ListView plans = (ListView) activity.findViewById(R.id.listViewPlans);
		waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2);
		assertEquals("Vegetarian 1800", plans.getAdapter().getItem(1));

		click(plans, 1);
		assertEquals(1, PlanActivity.position);
		assertEquals(PlanListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void syncNowStoresTheDownSyncAndEveryFoodPage() throws Exception {
		signIn();
		SettingActivity activity = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		final TextView status = (TextView) activity.findViewById(R.id.textViewSyncStatus);
		activity.findViewById(R.id.buttonSyncNow).performClick();
		waitFor(() -> !Constant.isSyncRunning);
		assertEquals(activity.getString(R.string.setting_sync_done), status.getText().toString());

		assertEquals(2, db.getMyFavFoodData("").getCount());
		assertEquals(3, db.getFavMealItemsData("601").getCount());
		assertEquals(2, db.getProgramFoodData("", "77").getCount());
		assertEquals(1, db.getPlanListData("2001", "11").getCount());
	}

	@Test
	public void exerciseListSearchesAndOpensTheDetails() throws Exception {
		Intent intent = new Intent(app, ExerciseActivity.class).putExtra("MyDateMilies", 1234L);
		ExerciseActivity activity = start(ExerciseActivity.class, intent);
		ListView list = (ListView) activity.findViewById(R.id.listViewExercise);
		assertEquals(14, list.getAdapter().getCount());
		((EditText) activity.findViewById(R.id.editTextExerciseSearch)).setText("Yoga");
		assertEquals(1, list.getAdapter().getCount());

		click(list, 0);
		ShadowActivity shadow = shadowOf(activity);
		Intent details = shadow.getNextStartedActivity();
		assertEquals(ExerciseDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(SplashActivity.MY_LOG_ADD_EXERCISE, details.getIntExtra("FROM", 0));
		assertEquals(5, ((ExerciseBean) details.getSerializableExtra("MyExerciseBean")).getExerciseID());
		assertEquals(1234L, details.getLongExtra("MyDateMilies", 0));

		shadow.receiveResult(details, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addToLogPassesTheChosenMealToTheFoodPicker() {
		Intent intent = new Intent(app, AddToLogActivity.class).putExtra("MyDateMilies", 1234L)
				.putExtra("PlanMealID", "801").putExtra("SEPARATE", SplashActivity.CALL_PLAN_SECTION);
		AddToLogActivity activity = start(AddToLogActivity.class, intent);
		click((ListView) activity.findViewById(R.id.listViewMeals), 2);

		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubToLogActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("2", picker.getStringExtra("MealCode"));
		assertEquals("Lunch", picker.getStringExtra("Title"));
		assertEquals("801", picker.getStringExtra("PlanMealID"));
		assertEquals(SplashActivity.CALL_PLAN_SECTION, picker.getIntExtra("SEPARATE", 0));
		assertEquals(1234L, picker.getLongExtra("MyDateMilies", 0));
	}

	@Test
	public void foodExchangeReturnsASameCategoryFoodInData() {
		Intent intent = new Intent(app, FoodExchangeActivity.class).putExtra("FoodPk", "1004")
				.putExtra("CategoryID", 3).putExtra("mesureId", "3");
		FoodExchangeActivity activity = start(FoodExchangeActivity.class, intent);
		ListView list = (ListView) activity.findViewById(R.id.listViewExchangeFoods);
		assertEquals(1, list.getAdapter().getCount());

		click(list, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		AllFoodsBean food = (AllFoodsBean) shadowOf(activity).getResultIntent().getSerializableExtra("data");
		assertEquals("1005", food.getFoodKey());
		android.database.Cursor measure = db.getPlanListData("1005", food.getMeasureID());
		assertEquals(measure.getDouble(measure.getColumnIndex("GramWeight")), Double.parseDouble(food.getGramWeight()), 0);
		assertEquals(1, Double.parseDouble(food.getServingSize()), 0);
		assertEquals(71, Double.parseDouble(food.getCalories()), 0);
	}

	private SubToLogActivity foodPicker(int page) {
		Intent intent = new Intent(app, SubToLogActivity.class).putExtra("MealCode", "2").putExtra("Title", "Lunch")
				.putExtra("MyDateMilies", System.currentTimeMillis()).putExtra("PlanMealID", "0")
				.putExtra("SEPARATE", SplashActivity.CALL_LOG_SECTION);
		SubToLogActivity activity = start(SubToLogActivity.class, intent);
		((ViewPager) activity.findViewById(R.id.vpPager)).setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ListView pageList(SubToLogActivity activity, int page, int listId) {
		return (ListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + page).getView().findViewById(listId);
	}

	@Test
	public void allFoodsPageSearchesAndOpensTheFoodToAdd() {
		SubToLogActivity activity = foodPicker(3);
		ListView list = pageList(activity, 3, R.id.listViewFoods);
		assertEquals(12, list.getAdapter().getCount());
		((EditText) ((android.view.View) list.getParent()).findViewById(R.id.editTextFoodSearch)).setText("salmon");
		assertEquals(1, list.getAdapter().getCount());

		click(list, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlanDetailsActivityAmit.class.getName(), details.getComponent().getClassName());
		assertEquals(SplashActivity.MY_LOG_ADD_FOOD, details.getIntExtra("FROM", 0));
		assertEquals("1010", ((AllFoodsBean) details.getSerializableExtra("MyFoodBean")).getFoodKey());
		assertEquals("2", details.getStringExtra("MealCode"));
		assertEquals(SplashActivity.CALL_LOG_SECTION, details.getIntExtra("SEPARATE", 0));
	}

	@Test
	public void favouriteMealPageAddsTheMealsItemsToTheLog() {
		db.insertIntoFavMeal(-1, "Quick breakfast", "2025-01-01 08:00:00");
		for (String foodKey : new String[] {"1005", "1006"}) {
			LogListBean item = new LogListBean();
			item.setFoodKey(foodKey);
			item.setFoodID(foodKey);
			item.setMeasureID("3");
			item.setNumberOfServings(1.0);
			db.insertFavoriteMealItem(item, -1, "2025-01-01 08:00:00");
		}
		SubToLogActivity activity = foodPicker(4);
		click(pageList(activity, 4, R.id.listViewFavMeals), 0);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		android.database.Cursor today = db.getTodaysData();
		assertEquals(2, today.getCount());
		assertEquals(2, today.getInt(today.getColumnIndex("MealCode")));
	}
}
