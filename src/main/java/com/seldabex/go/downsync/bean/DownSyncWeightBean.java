/*
 * Pairs one logged weight with its log date, both kept as unparsed text and set and read through
 * plain accessors.
 */
package com.seldabex.go.downsync.bean;

public class DownSyncWeightBean {

	private String LogDate;
	private String Value;

	public String getLogDate() {
		return LogDate;
	}

	public void setLogDate(String logDate) {
		this.LogDate = logDate;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		this.Value = value;
	}
}
