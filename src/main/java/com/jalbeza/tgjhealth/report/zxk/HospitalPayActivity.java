/*
 * Shows the price and name of a booked hospital item, lets the user pick one of two payment
 * channels with a pair of check boxes that behave like radio buttons, and starts the payment. For
 * WeChat Pay, a worker thread asks the server for a unified order, TestHandler hands the reply to
 * the main thread, and genPayReq signs a PayReq and sends it through msgApi; the result later
 * arrives on the static handler. For Alipay, the server returns a signed order string, PayTask
 * runs it on its own thread, and mHandler reads the status. The static mBundle and context, set in
 * init, are shared by both result paths to open the success page.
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
import android.view.View.OnClickListener;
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
 * Description:医院预约确认支付页面(微信/支付宝)
 */
public class HospitalPayActivity extends BaseActivity implements OnClickListener {
    /**
     * Filled by genPayReq and sent through msgApi; there is one instance per activity, so each
     * confirm overwrites its fields.
     */
    private PayReq req = new PayReq();
    private StringBuffer sb = new StringBuffer();
    /**
     * Created when the field is initialised; used both for the client version check in onClick and
     * for sending the signed request.
     */
    private IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    /**
     * A separate instance, created and registered in wxPayMethod on each WeChat payment.
     */
    private IWXAPI api;

    private TextView qd_order, mPrice, mHosName;

    private CheckBox check_wx, check_zfb;
    private RelativeLayout pay_back_off;// 返回

    private ToastUtil toast = null;
    /**
     * Compared with the current time in onKeyDown; it starts at zero, so the first Back press
     * always shows the dialog.
     */
    private long firstTime = 0;//记录上次点击返回的时间

    private static final String ATTACH = "示例机构";
    private static final String FEE_TYPE = "CNY";

    private CustomProgressDialog mpd;
    private PayResponseBean payBean;

    private static final int ENTRANT_EXA_TAG = 1;// 微信接口
    private static final int GET_ALIPAY_SING_TAG = 2;// 支付宝接口

    /**
     * The what code for the Alipay result message posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 4;

    /**
     * Holds the activity weakly, so a server reply that arrives after the activity is gone is
     * dropped instead of calling into it.
     */
    private TestHandler testHandler = new TestHandler(this);

    /**
     * Static so that the static handler can reach the extras when a WeChat result arrives; each
     * init call sets it again, so the most recently created instance wins.
     */
    static Bundle mBundle;
    static Context context;//用作上下文

    // 微信支付结果：0 跳转成功页面，-1/-2 提示支付失败
    public static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what carries the WeChat result code. Both -1 and -2 show the same failure
            // dialog, 0 opens the success page with mBundle, and any other code does nothing;
            // returning false lets the Handler run its own empty handleMessage as well.
            switch (msg.what) {
                case -2:
                    DialogUtil.showMessageDgNoCancelBtn(context, context.getResources().getString(R.string.kindly_reminder), "支付失败", new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog, int id, Object object) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case -1:
                    DialogUtil.showMessageDgNoCancelBtn(context, context.getResources().getString(R.string.kindly_reminder), "支付失败", new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog, int id, Object object) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case 0:
                    IntentUtil.gotoActivityAndFinish(context, AppointmentHostpitalSuccessActivity.class, mBundle);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Dispatches server replies from the worker threads to the matching method on the main thread,
     * keyed by msg.what.
     */
    private static class TestHandler extends Handler {
        private WeakReference<HospitalPayActivity> ref;

        public TestHandler(HospitalPayActivity ref) {
            this.ref = new WeakReference<HospitalPayActivity>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            HospitalPayActivity f = ref.get();
            if (f == null) {
                return;
            }
            switch (msg.what) {
                case ENTRANT_EXA_TAG: // 微信
                    f.excuteUnifiedOrder((ResponseBean) msg.obj);
                    break;
                case GET_ALIPAY_SING_TAG: // 支付宝
                    f.excuteGetAlipaySign((ResponseBean) msg.obj);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxk_activity_immediately_appointment_two);
        // init must run before initclick, because initclick registers listeners on the views that
        // init looks up.
        init();
        initclick();
    }

    private void init() {
        if (null != mpd) {
            mpd = null;
        }
        mpd = CustomProgressDialog.createDialog(this);

        toast = new ToastUtil(this);
        // Publishes this instance to the static context used by both result handlers.
        context = this;

        // The extras must hold Price, ChPName, ChPType and OrderNo; Price is shown here and later
        // parsed as a number for WeChat.
        mBundle = getIntent().getExtras();
        qd_order = (TextView) findViewById(R.id.qd_order);
        check_wx = (CheckBox) findViewById(R.id.hospital_pay_cb_wx);
        check_zfb = (CheckBox) findViewById(R.id.hospital_pay_cb_zfb);
        mPrice = (TextView) findViewById(R.id.lj_price);
        mHosName = (TextView) findViewById(R.id.lj_hospital);
        pay_back_off = (RelativeLayout) findViewById(R.id.hospital_pay_ll_back);

        // Price is shown as it was passed, with a yuan sign in front; for example "120.5" displays
        // as ¥120.5.
        mPrice.setText("¥" + mBundle.getString("Price"));// 价格
        mHosName.setText(mBundle.getString("ChPName"));// 名称
    }

    private void initclick() {
        check_zfb.setOnClickListener(this);
        check_wx.setOnClickListener(this);
        qd_order.setOnClickListener(this);
        pay_back_off.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hospital_pay_ll_back:// 返回

                DialogUtil.showMessageDg(this, getResources().getString(R.string.kindly_reminder), "确定取消支付？", new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, int id, Object object) {
                        IntentUtil.gotoActivityAndFinish(context, MainActivity.class);//返回首页
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.hospital_pay_cb_wx:// 微信

                // Clicking a box always leaves it checked and clears the other one, so a second
                // click cannot uncheck it.
                check_wx.setChecked(true);
                check_zfb.setChecked(false);
                break;

            case R.id.hospital_pay_cb_zfb:// 支付宝

                check_wx.setChecked(false);
                check_zfb.setChecked(true);
                break;

            case R.id.qd_order:// 确认按钮

                // Both boxes are unchecked only before the first choice, since the listeners above
                // never clear both.
                if (check_wx.isChecked() == false && check_zfb.isChecked() == false) {
                    toast.show("请选择支付类型", Toast.LENGTH_SHORT);

                } else {

                    if (check_wx.isChecked() == true) {

                        // The WeChat path is taken only when the installed client reports an API
                        // level at or above this threshold.
                        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
                        if (isPaySupported) {

                            mpd.setMessage("正在跳转至微信客户端");
                            mpd.setCanceledOnTouchOutside(false);
                            // The progress dialog stays up until excuteUnifiedOrder fails,
                            // genPayReq sends the request, or the network check fails.
                            mpd.show();

                            initDataFromServer();// 微信

                        } else {
                            toast.show("请先安装微信客户端", Toast.LENGTH_SHORT);
                        }
                    } else if (check_zfb.isChecked() == true) {
                        // No progress dialog is shown for Alipay.
                        zfbPayMethod();
                    }
                }
                break;
        }
    }

    // 微信
    private void initDataFromServer() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. When there is no network, the dialog is closed and a
                // toast shown through testHandler.post, so the UI work happens on the main thread.
                boolean checkEnable = IpUtils.checkEnable(HospitalPayActivity.this);//判断是否有网络
                if (checkEnable) {
                    Testbiz biz = new Testbiz();
                    HashMap<String, String> params = new HashMap<String, String>();

                    params.put("OutTradeNo", mBundle.getString("OrderNo"));//订单号
                    params.put("Body", "预约" + mBundle.getString("ChPName"));//描述
                    params.put("Detail", mBundle.getString("ChPType"));//详细
                    params.put("Attach", ATTACH);//附加数据
                    params.put("FeeType", FEE_TYPE);//标价币种
                    // Converts the yuan amount to whole fen: "120.5" * 100 = 12050.0, rounded to
                    // 12050. Math.round also absorbs float error, so 19.99 * 100 = 1998.99…
                    // becomes 1999. A missing or non-numeric Price throws here, on the worker
                    // thread.
                    params.put("TotalFee", String.valueOf(Math.round(Double.parseDouble(mBundle.getString("Price")) * 100)));//总金额

                    params.put("SpbillCreateIp", IpUtils.getLocalIpAddress(HospitalPayActivity.this));//终端Ip

                    // 交易起始时间
                    params.put("TimeStart", DateUtil.getDateJonit());

                    ResponseBean bean = biz.getUnifiedOrder(params);
                    Log.e("paramsinitDataFromServer", params.toString());
                    // The reply goes back to the main thread as ENTRANT_EXA_TAG and is handled by
                    // excuteUnifiedOrder.
                    HandlerUtil.sendMessage(testHandler, ENTRANT_EXA_TAG, bean);

                } else {
                    testHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mpd.dismiss();
                            toast.show("网络连接不可用", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 服务器返回支付宝签名
     */
    public void excuteGetAlipaySign(ResponseBean bean) {

        Log.e("excuteGetAlipaySign_status", bean.getStatus() + "");
        // Acts only when the status is 200, ResultCode is "1" and PostData is non-empty; in every
        // other case it returns with no message. The map must contain ResultCode, since equals is
        // called on its value.
        if (bean.getStatus() == 200) {
            HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
            Log.e("excuteGetAlipaySign", map.toString());
            if (map.get("ResultCode").equals("1")) { // 成功
                if (!TextUtils.isEmpty(map.get("PostData"))) {
                    // PostData is the server-signed order string, passed unchanged to the Alipay
                    // SDK.
                    moveAlipay(map.get("PostData"));
                }
            }
        }
    }

    private void moveAlipay(final String sign) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and posts
        // the raw result string back to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(HospitalPayActivity.this);
                String result = alipay.pay(sign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during activity construction, so it handles messages on the main thread; it only
     * reacts to SDK_PAY_FLAG.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the SDK result string into its status and result parts.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝resultStatus", resultStatus + "");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        IntentUtil.gotoActivityAndFinish(context, AppointmentHostpitalSuccessActivity.class, mBundle);
                    } else if (TextUtils.equals(resultStatus, "8000")) {//当处理结果为未知的时候
                        // Status 8000 and every status other than 9000 lead to the same failure
                        // dialog; only 9000 opens the success page.
                        DialogUtil.showMessageDgNoCancelBtn(context, context.getResources().getString(R.string.kindly_reminder), "支付失败", new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog, int id, Object object) {
                                dialog.dismiss();
                            }
                        });

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        DialogUtil.showMessageDgNoCancelBtn(context, context.getResources().getString(R.string.kindly_reminder), "支付失败", new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog, int id, Object object) {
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

    /**
     * 服务器返回微信签名
     */
    public void excuteUnifiedOrder(ResponseBean bean) {

        // On success, the prepay data drives the WeChat request, and closing the progress dialog
        // is left to genPayReq. Any other status or ResultCode falls through to close it and show
        // a failure toast.
        if (bean.getStatus() == 200) {
            HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
            Log.e("excuteUnifiedOrder", map.toString());
            if (map.get("ResultCode").equals("1")) { // 成功
                // getObject2 must hold a PayResponseBean whenever ResultCode is "1"; genPayReq
                // later reads its prepay id through the payBean field.
                payBean = (PayResponseBean) bean.getObject2();
                Log.e("sign后台返回", payBean.getSign());
                wxPayMethod(payBean);
                return;
            }
        }
        mpd.dismiss();
        toast.show("支付失败", Toast.LENGTH_SHORT);
    }

    /**
     * 获取支付宝签名
     */
    private void zfbPayMethod() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Unlike the WeChat path, no network check is made and TotalFee is sent as the
                // unconverted Price string, for example "120.5".
                Testbiz biz = new Testbiz();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Body", "预约" + mBundle.getString("ChPName"));// 描述
                params.put("OutTradeNo", mBundle.getString("OrderNo"));// 订单号
                params.put("Subject", mBundle.getString("ChPType"));
                params.put("TotalFee", mBundle.getString("Price"));// 金额

                ResponseBean bean = biz.getAlipaySign(params);
                Log.e("支付宝params", params.toString());
                // The reply is handled on the main thread by excuteGetAlipaySign.
                HandlerUtil.sendMessage(testHandler, GET_ALIPAY_SING_TAG, bean);
            }
        }).start();
    }

    /**
     * 微信支付方法
     */
    private void wxPayMethod(PayResponseBean payBean) {

        // Registers the app id with the SDK before the request is built; the request itself goes
        // out through msgApi.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");

        // Set before genPayReq, so it is in place before the request leaves.
        WXUtilsActivity.setActivity(this);
        genPayReq();
    }

    /**
     * Fills req from payBean and fixed ids, signs it, sends it, and then closes the progress
     * dialog; payBean must already have been set by excuteUnifiedOrder.
     */
    private void genPayReq() {

        req.appId = "YOUR_WX_APP_ID";// appid

        req.partnerId = "YOUR_WX_MCH_ID";// partnerid
        req.prepayId = payBean.getPrepay_id();// prepayid
        req.packageValue = "Sign=WXPay";// package
        req.nonceStr = genNonceStr();// noncestr

        // 时间戳
        req.timeStamp = String.valueOf(genTimeStamp());

        // The signed fields are listed in ascending key order, and genAppSign joins them in list
        // order, so reordering these lines changes the signature.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);// 构建sign数据
        Log.e("req.sign", req.sign);

        msgApi.sendReq(req);
        mpd.dismiss();
    }

    /**
     * Builds name=value& for each pair in order, appends key= and the API key, and returns the
     * upper-cased MD5 hex digest of the result, for example
     * appid=A&noncestr=N&…&timestamp=T&key=K.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());// 参数
            sb.append('=');
            sb.append(params.get(i).getValue());// 参数值
            sb.append('&');
        }
        // 供应商密钥
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");

        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }

    // 时间戳
    private long genTimeStamp() {
        // Seconds since the epoch, truncated by integer division; for example 1234567890 ms gives
        // 1234567.
        return System.currentTimeMillis() / 1000;
    }

    // 32位以下noncestr,
    private String genNonceStr() {
        // Hashes a random integer from 0 to 9999 with MD5 and uses the returned digest string as
        // the nonce.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }


    // 监听回退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and the confirm dialog shown only if more than two seconds have passed
        // since the last such dialog; a second press within two seconds is passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            //两次按键间隔大于2秒时，弹出取消支付确认框
            if (secondTime - firstTime > 2000) {
                DialogUtil.showMessageDg(this, getResources().getString(R.string.kindly_reminder), "确定取消支付？", new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, int id, Object object) {
                        IntentUtil.gotoActivityAndFinish(context, MainActivity.class);//返回首页
                        dialog.dismiss();
                    }
                });

                //更新firstTime
                firstTime = secondTime;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any toast still showing when the activity leaves the foreground.
        toast.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toast.cancel();
    }

}
