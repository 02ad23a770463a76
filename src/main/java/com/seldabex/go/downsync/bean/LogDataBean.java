/*
 * Groups one logged meal's id and date with the list of its food entries; the list starts null,
 * and the setter stores the caller's list itself rather than a copy.
 */
package com.seldabex.go.downsync.bean;

import java.util.List;

public class LogDataBean {

	private String MealID;
	private String MealDate;
	private List<LogDataMealBean> FoodsArray;

	public String getMealID() {
		return MealID;
	}

	public void setMealID(String mealID) {
		this.MealID = mealID;
	}

	public String getMealDate() {
		return MealDate;
	}

	public void setMealDate(String mealDate) {
		this.MealDate = mealDate;
	}

	public List<LogDataMealBean> getFoodsArray() {
		return FoodsArray;
	}

	public void setFoodsArray(List<LogDataMealBean> foodsArray) {
		this.FoodsArray = foodsArray;
	}
}
