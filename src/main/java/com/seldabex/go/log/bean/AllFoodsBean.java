/*
 * Holds one food as a food list shows it: key, name, measure id, serving size, calories, protein,
 * carbohydrates, fat and gram weight, all as text. Because it is Serializable and every field is a
 * String, a whole object can be written out with Java serialization and rebuilt without extra
 * code.
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

public class AllFoodsBean implements Serializable {

	/**
	 * A fixed id, so serialized copies still match this class after compatible edits such as
	 * adding a field; changing a field's type breaks reading older copies.
	 */
	private static final long serialVersionUID = 1L;

	private String FoodKey;
	private String FoodName;
	private String MeasureID;
	private String ServingSize;
	private String Calories;
	private String Protein;
	private String Carbohydrates;
	private String Fat;
	private String GramWeight;

	public String getFoodKey() {
		return FoodKey;
	}

	public void setFoodKey(String foodKey) {
		this.FoodKey = foodKey;
	}

	public String getFoodName() {
		return FoodName;
	}

	public void setFoodName(String foodName) {
		this.FoodName = foodName;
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

	public String getCalories() {
		return Calories;
	}

	public void setCalories(String calories) {
		this.Calories = calories;
	}

	public String getProtein() {
		return Protein;
	}

	public void setProtein(String protein) {
		this.Protein = protein;
	}

	public String getCarbohydrates() {
		return Carbohydrates;
	}

	public void setCarbohydrates(String carbohydrates) {
		this.Carbohydrates = carbohydrates;
	}

	public String getFat() {
		return Fat;
	}

	public void setFat(String fat) {
		this.Fat = fat;
	}

	public String getGramWeight() {
		return GramWeight;
	}

	public void setGramWeight(String gramWeight) {
		this.GramWeight = gramWeight;
	}
}
