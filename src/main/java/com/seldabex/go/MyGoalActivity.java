/*
 * Shows the user's goal weight and a line chart of logged weights for a 30, 60 or 90 day window,
 * drawn with AChartEngine. onCreate inflates the screen into the inherited container and
 * initControls wires the buttons. getGoalWeight then reads the goal from the database, prints it
 * and installs the 30 day chart. getGraphData turns a period into start and end dates and hands
 * them to getGraph, which queries a row count and the weight rows, plots them against a two point
 * goal line, and returns the view, or null when there is nothing to draw. goalWeight, rawCount,
 * counter and maxCounter are fields shared by these calls, so goalWeight must be loaded before a
 * chart is built; the period buttons and a successful return from RecordWeightActivity rebuild the
 * chart in place.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldabex.go.bean.GraphBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Relies on containerLayout, imageViewGoal, IS_NEW_ACTIVITY and appClose from ContainerActivity;
 * this screen's layout is inflated into that container rather than set with setContentView.
 */
public class MyGoalActivity extends ContainerActivity {

	/**
	 * Set to this activity in onCreate and used for database helpers, colors and intents; it is
	 * null before then.
	 */
	private Context context = null;
	LinearLayout layoutChart;
	/**
	 * Chart currently attached to layoutChart, replaced each time a period is chosen.
	 */
	private GraphicalView mChartView;
	private TextView textViewGoalWeight;
	private LinearLayout layoutRecordWeight;
	TextView textNoData;

	private Button button30Days;
	private Button button60Days;
	private Button button90Days;

	/**
	 * getGraph uses this both as the height of the goal line and to widen the Y axis, so it stays
	 * 0.0 if the first database read fails.
	 */
	double goalWeight = 0.0;
	/**
	 * Only assigned when the count cursor has rows, so an empty result leaves the value from the
	 * previous call in place.
	 */
	int rawCount = 0;
	int counter = 0;
	/**
	 * Running sum of maxCountStep that caps how many rows getGraph plots; it is zeroed before the
	 * row loop.
	 */
	int maxCounter = 0;
	double maxYLimit = 0.0;

	/**
	 * Chart text sizes picked by screen density in getGraph; densities without their own case fall
	 * back to the LDPI size.
	 */
	public static final int TEXT_SIZE_LDPI = 13;
	public static final int TEXT_SIZE_MDPI = 18;
	public static final int TEXT_SIZE_HDPI = 20;
	public static final int TEXT_SIZE_XHDPI = 24;
	public static final int TEXT_SIZE_XXHDPI = 32;
	public static final int TEXT_SIZE_XXXHDPI = 43;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		appClose();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout goes into the inherited container, and the goal tab image is set afterwards.
		getLayoutInflater().inflate(R.layout.activity_mygoal1, containerLayout);

		imageViewGoal.setImageResource(R.drawable.tab_my_goal_act);

		context = this;

		// Must run after context is set, because getGoalWeight opens the database with it.
		initControls();
	}

	private void initControls() {
		layoutChart = (LinearLayout) findViewById(R.id.layoutChart);
		textNoData = (TextView) findViewById(R.id.textNoData);
		textViewGoalWeight = (TextView) findViewById(R.id.textViewGoalWeight);
		layoutRecordWeight = (LinearLayout) findViewById(R.id.layoutRecordWeight);
		button30Days = (Button) findViewById(R.id.button30Days);
		button60Days = (Button) findViewById(R.id.button60Days);
		button90Days = (Button) findViewById(R.id.button90Days);

		// One shared listener tells the four sources apart by identity in onClick.
		button30Days.setOnClickListener(l);
		button60Days.setOnClickListener(l);
		button90Days.setOnClickListener(l);
		layoutRecordWeight.setOnClickListener(l);

		// Loads the goal before the first chart, since the goal line and the Y axis bounds read
		// goalWeight.
		getGoalWeight();
	}

	private void getGoalWeight() {

		// to fetch the goal weight from the database

		try {
			// Uses its own helper instance here, while getGraph uses the one held by
			// MyApplication; any failure is printed and leaves goalWeight unchanged.
			Databasehelper database = (new Databasehelper(context));
			database.openDataBase();
			Cursor c = database.getGoalWeightData();
			goalWeight = c.getDouble(0);
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The unit comes from the "unit" preferences under key "Weight", defaulting to "lbs"; the
		// goal is printed with two decimals, so 150.5 becomes "150.50".
		SharedPreferences settings = getSharedPreferences("unit",MODE_PRIVATE);
		String weightUnit = settings.getString("Weight", "lbs");

		if ("lbs".equalsIgnoreCase(weightUnit)) {

			textViewGoalWeight.setText("" + String.format("%.2f",goalWeight));

		} else {

			double newgoalWeight = goalWeight * 1.0;
			textViewGoalWeight.setText("" + String.format("%.2f",newgoalWeight));
		}

		// A null result adds nothing here, and getGraph has already made textNoData visible.
		mChartView = getGraphData("30");

		if (mChartView != null) {
			layoutChart.addView(mChartView);
		}

	}

	// builds the weight chart for the given period in days
	@SuppressLint("SimpleDateFormat")
	private GraphicalView getGraphData(String limit) {

		GraphicalView chartView = null;
		// parseInt runs outside any try, so a non-numeric limit throws NumberFormatException to
		// the caller.
		int days = Integer.parseInt(limit);
		int maxCountStep = 0;

		// The step sets the row cap, because getGraph adds it once per row until it reaches days:
		// 30/5 allows 6 rows, 60/8 allows 8 and 90/10 allows 9.
		if (days == 30) {
			maxCountStep = 5;

		} else if (days == 60) {
			maxCountStep = 8;

		} else if (days == 90) {
			maxCountStep = 10;

		}

		// to get to and from dates
		String endDate = "";
		try {
			Calendar c = Calendar.getInstance();

			// End date is today in the device's default time zone, passed to both queries as a
			// yyyy-MM-dd string.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			endDate = df.format(c.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The start date goes back whole calendar months (1, 2 or 3), so a window follows month
		// lengths rather than exactly 30, 60 or 90 days; any other limit returns null without
		// touching textNoData.
		if ("30".equalsIgnoreCase(limit)) {
			try {
				Calendar startCalendar = Calendar.getInstance();
				startCalendar.add(Calendar.MONTH, -1);

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String startDate = df.format(startCalendar.getTime());
				chartView = getGraph(limit, startDate, endDate, days,maxCountStep);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("60".equalsIgnoreCase(limit)) {
			try {
				Calendar startCalendar = Calendar.getInstance();
				startCalendar.add(Calendar.MONTH, -2);

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String startDate = df.format(startCalendar.getTime());
				chartView = getGraph(limit, startDate, endDate, days,maxCountStep);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("90".equalsIgnoreCase(limit)) {
			try {
				Calendar startCalendar = Calendar.getInstance();
				startCalendar.add(Calendar.MONTH, -3);

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String startDate = df.format(startCalendar.getTime());
				chartView = getGraph(limit, startDate, endDate, days,maxCountStep);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return chartView;
	}

	private GraphicalView getGraph(String limit, String startDate, String endDate, int days, int maxCountStep) {

		List<GraphBean> mgBeansArray = new ArrayList<GraphBean>();
		mgBeansArray.clear();

		// to check data availability
		try {
			// Count query for the same range; each row overwrites rawCount, so the first column of
			// the last row wins.
			Databasehelper database = ((MyApplication) getApplication())
					.getDBHelperObject();
			Cursor c = database.getcountQueryData(limit, startDate, endDate);

			if (c.getCount() != 0) {

				if (c.moveToFirst()) {
					do {
						rawCount = c.getInt(0);
					} while (c.moveToNext());
				}
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		GraphicalView chartView = null;

		// With no rows the placeholder text is shown and null is returned, which callers treat as
		// no chart.
		if (rawCount < 1) {
			textNoData.setVisibility(View.VISIBLE);

		} else {
			textNoData.setVisibility(View.GONE);

			// Counts how many steps fit under days, e.g. days 30 and step 5 give reverseCounter 6
			// and counter 5, then counter is clamped to rawCount - 1. The loop starts from
			// whatever maxCounter held, which is why it is zeroed afterwards before the row loop.
			int reverseCounter = 0;
			for (int j = 0; j < days; j++) {

				if (maxCounter < days) {
					reverseCounter++;
					maxCounter += maxCountStep;
				}
			}
			counter = reverseCounter - 1;
			maxCounter = 0;
			if (counter >= rawCount) {
				counter = rawCount - 1;
			}

			try {
				Databasehelper database = ((MyApplication) getApplication())
						.getDBHelperObject();
				// Columns are read as id, weight, log time, deleted flag and entry type; the loop
				// stops at the cap, so only the first rows of the result are kept.
				Cursor c = database.getGraphData(limit, startDate, endDate);

				if (c.getCount() != 0) {
					if (c.moveToFirst()) {

						do {

							if (maxCounter < days) {
								GraphBean mGraphBean = new GraphBean();
								mGraphBean.setGrpId(c.getInt(0));
								mGraphBean.setWeight(c.getDouble(1));
								Log.d("log_tag", c.getDouble(1) + " Weight ");
								Log.d("log_tag", c.getString(2) + " log time ");
								mGraphBean.setLogtime(c.getString(2));
								mGraphBean.setDeleted(c.getInt(3));
								mGraphBean.setEntry_type(c.getInt(4));

								mgBeansArray.add(mGraphBean);
								counter--;
								maxCounter += maxCountStep;
							} else {
								break;
							}
						} while (c.moveToNext());
					}
				}
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			List<Double> expense = new ArrayList<Double>();
			List<Integer> x = new ArrayList<Integer>();
			List<String> mMonth = new ArrayList<String>();

			// A single reading is placed at x = 1 rather than 0, and its label is later added at
			// the same position.
			if (mgBeansArray.size() == 1) {
				maxYLimit = mgBeansArray.get(0).getWeight();

				x.add(1);
				expense.add(mgBeansArray.get(0).getWeight());
				mMonth.add(mgBeansArray.get(0).getLogtime2());

			} else {

				// Walks the beans backwards, so with 3 beans x is [2,1,0] and expense is
				// [w2,w1,w0], and mMonth follows the same order.
				for (int i = mgBeansArray.size() - 1; i >= 0; i--) {
					double weight = 0.0;
					try {
						weight = mgBeansArray.get(i).getWeight();
						if (weight > maxYLimit) {
							maxYLimit = weight;
						}
					} catch (Exception e) {
					}

					x.add(i);
					expense.add(mgBeansArray.get(i).getWeight());
					mMonth.add(mgBeansArray.get(i).getLogtime2());
				}

			}

			// Pairs expense[k] with x[n-1-k], which equals k, so bean n-1-k lands at x = k: for 3
			// beans the points are (0,w2), (1,w1), (2,w0), and the last cursor row sits at x = 0.
			XYSeries expenseSeries = new XYSeries("1");
			for (int k = 0; k < x.size(); k++) {
				expenseSeries.add(
						x.get(x.size() - (k + 1)),
						expense.get(k));
			}

			// Only the first and last positions, 0 and n-1, get a point at goalWeight, drawing a
			// flat line across the chart; with one bean both tests hit i = 0 and a single point is
			// added.
			XYSeries expenseSeries2 = new XYSeries("2");
			for (int i = 0; i < x.size(); i++) {

				if (i == 0 || i == x.size() - 1) {

					expenseSeries2.add(x.get(x.size() - (i + 1)), goalWeight);
				}
			}
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(expenseSeries);
			dataset.addSeries(expenseSeries2);

			// Goal series is green with hollow points and right-aligned values; the weight series
			// below is red with filled circles, left-aligned values and an accent fill under its
			// line.
			XYSeriesRenderer expenseRenderer2 = new XYSeriesRenderer();
			expenseRenderer2.setColor(getResources().getColor(R.color.green));
			expenseRenderer2.setFillPoints(false);
			expenseRenderer2.setDisplayChartValues(true);
			expenseRenderer2.setChartValuesTextAlign(Paint.Align.RIGHT);

			XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();
			expenseRenderer.setColor(this.getResources().getColor(R.color.red));
			expenseRenderer.setPointStyle(PointStyle.CIRCLE);
			expenseRenderer.setFillPoints(true);
			expenseRenderer.setDisplayChartValues(true);
			expenseRenderer.setFillBelowLine(true);
			expenseRenderer.setGradientEnabled(true);
			expenseRenderer.setGradientStart(0, ContextCompat.getColor(context ,R.color.colorAccent));
			expenseRenderer.setGradientStop(0,ContextCompat.getColor(context ,R.color.colorAccent));
			expenseRenderer.setHighlighted(true);
			expenseRenderer.setChartValuesTextAlign(Paint.Align.LEFT);
			expenseRenderer.setFillBelowLineColor(ContextCompat.getColor(context ,R.color.colorAccent));


			XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();

			// text sizes, margins and line widths depend on screen density
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Only the four named densities set line widths, point size and label padding; every
			// other value, including ldpi, mdpi and in-between densities, falls to default, which
			// sets only margins and LDPI text sizes.
			int dpi = dm.densityDpi;

			switch (dpi) {

			case DisplayMetrics.DENSITY_HIGH:

				expenseRenderer2.setLineWidth(2);
				expenseRenderer.setLineWidth(3);
				expenseRenderer.setChartValuesSpacing(10);
				multiRenderer.setPointSize(7);
				multiRenderer.setXLabelsPadding(20);

				expenseRenderer.setChartValuesTextSize(TEXT_SIZE_HDPI);
				expenseRenderer2.setChartValuesTextSize(TEXT_SIZE_HDPI);
				// Margins are given in AChartEngine order: top, left, bottom, right.
				multiRenderer.setMargins(new int[] { 30, 50, 20, 90 });
				multiRenderer.setAxisTitleTextSize(TEXT_SIZE_HDPI);
				multiRenderer.setChartTitleTextSize(TEXT_SIZE_HDPI);
				multiRenderer.setLabelsTextSize(TEXT_SIZE_HDPI);
				multiRenderer.setLegendTextSize(TEXT_SIZE_HDPI);

				break;

			case DisplayMetrics.DENSITY_XHIGH:
				expenseRenderer2.setLineWidth(2);
				expenseRenderer.setLineWidth(3);
				expenseRenderer.setChartValuesSpacing(10);
				multiRenderer.setPointSize(7);
				multiRenderer.setXLabelsPadding(20);

				expenseRenderer.setChartValuesTextSize(TEXT_SIZE_XHDPI);
				expenseRenderer2.setChartValuesTextSize(TEXT_SIZE_XHDPI);

				multiRenderer.setMargins(new int[] { 40, 90, 25, 90 });
				multiRenderer.setAxisTitleTextSize(TEXT_SIZE_XHDPI);
				multiRenderer.setChartTitleTextSize(TEXT_SIZE_XHDPI);
				multiRenderer.setLabelsTextSize(TEXT_SIZE_XHDPI);
				multiRenderer.setLegendTextSize(TEXT_SIZE_XHDPI);

				break;

			case DisplayMetrics.DENSITY_XXHIGH:

				expenseRenderer2.setLineWidth(2);
				expenseRenderer.setLineWidth(3);
				expenseRenderer.setChartValuesSpacing(10);
				multiRenderer.setPointSize(7);
				multiRenderer.setXLabelsPadding(20);

				expenseRenderer.setChartValuesTextSize(TEXT_SIZE_XXHDPI);
				expenseRenderer2.setChartValuesTextSize(TEXT_SIZE_XXHDPI);

				multiRenderer.setMargins(new int[] { 40, 90, 25, 90 });
				multiRenderer.setAxisTitleTextSize(TEXT_SIZE_XXHDPI);
				multiRenderer.setChartTitleTextSize(TEXT_SIZE_XXHDPI);
				multiRenderer.setLabelsTextSize(TEXT_SIZE_XXHDPI);
				multiRenderer.setLegendTextSize(TEXT_SIZE_XXHDPI);

				break;

			case DisplayMetrics.DENSITY_XXXHIGH:

				expenseRenderer2.setLineWidth(4);
				expenseRenderer.setLineWidth(5);
				expenseRenderer.setChartValuesSpacing(12);
				multiRenderer.setPointSize(10);
				multiRenderer.setXLabelsPadding(24);

				expenseRenderer.setChartValuesTextSize(TEXT_SIZE_XXXHDPI);
				expenseRenderer2.setChartValuesTextSize(TEXT_SIZE_XXXHDPI);

				multiRenderer.setMargins(new int[] { 54, 120, 33, 120 });
				multiRenderer.setAxisTitleTextSize(TEXT_SIZE_XXXHDPI);
				multiRenderer.setChartTitleTextSize(TEXT_SIZE_XXXHDPI);
				multiRenderer.setLabelsTextSize(TEXT_SIZE_XXXHDPI);
				multiRenderer.setLegendTextSize(TEXT_SIZE_XXXHDPI);
				break;

			default:

				multiRenderer.setMargins(new int[] { 30, 50, 20, 90 });
				expenseRenderer.setChartValuesTextSize(TEXT_SIZE_LDPI);
				expenseRenderer2.setChartValuesTextSize(TEXT_SIZE_LDPI);
				multiRenderer.setAxisTitleTextSize(TEXT_SIZE_LDPI);
				multiRenderer.setChartTitleTextSize(TEXT_SIZE_LDPI);
				multiRenderer.setLabelsTextSize(TEXT_SIZE_LDPI);
				multiRenderer.setLegendTextSize(TEXT_SIZE_LDPI);
				break;
			}

			// Zero numeric X labels, so only the date text labels added below appear on the axis.
			multiRenderer.setXLabels(0);
			multiRenderer.setXAxisMin(0);

			// Weights 150 to 170 with goal 140 give an axis of 130 to 170; with goal 160 the
			// minimum is 150 - 25 = 125. When the goal reaches or passes the top weight, the
			// maximum becomes goal + 10.
			if (goalWeight < expenseSeries.getMinY()) {
				multiRenderer.setYAxisMin(goalWeight - 10);

			} else {
				multiRenderer.setYAxisMin(expenseSeries.getMinY() - 25);
			}

			if (goalWeight >= expenseSeries.getMaxY()) {
				multiRenderer.setYAxisMax(goalWeight + 10);

			} else {
				multiRenderer.setYAxisMax(expenseSeries.getMaxY());
			}

			multiRenderer.setYLabelsVerticalPadding(-10);
			multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);

			multiRenderer.setYLabelsPadding(10);

			double maxYaxis1 = expenseSeries.getMaxY();

			int steps = (int) Math.round(maxYaxis1 / 100) * 100;

			Log.d("log_tag", "" + steps + " steps");

			multiRenderer.setYLabels(15);

			multiRenderer.setXLabelsAngle(-45);
			multiRenderer.setXLabelsColor(this.getResources().getColor(
					R.color.graph_lable));
			multiRenderer.setYLabelsColor(0, this.getResources().getColor(
					R.color.graph_lable));
			// Alpha 0 makes the margin area transparent.
			multiRenderer.setMarginsColor(Color.argb(0, 1, 1, 1));

			multiRenderer.setBackgroundColor(Color.BLUE);
			// Panning, zooming and the legend are off, so the chart is a fixed picture.
			multiRenderer.setPanEnabled(false, false);
			multiRenderer.setZoomEnabled(false, false);
			multiRenderer.setShowLegend(false);

			multiRenderer.setZoomButtonsVisible(false);

			// Labels use the same x positions as the points: 1 for a single bean, otherwise i with
			// the log time of bean n-1-i. Each label starts with three line breaks.
			if (mgBeansArray.size() == 1) {
				multiRenderer.addXTextLabel(1, "\n\n\n" + mMonth.get(0));

			} else {

				for (int i = 0; i < x.size(); i++) {
					multiRenderer.addXTextLabel(i, "\n\n\n" + mMonth.get(i));
				}
			}

			// AChartEngine matches renderers to dataset series by index, so the weight renderer
			// (series 0) must be added before the goal renderer (series 1).
			multiRenderer.addSeriesRenderer(expenseRenderer);
			multiRenderer.addSeriesRenderer(expenseRenderer2);
			
			chartView = ChartFactory.getLineChartView(this.getBaseContext(), dataset, multiRenderer);
		}

		return chartView;
	}

	/**
	 * Each period button highlights itself, resets the other two backgrounds and replaces the
	 * chart; a null chart puts textNoData into the emptied layout instead.
	 */
	View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == button30Days) {

				button30Days.setBackgroundResource(R.drawable.btn_30_act_bg);
				button60Days.setBackgroundResource(R.drawable.btn_60_bg);
				button90Days.setBackgroundResource(R.drawable.btn_90_bg);

				mChartView = getGraphData("30");

				layoutChart.removeAllViews();
				if (mChartView == null) {
					textNoData.setVisibility(View.VISIBLE);
					layoutChart.addView(textNoData);
				} else {
					layoutChart.addView(mChartView);
				}

			} else if (v == button60Days) {
				button30Days.setBackgroundResource(R.drawable.btn_30_bg);
				button60Days.setBackgroundResource(R.drawable.btn_60_act_bg);
				button90Days.setBackgroundResource(R.drawable.btn_90_bg);

				mChartView = getGraphData("60");

				layoutChart.removeAllViews();
				if (mChartView == null) {
					textNoData.setVisibility(View.VISIBLE);
					layoutChart.addView(textNoData);
				} else {
					layoutChart.addView(mChartView);
				}

			} else if (v == button90Days) {
				button30Days.setBackgroundResource(R.drawable.btn_30_bg);
				button60Days.setBackgroundResource(R.drawable.btn_60_bg);
				button90Days.setBackgroundResource(R.drawable.btn_90_act_bg);

				mChartView = getGraphData("90");

				layoutChart.removeAllViews();
				if (mChartView == null) {
					textNoData.setVisibility(View.VISIBLE);
					layoutChart.addView(textNoData);
				} else {
					layoutChart.addView(mChartView);
				}
			}

			else if (v == layoutRecordWeight) {
				// Request code 205 is matched in onActivityResult to redraw once a weight is
				// recorded.
				Intent en = new Intent(context, RecordWeightActivity.class);
				startActivityForResult(en, 205);
				IS_NEW_ACTIVITY = true;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return resets the screen to the 30 day view; if no chart is built, the
		// previous chart stays in layoutChart.
		if (requestCode == 205 && resultCode == RESULT_OK) {
			try {
				getGraphData("30");
				button30Days.setBackgroundResource(R.drawable.btn_30_act_bg);
				button60Days.setBackgroundResource(R.drawable.btn_60_bg);
				button90Days.setBackgroundResource(R.drawable.btn_90_bg);

				mChartView = getGraphData("30");

				if (mChartView != null) {
					layoutChart.removeAllViews();
					layoutChart.addView(mChartView);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
