/*
 * Carries a user profile from a down-sync: body measures, goals and goal dates, protein needs,
 * macro ratios, gender, BMR and units. Every value is a string kept as given except Lactation, a
 * boolean, so a never-set Lactation reads as false while never-set strings read as null. Callers
 * parse the numeric strings themselves; nothing here checks or converts them.
 */
package com.seldabex.go.downsync.bean;

public class UserBean {

	private String CompanyID;
	private String Weight;
	private String WeightGoal;
	private String Height;
	private String Goals;
	private String BirthDate;
	private String Profession;
	private String BodyType;
	private String GoalStartDate;
	/**
	 * Stored as given; nothing here relates it to WeightGoal, Weight or GoalStartDate.
	 */
	private String GoalRate;
	private String ProteinRequirements;
	/**
	 * ProteinRatio, CarbRatio and FatRatio are independent strings; nothing here checks that they
	 * are numbers or that they add up to any total.
	 */
	private String ProteinRatio;
	private String CarbRatio;
	private String FatRatio;
	private String Gender;
	/**
	 * A primitive boolean, so a profile that never sets it reads as false rather than unknown; its
	 * getter is isLactation, not getLactation.
	 */
	private boolean Lactation;
	/**
	 * Kept as received; this class does not compute it from weight, height or birth date.
	 */
	private String BMR;
	private String GeneralUnits;
	private String EnergyUnit;

	public void setCompanyID(String companyID) {
		this.CompanyID = companyID;
	}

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

	public String getGoalRate() {
		return GoalRate;
	}

	public void setGoalRate(String goalRate) {
		this.GoalRate = goalRate;
	}

	public String getProteinRequirements() {
		return ProteinRequirements;
	}

	public void setProteinRequirements(String proteinRequirements) {
		this.ProteinRequirements = proteinRequirements;
	}

	public String getProteinRatio() {
		return ProteinRatio;
	}

	public void setProteinRatio(String proteinRatio) {
		this.ProteinRatio = proteinRatio;
	}

	public String getCarbRatio() {
		return CarbRatio;
	}

	public void setCarbRatio(String carbRatio) {
		this.CarbRatio = carbRatio;
	}

	public String getFatRatio() {
		return FatRatio;
	}

	public void setFatRatio(String fatRatio) {
		this.FatRatio = fatRatio;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		this.Gender = gender;
	}

	public boolean isLactation() {
		return Lactation;
	}

	/**
	 * Takes a boolean, unlike SyncUserBean's setLactation, which takes a String, so copying a
	 * value between the two classes needs a conversion.
	 */
	public void setLactation(boolean lactation) {
		this.Lactation = lactation;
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
