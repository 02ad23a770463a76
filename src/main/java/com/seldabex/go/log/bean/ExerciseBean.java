/*
 * Names one exercise by an int id and a name, with its calorie rate per hour as a double, and is
 * Serializable so an instance can be passed whole.
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

public class ExerciseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ExerciseID;
	private String ExcName;
	private double CaloriesPerHour;

	public int getExerciseID() {
		return ExerciseID;
	}

	public void setExerciseID(int exerciseID) {
		this.ExerciseID = exerciseID;
	}

	public String getExcName() {
		return ExcName;
	}

	public void setExcName(String excName) {
		this.ExcName = excName;
	}

	public double getCaloriesPerHour() {
		return CaloriesPerHour;
	}

	public void setCaloriesPerHour(double caloriesPerHour) {
		this.CaloriesPerHour = caloriesPerHour;
	}
}
