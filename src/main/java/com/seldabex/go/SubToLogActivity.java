/*
 * Hosts a tabbed pager inside the container screen for choosing what to log to a meal. onCreate
 * registers a keyboard listener that hides the shared footer while the soft keyboard is up,
 * inflates this layout into the container, then calls initControls. initControls reads the meal
 * code, title, date and plan-meal ID from the launching intent and passes them to the pager
 * adapter. The tab strip colours the current tab yellow and the rest gray, starting on tab 0 and
 * updating in onPageSelected. Any RESULT_OK from a child screen, or a successful favourite-meal
 * reply, closes this screen with RESULT_OK.
 */
package com.seldabex.go;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldabex.go.util.KeyboardStatusDetector;
import com.seldabex.go.util.KeyboardStatusDetector.KeyboardVisibilityListener;
import com.seldabex.go.util.MyPagerAdapter;
import com.seldabex.go.util.PagerSlidingTabStrip;

import java.util.Calendar;

public class SubToLogActivity extends ContainerActivity implements
        OnPageChangeListener {
	private ViewPager vpPager;
	private LinearLayout mTabsLinearLayout;
	private Context context;
	private TextView textViewMyFood, textViewFavMeal, textViewFavFood,
			textViewProgramFoods, textViewAllFoods, textViewScan;
	private TextView subLogTitle;
	private MyPagerAdapter pagerAdapter;
	String mealCode = "";
	String titleName = "";
	long timeMyLog = 0;
	private String PlanMealID="0";

	int separate = 0;
	private KeyboardStatusDetector keyboardStatusDetector;
	private PagerSlidingTabStrip tab;
	private Calendar dateTime = Calendar.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The detector is registered before the layout is inflated; its listener toggles
		// footerLayout, which is inherited rather than declared here, so the footer disappears
		// only while the keyboard is showing.
		keyboardStatusDetector = new KeyboardStatusDetector();
		keyboardStatusDetector.registerActivity(this);
		keyboardStatusDetector
				.setVisibilityListener(new KeyboardVisibilityListener() {

					@Override
					public void onVisibilityChanged(boolean keyboardVisible) {
						if (keyboardVisible) {
							footerLayout.setVisibility(View.GONE);
						} else {
							footerLayout.setVisibility(View.VISIBLE);
						}
					}
				});

		// Inflating into the inherited containerLayout keeps the parent's frame around this
		// content; initControls must run after this, because its findViewById lookups need these
		// views.
		getLayoutInflater().inflate(R.layout.activity_sub_to_log,
				containerLayout);
		context = this;

		initControls();
	}

	private void initControls() {
		imageViewLog.setImageResource(R.drawable.tab_my_log_act);
		
		// When extras are absent, getIntExtra and getLongExtra fall back to 0, but getStringExtra
		// returns null, so the "0" and empty-string field defaults are replaced by null.
		try {
			separate = getIntent().getIntExtra("SEPARATE", 0);
			mealCode = getIntent().getStringExtra("MealCode");
			titleName = getIntent().getStringExtra("Title");
			timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
			PlanMealID=getIntent().getStringExtra("PlanMealID");
			Log.i("plan_change", "meal code" + mealCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		subLogTitle = (TextView) findViewById(R.id.subLogTitle);
		subLogTitle.setText(titleName);

		tab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		vpPager = (ViewPager) findViewById(R.id.vpPager);

		// The trailing 1 is the one-based tab number, matching position + 1 in onPageSelected,
		// since the pager opens on page 0.
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this,
				titleName, separate, timeMyLog,PlanMealID, 1,
				mealCode);
		vpPager.setAdapter(pagerAdapter);

		tab.setDividerColor(getResources().getColor(R.color.yellow));
		tab.setIndicatorColor(getResources().getColor(R.color.yellow));
		tab.setViewPager(vpPager);
		tab.setOnPageChangeListener(this);

		// The strip's first child is cast to the LinearLayout holding one TextView per tab; tab 0
		// starts yellow because the pager starts on page 0.
		mTabsLinearLayout = (LinearLayout) tab.getChildAt(0);
		for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
			TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
			if (i == 0) {
				tv.setTextColor(getResources().getColor(R.color.yellow));
			} else {
				tv.setTextColor(getResources()
						.getColor(android.R.color.darker_gray));
			}
		}
		hideKeyboard();
	}

	/**
	 * The reply to a favourite meal sent to the plan: the picker closes as after "Add to Plan", and a
	 * failed call ("Error") leaves it open.
	 */
	public void getPlanFavMealResponse(String result) {
		// Any reply other than the exact string "Error" counts as success; both static flags are
		// set before finish, so they already hold true when the previous screen resumes.
		if (!"Error".equals(result)) {
			PlanActivity.exchangeFlage = true;
			IS_NEW_ACTIVITY = true;
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a screen started here is passed up whatever the request code, so the
		// picker closes along with it; other result codes keep this screen open.
		if (resultCode == RESULT_OK) {
			try {
				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this,
				titleName, separate, timeMyLog,PlanMealID, position + 1,
				mealCode);
		pagerAdapter.notifyDataSetChanged();

		// Recolours by index so only the selected label is yellow; for example, selecting position
		// 2 turns the third label yellow and the other labels gray.
		LinearLayout mTabsLinearLayout = (LinearLayout) tab.getChildAt(0);
		for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
			TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
			if (i == position) {
				tv.setTextColor(getResources().getColor(R.color.yellow));
			} else {
				tv.setTextColor(getResources()
						.getColor(android.R.color.darker_gray));
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Set before super.onResume(), so the flag is already true while ContainerActivity's own
		// resume runs.
		IS_NEW_ACTIVITY = true;
		
		super.onResume();
	}
}
