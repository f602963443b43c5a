/*
 * Shows the membership price and whether the stored patient already holds a level, with a button
 * to join. Each onResume starts a two-step chain. initGetMemLevPatInfo fetches the patient's
 * membership rows, and on success excuteGetMemLevPatInfo appends them to listPatInfo and calls
 * getMemLevInfo. That response fills listLevInfo and the three price labels. Both responses return
 * through TestHandler, and the progress dialog stays up across both steps until the second result
 * arrives or a step fails. The button shows as joined and grey when a matching row has level "1"
 * or "2"; otherwise a click passes the first level's details to JoinMemberPerfectInfo.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.GetMemLevPatInfoBean;
import com.jalbeza.tgjhealth.bean.JoinMemberBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 
 * 加入管家  
 * 
 */
public class JoinMemberResumeActivity extends BaseActivity implements View.OnClickListener {

	private TitleView titleView;
	private Button btnJoin;
	private static final int GET_MEM_LEV_INFO_TAG = 1;// 获取服务等级信息的標誌
	private static final int GET_MEM_LEV_PAT_INFO_TAG = 2;// 获取服务等级患者信息的標誌
	private static final int WHAT_GET_PATIEMT_INFO_RESPONSE = 3;
	private ToastUtil toast = null;
	/**
	 * Rows are appended on every onResume. Repeated rows leave the isOpenLev result unchanged,
	 * because the check only looks for one match.
	 */
	private ArrayList<GetMemLevPatInfoBean> listPatInfo = new ArrayList<GetMemLevPatInfoBean>();// 存放患者已开通信息
	/**
	 * This list is static, so it is shared by all instances and outlives the activity. It is
	 * replaced by a new list on each successful level response.
	 */
	private static ArrayList<JoinMemberBean> listLevInfo;// 存放个服务等级信息
	private String patientID;// 患者ID
	private CustomProgressDialog mpd = null;// 声明一个圆形进度条
	private TextView headPrice;
	private TextView tailPrice;
	private TextView middlePrice;
	/**
	 * This code only ever sets the flag to true, so once a membership is found it stays set for
	 * this instance.
	 */
	private boolean isOpenLev = false;
	private TestHandler handler = new TestHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_member_resume);
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.arm_titile_view);
		btnJoin = (Button) findViewById(R.id.arm_btn_join_member);
		titleView.setTitle("加入管家");
		headPrice = (TextView) findViewById(R.id.amr_ll_service_tv_price);
		tailPrice = (TextView) findViewById(R.id.amr_ll_service_tv_tail_price);
		middlePrice = (TextView) findViewById(R.id.amr_ll_service_tv_middle_price);
		mpd = CustomProgressDialog.createDialog(this);
		toast = new ToastUtil(this);
		// patientID uses the same preference key and the same "0" default as the worker thread
		// below. Both are later compared against the PatientID of each row.
		patientID = SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0");
	}

	private void initGetMemLevPatInfo() {
		mpd.setCanceledOnTouchOutside(false);
		mpd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Testbiz biz = new Testbiz();

				HashMap<String, String> param = new HashMap<String, String>();
				// The id is read again from preferences on the worker thread, not taken from the
				// patientID field.
				param.put("PatientID",SpUtil.getSPValue(HApplication.context,"userinfo_share",Context.MODE_PRIVATE,"patient_id","0"));

				ResponseBean res = biz.getMemLevPatInfo(param);

				// handler发送消息
				HandlerUtil.sendMessage(handler, GET_MEM_LEV_PAT_INFO_TAG, res);
			}
		}).start();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// 获取当前用户管家信息
		this.initGetMemLevPatInfo();
	}

	/**
	 * 获取服务等级患者信息
	 * 
	 * @param res
	 */
	public void excuteGetMemLevPatInfo(ResponseBean res) {
		Log.e("excuteGetMemLevPatInfo", res.getStatus()+"");
		if (res.getStatus() == 200) { // 接口中Status为200
			HashMap<String, String> map = (HashMap<String, String>) res.getObject();
			Log.e("excuteGetMemLevPatInfo", map.toString());
			if (map.get("ResultCode").equals("1")) { // 为1时，获取成功
				try {
					// A JSONException stops the parsing, but getMemLevInfo is still called,
					// because that call comes after the try block.
					ArrayList<HashMap<String, String>> listMap = JsonUtil.parseJsonArray(map.get("Data"));
					for (int i = 0; i < listMap.size(); i++) {
						GetMemLevPatInfoBean bean = new GetMemLevPatInfoBean();
						HashMap<String, String> m = listMap.get(i);
						bean.setMlpID(m.get("MlpID"));// 编号
						bean.setLevelID(m.get("LevelID"));// 等级
						bean.setLevelName(m.get("LevelName"));// 等级名称
						bean.setPatientID(m.get("PatientID"));// ID
						bean.setFree(m.get("Free"));// 免费服务次数
						bean.setRate(m.get("Rate"));// 附加服务折扣
						bean.setCredNO(m.get("CredNO"));// 身份证
						bean.setMobile(m.get("Mobile"));// 手机
						bean.setCreateDate(m.get("CreateDate"));// 开通时间
						bean.setExpireDate(m.get("ExpireDate"));// 到期时间
						bean.setDuration(m.get("Duration"));// 续费年限
						listPatInfo.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is left showing here, and excuteGetMemLevInfo closes it.
				this.getMemLevInfo();
			} else if (map.get("ResultCode").equals("2")) {
				mpd.cancel();
				toast.show("网络错误", 0);
			} else {
				mpd.cancel();
				toast.show("网络错误", 0);
			}
		} else {
			mpd.cancel();
			toast.show("网络错误", 0);
		}
	}

	/**
	 * 获取服务等级信息
	 * 
	 * @param res
	 */
	public void excuteGetMemLevInfo(ResponseBean res) {
		Log.e("excuteGetMemLevInfo_status", res.getStatus()+"");
		// The dialog is dismissed first, so a status other than 200 just closes it, with no toast.
		mpd.dismiss();
		if (res.getStatus() == 200) { // 接口中Status为200
			HashMap<String, String> map = (HashMap<String, String>) res.getObject(); // 为了确定返回的数据是ResultCode的值
			Log.e("excuteGetMemLevInfo", map.toString());
			if (map.get("ResultCode").equals("1")) { // 为1时，获取成功
				listLevInfo = new ArrayList<JoinMemberBean>();
				try {
					ArrayList<HashMap<String, String>> listMap = JsonUtil.parseJsonArray(map.get("Data"));
					for (int i = 0; i < listMap.size(); i++) {
						JoinMemberBean bean = new JoinMemberBean();
						HashMap<String, String> m = listMap.get(i);
						bean.setLevelName(m.get("LevelName"));// 等级名称
						bean.setOneYearFee(m.get("OneYearFee"));// 收费
						bean.setLevelID(m.get("LevelID"));// 等级ID
						bean.setRate(m.get("Rate"));// 折扣
						listLevInfo.add(bean);
					}
					// At least one level must have been parsed. All three labels show the first
					// fee; for example, "500" gives "500元/年", "¥ 500元/年" and "¥ 500元/年".
					headPrice.setText(listLevInfo.get(0).getOneYearFee()+"元/年");
					middlePrice.setText("¥ "+listLevInfo.get(0).getOneYearFee()+"元/年");
					tailPrice.setText("¥ "+listLevInfo.get(0).getOneYearFee()+"元/年");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mpd.cancel();
				// 通过循环将条件满足的设置为已开通
				if (listPatInfo.size() > 0) {
					for (int i = 0; i < listPatInfo.size(); i++) {
						if (patientID.equals(listPatInfo.get(i).getPatientID())) {
							if ("1".equals(listPatInfo.get(i).getLevelID())
									|| "2".equals(listPatInfo.get(i).getLevelID())) {
								isOpenLev = true;break;
							}
						}
					}
				}
				//判斷
				if (isOpenLev) {
					btnJoin.setVisibility(View.VISIBLE);
					btnJoin.setText("已开通管家");
					btnJoin.setClickable(false);
					btnJoin.setTextColor(getResources().getColor(R.color.white));
					btnJoin.setBackground(getResources().getDrawable(R.drawable.btn_gray_selector));
				}else{
					btnJoin.setVisibility(View.VISIBLE);
					btnJoin.setText("加入管家");
					btnJoin.setClickable(true);
					btnJoin.setTextColor(getResources().getColor(R.color.white));
					btnJoin.setBackground(getResources().getDrawable(R.drawable.btn_green_selector));
				}
				// The listener is attached only in the join state. onClick checks isClickable
				// again before it navigates.
				if (btnJoin.isClickable()) {
					btnJoin.setOnClickListener(this);
				}
			} else {
				mpd.cancel();
				toast.show("网络错误", 0);
			}
		}
	}
	
	/**
	 * 获取服务等级
	 */
	private void getMemLevInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Testbiz biz = new Testbiz();
				HashMap<String, String> param = new HashMap<String, String>();
				// The level request is sent with an empty parameter map.
				ResponseBean res = biz.getMemLevInfo(param);
				HandlerUtil.sendMessage(handler, GET_MEM_LEV_INFO_TAG, res);
			}
		}).start();
	}
	

	/**
	 * 定义静态Handler内部类，捕获返回结果并处理
	 */
	private static class TestHandler extends Handler {
		private WeakReference<JoinMemberResumeActivity> ref;

		public TestHandler(JoinMemberResumeActivity ref) {
			this.ref = new WeakReference<JoinMemberResumeActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			JoinMemberResumeActivity f = ref.get();
			if (f == null) {
				return;
			}

			switch (msg.what) {
			case GET_MEM_LEV_INFO_TAG: {
				f.excuteGetMemLevInfo((ResponseBean) msg.obj);
				break;
			}
			case GET_MEM_LEV_PAT_INFO_TAG: {
				f.excuteGetMemLevPatInfo((ResponseBean) msg.obj);
				break;
			}
			}
		}
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.arm_btn_join_member:
			 // listLevInfo must have been filled by a successful level response before this click.
			 if (btnJoin.isClickable()) {
				 Bundle bundle = new Bundle();
				 // Always offers the level at index 0. SysDate is null when the patient has no rows.
				 bundle.putString("LevelName", listLevInfo.get(0).getLevelName());
				 bundle.putString("OneYearFee", listLevInfo.get(0).getOneYearFee());
				 bundle.putString("LevelID", listLevInfo.get(0).getLevelID());
				 bundle.putString("SysDate", listPatInfo.isEmpty() ? null : listPatInfo.get(0).getSysDate());//系统时间
				 IntentUtil.gotoActivity(this,JoinMemberPerfectInfo.class, bundle);
			}
			break;

		default:
			break;
		}
	}
	

}
