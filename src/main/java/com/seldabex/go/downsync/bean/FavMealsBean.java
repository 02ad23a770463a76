/*
 * Names one favourite meal by its id and display name, two strings that start null and change only
 * through their setters.
 */
package com.seldabex.go.downsync.bean;

public class FavMealsBean {

	private String MealFavoriteID;
	private String MealFavoriteName;

	public String getMealFavoriteID() {
		return MealFavoriteID;
	}

	public void setMealFavoriteID(String mealFavoriteID) {
		this.MealFavoriteID = mealFavoriteID;
	}

	public String getMealFavoriteName() {
		return MealFavoriteName;
	}

	public void setMealFavoriteName(String mealFavoriteName) {
		this.MealFavoriteName = mealFavoriteName;
	}
}
