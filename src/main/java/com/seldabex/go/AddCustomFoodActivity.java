package com.seldabex.go;

import android.app.Activity;

import com.seldabex.go.util.Databasehelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom food screen; the "Add_SaveFood" reply links the server's FoodID to the local food sent as
 * GoID, then the screen closes.
 */
public class AddCustomFoodActivity extends Activity {

	/**
	 * Runs with the "Add_SaveFood" reply, a JSON array whose first element holds the FoodID and
	 * GoID pair.
	 */
	public void getSaveFoodResponce(String result) {
		try {
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);

			Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
			db.updateSaveFoodResponce(mjObject.getString("FoodID"), mjObject.getString("GoID"));
			setResult(RESULT_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The screen closes whether or not the reply parsed, but only a parsed reply sets
		// RESULT_OK.
		finish();
	}
}
