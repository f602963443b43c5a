// Stand-in for AChartEngine (a chart renderer no registry serves): point marker shapes.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
