/*
 * Holds one exercise-log row: log id, date, exercise id, minutes and activity name as text, with
 * the exercise's calorie rate per hour as a double. It is Serializable, so a row can be passed
 * whole.
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

public class LogListExerciseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Exercise_Log_ID;
	private String Log_Date;
	private String ExerciseID;
	/**
	 * Minutes are a String while CaloriesPerHour is a double, so any calorie figure needs the
	 * minutes parsed first, and null or non-numeric text makes that parse fail.
	 */
	private String Exercise_Time_Minutes;
	private String ActivityName;
	private double CaloriesPerHour;

	public String getExercise_Log_ID() {
		return Exercise_Log_ID;
	}

	public void setExercise_Log_ID(String exercise_Log_ID) {
		this.Exercise_Log_ID = exercise_Log_ID;
	}

	public void setLog_Date(String log_Date) {
		this.Log_Date = log_Date;
	}

	public String getExerciseID() {
		return ExerciseID;
	}

	public void setExerciseID(String exerciseID) {
		this.ExerciseID = exerciseID;
	}

	public String getExercise_Time_Minutes() {
		return Exercise_Time_Minutes;
	}

	public void setExercise_Time_Minutes(String exercise_Time_Minutes) {
		this.Exercise_Time_Minutes = exercise_Time_Minutes;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		this.ActivityName = activityName;
	}

	public double getCaloriesPerHour() {
		return CaloriesPerHour;
	}

	public void setCaloriesPerHour(double caloriesPerHour) {
		this.CaloriesPerHour = caloriesPerHour;
	}
}
