// Stand-in for AChartEngine (a chart renderer no registry serves): how one series is drawn.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	private int mColor;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}
}
