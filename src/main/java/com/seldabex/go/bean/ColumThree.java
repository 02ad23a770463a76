/*
 * Holds one serving measure for a food: its id, description text and weight in grams, with a
 * favorite count set alongside.
 */
package com.seldabex.go.bean;

public class ColumThree {

	private int MesureId;
	private String Description;
	private double GramWeight;
	private int FavCount;

	public int getMesureId() {
		return MesureId;
	}

	public void setMesureId(int mesureId) {
		this.MesureId = mesureId;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public double getGramWeight() {
		return GramWeight;
	}

	public void setGramWeight(double gramWeight) {
		this.GramWeight = gramWeight;
	}

	public void setFavCount(int favCount) {
		this.FavCount = favCount;
	}
}
