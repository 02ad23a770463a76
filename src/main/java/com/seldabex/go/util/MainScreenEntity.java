package com.seldabex.go.util;

// The dashboard's last shown texts, so a new dashboard shows figures before its data is loaded.
public class MainScreenEntity {

	/**
	 * Static and mutable: every screen shares one copy, and values last until the process ends.
	 * The blank weight and BMI texts show nothing until set.
	 */
	public static String strRecomdedCal = "0";
	public static String strRemainingCal = "0";
	public static String strGoal = "0";
	public static String strFood = "+0";
	public static String strExercise = "0";
	public static String strNet = "0";
	public static String strFat = "0g";
	public static String strProtein = "0g";
	public static String strCarbs = "0g";
	public static String strFat1 = "Fat: 0.00%";
	public static String strProtein1 = "Protein: 0.00%";
	public static String strCarbs1 = "Carbs: 0.00%";
	public static String strGoalWeight = "";
	public static String strCurrentWeight = "";
	public static String strCurrentBMI = "";
	public static String strBodyFat = "";
}
