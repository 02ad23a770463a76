/*
 * Shows one planned meal, taken from PlanActivity's shared list at PlanActivity.position, as a
 * stack of rows grouped into six meal slots, with calories worked out from the local database.
 * Before drawing, setListItemMissing checks every plan item against the local food table. Missing
 * food keys are queued and requested one at a time through GetFoodNew SOAP calls.
 * getGetFoodResponce stores each returned food and asks for the next key, and setListItem draws
 * once the queue is empty. onResume refetches the plan list when PlanActivity.exchangeFlage is
 * set, and getPlanNameResponce rebuilds the list and starts the same check again. Logging writes
 * food-log rows for a picked date, reusing that day's meal ID or deriving a new negative one.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitix.BuildConfig;
import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.bean.MealItemsBean;
import com.seldabex.go.bean.MealNoteBean;
import com.seldabex.go.bean.UserPlannedMealBean;
import com.seldabex.go.util.Databasehelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class PlanListActivity extends ContainerActivity  {

	/**
	 * Date picked in the log dialog, as yyyy-MM-dd; shown in the confirmation text and refreshed
	 * by onPrepareDialog and updateTimeAfter.
	 */
	private String sDate;
	private Context context;
	private Databasehelper db;
	private TextView txtHeader, txtRecommanded, txtPlanned;
	private ViewGroup middlelay;	
	private ImageView btnShare;
    SharedPreferences pref;

	private int groupPostion = 0;
	/**
	 * Running counter appended as the last field of each row's tag; addItem increments it, and it
	 * returns to zero only in onResume's refresh path.
	 */
	private int itemPosition = 0;
	private UserPlannedMealBean userPlannedMealBean;
	/**
	 * totalCalary is the calorie sum of one slot and is reset for each slot in setListItem;
	 * PlannedCalaries adds every slot together and is reset only in onResume's refresh path.
	 */
	private Double totalCalary = 0.0, PlannedCalaries = 0.0;
	/**
	 * The array index doubles as the meal code: items and notes are matched to a slot by comparing
	 * getMealCode with it, and a tapped header name is mapped back to its index.
	 */
	private String[] groupArry = {"Breakfast","Snack 1","Lunch","Snack 2","Dinner","Snack 3"};

	/**
	 * callmethod treats index 0 as "log the whole plan by date" and any other index as "open
	 * AddToLogActivity".
	 */
	private String[] dialogArray = {"Add today's plan to MyLog", "Add New Food"};


	/**
	 * Millisecond time of the picked date; addToLog derives every date it writes from this value.
	 */
	long timeLog = 0;
	/**
	 * Holds the date being picked; onPrepareDialog resets it to now and mDateSetListener
	 * overwrites year, month and day.
	 */
	final Calendar c = Calendar.getInstance();
	Calendar dateTime= Calendar.getInstance();

	/**
	 * Compared with BuildConfig.FLAVOR to choose which row-building branch addItem takes.
	 */
	private String FLAVOUR_PRODIETS = "prodiets";
	NumberFormat formatter = new DecimalFormat("#0.0"); 

	/**
	 * Note text per slot, indexed by meal code 0 to 5, rebuilt on each setListItem call; slots
	 * without a note stay null.
	 */
	private String[] mealnote;

	/**
	 * Reloads plans from the server only when PlanActivity.exchangeFlage has been raised;
	 * otherwise the rows already drawn are kept.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(PlanActivity.exchangeFlage){

			// Totals and the row counter go back to zero so the redrawn screen does not add onto
			// the values from the previous drawing.
			totalCalary = 0.0;
			PlannedCalaries = 0.0;
			itemPosition = 0;

			// The flag is cleared before the request starts, so a later resume does not fetch
			// again unless the flag is raised again.
			PlanActivity.exchangeFlage = false;

			/*****get meal By user from server*/
			SharedPreferences pref = getSharedPreferences("pref", 0);

			// UserID and AuthKey come from the "pref" store keys "UserID" and "Token", and are
			// sent as empty strings when these are absent.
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

			// Builds the GetUserPlannedMealNames request, tagged "PlanList", with a progress
			// message shown while it runs.
			new SOAPcallrequest(PlanListActivity.this,"We are retrieving your meal plans. This will take just a second.","PlanList", mPropertyInfosList,"GetUserPlannedMealNames");
		}
	}

	/**
	 * Replaces PlanActivity.mUserPlannedMealBeansList with the plans parsed from the JSON array,
	 * then re-runs the missing-food check for the plan at PlanActivity.position. An exception
	 * after the rows are cleared leaves the screen empty and the list partly filled.
	 */
	public void getPlanNameResponce(String responceString){
		Log.d("test", "response string is=>"+responceString);

		try {

			// addItem only inserts rows, so the old rows must be removed first or the plan would
			// appear twice.
			if (middlelay != null) {
				middlelay.removeAllViews();
			}

			PlanActivity.mUserPlannedMealBeansList = new ArrayList<UserPlannedMealBean>();

			JSONArray mJsonArray = new JSONArray(responceString);

			for (int i = 0; i < mJsonArray.length(); i++) {
				
				UserPlannedMealBean mPlannedMealBean = new UserPlannedMealBean();

				JSONObject mJsonObject	=	mJsonArray.getJSONObject(i);
				mPlannedMealBean.setMealID(mJsonObject.getString("MealID"));
				mPlannedMealBean.setMealName(mJsonObject.getString("MealName"));
				mPlannedMealBean.setMealTypeID(mJsonObject.getString("MealTypeID"));
				// Notes are parsed in their own try block, so a missing or malformed MealNotes
				// array only skips setMealNoteArray for that meal instead of dropping the whole
				// response.
				try {
					JSONArray mSubNoteJArray = mJsonObject.getJSONArray("MealNotes");
					List<MealNoteBean> mMealNotesBeansArray = new ArrayList<MealNoteBean>();

					for (int j = 0; j < mSubNoteJArray.length(); j++) {
						Log.d("test","Add notes position is"+j);
						JSONObject mSubJObject = mSubNoteJArray.getJSONObject(j);
						// The bean is built from the JSON object, and then its code and note are
						// also set explicitly from the MealCode and MealNote fields.
						MealNoteBean mealNotesBean = new MealNoteBean(mSubJObject);
						int id = mSubJObject.getInt("MealCode");
						String note = mSubJObject.getString("MealNote");
						Log.i("log_tag", "MealNote : " + note);
						mealNotesBean.setMealCode(id);
						mealNotesBean.setMealNote(note);
						mMealNotesBeansArray.add(mealNotesBean);
						Log.d("log_tag", mMealNotesBeansArray.toString());


					}
					mPlannedMealBean.setMealNoteArray(mMealNotesBeansArray);	
				} catch (Exception e) {
					e.printStackTrace();
				}

				// MealItems is required: getJSONArray throws when it is absent, which jumps to the
				// outer catch and stops the rebuild.
				JSONArray mSubJArray =	mJsonObject.getJSONArray("MealItems");
				List<MealItemsBean> mMealItemsBeansArray = new ArrayList<MealItemsBean>();

				for (int j = 0; j < mSubJArray.length(); j++) {
					JSONObject mSubJObject = mSubJArray.getJSONObject(j);
					MealItemsBean mealItemsBean = new MealItemsBean(mSubJObject);

					mMealItemsBeansArray.add(mealItemsBean);
				}

				mPlannedMealBean.setMealIremArray(mMealItemsBeansArray);
				PlanActivity.mUserPlannedMealBeansList.add(mPlannedMealBean);
			}
			// Throws, and is caught below, if the refreshed list is shorter than
			// PlanActivity.position.
			setListItemMissing(PlanActivity.mUserPlannedMealBeansList.get(PlanActivity.position));


			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws every slot's item rows and headers into middlelay and sets the planned, recommended
	 * and header texts. Rows are drawn only for items found in the local database or shown as
	 * "Invalid".
	 */
	private void setListItem(UserPlannedMealBean userPlannedMealBean) {
		this.userPlannedMealBean = userPlannedMealBean;
		// Reversed because addItem inserts every view at index 0. Adding items in reverse order
		// puts them back in their original order on screen. The bean's list is reversed in place
		// and put back in order once the rows are drawn.
		Collections.reverse(this.userPlannedMealBean.getMealIremArray());
		mealnote = new String[6];

		// Slots run from 5 down to 0, and each header is added after its items. Because each
		// insert goes to the top, Breakfast's header ends up first, with every header sitting
		// above its own items.
		for(int i = groupArry.length-1; i >= 0; i--){
			// When several notes share a meal code, the last one in the list wins.
			for (int k=0;k<this.userPlannedMealBean.getMealNoteArray().size();k++) {
				if(i==this.userPlannedMealBean.getMealNoteArray().get(k).getMealCode()) {
					mealnote[i] = this.userPlannedMealBean.getMealNoteArray().get(k).getMealNote();
				}
			}

			totalCalary = 0.0;
			for(int j=0; j < this.userPlannedMealBean.getMealIremArray().size(); j++){ 
				if(i==this.userPlannedMealBean.getMealIremArray().get(j).getMealCode()) {						
					db.openDataBase();
					// Looks up the food by food ID and measure ID; a cursor with several rows
					// draws one row per cursor row and adds each row's calories.
					Cursor cursor = db.getPlanListData(this.userPlannedMealBean.getMealIremArray().get(j).getFoodID(),this.userPlannedMealBean.getMealIremArray().get(j).getMeasureID());
					String Name = "" ,ServingSize = "",Description="",foodPk="",foodId="";
					double actCalories = 0.0;
					if(cursor.getCount() != 0 && cursor.moveToFirst()) {										
						do{
							Name =cursor.getString(cursor.getColumnIndex("Name"));
							ServingSize = this.userPlannedMealBean.getMealIremArray().get(j).getNumberOfServings();
							Description=cursor.getString(cursor.getColumnIndex("Description"));
							// Tag fields in order: food ID, measure ID, plan meal ID, meal code,
							// servings. addItem appends itemPosition, and the click handler reads
							// field 3 as the meal code.
							foodPk=this.userPlannedMealBean.getMealIremArray().get(j).getFoodID()+","+this.userPlannedMealBean.getMealIremArray().get(j).getMeasureID()+","+this.userPlannedMealBean.getMealID()+","+this.userPlannedMealBean.getMealIremArray().get(j).getMealCode()+","+this.userPlannedMealBean.getMealIremArray().get(j).getNumberOfServings();
							// Calories = servings × Calories × (GramWeight / 100) / ServingSize;
							// e.g. 2 servings, Calories 250, GramWeight 40, ServingSize 1 gives 2
							// × 250 × 0.4 / 1 = 200. The math is done in doubles, so a ServingSize
							// of 0 yields Infinity or NaN rather than an exception.
							actCalories	=	Double.parseDouble(this.userPlannedMealBean.getMealIremArray().get(j).getNumberOfServings()) * (((cursor.getDouble(cursor.getColumnIndex("Calories")))  * ((cursor.getDouble(cursor.getColumnIndex("GramWeight")))/100)) / cursor.getDouble(cursor.getColumnIndex("ServingSize")));
							foodId=this.userPlannedMealBean.getMealIremArray().get(j).getFoodID();

							totalCalary = totalCalary + actCalories;
							addItem(Name, "Serving: "+ServingSize+"-"+Description, foodPk, middlelay, 2,"",foodId);									
						}while(cursor.moveToNext());
					}else if(cursor.getCount() == 0){
						Name = "Invalid";
						ServingSize = "";
						Description="";
						foodPk=this.userPlannedMealBean.getMealIremArray().get(j).getFoodID()+","+this.userPlannedMealBean.getMealIremArray().get(j).getMeasureID()+","+this.userPlannedMealBean.getMealID()+","+this.userPlannedMealBean.getMealIremArray().get(j).getMealCode()+","+this.userPlannedMealBean.getMealIremArray().get(j).getNumberOfServings();

						actCalories = 0.0;
						foodId=this.userPlannedMealBean.getMealIremArray().get(j).getFoodID();
						totalCalary = totalCalary + actCalories;

						addItem(Name, ServingSize+Description, foodPk, middlelay, 2,"",foodId);
					}
					cursor.close();
				}
			}
			
			// Header row for the slot, with the slot total rounded; e.g. 199.6 becomes "Calories
			// 200 ".
			addItem(groupArry[i], "Calories "+ Math.round(totalCalary)+" ", "", middlelay, 1,mealnote[i],"");
			PlannedCalaries = PlannedCalaries+ totalCalary;
		}
		// Restores the bean's original item order, which addToLog and the other dialogs index
		// into.
		Collections.reverse(this.userPlannedMealBean.getMealIremArray());
		txtPlanned.setText(""+ Math.round(PlannedCalaries));
		txtHeader.setText(this.userPlannedMealBean.getMealName());
		getRecommandedCalaries();
	}

	List<String> missingFoodKey = new ArrayList<String>();

	/**
	 * Queues the food ID of every item whose food and measure pair is not in the local database.
	 * With any keys queued, it starts the fetch chain and drawing waits for it; otherwise it draws
	 * right away. A food used by several missing items is queued once per item.
	 */
	private void setListItemMissing(UserPlannedMealBean userPlannedMealBean) {
		this.userPlannedMealBean = userPlannedMealBean;

		db.openDataBase();
		// Clears keys left from an earlier plan so they are not fetched again for this one.
		missingFoodKey.clear();

		for(int k=0; k < this.userPlannedMealBean.getMealIremArray().size(); k++){
			Cursor cursor = db.getPlanListData(this.userPlannedMealBean.getMealIremArray().get(k).getFoodID(),this.userPlannedMealBean.getMealIremArray().get(k).getMeasureID());
			if(cursor.getCount() == 0){
				missingFoodKey.add(this.userPlannedMealBean.getMealIremArray().get(k).getFoodID());
			}
			cursor.close();
		}

		if(missingFoodKey.size()>0){
			getMissingFood();
		}else{
			setListItem(userPlannedMealBean);
		}
	}

	/**
	 * Slot index chosen by tapping a header's calorie text, read later by the confirmation
	 * callback of getDateForMealPlan.
	 */
	int mealCodeDateSelected = 0;

	/**
	 * Shows the date picker; after Done and a Yes confirmation, every item of the plan is logged
	 * to the picked date.
	 */
	private void getDate(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custome_dialog);
		dialog.setTitle("Select Log date");
		DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
		Button done = (Button) dialog.findViewById(R.id.button1);
		// onPrepareDialog must run before init: it resets c to today and sets sDate and timeLog,
		// so confirming without touching the picker logs today.
		onPrepareDialog(dp);
		dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), mDateSetListener);

		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setTitle("Confirm Log Date");
				alertDialogBuilder
				.setMessage("You are about to add this meal to: "+sDate+"\n\n Is this correct?")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Each item is logged by its own addToLog call; addToLog takes its dates
						// from timeLog and does not use the sDate text.
						for(int j=0; j<userPlannedMealBean.getMealIremArray().size(); j++){
							addToLog(sDate, j, timeLog);
						}
					}
				})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
			}
		});

		dialog.show();
	} 

	/**
	 * Same dialog flow as getDate, but the confirmation logs only the items whose meal code equals
	 * the chosen slot index.
	 */
	private void getDateForMealPlan(int index){

		mealCodeDateSelected = index;

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custome_dialog);
		dialog.setTitle("Select Log date");
		DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
		Button done = (Button) dialog.findViewById(R.id.button1);
		onPrepareDialog(dp);
		dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), mDateSetListener);

		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

				alertDialogBuilder.setTitle("Confirm Log Date");
				alertDialogBuilder
				.setMessage("You are about to add this meal to: "+sDate+"\n\n Is this correct?")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						for(int j=0; j<userPlannedMealBean.getMealIremArray().size(); j++){
							// Items are filtered by comparing their meal code with the slot index
							// stored when the dialog opened.
							if(userPlannedMealBean.getMealIremArray().get(j).getMealCode() == mealCodeDateSelected){
								addToLog(sDate, j, timeLog);
							}
						}
					}
				})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();				
			}
		});

		dialog.show();
	}

	/**
	 * which 0 opens the log-by-date dialog; any other choice starts AddToLogActivity for result,
	 * with request code 206, passing the current time and this plan's meal ID.
	 */
	private void callmethod(int which) {
		if(which==0){
			getDate();
		}else{
			Calendar cal = Calendar.getInstance();

			Intent intent = new Intent(context, AddToLogActivity.class);
			intent.putExtra("MyDateMilies", cal.getTimeInMillis());
			intent.putExtra("PlanMealID", userPlannedMealBean.getMealID());
			intent.putExtra("SEPARATE",
					SplashActivity.CALL_PLAN_SECTION);
			startActivityForResult(intent, 206);
			IS_NEW_ACTIVITY = true;

		}
	} 

	/**
	 * Shows the first column of the goal cursor as the recommended calories; any exception is
	 * logged and leaves the text unchanged.
	 */
	private void getRecommandedCalaries() {
		try {
			db.openDataBase();
			Cursor c = db.getGoalData();
			txtRecommanded.setText(c.getString(0));
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates this screen into ContainerActivity's containerLayout and marks the plan tab
		// image as active.
		getLayoutInflater().inflate(R.layout.activity_plan_list, containerLayout);
		imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);
		
		context = this;
		// context, db and pref must be set before initControls, because drawing queries db and
		// addItem reads pref.
		db = ((MyApplication) getApplication()).getDBHelperObject();
		pref = getSharedPreferences("pref", 0);
		initControls();
	}

	/**
	 * Finds the views before setListItemMissing draws into them. It assumes PlanActivity has
	 * already filled mUserPlannedMealBeansList and set position.
	 */
	private void initControls() {
		middlelay = (ViewGroup)findViewById(R.id.container);
		txtRecommanded=(TextView)findViewById(R.id.textViewRecomdedCal);
		txtHeader=(TextView)findViewById(R.id.textView1);
		txtPlanned =(TextView)findViewById(R.id.textViewRemainingCal);
		btnShare=(ImageView)findViewById(R.id.buttonCart);

		userPlannedMealBean = PlanActivity.mUserPlannedMealBeansList.get(PlanActivity.position);

		setListItemMissing(PlanActivity.mUserPlannedMealBeansList.get(PlanActivity.position));		

		// The share button opens a chooser with the dialogArray actions, handled by callmethod.
		btnShare.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(PlanListActivity.this);
				builder.setTitle("Select Action");		

					builder.setItems(dialogArray, new DialogInterface.OnClickListener() {			
						@Override
						public void onClick(DialogInterface dialog, int which) {						
							callmethod(which);
						}
					});
				builder.create().show();
			}
		});
	}

	/**
	 * Copies the picked day into c and refreshes sDate and timeLog; the time of day stays at the
	 * moment onPrepareDialog ran.
	 */
	private DatePicker.OnDateChangedListener mDateSetListener = new DatePicker.OnDateChangedListener() {
		public void onDateChanged(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateTimeAfter();
		}
	}; 


	/**
	 * Resets the shared calendar to now, shows it in the picker and sets sDate and timeLog, so the
	 * dialog always opens on today.
	 */
	protected void onPrepareDialog(DatePicker dp) {
		final Calendar cal = Calendar.getInstance();
		c.setTimeInMillis(cal.getTimeInMillis());
		dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));

		SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd");
		sDate = fmtDateAndTime.format(c.getTime());
		timeLog = c.getTimeInMillis();
	} 

	private void updateTimeAfter() {
		SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd");
		sDate = fmtDateAndTime.format(c.getTime());
		timeLog = c.getTimeInMillis();
	}

	/**
	 * Inflates a header row (itemState 1) or an item row, tags it, wires its clicks and inserts it
	 * at the top of the middlelay field, then bumps itemPosition. The prodiets flavour uses its
	 * own item layout and can turn food names into links. The other flavour hides empty calorie
	 * text instead.
	 */
	private void addItem(String name,String callries,String foodPk, ViewGroup middlelay2,int itemState, final String mealNote, final String foodID){
		if(BuildConfig.FLAVOR.equals(FLAVOUR_PRODIETS)){

			ViewGroup newView;
			if(itemState==1) {
				newView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.plan_group_listitem, middlelay,false);
			} else {
				newView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.plan_child_listitem_prodiet, middlelay,false);
			}
			LinearLayout rawLay = (LinearLayout) newView.findViewById(R.id.rawLay);
			rawLay.setClickable(true);
			rawLay.setTag(foodPk+","+itemPosition);

			// An empty second-line text gives an empty tag, which the click handler treats as "do
			// nothing".
			if(callries.length()==0){
				rawLay.setTag("");
			}else{
				rawLay.setTag(foodPk+","+itemPosition);
			}

			if(itemState==1) {
				EditText editMealNote = (EditText)newView.findViewById(R.id.editMealNote);

				// The note box is shown only for a non-empty note; null or empty notes hide it.
				if(mealNote!=null && !mealNote.equalsIgnoreCase("")){
					editMealNote.setText(mealNote);
					editMealNote.setVisibility(TextView.VISIBLE);
				}else{
					editMealNote.setVisibility(TextView.GONE);
				}				
			}

			final TextView nameTxt = (TextView) newView.findViewById(R.id.textView1);
			nameTxt.setFocusable(true);
			nameTxt.setClickable(true);

			final TextView servingTxt = (TextView) newView.findViewById(R.id.textViewSecond);
			servingTxt.setFocusable(false);
			servingTxt.setClickable(false);
			servingTxt.setText(callries);
			nameTxt.setText(name);
			Log.e("LOG_TAG" , "food_id_row--" + foodID);
			// Only item rows pass a food ID; headers pass "" and skip this. A food ID inside this
			// fixed numeric range gets a clickable name that opens a web page built from the ID
			// and the stored "UniqueURL" value. A non-numeric ID would throw NumberFormatException
			// here.
			if(!foodID.isEmpty() && ((Integer.parseInt(foodID)>=3347199) && (Integer.parseInt(foodID)<=3347202))){
				final  String uniqueUrl = pref.getString("UniqueURL","");
				SpannableString spannableString = new SpannableString(name);
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						String url;

						// Without a stored UniqueURL, the address ends right after the food ID.
						if(uniqueUrl.isEmpty()) {
							url = "https://mealplans.example/jlp/" + foodID + "/";
						}else{
							url = "https://mealplans.example/jlp/" + foodID + "/"+uniqueUrl;
						}
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						IS_NEW_ACTIVITY = true;
					}
				};
				spannableString.setSpan(clickableSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				nameTxt.setText(spannableString);
				nameTxt.setMovementMethod(LinkMovementMethod.getInstance());
				// A transparent highlight keeps the tapped link from being tinted.
				nameTxt.setHighlightColor(Color.TRANSPARENT);
			}


			rawLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Header rows ignore row taps; item rows split the tag, store field 3 (the
					// meal code) in PlanActivity.selectedPosition and open the details screen with
					// the full tag.
					if(itemState!=1)
					{
						if(v.getTag()!=""){
							String arryString[] = ((String) v.getTag()).split(",");
							Log.e("Commit", arryString.toString());
							PlanActivity.selectedPosition = Integer.parseInt(arryString[3]);
							Intent intent = new Intent(PlanListActivity.this, PlanDetailsActivityAmit.class);
							intent.putExtra("FROM", SplashActivity.MY_LOG_EDIT_EXERCISE);
							intent.putExtra("FoodPk",""+v.getTag());
							intent.putExtra("MyDateMilies", Calendar.getInstance().getTimeInMillis());	
							startActivity(intent);
						}
					}
				}
			});

			if(itemState==1) {
				// Tapping a header's calorie text maps its name back to a slot index, ignoring
				// case, and offers to log only that slot.
				servingTxt.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {

						for(int i=0;i<groupArry.length;i++) {
							if(name.equalsIgnoreCase(groupArry[i])){
								Log.e("Commit", "Index:  " + i);
								getDateForMealPlan(i);
							}
						}
					}
				});
			}

			itemPosition++;
			// Index 0 puts each new row above all earlier ones, which is why setListItem adds
			// slots and items in reverse.
			middlelay.addView(newView,0);

		} else {
			// Standard flavour: names are plain text, and the calorie line is hidden when empty.
			ViewGroup newView;
			if(itemState==1) {
				newView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.plan_group_listitem, middlelay,false);
			} else {
				newView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.plan_child_listitem, middlelay,false);
			}

			LinearLayout rawLay = (LinearLayout) newView.findViewById(R.id.rawLay);
			rawLay.setClickable(true);

			if (callries.length() == 0) {
				rawLay.setTag("");
			} else {
				rawLay.setTag(foodPk + "," + itemPosition);
			}

			if (itemState == 1) {
				EditText editMealNote = (EditText) newView.findViewById(R.id.editMealNote);

				if (mealNote != null && !mealNote.equalsIgnoreCase("")) {
					editMealNote.setText(mealNote);
					editMealNote.setVisibility(TextView.VISIBLE);
				} else {
					editMealNote.setVisibility(TextView.GONE);
				}
			}

			TextView nameTxt = (TextView) newView.findViewById(R.id.textView1);
			nameTxt.setFocusable(false);
			nameTxt.setClickable(false);

			TextView servingTxt = (TextView) newView.findViewById(R.id.textViewSecond);
			servingTxt.setFocusable(false);
			servingTxt.setClickable(false);

			nameTxt.setText(name);
			servingTxt.setText(callries);

			if (callries.length() == 0) {
				servingTxt.setVisibility(LinearLayout.GONE);
			} else {
				servingTxt.setVisibility(LinearLayout.VISIBLE);
			}


			rawLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemState != 1) {
						if (v.getTag() != "") {
							String arryString[] = ((String) v.getTag()).split(",");

							PlanActivity.selectedPosition = Integer.parseInt(arryString[3]);

							Intent intent = new Intent(PlanListActivity.this, PlanDetailsActivityAmit.class);
							intent.putExtra("FROM", SplashActivity.MY_LOG_EDIT_EXERCISE);
							intent.putExtra("FoodPk", "" + v.getTag());
							intent.putExtra("MyDateMilies", Calendar.getInstance().getTimeInMillis());
							startActivity(intent);
							IS_NEW_ACTIVITY = true;
						}
					}
				}
			});

			if (itemState == 1) {
				servingTxt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						for (int i = 0; i < groupArry.length; i++) {
							if (name.equalsIgnoreCase(groupArry[i])) {
								Log.e("Commit", "Index:  " + i);
								getDateForMealPlan(i);
							}
						}
					}
				});
			}

			itemPosition++;
			middlelay.addView(newView, 0);
		}
	}		
	
	/**
	 * Sends the first queued key as FoodKey and removes it right after starting the request. The
	 * response handler therefore sees only the keys still waiting and can tell when the chain is
	 * done.
	 */
	private void getMissingFood(){
		if(missingFoodKey.get(0).equals(2719)){
		}

		SharedPreferences pref = getSharedPreferences("pref", 0);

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
		mPropertyInfo2.setName("FoodKey");
		mPropertyInfo2.setValue(missingFoodKey.get(0));
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequest(PlanListActivity.this,"Syncing....","MissingFood", mPropertyInfosList,"GetFoodNew");
		missingFoodKey.remove(0);
	}

	/**
	 * Stores each food object in the array through DownSyncHelper.setMissingFoodsTable. Then it
	 * either requests the next queued key or, once the queue is empty, draws the plan. Malformed
	 * JSON is logged and the chain still continues.
	 */
	public void getGetFoodResponce(String getFood_responceString) {

		try {

			JSONArray mjJsonArray = new JSONArray(getFood_responceString);

			for (int i = 0; i < mjJsonArray.length(); i++) {

				DownSyncHelper mdownSync = new DownSyncHelper(context);
				mdownSync.setMissingFoodsTable(context, mjJsonArray.getJSONObject(i));
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		if(missingFoodKey.size()>0){

			getMissingFood();
		}else{
			setListItem(userPlannedMealBean);
		}
	}


	/**
	 * Logs one plan item for the day held in timelog, inserting a food-log row and then a food-log
	 * item row. Both use the day's existing meal ID or a newly derived one.
	 */
	@SuppressLint("SimpleDateFormat")
	private void addToLog(String date_String, int itemIndex, long timelog){

		String dateString = "";
		try {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timelog);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Full timestamp of the logged entry; its time of day is whatever the shared calendar
			// held, normally the moment the date dialog opened.
			dateString = format.format(c.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}

		String FoofID = userPlannedMealBean.getMealIremArray().get(itemIndex).getFoodID();
		String MealCode = userPlannedMealBean.getMealIremArray().get(itemIndex).getMealCode()+"";
		// parseInt and parseDouble are not caught here, so a non-numeric measure ID or serving
		// count throws out of this method.
		int MesureID = Integer.parseInt(userPlannedMealBean.getMealIremArray().get(itemIndex).getMeasureID());
		Double servingNumber =Double.parseDouble(userPlannedMealBean.getMealIremArray().get(itemIndex).getNumberOfServings());

		db.openDataBase();

		String statDate = "", endDate = "";
		try {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timelog);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Bounds of the logged day, from 00:00:00 to 23:59:59, used to find a meal already
			// logged that day.
			statDate = format.format(c.getTime())+" 00:00:00";
			endDate = format.format(c.getTime())+" 23:59:59";
		} catch (Exception e) {
			e.printStackTrace();
		}

		int mealIDValue = 0;

		try {
			Cursor c = db.getMealQueary(statDate,endDate);
			if (c.getCount() != 0 && c.moveToFirst()) {
				do {
					// If several rows match, the last one's MealID wins; a parse failure drops
					// into the catch and resets it to 0, meaning "no meal".
					mealIDValue = Integer.parseInt(c.getString(c.getColumnIndex("MealID")));
				} while (c.moveToNext());
			}

			c.close();
		} catch (Exception e) {
			mealIDValue = 0;
			e.printStackTrace();
		}

		// No meal on that day yet: derive a new local ID below the current minimum
		int minIDvalue = 0;
		if(mealIDValue == 0){
			try {
				Cursor c = db.getMinMealQueary();

				if (c.getCount() != 0 && c.moveToFirst()) {
					do {
						try {
							minIDvalue = Integer.parseInt(c.getString(c.getColumnIndex("MealID")));
						} catch (Exception e) {	
							e.printStackTrace();
							minIDvalue = 0;
						}			    
					} while (c.moveToNext());
				}

				c.close();
				// Worked values: a minimum of -3 gives -4, and the loop does not run. An empty
				// table leaves 0, which gives -1. A minimum of 5 gives 4, and the loop then counts
				// down to -1. So the result is the smaller of min - 1 and -1.
				minIDvalue = minIDvalue - 1;
				int maxValue = minIDvalue;

				for (int i = 0; i <= maxValue; i++) {
					if(minIDvalue >= 0){
						minIDvalue--;
					}else{
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A meal already logged that day takes priority over the derived ID.
		if(mealIDValue != 0){
			minIDvalue = mealIDValue;
		}

		try{
			// Insert failures are only logged, and the item insert below is still attempted with
			// the same ID.
			db.insertIntoFoodLog(minIDvalue, dateString);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "insert food log   "+e);
		}

		int mealID = minIDvalue;
		String lastModifiedDate = "";
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The last-modified stamp is the current time, not the logged date.
			lastModifiedDate = format.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try{
			db.insertIntoFoodLogItems(mealID, FoofID,MealCode, String.valueOf(MesureID), servingNumber, lastModifiedDate);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "insert food log   "+e);
		}
	}

}
