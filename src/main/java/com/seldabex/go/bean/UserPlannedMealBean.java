/*
 * Holds one planned meal: its id, name and type id, and two lists, one of per-meal-group notes and
 * one of foods. The setters store the caller's list object itself, not a copy, so later changes to
 * that list show through this bean.
 */
package com.seldabex.go.bean;

import java.util.ArrayList;
import java.util.List;

public class UserPlannedMealBean {

	private String MealID;
	private String MealName;
	private String MealTypeID;
	// A plan without "MealNotes" never calls the setter, so the notes start as an empty list.
	private List<MealNoteBean> MealNoteArray = new ArrayList<MealNoteBean>();
	/**
	 * Also starts empty, so a meal whose foods are never set can be looped over without a null
	 * check, unless a setter passes null.
	 */
	private List<MealItemsBean> MealIremArray = new ArrayList<MealItemsBean>();

	public String getMealID() {
		return MealID;
	}

	public void setMealID(String mealID) {
		this.MealID = mealID;
	}

	public String getMealName() {
		return MealName;
	}

	public void setMealName(String mealName) {
		this.MealName = mealName;
	}

	public void setMealTypeID(String mealTypeID) {
		this.MealTypeID = mealTypeID;
	}

	public List<MealNoteBean> getMealNoteArray() {
		return MealNoteArray;
	}

	/**
	 * Replaces the starting empty list outright; entries already added to the old list are not
	 * carried over.
	 */
	public void setMealNoteArray(List<MealNoteBean> mealNoteArray) {
		this.MealNoteArray = mealNoteArray;
	}

	public List<MealItemsBean> getMealIremArray() {
		return MealIremArray;
	}

	public void setMealIremArray(List<MealItemsBean> mealIremArray) {
		this.MealIremArray = mealIremArray;
	}
}
