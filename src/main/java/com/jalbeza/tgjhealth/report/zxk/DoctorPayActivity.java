/*
 * Runs the payment step of booking a doctor. It shows the doctor name and fee from the intent
 * extras and lets the user choose WeChat Pay or Alipay. On the order button, a worker thread asks
 * the server through Testbiz for either a WeChat unified order or an Alipay order string.
 * TestHandler brings the reply back to the main thread, which starts the matching SDK. The WeChat
 * result arrives through the public static handler, and the Alipay result arrives through mHandler
 * after PayTask returns. Both handlers read the static context and bundle that init sets, so init
 * must run before any payment result arrives.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.MainActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.PayResponseBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.IpUtils;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomDialog;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.wxapi.MD5;
import com.jalbeza.tgjhealth.zfb.pay.PayResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 预约医生
 */
public class DoctorPayActivity extends BaseActivity implements View.OnClickListener {

	private static final String ATTACH = "Sample Org";// 附加数据，在支付完成后，该字段会原样返回。
	private static final String FEE_TYPE = "CNY";

	/**
	 * These what codes select the branch in TestHandler; SDK_PAY_FLAG is handled only by mHandler.
	 */
	private static final int GET_ALIPAY_SING_TAG = 2;// 获取支付宝签名
	private static final int SDK_PAY_FLAG = 4;// 支付宝标记
	/** 微信下单标记 **/
	private static final int UNIFIED_ORDER_TAG = 1;// 微信下单

	private TextView zf_order;

	/**
	 * Time in milliseconds when the back-key dialog was last shown; starting at 0 makes the first
	 * press always show the dialog.
	 */
	private long firstTime = 0;
	private CheckBox check_wx;
	private CheckBox check_zfb;

	private TextView mDocName;
	private TextView mPrice;
	/**
	 * Holds the intent extras read by every request (DrName, GreenMedicalFee, OrderNo,
	 * HospitalName); it is static so the static handler can pass it to the success screen.
	 */
	static Bundle bundle;

	private RelativeLayout pay_back_off;
	private PayReq req = new PayReq();
	/**
	 * Each signing string is appended here and nothing in this class reads it back.
	 */
	private StringBuffer signLog = new StringBuffer();
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	private ToastUtil toast = null;
	static Context context;

	private TestHandler testHandler = new TestHandler(this);

	/**
	 * Keeps only a weak reference, so a queued server reply does not hold a destroyed activity;
	 * such replies are dropped in handleMessage.
	 */
	private static class TestHandler extends Handler {
		private WeakReference<DoctorPayActivity> ref;

		public TestHandler(DoctorPayActivity ref) {
			this.ref = new WeakReference<DoctorPayActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			DoctorPayActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case UNIFIED_ORDER_TAG:
				f.excuteUnifiedOrder((ResponseBean) msg.obj);
				break;
			case GET_ALIPAY_SING_TAG:
				f.excuteGetAlipaySign((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Public and static so code outside an instance can post WeChat results: what 0 opens the
	 * success screen with the booking bundle, while -1 and -2 show the same failure dialog. Any
	 * other code is ignored.
	 */
	public static Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				IntentUtil.gotoActivityAndFinish(context, AppointmentDoctorSuccessActivity.class, bundle);
				break;
			case -1:
				DialogUtil.showMessageDgNoCancelBtn(context,
						context.getResources().getString(R.string.kindly_reminder), "支付失败",
						new CustomDialog.OnClickListener() {

							@Override
							public void onClick(CustomDialog dialog, int which, Object object) {
								dialog.dismiss();
							}

						});
				break;
			case -2:

				DialogUtil.showMessageDgNoCancelBtn(context,
						context.getResources().getString(R.string.kindly_reminder), "支付失败",
						new CustomDialog.OnClickListener() {

							@Override
							public void onClick(CustomDialog dialog, int which, Object object) {
								dialog.dismiss();
							}

						});
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxk_activity_appointment_doctor_two);
		init();
		initclick();

	}

	private void init() {
		context = this;
		// A dialog left from an earlier init is dropped and a new one is built for this activity.
		if (progressDialog != null) {
			progressDialog = null;
		}
		progressDialog = CustomProgressDialog.createDialog(this);
		toast = new ToastUtil(this);
		zf_order = (TextView) findViewById(R.id.zf_order);
		check_wx = (CheckBox) findViewById(R.id.aad_pay_cb_wx);
		check_zfb = (CheckBox) findViewById(R.id.aad_pay_cb_zfb);
		mDocName = (TextView) findViewById(R.id.aad_pay_docname);
		mPrice = (TextView) findViewById(R.id.aad_pay_price);
		pay_back_off = (RelativeLayout) findViewById(R.id.doctor_pay_rl_back);
		bundle = this.getIntent().getExtras();

		// The extras must be present, or the getString calls here throw on a null bundle.
		mDocName.setText("预约" + bundle.getString("DrName") + "医生");
		mPrice.setText(bundle.getString("GreenMedicalFee") + "元/次");

	}

	private void initclick() {
		check_zfb.setOnClickListener(this);
		check_wx.setOnClickListener(this);
		zf_order.setOnClickListener(this);
		pay_back_off.setOnClickListener(this);
	}

	// 微信支付
	private void initDataFromServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This network check runs on the worker thread; the unavailable branch posts back
				// to the main thread because the dialog and toast must be touched there.
				boolean b = IpUtils.checkEnable(DoctorPayActivity.this);
				if (b) {
					String ip = IpUtils.getLocalIpAddress(DoctorPayActivity.this);
					Testbiz biz = new Testbiz();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("OutTradeNo", bundle.getString("OrderNo"));
					params.put("Body", "预约" + bundle.getString("DrName") + "医生");
					params.put("Detail", bundle.getString("HospitalName"));
					params.put("Attach", ATTACH);
					params.put("FeeType", FEE_TYPE);
					// Converts the fee from a yuan string to whole fen: "12.5" becomes 1250, and
					// Math.round turns 0.29*100 = 28.999… into 29. A non-numeric fee throws
					// NumberFormatException on the worker thread.
					long totalfee = Math.round(Double.parseDouble(bundle.getString("GreenMedicalFee")) * 100);
					params.put("TotalFee", String.valueOf(totalfee));
					params.put("SpbillCreateIp", ip);
					params.put("TimeStart", DateUtil.getDateJonit());
					ResponseBean responseBean = biz.getUnifiedOrder(params);
					HandlerUtil.sendMessage(testHandler, UNIFIED_ORDER_TAG, responseBean);
				} else {
					testHandler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							toast.show("网络连接不可用", Toast.LENGTH_SHORT);
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Payment continues only on status 200 with ResultCode "1". payBean is stored first because
	 * genPayReq reads the field, and the progress dialog stays up until genPayReq dismisses it.
	 * Every other outcome dismisses the dialog and shows a failure toast.
	 */
	public void excuteUnifiedOrder(ResponseBean responseBean) {
		if (responseBean.getStatus() == 200) {
			HashMap<String, String> result = (HashMap<String, String>) responseBean.getObject();
			Log.e("excuteUnifiedOrder", result.toString());
			if (result.get("ResultCode").equals("1")) {
				payBean = (PayResponseBean) responseBean.getObject2();
				wxPayMethod(payBean);
				return;
			}
		}
		progressDialog.dismiss();
		toast.show("支付失败", Toast.LENGTH_SHORT);
	}

	public void excuteGetAlipaySign(ResponseBean responseBean) {
		Log.e("excuteGetAlipaySign_status", responseBean.getStatus() + "");
		if (responseBean.getStatus() == 200) {
			HashMap<String, String> result = (HashMap<String, String>) responseBean.getObject();
			Log.e("excuteGetAlipaySign", result.toString());
			// PostData is passed unchanged to PayTask as the order string; any other reply only
			// reaches the log.
			if (result.get("ResultCode").equals("1") && !TextUtils.isEmpty(result.get("PostData"))) {
				moveAlipay(result.get("PostData"));
			}
		}
	}

	/** 支付宝 **/

	private void zfbPayMethod() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				Testbiz biz = new Testbiz();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Body", "预约" + bundle.getString("DrName") + "医生");
				params.put("OutTradeNo", bundle.getString("OrderNo"));
				params.put("Subject", bundle.getString("HospitalName"));
				// Unlike the WeChat request, the fee goes out as the original yuan string with no
				// conversion.
				params.put("TotalFee", bundle.getString("GreenMedicalFee"));

				ResponseBean responseBean = biz.getAlipaySign(params);
				Log.e("支付宝params", params.toString());
				HandlerUtil.sendMessage(testHandler, GET_ALIPAY_SING_TAG, responseBean);
			}
		}).start();

	}

	/**
	 * Created with the activity on the main thread, so the Alipay result is handled on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					IntentUtil.gotoActivityAndFinish(context, AppointmentDoctorSuccessActivity.class, bundle);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					DialogUtil.showMessageDgNoCancelBtn(context,
							context.getResources().getString(R.string.kindly_reminder), "支付失败",
							new CustomDialog.OnClickListener() {
								@Override
								public void onClick(CustomDialog dialog, int which, Object object) {
									dialog.dismiss();
								}
							});
				} else {
					DialogUtil.showMessageDgNoCancelBtn(context,
							context.getResources().getString(R.string.kindly_reminder), "支付失败",
							new CustomDialog.OnClickListener() {
								@Override
								public void onClick(CustomDialog dialog, int which, Object object) {
									dialog.dismiss();
								}
							});
				}
				break;
			}
			default:
				break;
			}
		}
	};

	// 支付宝
	private void moveAlipay(final String sign) {
		// PayTask.pay blocks until the Alipay flow returns its result string, which is then posted
		// to mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(DoctorPayActivity.this);
				Log.e("支付宝sign", sign);
				// 调用支付接口
				String result = alipay.pay(sign, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_pay_rl_back:
			DialogUtil.showMessageDg(this, getResources().getString(R.string.kindly_reminder), "确定取消支付？",
					new CustomDialog.OnClickListener() {

						@Override
						public void onClick(CustomDialog dialog, int which, Object object) {
							IntentUtil.gotoActivityAndFinish(context, MainActivity.class);
							dialog.dismiss();
						}

					});
			break;
		case R.id.aad_pay_cb_wx:
			// Each checkbox click clears the other one, so at most one method is selected.
			check_wx.setChecked(true);
			check_zfb.setChecked(false);
			break;
		case R.id.aad_pay_cb_zfb:
			check_wx.setChecked(false);
			check_zfb.setChecked(true);
			break;
		case R.id.zf_order:
			// With nothing selected the user is prompted; if WeChat is checked its branch runs and
			// Alipay is not tried.
			if (!check_wx.isChecked() && !check_zfb.isChecked()) {
				toast.show("请选择支付类型", Toast.LENGTH_SHORT);
			} else {
				if (check_wx.isChecked()) {
					// The installed WeChat app's supported API level must reach this fixed
					// threshold; otherwise the install prompt is shown.
					boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
					if (isPaySupported) {
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setMessage("正在跳转至微信客户端");
						progressDialog.show();
						initDataFromServer();
					} else {
						toast.show("请先安装微信客户端", Toast.LENGTH_SHORT);
					}
				} else if (check_zfb.isChecked()) {
					zfbPayMethod();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 按返回键时弹出取消支付的确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// A second back press within 2000 ms of the dialog goes to the default handling. For
			// example, with the dialog shown at t=10000 and a press at t=11500, the gap 1500 is
			// not over 2000, so super.onKeyDown runs.
			if (secondTime - firstTime > 2000) {
				DialogUtil.showMessageDg(this, getResources().getString(R.string.kindly_reminder), "确定取消支付？",
						new CustomDialog.OnClickListener() {

							@Override
							public void onClick(CustomDialog dialog, int which, Object object) {
								IntentUtil.gotoActivityAndFinish(context, MainActivity.class);
								dialog.dismiss();
							}

						});
				firstTime = secondTime;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 微信支付
	private CustomProgressDialog progressDialog;
	private PayResponseBean payBean;

	private void wxPayMethod(PayResponseBean bean) {
		// 将该app注册到微信
		msgApi.registerApp("YOUR_WX_APP_ID");
		// Hands this activity to WXUtilsActivity before the request is sent.
		WXUtilsActivity.setActivity(this);
		genPayReq();
	}

	/**
	 * Fills req from fixed values and the server's prepay id, signs it, sends it to the WeChat app
	 * and then closes the progress dialog.
	 */
	private void genPayReq() {

		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = payBean.getPrepay_id();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// The pairs are added in ascending key order because genAppSign joins them in list order
		// without sorting.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);

		msgApi.sendReq(req);
		progressDialog.dismiss();
	}

	/**
	 * Builds "appid=…&noncestr=…&package=…&partnerid=…&prepayid=…&timestamp=…&key=<key>". The
	 * trailing '&' of the last pair joins directly to "key=", and the MD5 digest of that string is
	 * upper-cased to form the sign.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		this.signLog.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();

		return appSign;
	}

	private long genTimeStamp() {
		// Whole seconds: 1234567 ms gives 1234.
		return System.currentTimeMillis() / 1000;
	}

	private String genNonceStr() {
		Random random = new Random();
		// Draws an integer from 0 to 9999 and returns the MD5 digest of its decimal string as the
		// nonce.
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

}
