/*
 * Lists the checkup packages of one hospital and leads on to package detail or booking. onCreate
 * builds the views, then shows a progress dialog and fetches packages for the HospitalID extra on
 * a background thread. The response goes through TestHandler to executeGetChkPcksByAgcyID, which
 * closes the dialog, turns the JSON data into beans and binds them to the list. Tapping a row
 * opens ExaminationDetailActivity. A row's appoint button asks for confirmation and then opens
 * AppoitmentHostpitalActivity. Both paths fill the shared mBundle with package fields and with
 * hospital extras copied from the incoming intent.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.Inmedical_zxk_bean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomDialog;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/***
 * 套餐列表
 * 
 */
public class ExaminationMealDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private TitleView titleView;
	private ListView warnListView;//套餐列表
	/**
	 * The worker thread sends this what code, and TestHandler dispatches on it.
	 */
	private static final int GET_CHKPCKS_BY_AGCYID_TAG = 1;//用于getChkPcksByAgcyID方法设置的标签。
	private Context context;
	/**
	 * bundle holds the incoming extras. mBundle is one object reused for every navigation, so keys
	 * set by an earlier tap, such as judgeActivity and CredNO, are still present when the booking
	 * button is used later.
	 */
	private Bundle bundle,mBundle;
	private ToastUtil toast=null;
	/**
	 * The adapter shows this same list, and it is only appended to, so each successful response
	 * adds its packages after any already present.
	 */
	private ArrayList<Inmedical_zxk_bean> list_beans=new ArrayList<Inmedical_zxk_bean>();
	private String credNO;
	private TestHandler testHandler=new TestHandler(this);
	private CustomProgressDialog mpd=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal_listview);
		initView();
		initData();
	}

	/**
	 * 基本控件的初始化
	 */
	private void initView() {
		// The dialog is created here because initData shows it immediately afterwards in onCreate.
		mpd=CustomProgressDialog.createDialog(this);
		context=this;
		toast=new ToastUtil(this);
		bundle=getIntent().getExtras();
		mBundle=new Bundle();
		titleView = (TitleView) findViewById(R.id.activity_meal_listview_titleview);
		warnListView=(ListView) findViewById(R.id.activity_meal_warnlistview);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Touches outside the dialog do not close it, so it closes only when
		// executeGetChkPcksByAgcyID runs or onDestroy finds it still showing.
		mpd.setCanceledOnTouchOutside(false);
		mpd.show();
		//获取套餐列表数据
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Testbiz biz=new Testbiz();
				ResponseBean res=biz.getChkPcksByAgcyID(bundle.getString("HospitalID"));	
				HandlerUtil.sendMessage(testHandler, GET_CHKPCKS_BY_AGCYID_TAG, res);
			}
		}).start();
	}
	
	@SuppressWarnings("unchecked")
	public void executeGetChkPcksByAgcyID(ResponseBean res){
		// The dialog is dismissed before any check, so it closes whether the request succeeded or
		// failed.
		mpd.dismiss();
		Log.e("status", res.getStatus()+"");
		if(res.getStatus()==200){
			HashMap<String, String> results=(HashMap<String, String>) res.getObject();
			// The result code must equal "1" exactly, including case.
			if(results.get("ResultCode").equals("1")){
				Log.e("zjq", results.get("Data"));
				try {
					ArrayList<HashMap<String, String>> maps = JsonUtil.parseJsonArray(results.get("Data"));
						for (int i = 0; i < maps.size(); i++) {
							Inmedical_zxk_bean bean = new Inmedical_zxk_bean();
							HashMap<String, String> map = maps.get(i);
							bean.setChPID(map.get("ChPID"));
							bean.setChPName(map.get("ChPName"));
							bean.setChPType(map.get("ChPType"));
							bean.setCoverPicPath(map.get("CoverPicPath"));
							bean.setDescr(map.get("Descr"));
							bean.setIsDefault(map.get("IsDefault"));
							bean.setPrice(map.get("Price"));
							list_beans.add(bean);
						}
						// The adapter and the item click listener are attached only after a
						// successful parse, so rows cannot be tapped before data is bound.
						setAdapter();//listview 绑定数据
						warnListView.setOnItemClickListener(this);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure, a non-"1" result and a non-200 status all show the same
					// connection-failure text.
					toast.show("网络连接失败", Toast.LENGTH_SHORT);
				}
			}else{
				toast.show("网络连接失败", Toast.LENGTH_SHORT);
			}
		}else{
			toast.show("网络连接失败", Toast.LENGTH_SHORT);
		}
	}

	private void setAdapter() {
		// CommonAdapter calls convert once per visible row with the bean at that position of
		// list_beans.
		this.warnListView.setAdapter(new CommonAdapter<Inmedical_zxk_bean>(this, list_beans, R.layout.item_meal_list_view) {
			
			

			@Override
			public void convert(ViewHolder helper, final Inmedical_zxk_bean item) {
				helper.setText(R.id.item_meal_list_tv_meal_name, item.getChPName());
				// The price is shown with a "¥:" prefix, e.g. "300" becomes "¥:300".
				helper.setText(R.id.item_meal_list_tv_meal_price, "¥:"+item.getPrice());
				// Every row receives the same drawable as its image background.
				helper.getView(R.id.item_meal_list_iv_meal_img).setBackground(getResources().getDrawable(R.drawable.rztj_bg));
				helper.getView(R.id.item_meal_list_btn_appoint).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// item is final so that the nested click handlers book the package of the
						// row whose button was pressed.
						DialogUtil.showMessageDg(ExaminationMealDetailActivity.this, getResources().getString(R.string.kindly_reminder), "您确定要预约"+item.getChPName()+"吗", new CustomDialog.OnClickListener() {
							
							@Override
							public void onClick(CustomDialog dialog, int id, Object object) {
								mBundle.putString("ChPID", item.getChPID());
						    	mBundle.putString("Price", item.getPrice());
						    	// The hospital extras are read again from the intent rather than
						    	// from the bundle field, which holds the same extras.
						    	mBundle.putString("HospitalPic", getIntent().getExtras().getString("HospitalPic"));
						    	mBundle.putString("ChPName", item.getChPName());
						    	mBundle.putString("ChPType", item.getChPType());
						    	mBundle.putString("AgencyName", getIntent().getExtras().getString("AgencyName"));
						    	mBundle.putString("HospitalID", getIntent().getExtras().getString("HospitalID"));
								mBundle.putString("HospitalAddress", getIntent().getExtras().getString("HospitalAddress"));
						    	IntentUtil.gotoActivity(context, AppoitmentHostpitalActivity.class, mBundle);
						    	dialog.dismiss();
							}
						});
					}
				});
			}
		});
	}
	
		
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here keeps a pending toast from staying on screen after the activity leaves
		// the foreground.
		toast.cancel();
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still showing at destroy time is closed so that its window is not left attached
		// to a finished activity.
		if (mpd != null && mpd.isShowing()) {
			mpd.dismiss();
		}
		super.onDestroy();
		toast.cancel();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the row-tap path sets judgeActivity to false and puts CredNO; the booking button
		// path sets neither key itself.
		mBundle.putBoolean("judgeActivity", false);
		mBundle.putString("ChPID", list_beans.get(position).getChPID());
    	mBundle.putString("Price", list_beans.get(position).getPrice());
    	mBundle.putString("HospitalPic", getIntent().getExtras().getString("HospitalPic"));
    	mBundle.putString("ChPName", list_beans.get(position).getChPName());
    	mBundle.putString("ChPType", list_beans.get(position).getChPType());
    	mBundle.putString("AgencyName", getIntent().getExtras().getString("AgencyName"));
    	mBundle.putString("HospitalID", getIntent().getExtras().getString("HospitalID"));
    	mBundle.putString("CredNO", credNO);
		mBundle.putString("HospitalAddress", getIntent().getExtras().getString("HospitalAddress"));
    	IntentUtil.gotoActivity(this, ExaminationDetailActivity.class, mBundle);
	}
	
	private static class TestHandler extends Handler {  
        private WeakReference<ExaminationMealDetailActivity> ref;  

        public TestHandler(ExaminationMealDetailActivity ref) {  
            this.ref = new WeakReference<ExaminationMealDetailActivity>(ref);  
        }  

        @Override  
        public void handleMessage(Message msg) {  
        	// A null reference means the activity has been collected, and the response is then
        	// dropped.
        	ExaminationMealDetailActivity f = ref.get();  
        	if (f == null) {
        		return;
        	}
            switch (msg.what) {  
                case GET_CHKPCKS_BY_AGCYID_TAG:  
    				f.executeGetChkPcksByAgcyID((ResponseBean) msg.obj);  
                    break;                  
                default:  
                    break;  
            }  
        }  
    }
	
}
