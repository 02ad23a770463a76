/*
 * Holds one user's account and profile record as plain text: credentials and session values,
 * display preferences, body measurements and energy figures, weight goals, and answers about
 * health conditions. Every field is a String that starts as null and changes only through its
 * setter. Each setter stores the argument as given, with no parsing, trimming or checks, and each
 * getter returns the stored reference. Because the class implements Serializable and all of its
 * state is Strings, a whole instance can be written and restored by Java serialization in one
 * piece.
 */
package com.seldabex.go.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null; readers
 * must treat null as "not set" for any value whose setter was never called.
 */
public class ProfilePassBean implements Serializable
{

    /**
     * Fields use capitalised names while most setter parameters are lower camel case, so in those
     * setters the name alone already refers to the field; the setters where the names collide are
     * noted below.
     */
    private String Username;
    private String Password;
    /**
     * Password and Hash are independent fields; nothing here derives one from the other, so
     * whoever fills the bean decides which of the two is set.
     */
    private String Hash;
    private String FirstName;
    private String LastName;
    private String Email;
    private String UserID;
    private String Token;
    /**
     * GeneralUnits, EnergyUnit and DateFormat are stored as raw text, and the bean never uses them
     * to convert Height, Weight or the date fields, so consumers must read them together with the
     * values they govern.
     */
    private String GeneralUnits;
    private String EnergyUnit;
    private String DateFormat;
    private String BirthDate;
    private String Gender;
    /**
     * Height, Weight, RMRValue, BMR, GoalWeight and GoalRate are numbers kept as text, so any
     * arithmetic needs an explicit parse, which fails on null or non-numeric content.
     */
    private String Height;
    private String Weight;
    private String Lactation;
    private String BMRCalcMethod;
    private String RMRValue;
    private String BMR;
    private String BodyType;
    private String Profession;
    private String WeightGoals;
    private String GoalWeight;
    private String GoalRate;
    private String ExpirationDate;
    private String MealTypeID;
    private String HideTemplates;
    /**
     * Each condition here has a matching Hist-prefixed field further down; both kinds are free
     * text, so the bean places no limit on what counts as a yes or a no.
     */
    private String HeartDisease;
    private String LiverDisease;
    private String PancreaticDisease;
    private String Anemia;
    private String KidneyDisease;
    private String Hypoglycemia;
    private String Diabetes;
    private String Hypertension;
    /**
     * The Hist-prefixed fields are stored apart from the plain condition fields above, and setting
     * one never changes its counterpart.
     */
    private String HistHeartDisease;
    private String HistBreastCancer;
    private String HistCancerOther;
    private String HistLiverDisease;
    private String HistStroke;
    private String HistOsteoporosis;
    private String HistHypoglycemia;
    private String HistDiabetes;
    private String HistHypertension;

    /**
     * String is immutable, so callers cannot alter the bean through the returned reference; they
     * can only replace it through the setter.
     */
    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public String getHash() {
        return Hash;
    }

    public void setHash(String hash) {
        this.Hash = hash;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public String getGeneralUnits() {
        return GeneralUnits;
    }

    public void setGeneralUnits(String generalUnits) {
        this.GeneralUnits = generalUnits;
    }

    public String getEnergyUnit() {
        return EnergyUnit;
    }

    public void setEnergyUnit(String energyUnit) {
        this.EnergyUnit = energyUnit;
    }

    public String getDateFormat() {
        return DateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.DateFormat = dateFormat;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        this.BirthDate = birthDate;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        this.Gender = gender;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        this.Height = height;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        this.Weight = weight;
    }

    public String getLactation() {
        return Lactation;
    }

    public void setLactation(String lactation) {
        this.Lactation = lactation;
    }

    public String getBMRCalcMethod() {
        return BMRCalcMethod;
    }

    /**
     * The parameter has exactly the field's name, so the this prefix is what makes the assignment
     * reach the field; without it the parameter would be assigned to itself and the field would
     * stay null.
     */
    public void setBMRCalcMethod(String BMRCalcMethod) {
        this.BMRCalcMethod = BMRCalcMethod;
    }

    public String getRMRValue() {
        return RMRValue;
    }

    /**
     * Same shadowing as setBMRCalcMethod: the parameter name matches the field, so this is
     * required.
     */
    public void setRMRValue(String RMRValue) {
        this.RMRValue = RMRValue;
    }

    public String getBMR() {
        return BMR;
    }

    /**
     * Same shadowing again: the parameter BMR hides the field BMR.
     */
    public void setBMR(String BMR) {
        this.BMR = BMR;
    }

    public String getBodyType() {
        return BodyType;
    }

    public void setBodyType(String bodyType) {
        this.BodyType = bodyType;
    }

    public String getProfession() {
        return Profession;
    }

    public void setProfession(String profession) {
        this.Profession = profession;
    }

    public String getWeightGoals() {
        return WeightGoals;
    }

    public void setWeightGoals(String weightGoals) {
        this.WeightGoals = weightGoals;
    }

    public String getGoalWeight() {
        return GoalWeight;
    }

    public void setGoalWeight(String goalWeight) {
        this.GoalWeight = goalWeight;
    }

    public String getGoalRate() {
        return GoalRate;
    }

    public void setGoalRate(String goalRate) {
        this.GoalRate = goalRate;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    /**
     * ExpirationDate and BirthDate are unparsed text in whatever layout the caller stored; the
     * bean does not check them against DateFormat.
     */
    public void setExpirationDate(String expirationDate) {
        this.ExpirationDate = expirationDate;
    }

    public String getMealTypeID() {
        return MealTypeID;
    }

    /**
     * The parameter MealTypeID shadows the field, unlike most setters here, whose lower-case
     * parameters differ from the capitalised fields.
     */
    public void setMealTypeID(String MealTypeID) {
        this.MealTypeID = MealTypeID;
    }

    public String getHideTemplates() {
        return HideTemplates;
    }

    /**
     * HideTemplates is a text flag, so values such as "true", "1" or null all pass through
     * unchanged and the caller decides how to read them.
     */
    public void setHideTemplates(String hideTemplates) {
        this.HideTemplates = hideTemplates;
    }

    public String getHeartDisease() {
        return HeartDisease;
    }

    public void setHeartDisease(String heartDisease) {
        this.HeartDisease = heartDisease;
    }

    public String getLiverDisease() {
        return LiverDisease;
    }

    public void setLiverDisease(String liverDisease) {
        this.LiverDisease = liverDisease;
    }

    public String getPancreaticDisease() {
        return PancreaticDisease;
    }

    public void setPancreaticDisease(String pancreaticDisease) {
        this.PancreaticDisease = pancreaticDisease;
    }

    public String getAnemia() {
        return Anemia;
    }

    public void setAnemia(String anemia) {
        this.Anemia = anemia;
    }

    public String getKidneyDisease() {
        return KidneyDisease;
    }

    public void setKidneyDisease(String kidneyDisease) {
        this.KidneyDisease = kidneyDisease;
    }

    public String getHypoglycemia() {
        return Hypoglycemia;
    }

    public void setHypoglycemia(String hypoglycemia) {
        this.Hypoglycemia = hypoglycemia;
    }

    public String getDiabetes() {
        return Diabetes;
    }

    public void setDiabetes(String diabetes) {
        this.Diabetes = diabetes;
    }

    public String getHypertension() {
        return Hypertension;
    }

    public void setHypertension(String hypertension) {
        this.Hypertension = hypertension;
    }

    public String getHistHeartDisease() {
        return HistHeartDisease;
    }

    public void setHistHeartDisease(String histHeartDisease) {
        this.HistHeartDisease = histHeartDisease;
    }

    public String getHistBreastCancer() {
        return HistBreastCancer;
    }

    public void setHistBreastCancer(String histBreastCancer) {
        this.HistBreastCancer = histBreastCancer;
    }

    public String getHistCancerOther() {
        return HistCancerOther;
    }

    public void setHistCancerOther(String histCancerOther) {
        this.HistCancerOther = histCancerOther;
    }

    public String getHistLiverDisease() {
        return HistLiverDisease;
    }

    public void setHistLiverDisease(String histLiverDisease) {
        this.HistLiverDisease = histLiverDisease;
    }

    public String getHistStroke() {
        return HistStroke;
    }

    public void setHistStroke(String histStroke) {
        this.HistStroke = histStroke;
    }

    public String getHistOsteoporosis() {
        return HistOsteoporosis;
    }

    public void setHistOsteoporosis(String histOsteoporosis) {
        this.HistOsteoporosis = histOsteoporosis;
    }

    public String getHistHypoglycemia() {
        return HistHypoglycemia;
    }

    public void setHistHypoglycemia(String histHypoglycemia) {
        this.HistHypoglycemia = histHypoglycemia;
    }

    public String getHistDiabetes() {
        return HistDiabetes;
    }

    public void setHistDiabetes(String histDiabetes) {
        this.HistDiabetes = histDiabetes;
    }

    public String getHistHypertension() {
        return HistHypertension;
    }

    public void setHistHypertension(String histHypertension) {
        this.HistHypertension = histHypertension;
    }

}
