/*
 * Holds one weight entry's fields and turns its stored day into a short chart label.
 */
package com.seldabex.go.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// One weightlog row for the weight chart.
public class GraphBean {

	private int GrpId;
	private double Weight;
	private String Logtime;
	private int Deleted;
	private int Entry_type;

	public void setGrpId(int grpId) {
		this.GrpId = grpId;
	}

	public double getWeight() {
		return Weight;
	}

	public void setWeight(double weight) {
		this.Weight = weight;
	}

	public void setLogtime(String logtime) {
		this.Logtime = logtime;
	}

	// The short day label under the chart: logtime "yyyy-MM-dd" shown as "MM/dd".
	public String getLogtime2() {
		if (Logtime == null) {
			return "";
		}
		// Both formats use Locale.US, so the digits are ASCII on any device. parse reads only the
		// leading date, so trailing text such as a time is ignored, and an unparseable value is
		// shown as stored.
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(Logtime);
			return new SimpleDateFormat("MM/dd", Locale.US).format(date);
		} catch (ParseException e) {
			return Logtime;
		}
	}

	public void setDeleted(int deleted) {
		this.Deleted = deleted;
	}

	public void setEntry_type(int entry_type) {
		this.Entry_type = entry_type;
	}
}
