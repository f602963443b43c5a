// Stand-in for AChartEngine (a chart renderer no registry serves): settings of an x/y chart;
// panning, zooming and axis titles are taken and ignored by the plain drawing.
package org.achartengine.renderer;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private float mPointSize = 3;
	private int mGridColor;
	private double mMinX, mMaxX, mMinY, mMaxY;
	private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setYTitle(String title) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setPanLimits(double[] limits) {
	}

	public void setZoomLimits(double[] limits) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	/**
	 * From here to setMarginsColor AChartEngine applies label counts and label and margin colours;
	 * this stub drops them all.
	 */
	public void setYLabels(int count) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setXLabels(int count) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setMarginsColor(int color) {
	}

	public void setXAxisMin(double min) {
		mMinX = min;
	}

	public double getXAxisMin() {
		return mMinX;
	}

	public void setXAxisMax(double max) {
		mMaxX = max;
	}

	public double getXAxisMax() {
		return mMaxX;
	}

	public void setYAxisMin(double min) {
		mMinY = min;
	}

	public double getYAxisMin() {
		return mMinY;
	}

	public void setYAxisMax(double max) {
		mMaxY = max;
	}

	public double getYAxisMax() {
		return mMaxY;
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public void clearXTextLabels() {
		mXTextLabels.clear();
	}

	public Map<Double, String> getXTextLabels() {
		return mXTextLabels;
	}
}
