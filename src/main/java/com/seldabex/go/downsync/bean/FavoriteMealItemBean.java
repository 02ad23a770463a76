/*
 * Describes one food inside a favourite meal: which food, which measure and how many servings,
 * with the serving count kept as text rather than a number, so callers must parse it.
 */
package com.seldabex.go.downsync.bean;

public class FavoriteMealItemBean {

	private String FoodID;
	private String MeasureID;
	private String NumberOfServings;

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
}
