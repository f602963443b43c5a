/*
 * Draws a line chart of HbA1c readings for a time period chosen with radio buttons. Each selection
 * sets the month code and starts a background fetch tagged with an increasing sequence number. The
 * handler ignores any reply whose tag is not the latest number, so only the newest request redraws
 * the chart. A successful reply replaces the list field, which both getDateSet and setLabels2Date
 * read. The chart is then rebuilt: point i is plotted at x = i and labelled with the date of
 * reading i.
 */
package com.jalbeza.tgjhealth;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jalbeza.tgjhealth.bean.BloodProteninBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.DataMonitorBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GHChartActivity extends BaseActivity {
	private RadioGroup layout_duration_choice;
	/**
	 * Period code sent to the server, starting at "0" to match the default fetch.
	 */
	private String month = "0";
	private LinearLayout layout_chart;
	private GraphicalView gview;
	private XYMultipleSeriesDataset dateset;
	private XYMultipleSeriesRenderer renderer;
	private TitleView titleview;
	private String title;
	/**
	 * Shared by getDateSet and setLabels2Date, so each must run after list holds the data to plot.
	 */
	private ArrayList<BloodProteninBean> list = new ArrayList<BloodProteninBean>();
	public static final int WHAT_GET_GH_DATA_RESPONSE = 1;
	private WeakRefHandler handler = new WeakRefHandler(GHChartActivity.this);
	/**
	 * Raised once per request and compared with the reply's arg1 to drop replies to earlier
	 * requests.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ghchart);
		initViews();
	}

	private void initViews() {
		title = "糖化血压红蛋白";
		titleview = (TitleView) findViewById(R.id.titleview);
		layout_duration_choice = (RadioGroup) findViewById(R.id.layout_duration_choice);
		layout_chart = (LinearLayout) findViewById(R.id.layout_gh_chart);
		titleview.setTitle("糖化血红蛋白曲线图");
		renderer = getRenderer();
		dateset = getDateSet();
		setChartSettings(renderer);
		// The first chart is built from the empty list, which gives an empty series until the
		// first reply arrives.
		gview = ChartFactory.getLineChartView(this, dateset, renderer);
		layout_chart.addView(gview);
		registerEvent();
	}

	private void registerEvent() {
		layout_duration_choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_last_week:
					month = "0";
					break;
				case R.id.rb_last_month:
					month = "1";
					break;
				case R.id.rb_last_half_year:
					month = "2";
					break;
				case R.id.rb_last_three_year:
					month = "3";
					break;
				}
				getGHList();
			}
		});
		// Loads data for the default period once, before the user changes the selection.
		getGHList();
	}

	private void getGHList() {
		// If the user taps week and then month, requests 1 and 2 are sent; a late reply to request
		// 1 no longer matches requestSeq (2), so it is ignored.
		final int seq = ++requestSeq;
		new Thread(new Runnable() {

			@Override
			public void run() {
				DataMonitorBiz biz = new DataMonitorBiz();
				ResponseBean response = biz.getBloodProteinList(
						SpUtil.getSPValue(HApplication.context,
								"userinfo_share", 0, "patient_id", "0"), month);
				HandlerUtil.sendMessage(handler, WHAT_GET_GH_DATA_RESPONSE, seq,
                        response);
			}
		}).start();

	}

	private void executeGHList(ResponseBean response) {
		// Cleared before the status check, so a failed reply leaves the chart area empty rather
		// than showing the old chart.
		layout_chart.removeAllViews();
		if (response.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) response
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				@SuppressWarnings("unchecked")
				ArrayList<BloodProteninBean> listload = (ArrayList<BloodProteninBean>) response
						.getObject2();
				list = listload;
				if (list != null) {
					// Labels must be rebuilt from the new list before the view is created, so that
					// each x index has its date label.
					setLabels2Date(renderer);
					gview = ChartFactory.getLineChartView(this, getDateSet(),
							renderer);
					layout_chart.addView(gview);
				}
			}

		}
	}

	private XYMultipleSeriesDataset getDateSet() {
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYSeries xyseries = new XYSeries(title);
		for (int i = 0; i < list.size(); i++) {
			// The x value is the position in the list, not a time value, so readings are evenly
			// spaced whatever their dates.
			xyseries.add(i, valueOf(list.get(i).getHbA1c()));
		}
		mDataset.addSeries(xyseries);
		return mDataset;
	}


	private XYMultipleSeriesRenderer getRenderer() {
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.RED);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		mRenderer.addSeriesRenderer(r);
		return mRenderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer) {
		renderer.setPointSize(4f);
		renderer.setYTitle("");
		renderer.setAxisTitleTextSize(20f);
		renderer.setChartTitleTextSize(20);
		renderer.setShowCustomTextGrid(true);
		renderer.setLegendHeight(50);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.BLACK);
		renderer.setShowLegend(false);
		// Panning and zooming are limited to x from 0 to 2000 and y from 0 to 15.
		renderer.setPanLimits(new double[]{0, 2000, 0, 15});
		renderer.setZoomLimits(new double[]{0, 2000, 0, 15});
		renderer.setLabelsTextSize(22);
		renderer.setAxesColor(Color.TRANSPARENT);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setYLabels(15);
		renderer.setYLabelsColor(0, Color.BLACK);
		// Called while the list is still empty, so at this point it only clears the text labels.
		setLabels2Date(renderer);

		// Setting 0 numeric x labels leaves only the date text labels from setLabels2Date on the x
		// axis.
		renderer.setXLabels(0);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setShowGridX(true);
		renderer.setPanEnabled(true, true);
		renderer.setXAxisMin(0.2);
		// With x running from 0.2 to 8, about eight readings are visible at once; panning shows
		// the rest.
		renderer.setXAxisMax(8);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(8);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setApplyBackgroundColor(true);

	}

	/**
	 * 设置日期
	 */
	private void setLabels2Date(XYMultipleSeriesRenderer renderer) {
		renderer.clearXTextLabels();
		for (int i = 0; i < list.size(); i++) {
			// Keeps the text before the first "T" in the date string, so any time part after it is
			// dropped before formatting.
			renderer.addXTextLabel(i, DateUtil.convertToSimpleDate(list.get(i)
					.getCreateDate().split("T")[0]));
		}
	}

	private double valueOf(String str) {
		// Empty or null text plots as 0; text that is not a number makes Double.valueOf throw
		// NumberFormatException.
		return TextUtils.isEmpty(str) ? 0 : Double.valueOf(str);
	}

	private static class WeakRefHandler extends Handler {

		private WeakReference<GHChartActivity> ref;

		public WeakRefHandler(GHChartActivity arg) {
			ref = new WeakReference<GHChartActivity>(arg);
		}

		@Override
		public void handleMessage(Message msg) {
			GHChartActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
				case WHAT_GET_GH_DATA_RESPONSE:
					// Only the reply to the latest request is drawn; replies to earlier requests
					// are dropped without any effect.
					if (msg.arg1 == f.requestSeq) {
						f.executeGHList((ResponseBean) msg.obj);
					}
					break;
			}
		}
	}
}
