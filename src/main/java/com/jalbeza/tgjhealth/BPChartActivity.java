/*
 * Shows a patient's blood pressure history as a three-line chart, with the time range picked from
 * a radio group. The first setup and each range change start a background thread. It fetches
 * records for the patient id stored in shared preferences and posts the response back through
 * WeakRefHandler. Only the response tagged with the newest requestSeq is handled. executeBPList
 * then replaces the cached list and rebuilds the renderer, dataset and chart view from it,
 * plotting each record at its list index with its date as a custom x label.
 */
package com.jalbeza.tgjhealth;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jalbeza.tgjhealth.bean.BPBean;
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

public class BPChartActivity extends BaseActivity {

	private static final int WHAT_GET_BP_DATA_RESPONSE = 1;
	
	private TitleView titleview;
	private LinearLayout layout_chart;
	private RadioGroup layout_duration_choice;
	
	private GraphicalView gview;
	private XYMultipleSeriesRenderer renderer ;
	
	/**
	 * Series names for the three lines, read from resources in init; indexes 0 to 2 must exist for
	 * getDateSet to build its series.
	 */
	private String[] title;
	
	/**
	 * Range code sent with each request: "0" to "3" for the week, month, half-year and three-year
	 * buttons handled in registerEvent.
	 */
	private String month = "0";
	
	/**
	 * Records behind the current chart; index i is both the x position and the label slot of
	 * record i.
	 */
	private ArrayList<BPBean> list = new ArrayList<BPBean>();
	
	/** Number of the latest request. Only its response rebuilds the chart. */
	private int requestSeq = 0;
	
	/**
	 * Holds the activity weakly so a pending response does not keep a finished activity alive;
	 * messages arriving after it is collected are dropped.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
    private static class WeakRefHandler extends Handler {
        private WeakReference<BPChartActivity> ref;   
        public WeakRefHandler(BPChartActivity ref) {
            this.ref = new WeakReference<BPChartActivity>(ref);
        }
        
        @Override
        public void handleMessage(Message msg) {
        	BPChartActivity f = ref.get();
        	if (f == null) {
        		return;
        	}
            switch (msg.what) {
            case WHAT_GET_BP_DATA_RESPONSE:
            	// A response from an earlier request that a newer range choice has superseded is
            	// ignored, so a slow old reply cannot overwrite the chart of the selected range.
            	if (msg.arg1 != f.requestSeq) {
            		break;
            	}
            	f.executeBPList((ResponseBean) msg.obj);
                break;
            default:
                break;
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bpchart);
		init();
	}
	
	private void init() {
		title = getResources().getStringArray(R.array.bp_chart_title);
		
		titleview = (TitleView) findViewById(R.id.titleview);
		layout_duration_choice = (RadioGroup) findViewById(R.id.layout_duration_choice);
		layout_chart = (LinearLayout) findViewById(R.id.layout_bp_chart);
		titleview.setTitle("血压曲线图");
		
		renderer = getRenderer();
		setChartSettings(renderer);
		
		// The first chart is built from the still-empty list, so it shows grid and axes with no
		// points until a response arrives.
		gview = ChartFactory.getLineChartView(this, getDateSet(list), renderer);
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
				// Any check change, including an id not matched above, refetches with the current
				// month value.
				getBPList();
			}
		});
		// Initial fetch, using the default range "0".
		getBPList();
	}
	
	private void getBPList() {
		// Incrementing before the thread starts gives this request the number the handler compares
		// against; a later call raises requestSeq and makes this one stale. Both callers run on
		// the main thread, so the counter has one writer.
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DataMonitorBiz biz = new DataMonitorBiz();
				ResponseBean bean = biz.getECGList(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), month);
				HandlerUtil.sendMessage(handler, WHAT_GET_BP_DATA_RESPONSE, seq, bean);
			}
		}).start();
	}
	
	@SuppressWarnings("unchecked")
	private void executeBPList(ResponseBean bean) {
		// Only status 200 with a ResultCode of "1", compared ignoring case, updates the chart; any
		// other response leaves the current chart as it is.
		if (bean.getStatus() == 200) {
			if (((String)((HashMap<String, Object>)bean.getObject()).get("ResultCode")).equalsIgnoreCase("1")) {
				list = (ArrayList<BPBean>) bean.getObject2();
				// A null list leaves the previous chart on screen.
				if (list != null) {
					layout_chart.removeAllViews();
					// A new renderer is needed because x text labels are added to the renderer
					// itself, so reusing the old one would keep labels from the previous range.
					renderer = getRenderer();
					setLabels2Date(renderer);
					setChartSettings(renderer);
					gview = ChartFactory.getLineChartView(this, getDateSet(list), renderer);
					layout_chart.addView(gview);
				}
			}
		}
	}
	
	/**
	 * Series order must match the series renderers from getRenderer: first from getInPressure,
	 * second from getOutPressure, third from getRate. Record i becomes x = i in all three, so the
	 * third record sits at x = 2; empty values plot as 0.
	 */
	private XYMultipleSeriesDataset getDateSet(ArrayList<BPBean> list) {
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYSeries sysxyseries = new XYSeries(title[0]);
		XYSeries diaxyseries = new XYSeries(title[1]);
		XYSeries pulseseries = new XYSeries(title[2]);
		
		for (int i = 0; i < list.size(); i++) {
			sysxyseries.add(i, valueOf(list.get(i).getInPressure()));
			diaxyseries.add(i, valueOf(list.get(i).getOutPressure()));
			pulseseries.add(i, valueOf(list.get(i).getRate()));
		}
		mDataset.addSeries(sysxyseries);
		mDataset.addSeries(diaxyseries);
		mDataset.addSeries(pulseseries);
		return mDataset;
	}
	
	private XYMultipleSeriesRenderer getRenderer() {
		// Series renderer i styles dataset series i, so this colour order follows the series order
		// in getDateSet.
		int[] colors = new int[] { Color.parseColor("#f78e60"), Color.parseColor("#68caf7"), Color.parseColor("#90e065")};  
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE };  
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		int length = colors.length;  
        for (int i = 0; i < length; i++) {  
        	XYSeriesRenderer r = new XYSeriesRenderer();  
            r.setColor(colors[i]);  
            r.setPointStyle(styles[i]);  
            r.setFillPoints(true);  
            mRenderer.addSeriesRenderer(r);
        }
        return mRenderer;
	}
	
	protected void setChartSettings(XYMultipleSeriesRenderer renderer) { 
		renderer.setPointSize(getResources().getDimension(R.dimen.chart_point_size));
		
        renderer.setYTitle("");
        renderer.setAxisTitleTextSize(35);  
        renderer.setChartTitleTextSize(20);  
        
        renderer.setShowCustomTextGrid(true);
        
        renderer.setLegendHeight((int) getResources().getDimension(R.dimen.chart_legend_height));  
        renderer.setShowGrid(true);  
        renderer.setGridColor(Color.BLACK);  
        renderer.setShowLegend(false);
        // Panning and zooming stay within x 0 to 2000 and y 0 to 300.
        renderer.setPanLimits(new double[] { 0, 2000, 0, 300 });
        renderer.setZoomLimits(new double[] { 0, 2000, 0, 300 });
        
        renderer.setLabelsTextSize(getResources().getDimension(R.dimen.chart_label_size));
        renderer.setAxesColor(Color.TRANSPARENT);
        renderer.setLabelsColor(Color.BLACK);  
        
        renderer.setYLabels(15);
        renderer.setYLabelsColor(0, Color.BLACK);
        
        // Zero numeric x labels leaves only the date text labels added by setLabels2Date.
        renderer.setXLabels(0);  
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setShowGridX(true);
        
        renderer.setPanEnabled(true, true);  
        
        // With points at x = 0, 1, 2 and so on, the range -1 to 8 shows the first eight records
        // (indexes 0 to 7) with a margin on the left; later records are reached by panning.
        renderer.setXAxisMin(-1);  
        renderer.setXAxisMax(8); 
        
        // Initial y window is 50 to 180; readings outside it can be reached by panning within the
        // 0 to 300 limit.
        renderer.setYAxisMin(50);  
        renderer.setYAxisMax(180);  
        
        renderer.setMarginsColor(Color.WHITE);  
        renderer.setBackgroundColor(Color.WHITE);  
        
        renderer.setApplyBackgroundColor(true);
    } 
	
	/**
	 * Labels each x index with the part of createDate before the first "T", passed through
	 * DateUtil.convertToSimpleDate; every record needs a non-null createDate.
	 */
	private void setLabels2Date(XYMultipleSeriesRenderer renderer) {
		for (int i = 0; i < list.size(); i++) {
			renderer.addXTextLabel(i, DateUtil.convertToSimpleDate(list.get(i).getCreateDate().split("T")[0]));
		}
	}
	
	/**
	 * Null or empty maps to 0, e.g. "128" gives 128.0 and "" gives 0; non-numeric text throws
	 * NumberFormatException.
	 */
	private double valueOf(String str) {
		return TextUtils.isEmpty(str) ? 0 : Double.valueOf(str).doubleValue();
	}
}
