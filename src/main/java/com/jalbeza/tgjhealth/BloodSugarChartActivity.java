/*
 * Charts a patient's blood sugar history as a single line, with the time range picked from a radio
 * group. Setup and every range change start a background fetch for the stored patient id, the
 * fixed type "1" and the chosen range. The response returns through WeakRefHandler. Only the reply
 * tagged with the current requestSeq is applied. executeBloodSugarList replaces the cached list
 * and rebuilds renderer, dataset and chart view from it, plotting each record at its list index
 * with its date as the x label.
 */
package com.jalbeza.tgjhealth;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jalbeza.tgjhealth.bean.BloodSugarBean;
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

public class BloodSugarChartActivity extends BaseActivity {

	public static final int WHAT_GET_BLOODSUGAR_DATA_RESPONSE = 1;
	
	private TitleView titleview;
	private LinearLayout layout_chart;
	private RadioGroup layout_duration_choice;
		
	/**
	 * Dataset used only for the first, empty chart; later charts get a fresh one from getDateSet.
	 */
	private XYMultipleSeriesDataset dateset;
	private XYMultipleSeriesRenderer renderer ;
	
	private GraphicalView gview;
	
	/**
	 * Sent with every request; nothing here changes it from "1".
	 */
	private String bloodSugarType = "1";
	private String month = "0";
	
	/**
	 * getDateSet and setLabels2Date read this field directly, so it must be replaced before they
	 * run.
	 */
	private ArrayList<BloodSugarBean> list = new ArrayList<BloodSugarBean>();
	
	private String title = "血糖浓度";
	
	private WeakRefHandler handler = new WeakRefHandler(this);
	
	/**
	 * Number of the most recent fetch; responses carrying an older number are ignored by the
	 * handler.
	 */
	private int requestSeq = 0;
    private static class WeakRefHandler extends Handler {
        private WeakReference<BloodSugarChartActivity> ref;   
        public WeakRefHandler(BloodSugarChartActivity ref) {
            this.ref = new WeakReference<BloodSugarChartActivity>(ref);
        }
        
        @Override
        public void handleMessage(Message msg) {
        	BloodSugarChartActivity f = ref.get();
        	if (f == null) {
        		return;
        	}
            switch (msg.what) {
            case WHAT_GET_BLOODSUGAR_DATA_RESPONSE:
            	// Replies from a fetch started before the latest range change are skipped, so the
            	// chart always matches the selected range.
            	if (msg.arg1 == f.requestSeq) {
            		f.executeBloodSugarList((ResponseBean) msg.obj);
            	}
                break;
            default:
                break;
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_sugar_chart);
		initViews();
	}

	private void initViews() {
		titleview = (TitleView) findViewById(R.id.titleview);
		layout_duration_choice = (RadioGroup) findViewById(R.id.layout_duration_choice);
		layout_chart = (LinearLayout) findViewById(R.id.layout_blood_sugar_chart);
		titleview.setTitle("血糖曲线图");
		
		renderer = getRenderer();
		// Built from the empty list, so the first chart has axes but no points.
		dateset = getDateSet();
		setChartSettings(renderer);
		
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

				default:
					break;
				}
				getBloodSugarList();
			}
		});
		// Initial load with the default range "0".
		getBloodSugarList();
	}
	
	private void getBloodSugarList() {
		// Incremented on the main thread before the fetch starts, so any later selection makes
		// this request stale.
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DataMonitorBiz biz = new DataMonitorBiz();
				ResponseBean bean = biz.getBloodSugarList(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), bloodSugarType, month);
				HandlerUtil.sendMessage(handler, WHAT_GET_BLOODSUGAR_DATA_RESPONSE, seq, bean);
			}
		}).start();
	}
	
	@SuppressWarnings("unchecked")
	private void executeBloodSugarList(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			// Only status 200 with ResultCode "1" (any case) redraws; other results keep the
			// previous chart.
			if (((String)((HashMap<String, Object>)bean.getObject()).get("ResultCode")).equalsIgnoreCase("1")) {
				list = (ArrayList<BloodSugarBean>) bean.getObject2();
				if (list != null) {
					layout_chart.removeAllViews();
					// A new renderer drops the x text labels of the previous list.
					renderer = getRenderer();
					// setChartSettings adds the same date labels again from the same list.
					setLabels2Date(renderer);
					setChartSettings(renderer);
					gview = ChartFactory.getLineChartView(this, getDateSet(), renderer);
					layout_chart.addView(gview);
				}
			}
		}
	}
	
	/**
	 * One series built from getVal; record i sits at x = i, and an empty value plots as 0.
	 */
	private XYMultipleSeriesDataset getDateSet() {
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYSeries xyseries = new XYSeries(title);
		
		for (int i = 0; i < list.size(); i++) {
			xyseries.add(i, valueOf(list.get(i).getVal()));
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
		renderer.setPointSize(getResources().getDimension(R.dimen.chart_point_size));
		
        renderer.setYTitle("");
        renderer.setAxisTitleTextSize(20);
        renderer.setChartTitleTextSize(20);
        
        renderer.setShowCustomTextGrid(true);
        
        renderer.setLegendHeight((int) getResources().getDimension(R.dimen.chart_legend_height));
        renderer.setShowGrid(true);  
        renderer.setGridColor(Color.BLACK);  
        renderer.setShowLegend(false);
        // Pan and zoom are limited to x 0 to 2000 and y 0 to 30.
        renderer.setPanLimits(new double[] { 0, 2000, 0, 30 });
        renderer.setZoomLimits(new double[] { 0, 2000, 0, 30 });
        
        renderer.setLabelsTextSize(getResources().getDimension(R.dimen.chart_label_size));
        renderer.setAxesColor(Color.TRANSPARENT);
        renderer.setLabelsColor(Color.BLACK);  
        
        renderer.setYLabels(15);
        renderer.setYLabelsColor(0, Color.BLACK);
        
        // Adds date labels from the current list; during initViews the list is still empty, so
        // none are added.
        setLabels2Date(renderer);
        
        renderer.setXLabels(0);  
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setShowGridX(true);
        
        renderer.setPanEnabled(true, true);  
        
        // x from -1 to 8 shows indexes 0 to 7, the first eight records; later records are reached
        // by panning.
        renderer.setXAxisMin(-1);  
        renderer.setXAxisMax(8); 
        
        // Initial y window is 0 to 20, inside the 0 to 30 pan limit.
        renderer.setYAxisMin(0);  
        renderer.setYAxisMax(20);  
        
        renderer.setMarginsColor(Color.WHITE);  
        renderer.setBackgroundColor(Color.WHITE);  
        
        renderer.setApplyBackgroundColor(true);
    } 
	
	/**
	 * For each index, the createDate text before the first "T" is passed to
	 * DateUtil.convertToSimpleDate; each record needs a non-null createDate.
	 */
	private void setLabels2Date(XYMultipleSeriesRenderer renderer) {
		for (int i = 0; i < list.size(); i++) {
			renderer.addXTextLabel(i, DateUtil.convertToSimpleDate(list.get(i).getCreateDate().split("T")[0]));
		}
	}
	
	/**
	 * Null or empty gives 0, e.g. "6.5" gives 6.5; non-numeric text throws NumberFormatException.
	 */
	private double valueOf(String str) {
		return TextUtils.isEmpty(str) ? 0 : Double.valueOf(str).doubleValue();
	}
}
