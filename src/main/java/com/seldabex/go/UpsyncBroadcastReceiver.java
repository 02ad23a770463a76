/*
 * Uploads locally stored diary data to a SOAP web service as one chain of requests, started when
 * the receiver gets a broadcast. The chain first authenticates with the stored token. It then
 * uploads saved meals one at a time, meal items as one batch, exercise logs, weight logs, favorite
 * foods one at a time, custom foods one at a time, and favorite meals, each meal followed by its
 * items. Each request runs on an AsyncTask, and its onPostExecute routes the result by identifier
 * to a response handler, which starts the next step, so only one request is in flight at a time.
 * The steps share queue fields on this instance and the "pref" SharedPreferences file, which
 * supplies UserID and Token for every request. A run that reaches the end stores
 * LastSyncDatelongUpsync, the cutoff for the next run's meal items.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.upsync.bean.FavoritesMealItenSyncBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * All upload state lives on this instance, and the inner task calls back into its methods, so one
 * whole run must stay on the same receiver object.
 */
public class UpsyncBroadcastReceiver extends BroadcastReceiver{
	/**
	 * The Variable declaration.
	 */
	private Context context;
	/**
	 * Read again before every request is built, so UserID and Token written by the login handler
	 * reach all later requests.
	 */
	SharedPreferences pref;
	/**
	 * Holds the meal-item cutoff text last formatted by upsyncSaveMealItems.
	 */
	String syncDate ="";
	/**
	 * Queue whose index 0 is the next item to send. It holds MealIDs during the saved-meal stage
	 * and FoodIDs during the favorite-food stage, and it is cleared at the start of each of those
	 * stages.
	 */
	List<String> FoodIDArray = new ArrayList<String>();
	/**
	 * Parallel to FoodIDArray: MealDate values in the meal stage, MeasureID values in the
	 * favorite-food stage. Both lists are added to and removed from together, so index 0 of each
	 * belongs to the same row.
	 */
	List<String> MeasureIDArray = new ArrayList<String>();
	/**
	 * Custom food rows waiting for SaveFood, sent from index 0 and removed one per request.
	 */
	List<DownSyncUserFoodsBean> saveFoodBean = new ArrayList<DownSyncUserFoodsBean>();
	/**
	 * Favorite meals waiting for SaveFavoriteMeal, consumed from index 0.
	 */
	List<FavMealsBean> FavMealsBeanArray = new ArrayList<FavMealsBean>();
	/**
	 * Items of the favorite meal whose response was handled most recently, refilled for each meal.
	 */
	List<FavoritesMealItenSyncBean> FavMealsItemBeanArray = new ArrayList<FavoritesMealItenSyncBean>();

	/**
	 * Gets the LogDate of each SaveMeal request. It is only appended to here, so across repeated
	 * runs on one instance it keeps growing.
	 */
	ArrayList<String> dateSavedMealArray = new ArrayList<String>();
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		// Every database lookup below casts this context to Activity to reach MyApplication, so
		// the chain needs a context that is an Activity whose application is MyApplication.
		this.context = mContext;
		pref		= context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Without the database there is nothing to upload.
		if (((MyApplication)((Activity)context).getApplication()).getDBHelperObject() == null) {
			// Returning here sends no request, and no sync timestamp is written.
			return;
		}
		// Call upsync method. 
		callUpSyncMethod();
	}
	
	/**
	 * Builds the Authenticate request, which carries only AuthKey set to the stored Token (an
	 * empty string if none is stored). The identifier "login" routes the reply to
	 * getLoginResponce.
	 */
	private void callUpSyncMethod(){
		List<PropertyInfo> mPropertyInfosList= new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);
	// Constructing the object starts the request at once. It is not kept, and this method returns
	// before any reply arrives.
	new	SOAPcallUpsyncInhoues(context, "Authorizing.....","login",mPropertyInfosList,"Authenticate");
	// Logged right after the task is launched, so this line does not show that the request
	// succeeded.
	Log.e("log_tag", "Upsync started");
	}
	
	/**
	 * When Login Api reponce get.
	 * @param result The String.
	 */
    public void getLoginResponce(String result){
    	/* Get user id, company, e-mails, status and Authentication key. */
    	try {
    		// The reply must be a JSON array whose first element holds the login fields. The
    		// "Error" text returned on a failed request does not parse, so the catch below takes
    		// it and no upload step runs.
    		JSONArray nameArray = new JSONArray(result);
    		JSONObject mJsonObject = nameArray.getJSONObject(0);
    		String message = mJsonObject.getString("Message");
    		// The comparison ignores case. This branch starts nothing, so the chain stops here,
    		// but the preference writes below still run.
    		if("Service has been terminated. Contact your plan provider.".equalsIgnoreCase(mJsonObject.getString("Message"))){
    	
    		}else{
    			// A false Status also ends the chain, since upsyncSaveMeal is reached only when
    			// Status is true.
    			boolean isSuccess = mJsonObject.getBoolean("Status");
    			if(isSuccess){
    				// The first SaveMeal request is built right away, so it reads the Token and
    				// UserID stored here.
    				pref.edit().putString("UserID",mJsonObject.getString("UserID")).putString("Token",mJsonObject.getString("Token")).commit();
    				upsyncSaveMeal();
    			}else{
    			}
    		}
    		// This local variable opens the same "pref" file as the field, so the two see the same
    		// stored values.
    		SharedPreferences pref		= context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    		/* Save values in shared preference. */
    		pref.edit().putString("UserID",mJsonObject.getString("UserID")).commit();
    		pref.edit().putBoolean("Reserved",mJsonObject.getBoolean("Reserved")).commit();
    		pref.edit().putString("CompanyID",mJsonObject.getString("CompanyID")).commit();
    		pref.edit().putString("Email1",mJsonObject.getString("Email1")).commit();
    		pref.edit().putString("Email2",mJsonObject.getString("Email2")).commit();
    		pref.edit().putBoolean("Status",mJsonObject.getBoolean("Status")).commit();
    		pref.edit().putString("Token",mJsonObject.getString("Token")).commit();
    	} catch (Exception e) {
    		// Catches parse failures as well as missing keys, so a bad login reply only prints a
    		// trace and the run stops without uploading.
    		e.printStackTrace();
    	}
    }
    

    /**
     * Loads every saved meal into the two queues, then hands off to callSaveMealUpsyncApi, which
     * sends them one by one.
     */
    private void upsyncSaveMeal(){
    	// The queues are shared with the favorite-food stage, so they are cleared before this
    	// stage fills them.
    	FoodIDArray.clear();
    	MeasureIDArray .clear();
    	Databasehelper db = ((MyApplication)((Activity)context).getApplication()).getDBHelperObject(); 
    	Cursor cur = db.getSaveMeal();
    	// An empty cursor leaves both queues empty, and callSaveMealUpsyncApi then moves straight
    	// on to meal items.
    	if(cur.getCount() != 0){
    		if (cur.moveToFirst()) {
    			do {
    				/* Get MealID and MealDate from database table. */
    				String MealID = cur.getString(cur.getColumnIndex("MealID"));
    				String MealDate = cur.getString(cur.getColumnIndex("MealDate"));
    				FoodIDArray.add(MealID);
    				MeasureIDArray.add(MealDate);
    			} while (cur.moveToNext());
    		}
    	}
    	// The cursor is closed before any request starts, so no later step depends on it.
    	cur.close();
    	callSaveMealUpsyncApi();
    }
    
    
    /**
     * Sends the meal at the head of the queue and removes it. getSaveMealResponce calls back here,
     * so with three queued meals there are three SaveMeal round trips, and the fourth call finds
     * the queue empty and starts the meal-items stage.
     */
    private void callSaveMealUpsyncApi(){
    	if(FoodIDArray.size() > 0){
    		List<PropertyInfo> mPropertyInfosList= new ArrayList<PropertyInfo>();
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
    		mPropertyInfo2.setName("goMealID");
    		// goMealID carries the local MealID read from the database.
    		mPropertyInfo2.setValue(FoodIDArray.get(0));
    		mPropertyInfo2.setType(String.class);
    		mPropertyInfosList.add(mPropertyInfo2);
    		String dateStr ="";
    		// If reading the date fails, LogDate is sent as an empty string.
    		try {
    			dateStr = MeasureIDArray.get(0);
    			dateSavedMealArray.add(MeasureIDArray.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
    		PropertyInfo mPropertyInfo3 = new PropertyInfo();
    		mPropertyInfo3.setName("LogDate");
    		mPropertyInfo3.setValue(dateStr);
    		mPropertyInfo3.setType(String.class);
    		mPropertyInfosList.add(mPropertyInfo3);
    		// The property list is complete before the task starts, so the removals below do not
    		// change what this request sends.
    		new	SOAPcallUpsyncInhoues(context, "Up sync SaveMeal","SaveMeal",mPropertyInfosList,"SaveMeal");
    		// The reply is handled in onPostExecute after this method has returned, so the handler
    		// always sees the queue without this meal.
    		FoodIDArray.remove(0);
    		MeasureIDArray.remove(0);
    	}else{
    		upsyncSaveMealItems();
    	}
    }
    
    /**
     * Expects an array whose first object has MealID and goMealID, and passes both to
     * updateSaveMealResponce. On a parse failure, including the "Error" text, the database update
     * is skipped but the next meal is still sent, so a failed meal is not retried in this run.
     */
    public void getSaveMealResponce(String result){
    	Log.e("log_tag", "SaveMealResponce  "+result);
    	try {
    		JSONArray nameArray = new JSONArray(result);
    		JSONObject mjObject = nameArray.getJSONObject(0);
    		Databasehelper db = ((MyApplication)((Activity)context).getApplication()).getDBHelperObject(); 
    		db.updateSaveMealResponce(mjObject.getString("MealID"), mjObject.getString("goMealID"));
    	} catch (JSONException e1) {
    		e1.printStackTrace();
    	}
    	callSaveMealUpsyncApi();
    }
    
    /**
     * Works out the cutoff for meal items. A stored LastSyncDatelongUpsync of zero means no run
     * has reached its end, and the current time is used instead. Otherwise the time stored at the
     * end of the last completed run is used.
     */
    private void upsyncSaveMealItems(){
    	String dateString = "";
    	try {
			Calendar c = Calendar.getInstance();
			if(pref.getLong("LastSyncDatelongUpsync", 0)!=0){
				c.setTimeInMillis(pref.getLong("LastSyncDatelongUpsync", 0));
			}

			// The output looks like "yyyy-MM-dd HH:mm:ss" with a 24-hour clock, so 2:30:05 PM
			// becomes 14:30:05, in the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			syncDate = format.format(c.getTime());
			dateString = syncDate;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	callSaveMealItemWithDate(dateString);
    }
    
    /**
     * Collects every meal item that getSaveMealItems returns for the cutoff into one JSON array
     * and sends it in a single request. The request goes out even with no rows, in which case
     * strJSON is "[]".
     */
    private void callSaveMealItemWithDate(String dateString){
    	JSONArray jsonArray = new JSONArray();
    	Databasehelper db = ((MyApplication)((Activity)context).getApplication()).getDBHelperObject(); 
    	Cursor cur = db.getSaveMealItems(dateString);
    	if(cur.getCount() != 0){
    		if (cur.moveToFirst()) {
    			do {
    				JSONObject jObj = new JSONObject();
    				/* Get FoodID, MealCode, MealID, MeasureID and NumberOfServings from database table. */
    				try {
    					jObj.put("FoodID", cur.getString(cur.getColumnIndex("FoodID")));
    					jObj.put("MealCode", cur.getString(cur.getColumnIndex("MealCode")));
    					jObj.put("MealID", cur.getString(cur.getColumnIndex("MealID")));
    					jObj.put("MeasureID", cur.getString(cur.getColumnIndex("MeasureID")));
    					// The server field ServingSize is filled from the NumberOfServings column.
    					jObj.put("ServingSize", cur.getString(cur.getColumnIndex("NumberOfServings")));
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				jsonArray.put(jObj);
    			} while (cur.moveToNext());
    		}
    	}
    	cur.close();

    	List<PropertyInfo> mPropertyInfosList= new ArrayList<PropertyInfo>();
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
    	mPropertyInfo2.setName("strJSON");
    	// Concatenating with an empty string gives the array's JSON text, the same as toString.
    	mPropertyInfo2.setValue(""+jsonArray);
    	mPropertyInfo2.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo2);
    	new	SOAPcallUpsyncInhoues(context, "Up sync  SaveMealItems","SaveMealItems",mPropertyInfosList,"SaveMealItems");
    }
    /**
     * The reply is only logged. The chain always moves on to exercise logs, so a failed batch does
     * not stop the run.
     */
    public void getSaveMealItemsResponce(String result){
    	Log.e("log_tag", "SaveMealItemsResponce  "+result);
    	upsyncSaveExerciseLogs();
    }
    /**
     * Sends all exercise logs after the SyncDate preference as one batch. "1970-01-01" is used
     * when no SyncDate is stored.
     */
    @SuppressLint("SimpleDateFormat") private void upsyncSaveExerciseLogs(){
    	boolean isCallApi = false;
    	JSONArray jsonArray = new JSONArray();
    	Databasehelper db = ((MyApplication)((Activity)context).getApplication()).getDBHelperObject(); 
    	Cursor cur = db.getSaveExerciseLogs(pref.getString("SyncDate", "1970-01-01"));
    	if(cur.getCount() != 0){
    		if (cur.moveToFirst()) { 
    			do {
    				JSONObject jObj = new JSONObject();
    				/* Get Duration, ExcerciseID and LogDate from database. */
    				try {
    					jObj.put("Duration", cur.getString(cur.getColumnIndex("Exercise_Time_Minutes")));
    					jObj.put("ExerciseID", cur.getString(cur.getColumnIndex("ExerciseID")));
    					// Set only after Duration and ExerciseID were stored, so rows that fail
    					// before this point do not by themselves cause a request.
    					isCallApi = true;
    					String logDateGet = cur.getString(cur.getColumnIndex("Log_Date"));
    					String excLogDate ="";
    					try {
    						// Log_Date must have a time part to parse. The output has no leading
    						// zero on the month and a fixed midnight suffix, so month 3, day 7
    						// becomes "3/07/", then the four-digit year and " 12:00:00 AM".
    						Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(logDateGet);
    						// formatting date in Java using SimpleDateFormat class
    						String formattedDate = new SimpleDateFormat("M/dd/yyyy").format(date);
    						excLogDate = formattedDate +" 12:00:00 AM";
    					}catch(Exception e){
    						e.printStackTrace();
    					}
    					jObj.put("LogDate", excLogDate);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				jsonArray.put(jObj);
    			} while (cur.moveToNext());
    		}
    	}
    	cur.close();
    	// With no rows there is no request and no reply, so the next stage is called directly.
    	// Otherwise getSaveExerciseLogsResponce continues the chain.
    	if(isCallApi){
    		List<PropertyInfo> mPropertyInfosList= new ArrayList<PropertyInfo>();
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
    		mPropertyInfo2.setName("strJSON");
    		mPropertyInfo2.setValue(jsonArray.toString());
    		mPropertyInfo2.setType(String.class);
    		mPropertyInfosList.add(mPropertyInfo2);
    		new	SOAPcallUpsyncInhoues(context, "Up sync  SaveExerciseLogs","SaveExerciseLogs",mPropertyInfosList,"SaveExerciseLogs");
    	}else{
    		upsyncSaveWeightLogs();
    	}
    }
    
    /**
     * Ignores the reply's content, so exercise upload failures do not stop the chain.
     */
    public void getSaveExerciseLogsResponce(String result){
    	Log.e("log_tag", "ExerciseLogsResponce  "+result);
		upsyncSaveWeightLogs();
    }
    
    /**
     * Sends weight logs after SyncDate as one batch, in the same way as exercise logs.
     */
    private void upsyncSaveWeightLogs(){
    	boolean isCallApi = false;
    	JSONArray jsonArray = new JSONArray();
    	Databasehelper db = ((MyApplication)((Activity)context).getApplication()).getDBHelperObject(); 
    	Cursor cur = db.getSaveWeightLogs(pref.getString("SyncDate", "1970-01-01"));
    	if(cur.getCount() != 0){
    		if (cur.moveToFirst()) {
    			do {
    				JSONObject jObj = new JSONObject();
    				// Set for every row before any put, so any row at all causes the request to be
    				// sent.
    				isCallApi =true;
    				try {
    					jObj.put("Weight", cur.getString(cur.getColumnIndex("weight")));
    					String logDateGet = cur.getString(cur.getColumnIndex("logtime"));
    					String excLogDate ="";
    					try {
    						// Only the leading yyyy-MM-dd part has to match, because
    						// DateFormat.parse(String) ignores trailing text, so a logtime that
    						// includes a clock time still parses. The output has the same
    						// M/dd/yyyy-plus-midnight shape as exercise logs.
    						Date date = new SimpleDateFormat("yyyy-MM-dd").parse(logDateGet);
    						// formatting date in Java using SimpleDateFormat class
    						String formattedDate = new SimpleDateFormat("M/dd/yyyy").format(date);
    						excLogDate = formattedDate +" 12:00:00 AM";
    					}catch(Exception e){
    						e.printStackTrace();
    					}
    					jObj.put("LogDate", excLogDate);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				jsonArray.put(jObj);
    			} while (cur.moveToNext());
    		}
    	}
    	cur.close();
    	// This wrapper object is only written to the log. The request sends just the bare array.
    	JSONObject object = new JSONObject();
    	try {
    		object.put("MealItems", jsonArray);
    		object.put("RequestType", "SaveWeightLogs");
    		object.put("UserID", ""+pref.getString("UserID", ""));
    	} catch (JSONException e) {
    		Log.e("Error", "Creating Json Obj erro");
    		e.printStackTrace();
    	}
    	Log.e("JSON", "SaveWeightLogs   "+object);
    	if(isCallApi){
    		List<PropertyInfo> mPropertyInfosList= new ArrayList<PropertyInfo>();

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
    		mPropertyInfo2.setName("strJSON");
    		mPropertyInfo2.setValue(jsonArray.toString());
    		mPropertyInfo2.setType(String.class);
    		mPropertyInfosList.add(mPropertyInfo2);

    		new	SOAPcallUpsyncInhoues(context, "Up sync  SaveWeightLogs","SaveWeightLogs",mPropertyInfosList,"SaveWeightLogs");
    	}else{
    		upsyncSaveFavoriteFood();
    	}
    }
   
    /**
     * Ignores the reply's content and goes on to favorite foods.
     */
    public void getSaveWeightLogsResponce(String result){
    	Log.e("log_tag", "SaveWeightLogsResponce  "+result);
		upsyncSaveFavoriteFood();
    }
    
    
    /**
     * Fills the shared queues with FoodID and MeasureID pairs for favorite foods after SyncDate,
     * then sends them one by one or skips to custom foods.
     */
    private void upsyncSaveFavoriteFood() {
    	FoodIDArray.clear();
    	MeasureIDArray .clear();
    	Databasehelper db = ((MyApplication) ((Activity) context)
    			.getApplication()).getDBHelperObject();
    	Cursor cur = db.getSaveFavoriteFood(pref.getString("SyncDate",
    			"1970-01-01"));
    	if (cur.getCount() != 0) {
    		if (cur.moveToFirst()) {
    			do {
    				/* Get FoodID and MeasureID from database table. */
    				String FoodID = cur.getString(cur.getColumnIndex("FoodID"));
    				String MeasureID = cur.getString(cur.getColumnIndex("MeasureID"));
    				FoodIDArray.add(FoodID);
    				MeasureIDArray.add(MeasureID);
    			} while (cur.moveToNext());
    		}
    	}
    	cur.close();
    	// callFavoritesFoodApi reads index 0 without checking, so it is called only when the queue
    	// is non-empty.
    	if (FoodIDArray.size() > 0) {
    		callFavoritesFoodApi();
    	} else {
    		upsyncSaveFood();
    	}
    }
    
   
    /**
     * Sends the favorite food at the head of the queue and removes it. The caller must make sure
     * the queue is not empty, or get(0) throws.
     */
    public void callFavoritesFoodApi() {
    	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
    	// Pass UserID to the server.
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
    	
    	// Pass FoodID to the server.
    	PropertyInfo mPropertyInfo2 = new PropertyInfo();
    	mPropertyInfo2.setName("FoodID");
    	// The empty-string prefix turns a null column value into the text "null" instead of a null
    	// property.
    	mPropertyInfo2.setValue(""+ FoodIDArray.get(0));
    	mPropertyInfo2.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo2);
    	
    	// Pass MeasureID to the server.
    	PropertyInfo mPropertyInfo3 = new PropertyInfo();
    	mPropertyInfo3.setName("MeasureID");
    	mPropertyInfo3.setValue(""+ MeasureIDArray.get(0));
    	mPropertyInfo3.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo3);
    	
    	// Hit the api to server through SOAP request.
    	new SOAPcallUpsyncInhoues(context,
    			"Up sync  SaveFavoriteFood", "SaveFavoriteFood",
    			mPropertyInfosList, "SaveFavoriteFood");
    	
    	// Removed after launching. getSaveFavoriteFoodResponce runs later and checks what is left.
    	FoodIDArray.remove(0);
    	MeasureIDArray.remove(0);
    }
    
    /**
     * The reply content is not checked, so every queued favorite food is sent once whatever the
     * server answers, and then custom foods follow.
     */
    public void getSaveFavoriteFoodResponce(String result){
    	Log.e("log_tag", "SaveFavoriteFoodResponce  "+result);
    	if(FoodIDArray.size() > 0){
			callFavoritesFoodApi();
    	}else{
    		upsyncSaveFood();
    	}
    }
    
    
    /**
     * Copies every custom food row after SyncDate into a bean. callSaveFoodApi then sends them one
     * at a time, or favorite meals start if there are none.
     */
    private void upsyncSaveFood() {
    	saveFoodBean.clear();
    	Databasehelper db = ((MyApplication)((Activity)context).getApplication()).getDBHelperObject(); 
    	Cursor cursor = db.getSaveFood(pref.getString("SyncDate", "1970-01-01"));
    	if (cursor.getCount() != 0) {
    		if (cursor.moveToFirst()) {
    			do {
    				DownSyncUserFoodsBean downSyncUserFoodsBean = new DownSyncUserFoodsBean();
    				downSyncUserFoodsBean.setFoodKey(cursor.getString(cursor.getColumnIndex("FoodKey")));
    				downSyncUserFoodsBean.setFoodID(cursor.getString(cursor.getColumnIndex("FoodID")));
    				downSyncUserFoodsBean.setName(cursor.getString(cursor.getColumnIndex("Name")));
    				downSyncUserFoodsBean.setCategoryID(cursor.getString(cursor.getColumnIndex("CategoryID")));
    				downSyncUserFoodsBean.setCalories(cursor.getString(cursor.getColumnIndex("Calories")));
    				downSyncUserFoodsBean.setFat(cursor.getString(cursor.getColumnIndex("Fat")));
    				downSyncUserFoodsBean.setSodium(cursor.getString(cursor.getColumnIndex("Sodium")));
    				downSyncUserFoodsBean.setCarbohydrates(cursor.getString(cursor.getColumnIndex("Carbohydrates")));
    				downSyncUserFoodsBean.setSaturatedFat(cursor.getString(cursor.getColumnIndex("SaturatedFat")));
    				downSyncUserFoodsBean.setCholesterol(cursor.getString(cursor.getColumnIndex("Cholesterol")));
    				downSyncUserFoodsBean.setProtein(cursor.getString(cursor.getColumnIndex("Protein")));
    				downSyncUserFoodsBean.setFiber(cursor.getString(cursor.getColumnIndex("Fiber")));
    				downSyncUserFoodsBean.setSugars(cursor.getString(cursor.getColumnIndex("Sugars")));
    				downSyncUserFoodsBean.setPot(cursor.getString(cursor.getColumnIndex("Pot")));
    				downSyncUserFoodsBean.setA(cursor.getString(cursor.getColumnIndex("A")));
    				downSyncUserFoodsBean.setThi(cursor.getString(cursor.getColumnIndex("Thi")));
    				downSyncUserFoodsBean.setRib(cursor.getString(cursor.getColumnIndex("Rib")));
    				downSyncUserFoodsBean.setNia(cursor.getString(cursor.getColumnIndex("Nia")));
    				downSyncUserFoodsBean.setB6(cursor.getString(cursor.getColumnIndex("B6")));
    				downSyncUserFoodsBean.setB12(cursor.getString(cursor.getColumnIndex("B12")));
    				downSyncUserFoodsBean.setFol(cursor.getString(cursor.getColumnIndex("Fol")));
    				downSyncUserFoodsBean.setC(cursor.getString(cursor.getColumnIndex("C")));
    				downSyncUserFoodsBean.setCalc(cursor.getString(cursor.getColumnIndex("Calc")));
    				downSyncUserFoodsBean.setIron(cursor.getString(cursor.getColumnIndex("Iron")));
    				downSyncUserFoodsBean.setMag(cursor.getString(cursor.getColumnIndex("Mag")));
    				downSyncUserFoodsBean.setZn(cursor.getString(cursor.getColumnIndex("Zn")));
    				downSyncUserFoodsBean.setServingSize(cursor.getString(cursor.getColumnIndex("ServingSize")));
    				downSyncUserFoodsBean.setTransfat(cursor.getString(cursor.getColumnIndex("Transfat")));
    				downSyncUserFoodsBean.setE(cursor.getString(cursor.getColumnIndex("E")));
    				downSyncUserFoodsBean.setD(cursor.getString(cursor.getColumnIndex("D")));
    				downSyncUserFoodsBean.setFolate(cursor.getString(cursor.getColumnIndex("Folate")));
    				downSyncUserFoodsBean.setFrequency(cursor.getString(cursor.getColumnIndex("Frequency")));
    				downSyncUserFoodsBean.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
    				downSyncUserFoodsBean.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));
    				downSyncUserFoodsBean.setUPCA(cursor.getString(cursor.getColumnIndex("UPCA")));
    				downSyncUserFoodsBean.setFolate(cursor.getString(cursor.getColumnIndex("Folate")));
    				downSyncUserFoodsBean.setFrequency(cursor.getString(cursor.getColumnIndex("Frequency")));
    				downSyncUserFoodsBean.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
    				downSyncUserFoodsBean.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));
    				// MeasureID is sent with the food, and FoodKey goes out as GoID, which lets
    				// the reply be matched to the local row.
    				downSyncUserFoodsBean.setMeasureID(cursor.getString(cursor.getColumnIndex("MeasureID")));
    				saveFoodBean.add(downSyncUserFoodsBean);
    			} while (cursor.moveToNext());
    		}
    	}
    	cursor.close();
    	// callSaveFoodApi reads index 0 without checking, so it is reached only with a non-empty
    	// list.
    	if (saveFoodBean.size() > 0) {
    		callSaveFoodApi();
    	} else {
    		upsyncSaveFavoriteMeal();
    	}
    }
    
 
    /**
     * Sends the head of saveFoodBean as 31 named string properties: the nutrient fields,
     * ServingSize, MeasureID, GoID, UserID and AuthKey. The bean's FoodID, Transfat, Folate,
     * Frequency, CompanyID and UPCA values are not sent.
     */
    public void callSaveFoodApi() {
    	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
    	PropertyInfo mPropertyInfo = new PropertyInfo();
    	mPropertyInfo.setName("CategoryID");
    	mPropertyInfo.setValue(saveFoodBean.get(0).getCategoryID());
    	mPropertyInfo.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo);
    	
    	PropertyInfo mPropertyInfo1 = new PropertyInfo();
    	mPropertyInfo1.setName("UserID");
    	mPropertyInfo1.setValue(pref.getString("UserID",""));
    	mPropertyInfo1.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo1);
    	
    	PropertyInfo mPropertyInfo2 = new PropertyInfo();
    	mPropertyInfo2.setName("Name");
    	mPropertyInfo2.setValue(saveFoodBean.get(0).getName());
    	mPropertyInfo2.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo2);
    	
    	PropertyInfo mPropertyInfo3 = new PropertyInfo();
    	mPropertyInfo3.setName("Calories");
    	mPropertyInfo3.setValue(saveFoodBean.get(0).getCalories());
    	mPropertyInfo3.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo3);
    	
    	PropertyInfo mPropertyInfo4 = new PropertyInfo();
    	mPropertyInfo4.setName("Fat");
    	mPropertyInfo4.setValue(saveFoodBean.get(0).getFat());
    	mPropertyInfo4.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo4);
    	
    	PropertyInfo mPropertyInfo5 = new PropertyInfo();
    	mPropertyInfo5.setName("Sodium");
    	mPropertyInfo5.setValue(saveFoodBean.get(0).getSodium());
    	mPropertyInfo5.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo5);
    	
    	PropertyInfo mPropertyInfo6 = new PropertyInfo();
    	mPropertyInfo6.setName("Carbohydrates");
    	mPropertyInfo6.setValue(saveFoodBean.get(0).getCarbohydrates());
    	mPropertyInfo6.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo6);
    	
    	PropertyInfo mPropertyInfo7 = new PropertyInfo();
    	mPropertyInfo7.setName("SaturatedFat");
    	mPropertyInfo7.setValue(saveFoodBean.get(0).getSaturatedFat());
    	mPropertyInfo7.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo7);
    	
    	PropertyInfo mPropertyInfo8 = new PropertyInfo();
    	mPropertyInfo8.setName("Cholesterol");
    	mPropertyInfo8.setValue(saveFoodBean.get(0).getCholesterol());
    	mPropertyInfo8.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo8);
    	
    	PropertyInfo mPropertyInfo9 = new PropertyInfo();
    	mPropertyInfo9.setName("Protein");
    	mPropertyInfo9.setValue(saveFoodBean.get(0).getProtein());
    	mPropertyInfo9.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo9);
    	
    	PropertyInfo mPropertyInfo10 = new PropertyInfo();
    	mPropertyInfo10.setName("Fiber");
    	mPropertyInfo10.setValue(saveFoodBean.get(0).getFiber());
    	mPropertyInfo10.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo10);
    	
    	PropertyInfo mPropertyInfo11 = new PropertyInfo();
    	mPropertyInfo11.setName("Sugars");
    	mPropertyInfo11.setValue(saveFoodBean.get(0).getSugars());
    	mPropertyInfo11.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo11);
    	
    	PropertyInfo mPropertyInfo12 = new PropertyInfo();
    	mPropertyInfo12.setName("Pot");
    	mPropertyInfo12.setValue(saveFoodBean.get(0).getPot());
    	mPropertyInfo12.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo12);
    	
    	PropertyInfo mPropertyInfo13 = new PropertyInfo();
    	mPropertyInfo13.setName("A");
    	mPropertyInfo13.setValue(saveFoodBean.get(0).getA());
    	mPropertyInfo13.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo13);
    	
    	PropertyInfo mPropertyInfo14 = new PropertyInfo();
    	mPropertyInfo14.setName("Thi");
    	mPropertyInfo14.setValue(saveFoodBean.get(0).getThi());
    	mPropertyInfo14.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo14);
    	
    	PropertyInfo mPropertyInfo15 = new PropertyInfo();
    	mPropertyInfo15.setName("Rib");
    	mPropertyInfo15.setValue(saveFoodBean.get(0).getRib());
    	mPropertyInfo15.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo15);
    	
    	PropertyInfo mPropertyInfo16 = new PropertyInfo();
    	mPropertyInfo16.setName("Nia");
    	mPropertyInfo16.setValue(saveFoodBean.get(0).getNia());
    	mPropertyInfo16.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo16);
    	
    	PropertyInfo mPropertyInfo17 = new PropertyInfo();
    	mPropertyInfo17.setName("B6");
    	mPropertyInfo17.setValue(saveFoodBean.get(0).getB6());
    	mPropertyInfo17.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo17);
    	
    	PropertyInfo mPropertyInfo18 = new PropertyInfo();
    	mPropertyInfo18.setName("B12");
    	mPropertyInfo18.setValue(saveFoodBean.get(0).getB12());
    	mPropertyInfo18.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo18);
    	
    	PropertyInfo mPropertyInfo19 = new PropertyInfo();
    	mPropertyInfo19.setName("Fol");
    	mPropertyInfo19.setValue(saveFoodBean.get(0).getFol());
    	mPropertyInfo19.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo19);
    	
    	PropertyInfo mPropertyInfo20 = new PropertyInfo();
    	mPropertyInfo20.setName("C");
    	mPropertyInfo20.setValue(saveFoodBean.get(0).getC());
    	mPropertyInfo20.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo20);
    	
    	PropertyInfo mPropertyInfo21 = new PropertyInfo();
    	mPropertyInfo21.setName("Calc");
    	mPropertyInfo21.setValue(saveFoodBean.get(0).getCalc());
    	mPropertyInfo21.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo21);
    	
    	PropertyInfo mPropertyInfo22 = new PropertyInfo();
    	mPropertyInfo22.setName("Iron");
    	mPropertyInfo22.setValue(saveFoodBean.get(0).getIron());
    	mPropertyInfo22.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo22);
    	
    	PropertyInfo mPropertyInfo23 = new PropertyInfo();
    	mPropertyInfo23.setName("Mag");
    	mPropertyInfo23.setValue(saveFoodBean.get(0).getMag());
    	mPropertyInfo23.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo23);
    	
    	PropertyInfo mPropertyInfo24 = new PropertyInfo();
    	mPropertyInfo24.setName("Zn");
    	mPropertyInfo24.setValue(saveFoodBean.get(0).getZn());
    	mPropertyInfo24.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo24);
    	
    	PropertyInfo mPropertyInfo25 = new PropertyInfo();
    	mPropertyInfo25.setName("D");
    	mPropertyInfo25.setValue(saveFoodBean.get(0).getD());
    	mPropertyInfo25.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo25);
    	
    	PropertyInfo mPropertyInfo26 = new PropertyInfo();
    	mPropertyInfo26.setName("E");
    	mPropertyInfo26.setValue(saveFoodBean.get(0).getE());
    	mPropertyInfo26.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo26);
    	
    	PropertyInfo mPropertyInfo27 = new PropertyInfo();
    	mPropertyInfo27.setName("ServingSize");
    	mPropertyInfo27.setValue(saveFoodBean.get(0).getServingSize());
    	mPropertyInfo27.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo27);
    	
    	PropertyInfo mPropertyInfo28 = new PropertyInfo();
    	mPropertyInfo28.setName("MeasureID");
    	mPropertyInfo28.setValue(saveFoodBean.get(0).getMeasureID());
    	mPropertyInfo28.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo28);
    	
    	PropertyInfo mPropertyInfo29 = new PropertyInfo();
    	mPropertyInfo29.setName("GoID");
    	// GoID is the local FoodKey. The reply returns it as GoID together with the server's
    	// FoodID, and the pair is written back by getSaveFoodResponce.
    	mPropertyInfo29.setValue(saveFoodBean.get(0).getFoodKey());
    	mPropertyInfo29.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo29);
    	
    	PropertyInfo mPropertyInfo30 = new PropertyInfo();
    	mPropertyInfo30.setName("AuthKey");
    	mPropertyInfo30.setValue(pref.getString("Token", ""));
    	mPropertyInfo30.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo30);
    	
    	
    	// The identifier "SaveFood" routes the reply to getSaveFoodResponce, while the SOAP method
    	// and action use "SaveFoodNew".
    	new SOAPcallUpsyncInhoues(context,
    			"Up sync  SaveFood", "SaveFood", mPropertyInfosList,
    			"SaveFoodNew");
    	
    	saveFoodBean.remove(0);
    	
    }
    
    /**
     * Writes the server FoodID against the local GoID. On a parse failure that write is skipped
     * and the next food is still sent.
     */
    public void getSaveFoodResponce(String result){
    	Log.e("log_tag", "SaveFoodResponce  "+result);
    	try {
    		JSONArray nameArray = new JSONArray(result);
    		JSONObject mjObject = nameArray.getJSONObject(0);
    		Databasehelper db = ((MyApplication)((Activity)context).getApplication()).getDBHelperObject(); 
    		db.updateSaveFoodResponce(mjObject.getString("FoodID"), mjObject.getString("GoID"));
    	} catch (JSONException e1) {
    		e1.printStackTrace();
    	}

    	if (saveFoodBean.size() > 0) {
    		callSaveFoodApi();
    	} else {
    		upsyncSaveFavoriteMeal();
    	}
    }
    
    /**
     * Loads favorite meals after SyncDate into FavMealsBeanArray and starts sending them through
     * favMealAgainCall.
     */
    private void upsyncSaveFavoriteMeal() {
    	FavMealsBeanArray.clear();
    	Databasehelper db = ((MyApplication)((Activity)context).getApplication()).getDBHelperObject(); 
    	Cursor cur = db.getSaveFavoriteMeal(pref.getString("SyncDate", "1970-01-01"));
    	if(cur.getCount() != 0){
    		if (cur.moveToFirst()) {
    			do {
    				String Favorite_MealID = cur.getString(cur.getColumnIndex("Favorite_MealID"));
    				String Favorite_Meal_Name = cur.getString(cur.getColumnIndex("Favorite_Meal_Name"));

    				FavMealsBean mBean = new FavMealsBean();
    				mBean.setMealFavoriteID(Favorite_MealID);
    				mBean.setMealFavoriteName(Favorite_Meal_Name);
    				FavMealsBeanArray.add(mBean);
    			} while (cur.moveToNext());
    		}
    	}
    	cur.close();
    	favMealAgainCall();
    }
    /**
     * Sends the next favorite meal, or ends the run when none are left. The item handlers also
     * return here, so each meal's items are all sent before the next meal starts.
     */
    public void favMealAgainCall(){
    	if(FavMealsBeanArray.size() > 0){
    		List<PropertyInfo> mPropertyInfosList= new ArrayList<PropertyInfo>();
    		// Pass UserID to the server.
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
    		
    		// Pass goMealID to the server.
    		PropertyInfo mPropertyInfo2 = new PropertyInfo();
    		mPropertyInfo2.setName("goMealID");
    		// goMealID carries the local Favorite_MealID. The reply's goMealID and MealID are then
    		// paired by getSaveFavoriteMealResponce.
    		mPropertyInfo2.setValue(""+FavMealsBeanArray.get(0).getMealFavoriteID());
    		mPropertyInfo2.setType(String.class);
    		mPropertyInfosList.add(mPropertyInfo2);
    		
    		// Pass MealName to the server.
    		PropertyInfo mPropertyInfo3 = new PropertyInfo();
    		mPropertyInfo3.setName("MealName");
    		mPropertyInfo3.setValue(""+FavMealsBeanArray.get(0).getMealFavoriteName());
    		mPropertyInfo3.setType(String.class);
    		mPropertyInfosList.add(mPropertyInfo3);
    		
    		new	SOAPcallUpsyncInhoues(context, "Up sync  SaveFavoriteMeal","SaveFavoriteMeal",mPropertyInfosList,"SaveFavoriteMeal");
    		// Removed before the reply arrives, so an empty list in a later call means every meal
    		// has been sent.
    		FavMealsBeanArray.remove(0);
    	}else{
    		// This point is reached only when every earlier stage has finished, so the stored time
    		// marks a run that reached its end. A run that stopped at login never writes it.
    		Log.e("log_tag", "Upsync ended");
    		try {
    			Calendar c = Calendar.getInstance();
    			SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    			String syncDate = format.format(c.getTime());
    			SharedPreferences pref		= context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    			// LastSyncDatelongUpsync becomes the cutoff for upsyncSaveMealItems on the next run.
    			// The down-sync bound LastSyncDatelong is advanced only when a down sync ends.
    			pref.edit().putLong("LastSyncDatelongUpsync", c.getTimeInMillis()).commit();
    		} catch (Exception e1) {
    			e1.printStackTrace();
    		}
    	}
    }
    /**
     * Records the server MealID, then loads that meal's items and sends them one per request
     * before returning to the next meal. After a JSONException, including one caused by an "Error"
     * result, the run goes on with the next meal.
     */
    public void getSaveFavoriteMealResponce(String result){
    	Log.e("log_tag", "SaveFavoriteMealResponce  "+result);

    	try {
    		JSONArray nameArray = new JSONArray(result);
    		JSONObject mjObject = nameArray.getJSONObject(0);
    		Databasehelper db = ((MyApplication)((Activity)context).getApplication()).getDBHelperObject(); 
    		// Records the server's MealID against the local goMealID sent for this meal.
    		db.updateSaveFavMealResponce(mjObject.getString("MealID"), mjObject.getString("goMealID"));



    		FavMealsItemBeanArray.clear();
    		// Items are looked up with the MealID from the reply, the same value just passed to
    		// updateSaveFavMealResponce.
    		Cursor cur = db.getSaveFavoriteMealItem(mjObject.getString("MealID"));
    		if(cur.getCount() != 0){
    			if (cur.moveToFirst()) {
    				do {
    					FavoritesMealItenSyncBean mBean = new FavoritesMealItenSyncBean();
    					// MealID and GoMealID are both filled from Favorite_Meal_ID, so the item
    					// request sends the same value for both.
    					mBean.setMealID(cur.getString(cur.getColumnIndex("Favorite_Meal_ID")));
    					// The item's FoodID comes from the FoodKey column.
    					mBean.setFoodID(cur.getString(cur.getColumnIndex("FoodKey")));
    					mBean.setMeasureID(cur.getString(cur.getColumnIndex("MeasureID")));
    					mBean.setServingSize(cur.getString(cur.getColumnIndex("Servings")));
    					mBean.setGoMealID(cur.getString(cur.getColumnIndex("Favorite_Meal_ID"))); 
    					FavMealsItemBeanArray.add(mBean);	
    				} while (cur.moveToNext());
    			}
    		}
    		cur.close();

    		// With no items there is no item request, so the next meal is started directly.
    		if(FavMealsItemBeanArray.size() > 0){
    			upsyncSaveFavoriteMealItem();
    		}else{
    			favMealAgainCall();
    		}
    	} catch (JSONException e1) {
    		e1.printStackTrace();
    		favMealAgainCall();
    	}
    }


    /**
     * Sends the item at the head of FavMealsItemBeanArray and removes it. It reads index 0 without
     * checking, so callers call it only when the list is non-empty.
     */
    private void upsyncSaveFavoriteMealItem(){
    	List<PropertyInfo> mPropertyInfosList= new ArrayList<PropertyInfo>();
    	// Pass UserID to the server.
    	PropertyInfo mPropertyInfo = new PropertyInfo();
    	mPropertyInfo.setName("UserID");
    	mPropertyInfo.setValue(pref.getString("UserID", ""));
    	mPropertyInfo.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo);
    	// Pass MealID to the server.
    	PropertyInfo mPropertyInfo1 = new PropertyInfo();
    	mPropertyInfo1.setName("MealID");
    	mPropertyInfo1.setValue(""+ FavMealsItemBeanArray.get(0).getMealID());
    	mPropertyInfo1.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo1);
    	
    	// Pass goMealID to the server.
    	PropertyInfo mPropertyInfo2 = new PropertyInfo();
    	mPropertyInfo2.setName("goMealID");
    	mPropertyInfo2.setValue(""+ FavMealsItemBeanArray.get(0).getGoMealID());
    	mPropertyInfo2.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo2);
    	
    	// Pass FoodID to the server.
    	PropertyInfo mPropertyInfo3 = new PropertyInfo();
    	mPropertyInfo3.setName("FoodID");
    	mPropertyInfo3.setValue(""+ FavMealsItemBeanArray.get(0).getFoodID());
    	mPropertyInfo3.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo3);
    	
    	// Pass MeasureID to the server.
    	PropertyInfo mPropertyInfo4 = new PropertyInfo();
    	mPropertyInfo4.setName("MeasureID");
    	mPropertyInfo4.setValue(""+ FavMealsItemBeanArray.get(0).getMeasureID());
    	mPropertyInfo4.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo4);
    	
    	// Pass ServingSize to the server.
    	PropertyInfo mPropertyInfo5 = new PropertyInfo();
    	mPropertyInfo5.setName("ServingSize");
    	mPropertyInfo5.setValue(""+ FavMealsItemBeanArray.get(0).getServingSize());
    	mPropertyInfo5.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo5);
    	
    	PropertyInfo mPropertyInfo6 = new PropertyInfo();
    	mPropertyInfo6.setName("AuthKey");
    	mPropertyInfo6.setValue(pref.getString("Token", ""));
    	mPropertyInfo6.setType(String.class);
    	mPropertyInfosList.add(mPropertyInfo6);

    	// Hit the api to server through SOAP request.
    	new	SOAPcallUpsyncInhoues(context, "Up sync  SaveFavoriteMealItem","SaveFavoriteMealItem",mPropertyInfosList,"SaveFavoriteMealItem");
    	// Removed after launching, so getSaveFavoriteMealItemResponce sees only the items still to
    	// send.
    	FavMealsItemBeanArray.remove(0);
    }
    /**
     * Logs the reply's Status, if present, without acting on it, then sends the next item or
     * returns to the next favorite meal.
     */
    public void getSaveFavoriteMealItemResponce(String result){
    	Log.e("log_tag", "SaveFavoriteMealItemResponce  "+result);
    	try {
    		JSONArray nameArray = new JSONArray(result);
    		JSONObject mjObject = nameArray.getJSONObject(0);
    		Log.e("api", mjObject.getString("Status"));
    	} catch (JSONException e1) {
    		e1.printStackTrace();
    	}
    	
    	if(FavMealsItemBeanArray.size() > 0){
    		upsyncSaveFavoriteMealItem();
    	}else{
    		favMealAgainCall();
    	}
    }
    
    // Hits the api through an AsyncTask and dispatches the responce.
    public class SOAPcallUpsyncInhoues {
    	// The variable declaration area.
    	private String NAMESPACE = "http://api.nutrilog.example/";
    	/**
    	 * The endpoint that every request in the chain is posted to.
    	 */
    	private String URL = "https://api.nutrilog.example/SyncService.asmx";
    	/**
    	 * These two defaults name the Authenticate call, but the constructor always replaces both
    	 * with the given method name.
    	 */
    	private String SOAP_ACTION = "http://api.nutrilog.example/Authenticate";
    	private String METHOD_NAME = "Authenticate";
    	private Context mContext;
    	/**
    	 * Replaced by the caller's list, which is kept by reference and read later on the
    	 * background thread. The callers here build a new list for each request.
    	 */
    	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
    	private String processMessage;
    	/**
    	 * Chooses which response handler onPostExecute calls. It can differ from the SOAP method
    	 * name.
    	 */
    	private String identifire = null;
    	
    	/**
    	 * Constructor instance.
    	 * 
    	 * @param c
    	 *            the Context c.
    	 * @param proMessage
    	 *            the String process message.
    	 * @param identifire
    	 *            the String identifire.
    	 * @param infoList
    	 *            the list of PropertyInfo.
    	 * @param methodName
    	 *            the String MethodName.
    	 */
    	public SOAPcallUpsyncInhoues(Context c, String proMessage,
    			String identifire, List<PropertyInfo> infoList, String methodName) {
    		// The list is not copied, so it must stay unchanged until doInBackground has read it.
    		this.mPropertyInfosList = infoList;
    		this.mContext = c;
    		this.processMessage = proMessage;
    		this.identifire = identifire;
    		// The SOAP action is the namespace text followed by the method name, so "SaveFoodNew"
    		// gives the namespace plus SaveFoodNew.
    		this.SOAP_ACTION = "http://api.nutrilog.example/" + methodName;
    		this.METHOD_NAME = methodName;
    		// Creating the outer object is the whole call. It starts the task immediately, and
    		// nothing waits for it.
    		GolferApiTask golferApiTask = new GolferApiTask();
    		golferApiTask.execute();
    	}

    	// Async Task for request and response.
    	public class GolferApiTask extends AsyncTask<Void, Void, String> {
    		/**
    		 * Does nothing beyond the base class; no progress is shown.
    		 */
    		@Override
    		protected void onPreExecute() {
    			super.onPreExecute();
    		}

    		@Override
    		protected String doInBackground(Void... params) {
    			// Initialize ksoap2 objects.
    			SoapObject request = null;
    			SoapSerializationEnvelope envelope = null;

    			// Any failure in building, sending or reading the call ends up in the catch, and
    			// the task then returns "Error".
    			try {
    				// Initialize request with namespace and method.
    				request = new SoapObject(NAMESPACE, METHOD_NAME);
    				// loop to add property of api.
    				for (int i = 0; i < mPropertyInfosList.size(); i++) {
    					// Properties are added in the order their list was built.
    					request.addProperty(mPropertyInfosList.get(i));
    				}
    				// Initialize envelope with soap version.
    				envelope = new SoapSerializationEnvelope(
    						SoapEnvelope.VER11);
    				envelope.dotNet = true; // because dotnet web service.
    				envelope.setOutputSoapObject(request);

    				// Initialize the object of http transport.
    				HttpTransportSE androidHttpTransport = new HttpTransportSE(
    						URL);

    				// Call web service.
    				androidHttpTransport.call(SOAP_ACTION, envelope);

    				// Initialize the soap primitive.
    				SoapPrimitive response = (SoapPrimitive) envelope
    						.getResponse();

    				// Casting to SoapPrimitive expects a simple text reply. Any other reply type
    				// throws and is turned into "Error".
    				return response.toString();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			// The "Error" text is handed to the response handler like a normal reply. Handlers
    			// that parse JSON fail on it; the others ignore the content and move the chain on.
    			return "Error";
    		}

    		@Override
    		protected void onPostExecute(String result) {
    			super.onPostExecute(result);
    			// Each identifier maps to exactly one handler, and those handlers start the next
    			// step. An identifier that matches none would end the chain silently.
    			if (identifire.equals("SaveMealItems")) {
    				getSaveMealItemsResponce(result);
    			} else if (identifire.equals("SaveExerciseLogs")) {
    				getSaveExerciseLogsResponce(result);
    			} else if (identifire.equals("SaveWeightLogs")) {
    				getSaveWeightLogsResponce(result);
    			} else if (identifire.equals("SaveFavoriteFood")) {
    				getSaveFavoriteFoodResponce(result);
    			} else if (identifire.equals("SaveFavoriteMeal")) {
    				getSaveFavoriteMealResponce(result);
    			} else if (identifire.equals("SaveFood")) {
    				getSaveFoodResponce(result);
    			}else if (identifire.equals("SaveFavoriteMealItem")) {
    				getSaveFavoriteMealItemResponce(result);
    			}else if (identifire.equals("SaveMeal")) {
    				getSaveMealResponce(result);
    			}else if (identifire.equals("login")) {
    				getLoginResponce(result);
    			}
    		}
    	}
    }
}
