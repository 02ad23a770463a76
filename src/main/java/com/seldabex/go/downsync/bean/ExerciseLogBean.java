/*
 * Records one logged exercise, its exercise id, date and duration, all as text; nothing here
 * parses the duration or checks the date, so callers convert them themselves.
 */
package com.seldabex.go.downsync.bean;

public class ExerciseLogBean {

	private String ExerciseID;
	private String ExerciseDate;
	private String Duration;

	public String getExerciseID() {
		return ExerciseID;
	}

	public void setExerciseID(String exerciseID) {
		this.ExerciseID = exerciseID;
	}

	public String getExerciseDate() {
		return ExerciseDate;
	}

	public void setExerciseDate(String exerciseDate) {
		this.ExerciseDate = exerciseDate;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		this.Duration = duration;
	}
}
