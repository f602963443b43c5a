// Stand-in for AChartEngine (a chart renderer no registry serves): chart-wide drawing settings;
// those a plain drawing doesn't use (title, legend, axes colour) are taken and ignored.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private int mBackgroundColor;
	private boolean mApplyBackgroundColor;
	private int mLabelsColor;
	private float mLabelsTextSize = 10;
	private boolean mShowGrid;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setShowCustomTextGrid(boolean show) {
	}

	public void setLegendHeight(int height) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setAxesColor(int color) {
	}

	public void setShowGrid(boolean show) {
		mShowGrid = show;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	/**
	 * AChartEngine turns on only the vertical grid here; this stub sets the one flag shared with
	 * setShowGrid, so whichever runs last wins.
	 */
	public void setShowGridX(boolean show) {
		mShowGrid = show;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}
}
