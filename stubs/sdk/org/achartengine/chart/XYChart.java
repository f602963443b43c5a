// Stand-in for AChartEngine (a chart renderer no registry serves): draws each series as a line
// with a dot at each point, inside the axis ranges, with the x text labels under the points.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class XYChart {

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;

	public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return mRenderer;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = mRenderer;
		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getBackgroundColor());
		}
		float label = r.getLabelsTextSize();
		int left = x + (int) (label * 2), bottom = y + height - (int) (label * 2);
		int right = x + width, top = y;
		double minX = r.getXAxisMin(), maxX = r.getXAxisMax(), minY = r.getYAxisMin(), maxY = r.getYAxisMax();
		// Unlike AChartEngine, which takes unset axis limits from the series data, this stub stops
		// after the background when a range is empty, as with all limits left at 0.
		if (maxX <= minX || maxY <= minY || right <= left || bottom <= top) {
			return;
		}
		double sx = (right - left) / (maxX - minX), sy = (bottom - top) / (maxY - minY);
		paint.setTextSize(label);
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			float px = (float) (left + (e.getKey() - minX) * sx);
			if (r.isShowGrid()) {
				paint.setColor(r.getGridColor());
				canvas.drawLine(px, top, px, bottom, paint);
			}
			paint.setColor(r.getLabelsColor());
			canvas.drawText(e.getValue(), px, bottom + label, paint);
		}
		for (int s = 0; s < mDataset.getSeriesCount() && s < r.getSeriesRendererCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer sr = (XYSeriesRenderer) r.getSeriesRendererAt(s);
			paint.setColor(sr.getColor());
			paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = (float) (left + (series.getX(i) - minX) * sx);
				float py = (float) (bottom - (series.getY(i) - minY) * sy);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, px, py, paint);
				}
				// All points are circles here, whatever point style was set.
				canvas.drawCircle(px, py, r.getPointSize(), paint);
				lastX = px;
				lastY = py;
			}
		}
	}
}
