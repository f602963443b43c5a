/*
 * Confirms a paid membership by reading the level ID and contact details from the intent extras,
 * then registering that level for the patient ID stored in shared preferences. Both network calls
 * run on plain threads and pass their ResponseBean to TestHandler, which runs the matching execute
 * method on the main thread. Only a successful registration with non-empty Data goes on to read
 * the start and expiry dates, show them in the title and send a text listing the services to the
 * stored phone number. The back button opens MainActivity and finishes this screen.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.MainActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;

public class PayMemberSuccessActivty extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes that tell TestHandler which of the two results a message carries.
	 */
	private final static int SEND_MSG_TAG = 1;
	private final static int ADD_MEM_LEV_PAT_INFO_TAG = 2;
	/**
	 * Static, so it holds the value read by whichever instance last ran initView.
	 */
	private static String levelID = null;
	private CustomProgressDialog mpd = null;
	private ToastUtil toast = null;
	/**
	 * Created with the activity so the background threads can post their results back to the main
	 * thread.
	 */
	private TestHandler testHandler = new TestHandler(this);
	private TextView tvTitle;
	private Button btnBack;
	private Bundle bundle;
	private String createDate;
	private String expireDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_member_success);
		initView();
		AddMemLevPatInfo();

	}

	/**
	 * Must run only after expireDate is set, because the message text embeds it;
	 * executeAddMemLevPatInfo calls it right after parsing the dates.
	 */
	private void sendSuccessMsg() {
		new Thread(new Runnable() {
			public void run() {
				Testbiz biz = new Testbiz();
				HashMap<String, String> params = new HashMap<String, String>();
				StringBuffer buffer = new StringBuffer();
				buffer.
				append("尊敬的").
				append(bundle.getString("Name")).
				append("（先生/女士）,").
				append("账号").
				append(bundle.getString("PhoneNumber")).
				append(",已开通悦康健康管家服务,即日起至").
				append(expireDate).
				append("，悦康将为您提供以下健康管家服务：\n").
				append("1．\u00a0家庭体检方案设计\n" +
				"2．体检绿色通道\n" +
				"3．体检报告解读\n" +
				"4．异常数据分析\n" +
				"5．电子健康档案管理\n" +
				"6．专属保健团队免费咨询\n" +
				"7．年度健康干预和指导\n" +
				"8．周期性健康管理报告\n" +
				"9．会员健康沙龙活动\n" +
				"10．赠送一次绿色就医服务\n" +
				"11．绿色就医服务享受6折优惠");

				params.put("Msg", buffer.toString());
				// The recipient is the same phone number named in the greeting.
				params.put("Tos", bundle.getString("PhoneNumber"));
				ResponseBean bean = biz.sendMsg(params);
				Log.e("bufferData", buffer.toString());
				Log.e("params", params.toString());
				HandlerUtil.sendMessage(testHandler, SEND_MSG_TAG, bean);

			}
		}).start();
	}

	private void initView() {
		toast = new ToastUtil(this);
		mpd = CustomProgressDialog.createDialog(this);
		// Expects extras carrying LevelID, Name and PhoneNumber; LevelID is copied out now for the
		// registration call that onCreate starts next.
		bundle = getIntent().getExtras();
		levelID = bundle.getString("LevelID");
		tvTitle = (TextView) findViewById(R.id.pay_member_success_tv_title);
		btnBack = (Button) findViewById(R.id.pay_member_success_btn_back);
		btnBack.setOnClickListener(this);
	}

	protected void AddMemLevPatInfo() {
		new Thread(new Runnable() {
			public void run() {
				Testbiz biz = new Testbiz();
				HashMap<String, String> paramAdd = new HashMap<String, String>();
				paramAdd.put("LevelID", levelID);
				paramAdd.put(
						"PatientID",
						SpUtil.getSPValue(HApplication.context,
								"userinfo_share",
								0,
								"patient_id", "0"));
				Log.e("开通用户会员等级权限_Params", paramAdd.toString());
				ResponseBean addMemLevPatInfo = biz.addMemLevPatInfo(paramAdd);
				HandlerUtil.sendMessage(testHandler, ADD_MEM_LEV_PAT_INFO_TAG,
						addMemLevPatInfo);

			}
		}).start();

	}

	/**
	 * Only logs the send result; a ResultCode of "1" leads to no further action.
	 */
	public void excuteSendMsg(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			Log.e("excuteSendMsg", map.toString() + "");
			String resultCode = map.get("ResultCode");
			if (resultCode.equalsIgnoreCase("1")) {

			}
		}
	}

	/**
	 * A non-200 status, a ResultCode other than "1" or unparsable Data all end in the same toast,
	 * while empty Data ends with neither a toast nor a text message.
	 */
	public void executeAddMemLevPatInfo(ResponseBean bean) {
		Log.e("支付成功开通用户会员等级权限_status", bean.getStatus() + "");
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			Log.e("支付成功开通用户会员等级权限——map", map.toString());
			boolean equals = map.get("ResultCode").equals("1");
			if (equals) {
				try {
					if (!TextUtils.isEmpty(map.get("Data"))) {

						HashMap<String, String> maps = JsonUtil
								.parseJsonObjectNotArrayObject(map.get("Data"));
						// Both dates lose their time of day before being used in the title and the
						// message.
						createDate = DateUtil.convertDateWithoutTime(maps
								.get("CreateDate"));
						expireDate = DateUtil.convertDateWithoutTime(maps
								.get("ExpireDate"));
						// Both steps read the fields just set, so they must stay after the date
						// parsing.
						sendSuccessMsg();
						initData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toast.show("网络错误", Toast.LENGTH_SHORT);
				}

			} else {
				toast.show("网络错误", Toast.LENGTH_SHORT);
			}
		} else {
			toast.show("网络错误", Toast.LENGTH_SHORT);
		}

	}

	private void initData() {
		tvTitle.setText(" 　　 　　即日起" + createDate + "至" + expireDate
				+ ",您将享受悦康为您带来的私人健康管理服务");
		// Attaches the same listener initView already set on this button.
		btnBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_member_success_btn_back:
			IntentUtil.gotoActivityAndFinish(this, MainActivity.class);
			break;
		}

	}

	/**
	 * Holds the activity only weakly so a pending result does not keep a finished screen alive;
	 * results that arrive after the activity has been collected are dropped.
	 */
	private static class TestHandler extends Handler {
		private WeakReference<PayMemberSuccessActivty> ref = null;

		public TestHandler(PayMemberSuccessActivty test) {
			this.ref = new WeakReference<PayMemberSuccessActivty>(test);
		}

		@Override
		public void handleMessage(Message msg) {
			PayMemberSuccessActivty activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case SEND_MSG_TAG:
				activity.excuteSendMsg((ResponseBean) msg.obj);
				break;
			case ADD_MEM_LEV_PAT_INFO_TAG:
				activity.executeAddMemLevPatInfo((ResponseBean) msg.obj);
				break;
			}

		}

	}

}
