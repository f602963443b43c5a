/*
 * Plots a patient's weight, BMI and waist history as three line series. The first chart is built
 * from the empty list; getBMIList then fetches records for the selected period on a worker thread.
 * The handler passes a result to executeBMIList only when its sequence number matches the latest
 * request, so slower answers for an earlier period choice are dropped. On success the chart view
 * is replaced by one built from the new list, with list indexes as x positions labelled by each
 * record's date.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jalbeza.tgjhealth.bean.BMIBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.DataMonitorBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BMIChartActivity extends BaseActivity{
	public final static int WHAT_GET_BMI_DATA_RESPONSE=0x001;
	private LinearLayout layout_chart;
	private RadioGroup layout_duration_choice;
	private TitleView titleview;
	/**
	 * Series names in the order weight, BMI, waist; getRenderer's colour array follows the same
	 * order.
	 */
	private String[] title;
	/**
	 * Period code sent to the server, one value per radio button in registerEvent.
	 */
	private String month="0";//时间段
	private ArrayList<BMIBean> list=new ArrayList<BMIBean>();
	private WeakRefHandler handler=new WeakRefHandler(this);
	/**
	 * Incremented in getBMIList and compared in the handler, both on the main thread, so no
	 * locking is needed.
	 */
	private int requestSeq=0;
	private XYMultipleSeriesRenderer renderer;
	private XYMultipleSeriesDataset dateset;
	private GraphicalView gview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmichart);
		initViews();
	}

	private void initViews(){
		title=new String[]{"体重","BMI","腰围"};
		titleview=(TitleView)findViewById(R.id.titleview);
		layout_duration_choice=(RadioGroup)findViewById(R.id.layout_duration_choice);
		layout_chart=(LinearLayout)findViewById(R.id.layout_bp_chart);
		titleview.setTitle("体重体脂曲线图");
		// At this point the list is empty, so the first chart shows only the grid and axes.
		renderer=getRenderer();
		dateset=getDateSet();
		setChartSettings(renderer);
		gview=ChartFactory.getLineChartView(this, dateset, renderer);
		layout_chart.addView(gview);
		registerEvent();
	}
	
	private void registerEvent(){
		layout_duration_choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_last_week:
					month="0";
					break;
				case R.id.rb_last_month:
					month="1";
					break;
				case R.id.rb_last_half_year:
					month="2";
					break;
				case R.id.rb_last_three_year:
					month="3";
					break;	
				default:
					break;
				}
				// Refetches on every change; an unknown id keeps the previous period.
				getBMIList();
			}
		});
		getBMIList();
	}
	
	private void getBMIList(){
		// Example: picking month then half year quickly sends requests 1 and 2; if 1 answers last,
		// its arg1 of 1 differs from requestSeq 2 and it is ignored.
		final int seq=++requestSeq;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DataMonitorBiz biz=new DataMonitorBiz();
				ResponseBean bean=biz.getBMIList(SpUtil.getSPValue(HApplication.context, "userinfo_share",Context.MODE_PRIVATE, "patient_id", "0"),month);
				HandlerUtil.sendMessage(handler, WHAT_GET_BMI_DATA_RESPONSE, seq, bean);
			}
		}).start();
	}
	
	private void executeBMIList(ResponseBean bean){
		if(bean.getStatus()==200){
			String resultCode=(String)((HashMap<?, ?>)bean.getObject()).get("ResultCode");
			if(resultCode.equalsIgnoreCase("1")){
				list=(ArrayList<BMIBean>) bean.getObject2();
				// A null list keeps the chart already shown.
				if(list!=null){
					// The renderer is rebuilt along with the view so x labels from an earlier list
					// do not linger.
					layout_chart.removeAllViews();
					renderer=getRenderer();
					setLabels2Date(renderer);
					setChartSettings(renderer);
					gview=ChartFactory.getLineChartView(this, getDateSet(), renderer);
					layout_chart.addView(gview);
				}
			}
		}
	}
	
	private XYMultipleSeriesDataset getDateSet(){
		XYMultipleSeriesDataset mDataset=new XYMultipleSeriesDataset();
		XYSeries wxyseries=new XYSeries(title[0]);
		XYSeries bmixyseries=new XYSeries(title[1]);
		XYSeries waistxyseries=new XYSeries(title[2]);
		// x is the record's index, not its date; dates appear only as text labels.
		for(int i=0;i<list.size();i++){
			wxyseries.add(i, valueOf(list.get(i).getWeight()));
			waistxyseries.add(i, valueOf(list.get(i).getWaist()));
			// When height or weight is empty no BMI point is added, so the BMI series can hold
			// fewer points than the other two.
			if(TextUtils.isEmpty(list.get(i).getHeight())||TextUtils.isEmpty(list.get(i).getWeight())){
				
			}else{
				// Height is treated as centimetres: squared and divided by 10000 it gives square
				// metres. Example: 70 and 175 give 30625/10000 = 3.0625, and 70/3.0625 ≈ 22.857,
				// formatted as "22.86".
				double bmi=Double.valueOf(list.get(i).getWeight())/((Double.valueOf(list.get(i).getHeight())*Double.valueOf(list.get(i).getHeight()))/10000);
				// Locale.US forces '.' as the decimal separator, which Double.valueOf in valueOf
				// can parse; a comma-separated result would throw.
				DecimalFormat df=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				bmixyseries.add(i, valueOf(df.format(bmi)));
			}
		}
		mDataset.addSeries(wxyseries);
		mDataset.addSeries(bmixyseries);
		mDataset.addSeries(waistxyseries);
		return mDataset;
	}
	
	private XYMultipleSeriesRenderer getRenderer(){
		// One colour and point style per series, in the title order.
		int[] colors = new int[] { Color.parseColor("#f78e60"), Color.parseColor("#68caf7"), Color.parseColor("#90e065")}; 
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE};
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
		   renderer.setAxisTitleTextSize(20);
		   renderer.setChartTitleTextSize(20);
		   renderer.setShowCustomTextGrid(true);
		   renderer.setLegendHeight((int) getResources().getDimension(R.dimen.chart_legend_height));
		   renderer.setShowGrid(true);
		   renderer.setGridColor(Color.BLACK); 
		   renderer.setShowLegend(false);
		   // Panning and zooming are bounded to x 0–2000 and y 0–200.
		   renderer.setPanLimits(new double[] { 0, 2000, 0, 200});
		   renderer.setZoomLimits(new double[] { 0, 2000, 0, 200});
		   renderer.setLabelsTextSize(getResources().getDimension(R.dimen.chart_label_size));
		   renderer.setAxesColor(Color.TRANSPARENT);
		   renderer.setLabelsColor(Color.BLACK);
		   renderer.setYLabels(15);
		   renderer.setYLabelsColor(0, Color.BLACK);
		   setLabels2Date(renderer);
		   // Zero numeric x labels leaves only the date text labels added by setLabels2Date.
		   renderer.setXLabels(0);
		   renderer.setXLabelsColor(Color.BLACK);  
		   renderer.setShowGridX(true);
		   renderer.setPanEnabled(true,true);
		   // The initial window shows x from -1 to 8, so later records are reached by panning; y
		   // spans 0 to 120.
		   renderer.setXAxisMin(-1);
		   renderer.setXAxisMax(8);
		   renderer.setYAxisMin(0);
		   renderer.setYAxisMax(120);
		   renderer.setMarginsColor(Color.WHITE);
		   renderer.setBackgroundColor(Color.WHITE);
		   renderer.setApplyBackgroundColor(true);
   }  
	
	private void setLabels2Date(XYMultipleSeriesRenderer renderer){
		for(int i=0;i<list.size();i++){   
			   // Only the part of the creation timestamp before "T" is converted for the label.
			   renderer.addXTextLabel(i,DateUtil.convertToSimpleDate(list.get(i).getCreateDate().split("T")[0]));
		   }
	}
	
	private static class WeakRefHandler extends Handler {
		private WeakReference<BMIChartActivity> ref;

		public WeakRefHandler(BMIChartActivity ref) {
			this.ref = new WeakReference<BMIChartActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			BMIChartActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_BMI_DATA_RESPONSE:
				if (msg.arg1 == f.requestSeq) {
					f.executeBMIList((ResponseBean) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Empty or null becomes 0, so a missing weight or waist plots at zero; non-numeric text throws
	 * NumberFormatException.
	 */
	private double valueOf(String value) {
		return TextUtils.isEmpty(value) ? 0 : Double.valueOf(value);
	}
}
