/*
 * Carries one food record from a down-sync as strings: food key and id, name and category, a long
 * row of nutrient amounts, serving and measure details, and user and company ids. Every value
 * stays text, so a number such as Calories or GramWeight has to be parsed by whoever reads it, and
 * a null or non-numeric value passes through unchanged. The record is filled field by field
 * through setters; no constructor takes the values at once, and nothing here checks that any set
 * of fields belongs together.
 */
package com.seldabex.go.downsync.bean;

/**
 * Has only the default constructor, so every field is null until its setter is called.
 */
public class DownSyncUserFoodsBean {

	/**
	 * FoodKey and FoodID are held as two separate values; neither is derived from the other here,
	 * and setting one leaves the other untouched.
	 */
	private String FoodKey;
	private String FoodID;
	private String Name;
	private String CategoryID;
	/**
	 * Text, not a number: a reader must parse it and cope with null when it was never set.
	 */
	private String Calories;
	private String Fat;
	private String Sodium;
	private String Carbohydrates;
	private String SaturatedFat;
	private String Cholesterol;
	private String Protein;
	private String Fiber;
	private String Sugars;
	/**
	 * Like Calories, every value from Fat down to Zn, and Transfat, E, D and Folate below, is
	 * stored exactly as the text it was given.
	 */
	private String Pot;
	private String A;
	private String Thi;
	private String Rib;
	private String Nia;
	private String B6;
	private String B12;
	/**
	 * Fol and Folate are two separate fields; setting one does not change the other.
	 */
	private String Fol;
	private String C;
	private String Calc;
	private String Iron;
	private String Mag;
	private String Zn;
	/**
	 * ServingSize, MeasureID, GramWeight and MeasureDescription are set one by one, and nothing
	 * here keeps them consistent with each other.
	 */
	private String ServingSize;
	private String Transfat;
	private String E;
	private String D;
	private String Folate;
	private String Frequency;
	/**
	 * UserID and CompanyID are plain text copied in by their setters; this class does not check
	 * them against the user in the other beans.
	 */
	private String UserID;
	private String CompanyID;
	/**
	 * Kept as a string, so any leading zeros in the value survive, which a numeric type would
	 * drop.
	 */
	private String UPCA;
	private String FactualID;
	private String MeasureID;
	private String GramWeight;
	private String MeasureDescription;
	private String FoodTags;
	private String Alcohol;
	private String ParentGroupID;

	public String getFoodKey() {
		return FoodKey;
	}

	/**
	 * Each setter stores its argument as given, with no trimming, validation or copying.
	 */
	public void setFoodKey(String foodKey) {
		this.FoodKey = foodKey;
	}

	public String getFoodID() {
		return FoodID;
	}

	public void setFoodID(String foodID) {
		this.FoodID = foodID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		this.CategoryID = categoryID;
	}

	public String getCalories() {
		return Calories;
	}

	public void setCalories(String calories) {
		this.Calories = calories;
	}

	public String getFat() {
		return Fat;
	}

	public void setFat(String fat) {
		this.Fat = fat;
	}

	public String getSodium() {
		return Sodium;
	}

	public void setSodium(String sodium) {
		this.Sodium = sodium;
	}

	public String getCarbohydrates() {
		return Carbohydrates;
	}

	public void setCarbohydrates(String carbohydrates) {
		this.Carbohydrates = carbohydrates;
	}

	public String getSaturatedFat() {
		return SaturatedFat;
	}

	public void setSaturatedFat(String saturatedFat) {
		this.SaturatedFat = saturatedFat;
	}

	public String getCholesterol() {
		return Cholesterol;
	}

	public void setCholesterol(String cholesterol) {
		this.Cholesterol = cholesterol;
	}

	public String getProtein() {
		return Protein;
	}

	public void setProtein(String protein) {
		this.Protein = protein;
	}

	public String getFiber() {
		return Fiber;
	}

	public void setFiber(String fiber) {
		this.Fiber = fiber;
	}

	public String getSugars() {
		return Sugars;
	}

	public void setSugars(String sugars) {
		this.Sugars = sugars;
	}

	public String getPot() {
		return Pot;
	}

	public void setPot(String pot) {
		this.Pot = pot;
	}

	public String getA() {
		return A;
	}

	public void setA(String a) {
		this.A = a;
	}

	public String getThi() {
		return Thi;
	}

	public void setThi(String thi) {
		this.Thi = thi;
	}

	public String getRib() {
		return Rib;
	}

	public void setRib(String rib) {
		this.Rib = rib;
	}

	public String getNia() {
		return Nia;
	}

	public void setNia(String nia) {
		this.Nia = nia;
	}

	public String getB6() {
		return B6;
	}

	public void setB6(String b6) {
		this.B6 = b6;
	}

	public String getB12() {
		return B12;
	}

	public void setB12(String b12) {
		this.B12 = b12;
	}

	public String getFol() {
		return Fol;
	}

	public void setFol(String fol) {
		this.Fol = fol;
	}

	public String getC() {
		return C;
	}

	public void setC(String c) {
		this.C = c;
	}

	public String getCalc() {
		return Calc;
	}

	public void setCalc(String calc) {
		this.Calc = calc;
	}

	public String getIron() {
		return Iron;
	}

	public void setIron(String iron) {
		this.Iron = iron;
	}

	public String getMag() {
		return Mag;
	}

	public void setMag(String mag) {
		this.Mag = mag;
	}

	public String getZn() {
		return Zn;
	}

	public void setZn(String zn) {
		this.Zn = zn;
	}

	public String getServingSize() {
		return ServingSize;
	}

	public void setServingSize(String servingSize) {
		this.ServingSize = servingSize;
	}

	public String getTransfat() {
		return Transfat;
	}

	public void setTransfat(String transfat) {
		this.Transfat = transfat;
	}

	public String getE() {
		return E;
	}

	public void setE(String e) {
		this.E = e;
	}

	public String getD() {
		return D;
	}

	public void setD(String d) {
		this.D = d;
	}

	public String getFolate() {
		return Folate;
	}

	public void setFolate(String folate) {
		this.Folate = folate;
	}

	public String getFrequency() {
		return Frequency;
	}

	public void setFrequency(String frequency) {
		this.Frequency = frequency;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	public String getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(String companyID) {
		this.CompanyID = companyID;
	}

	public String getUPCA() {
		return UPCA;
	}

	public void setUPCA(String upca) {
		this.UPCA = upca;
	}

	public String getFactualID() {
		return FactualID;
	}

	public String getMeasureID() {
		return MeasureID;
	}

	public void setMeasureID(String measureID) {
		this.MeasureID = measureID;
	}

	public String getGramWeight() {
		return GramWeight;
	}

	public void setGramWeight(String gramWeight) {
		this.GramWeight = gramWeight;
	}

	public String getMeasureDescription() {
		return MeasureDescription;
	}

	public void setMeasureDescription(String measureDescription) {
		this.MeasureDescription = measureDescription;
	}

	public void setFoodTags(String foodTags) {
		this.FoodTags = foodTags;
	}

	public void setAlcohol(String alcohol) {
		this.Alcohol = alcohol;
	}

	public void setParentGroupID(String parentGroupID) {
		this.ParentGroupID = parentGroupID;
	}
}
