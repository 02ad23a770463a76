/*
 * Describes one favourite-meal food for up-sync, with two meal ids, MealID and GoMealID, kept side
 * by side, plus food, measure and serving size as text. Nothing here maps one meal id to the
 * other; callers set both.
 */
package com.seldabex.go.upsync.bean;

public class FavoritesMealItenSyncBean {

	private String MealID;
	private String FoodID;
	private String MeasureID;
	private String ServingSize;
	private String GoMealID;

	public String getMealID() {
		return MealID;
	}

	public void setMealID(String mealID) {
		this.MealID = mealID;
	}

	public String getFoodID() {
		return FoodID;
	}

	public void setFoodID(String foodID) {
		this.FoodID = foodID;
	}

	public String getMeasureID() {
		return MeasureID;
	}

	public void setMeasureID(String measureID) {
		this.MeasureID = measureID;
	}

	public String getServingSize() {
		return ServingSize;
	}

	public void setServingSize(String servingSize) {
		this.ServingSize = servingSize;
	}

	public String getGoMealID() {
		return GoMealID;
	}

	public void setGoMealID(String goMealID) {
		this.GoMealID = goMealID;
	}
}
