/*
 * Turns a JSON array reply into a plain list showing each object's "Name", one row per object, and
 * makes that list the whole screen.
 */
package com.seldabex.go;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Shows the grocery list the server returns for "GetGroceryList": one row per item name.
 */
public class GroceryListActivity extends Activity {

	public void getGetGroceryListResponce(String result) {
		List<String> items = new ArrayList<String>();
		// Malformed JSON, or an object without "Name", stops the parse, but the names read before
		// it are still shown. An empty list leaves a blank screen.
		try {
			JSONArray mJsonArray = new JSONArray(result);
			for (int i = 0; i < mJsonArray.length(); i++) {
				items.add(mJsonArray.getJSONObject(i).getString("Name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		setContentView(listView);
	}
}
