/*
 * Holds a meal type's id, description and category id as strings that start null; the id and
 * description have getters and setters, and the category id has a setter.
 */
package com.seldabex.go.bean;

public class MealTypeBean {

	private String MealTypeID;
	private String Description;
	private String CategoryID;

	public String getMealTypeID() {
		return MealTypeID;
	}

	public void setMealTypeID(String mealTypeID) {
		this.MealTypeID = mealTypeID;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public void setCategoryID(String categoryID) {
		this.CategoryID = categoryID;
	}
}
