/*
 * Carries a user's profile and goal settings, such as weight, height, goals, birth date, body
 * type, protein needs, BMR and units, as plain strings set and read through accessors. Nothing
 * here parses, checks or converts a value, so any text a caller sets, null included, is stored as
 * it is. Every field starts null until its setter runs.
 */
package com.seldabex.go.bean;

public class SyncUserBean {

	private String Weight;
	private String WeightGoal;
	private String Height;
	private String Goals;
	private String BirthDate;
	private String Profession;
	private String BodyType;
	/**
	 * Kept as text in whatever date form the caller gives; no format is enforced here.
	 */
	private String GoalStartDate;
	private String ProteinRequirements;
	private String Gender;
	/**
	 * Kept as a String here, while the down-sync UserBean holds Lactation as a boolean, so moving
	 * a profile between the two classes needs a conversion.
	 */
	private String Lactation;
	private String GoalRate;
	/**
	 * Stored as given; this class does not work BMR out from weight, height or birth date.
	 */
	private String BMR;
	private String GeneralUnits;
	private String EnergyUnit;

	public void setWeight(String weight) {
		this.Weight = weight;
	}

	public String getWeightGoal() {
		return WeightGoal;
	}

	public void setWeightGoal(String weightGoal) {
		this.WeightGoal = weightGoal;
	}

	public String getHeight() {
		return Height;
	}

	public void setHeight(String height) {
		this.Height = height;
	}

	public String getGoals() {
		return Goals;
	}

	public void setGoals(String goals) {
		this.Goals = goals;
	}

	public String getBirthDate() {
		return BirthDate;
	}

	public void setBirthDate(String birthDate) {
		this.BirthDate = birthDate;
	}

	public String getProfession() {
		return Profession;
	}

	public void setProfession(String profession) {
		this.Profession = profession;
	}

	public String getBodyType() {
		return BodyType;
	}

	public void setBodyType(String bodyType) {
		this.BodyType = bodyType;
	}

	public String getGoalStartDate() {
		return GoalStartDate;
	}

	public void setGoalStartDate(String goalStartDate) {
		this.GoalStartDate = goalStartDate;
	}

	public String getProteinRequirements() {
		return ProteinRequirements;
	}

	public void setProteinRequirements(String proteinRequirements) {
		this.ProteinRequirements = proteinRequirements;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		this.Gender = gender;
	}

	public String getLactation() {
		return Lactation;
	}

	public void setLactation(String lactation) {
		this.Lactation = lactation;
	}

	public String getGoalRate() {
		return GoalRate;
	}

	public void setGoalRate(String goalRate) {
		this.GoalRate = goalRate;
	}

	public String getBMR() {
		return BMR;
	}

	public void setBMR(String bmr) {
		this.BMR = bmr;
	}

	public void setGeneralUnits(String generalUnits) {
		this.GeneralUnits = generalUnits;
	}

	public void setEnergyUnit(String energyUnit) {
		this.EnergyUnit = energyUnit;
	}
}
