package com.seldabex.go.bean;

import org.json.JSONObject;

// A plan's note for one meal group, as the "MealNotes" entries of GetUserPlannedMealNames give it.
public class MealNoteBean {

	private int MealCode;
	private String MealNote;

	/**
	 * Lenient on purpose: a missing MealCode reads as 0 and a missing MealNote as an empty string,
	 * never an exception.
	 */
	public MealNoteBean(JSONObject mJsonObject) {
		MealCode = mJsonObject.optInt("MealCode");
		MealNote = mJsonObject.optString("MealNote");
	}

	public int getMealCode() {
		return MealCode;
	}

	public void setMealCode(int mealCode) {
		this.MealCode = mealCode;
	}

	public String getMealNote() {
		return MealNote;
	}

	public void setMealNote(String mealNote) {
		this.MealNote = mealNote;
	}
}
