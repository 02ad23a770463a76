/*
 * Reads one planned-meal food from a JSON object, once, in the constructor, and then only hands
 * its four values back through getters; nothing here changes them after construction.
 */
package com.seldabex.go.bean;

import org.json.JSONException;
import org.json.JSONObject;

// One food of a planned meal, as the "MealItems" entries of GetUserPlannedMealNames give it.
public class MealItemsBean {

	private String FoodID;
	private String MeasureID;
	private int MealCode;
	private String NumberOfServings;

	/**
	 * getString and getInt throw JSONException when a key is absent, and getInt also throws when
	 * MealCode cannot be read as a number, so one bad entry stops this object being built.
	 */
	public MealItemsBean(JSONObject mJsonObject) throws JSONException {
		FoodID = mJsonObject.getString("FoodID");
		MeasureID = mJsonObject.getString("MeasureID");
		MealCode = mJsonObject.getInt("MealCode");
		NumberOfServings = mJsonObject.getString("NumberOfServings");
	}

	public String getFoodID() {
		return FoodID;
	}

	public String getMeasureID() {
		return MeasureID;
	}

	public int getMealCode() {
		return MealCode;
	}

	public String getNumberOfServings() {
		return NumberOfServings;
	}
}
