/*
 * Describes one food entry of a logged meal: meal id, meal code, food, measure and servings as
 * text, plus a list of detail records for that food. Unlike MealItemsBean, MealCode here is a
 * String, so comparing it with an int meal code needs parsing first.
 */
package com.seldabex.go.downsync.bean;

import java.util.List;

public class LogDataMealBean {

	private String MealID;
	private String MealCode;
	private String FoodID;
	private String MeasureID;
	private String NumberOfServings;
	/**
	 * Starts null and holds the caller's list itself; an entry may carry any number of detail
	 * records, and nothing here ties them to FoodID.
	 */
	private List<DownSyncUserFoodsBean> FoodDetailsArray;

	public String getMealID() {
		return MealID;
	}

	public void setMealID(String mealID) {
		this.MealID = mealID;
	}

	public String getMealCode() {
		return MealCode;
	}

	public void setMealCode(String mealCode) {
		this.MealCode = mealCode;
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

	public String getNumberOfServings() {
		return NumberOfServings;
	}

	public void setNumberOfServings(String numberOfServings) {
		this.NumberOfServings = numberOfServings;
	}

	public List<DownSyncUserFoodsBean> getFoodDetailsArray() {
		return FoodDetailsArray;
	}

	public void setFoodDetailsArray(List<DownSyncUserFoodsBean> foodDetailsArray) {
		this.FoodDetailsArray = foodDetailsArray;
	}
}
