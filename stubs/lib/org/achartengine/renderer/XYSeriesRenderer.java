// Stand-in for the achartengine chart library: how one series is drawn. The stand-in chart uses the colour and
// line width; the other settings are taken and ignored.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private int color = Color.BLUE;
	private float lineWidth = 1;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setFillPoints(boolean fillPoints) {
	}

	public void setDisplayChartValues(boolean displayChartValues) {
	}

	public void setChartValuesTextAlign(Paint.Align align) {
	}

	public void setChartValuesSpacing(float spacing) {
	}

	public void setChartValuesTextSize(float textSize) {
	}

	public void setPointStyle(PointStyle pointStyle) {
	}

	public void setFillBelowLine(boolean fillBelowLine) {
	}

	public void setFillBelowLineColor(int color) {
	}

	public void setGradientEnabled(boolean gradientEnabled) {
	}

	public void setGradientStart(double start, int color) {
	}

	public void setGradientStop(double stop, int color) {
	}

	public void setHighlighted(boolean highlighted) {
	}
}
