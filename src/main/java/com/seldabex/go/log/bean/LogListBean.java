/*
 * Holds one food-log row: meal id and date, an int meal code, food and measure ids, a double
 * serving count, and the food's key, name and nutrient figures as doubles. Unlike the sync beans,
 * the numbers here are already parsed, so a numeric field that is never set reads as 0 rather than
 * null.
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

public class LogListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String MealID;
	private String MealDate;
	/**
	 * An int, as in MealItemsBean, while LogDataMealBean keeps the same code as text.
	 */
	private int MealCode;
	private String FoodID;
	private String MeasureID;
	/**
	 * Held apart from Calories and the other figures; nothing here multiplies them, so whether
	 * those figures are per serving or totals depends on the code that fills them.
	 */
	private double NumberOfServings;
	private String FoodKey;
	private double Calories;
	private double Fat;
	private double Carbohydrates;
	private double Protein;
	/**
	 * GramWeight and ServingSize are independent doubles; nothing here converts one into the
	 * other.
	 */
	private double GramWeight;
	private double ServingSize;
	private String Name;

	public String getMealID() {
		return MealID;
	}

	public void setMealID(String mealID) {
		this.MealID = mealID;
	}

	public void setMealDate(String mealDate) {
		this.MealDate = mealDate;
	}

	public int getMealCode() {
		return MealCode;
	}

	public void setMealCode(int mealCode) {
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

	public double getNumberOfServings() {
		return NumberOfServings;
	}

	public void setNumberOfServings(double numberOfServings) {
		this.NumberOfServings = numberOfServings;
	}

	public String getFoodKey() {
		return FoodKey;
	}

	public void setFoodKey(String foodKey) {
		this.FoodKey = foodKey;
	}

	public double getCalories() {
		return Calories;
	}

	public void setCalories(double calories) {
		this.Calories = calories;
	}

	public double getFat() {
		return Fat;
	}

	public void setFat(double fat) {
		this.Fat = fat;
	}

	public double getCarbohydrates() {
		return Carbohydrates;
	}

	public void setCarbohydrates(double carbohydrates) {
		this.Carbohydrates = carbohydrates;
	}

	public double getProtein() {
		return Protein;
	}

	public void setProtein(double protein) {
		this.Protein = protein;
	}

	public double getGramWeight() {
		return GramWeight;
	}

	public void setGramWeight(double gramWeight) {
		this.GramWeight = gramWeight;
	}

	public double getServingSize() {
		return ServingSize;
	}

	public void setServingSize(double servingSize) {
		this.ServingSize = servingSize;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}
}
