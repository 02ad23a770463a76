// Stand-in for the achartengine chart library: how a series marks its points.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
