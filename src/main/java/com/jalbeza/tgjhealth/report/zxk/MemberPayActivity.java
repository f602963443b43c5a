/*
 * Runs the paid-membership checkout screen. It shows the yearly fee passed in the starting
 * intent's extras, lets the user pick one of two payment methods, and on confirmation chains
 * several server calls on background threads. Each worker thread posts its ResponseBean through
 * TestHandler to the main thread, where the matching execute method starts the next step: create
 * the order, add its detail, then either request a WeChat prepay order and send a signed PayReq,
 * or fetch an Alipay order string and run PayTask. The orderNo and orderId fields carry the order
 * identity between steps. Static context and mBundle let the static result handler open the
 * success page.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalbeza.tgjhealth.MainActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.PayResponseBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.IpUtils;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomDialog;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;
import com.jalbeza.tgjhealth.wxapi.MD5;
import com.jalbeza.tgjhealth.zfb.pay.PayResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * HandlerLeak is suppressed because mHandler is an anonymous inner Handler; TestHandler uses a
 * weak reference instead.
 */
@SuppressLint("HandlerLeak")
public class MemberPayActivity extends FragmentActivity implements View.OnClickListener {
    private TextView mTVServiceClaus;
    private CheckBox mCBServiceClaus;
    private TextView mMakeSurePay;
    private TitleView titleView;
    /**
     * Collects the signing strings built by genAppSign, with one block appended per call.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * Static copies of the extras read in initView; they outlive the instance and are overwritten
     * each time the screen is created.
     */
    private static String levelID;
    private static String levelName;
    private static String oneYearFee;
    private TextView mPrice;
    private PayResponseBean payBean;
    private CheckBox mPayStyle;
    private CheckBox mPayStyltZFB;
    /**
     * Static so the static handler below can show dialogs and start activities; it points at the
     * most recently created instance.
     */
    static Context context;
    private static ToastUtil toast = null;
    private static CustomProgressDialog mpd = null;
    /**
     * Extras of the starting intent, passed unchanged to PayMemberSuccessActivty when a payment
     * succeeds.
     */
    static Bundle mBundle;
    /**
     * Message what codes that TestHandler routes to the execute method for each server call;
     * SDK_PAY_FLAG is routed separately by mHandler.
     */
    private static final int UNIFIED_ORDER_TAG = 2;
    private static final int GET_ALIPAY_SING_TAG = 3;
    private static final int ADD_ORDER_INFO_TAG = 4;
    private static final int ADD_ORDER_INFO_DETAIL_TAG = 5;
    private static final String STATU = "0";
    /**
     * Filler value sent for text fields this flow has no data for; COMMON_STRING_ZERO does the
     * same for numeric ones.
     */
    private static final String COMMON_STRING = "无";
    private static final String COMMON_STRING_ZERO = "0";
    private static final String TRANSTYPE = "0";
    private static final String ORDER_TYPE = "3";
    private static final String ATTACH = "示例企业";
    private static final String FEE_TYPE = "CNY";
    /**
     * Set from the server reply in executeAddOrderInfo and read later by setParameters,
     * initDataFromServer and zfbPayMethod, so it must be set before any of those run.
     */
    private String orderNo;
    private String orderId;

    /**
     * Created during field initialisation with this activity as context; wxPayMethod calls
     * registerApp on it just before a request is sent.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private PayReq req = new PayReq();
    /**
     * Built on the main thread during construction, so every worker thread's result is handled on
     * the UI thread.
     */
    private TestHandler testHandler = new TestHandler(this);

    // 根据支付结果码处理
    public static Handler handler = new Handler(new Handler.Callback() {
        // Receives payment result codes as msg.what. A code of 0 opens the success page with
        // mBundle and finishes this screen, -1 and -2 show the same failure dialog, and any other
        // code is ignored. Returning false lets the Handler's own handleMessage run afterwards.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case -2:
                DialogUtil.showMessageDgNoCancelBtn(context, context.getResources().getString(R.string.kindly_reminder), "支付失败", new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, int btnId, Object object) {
                        dialog.dismiss();
                    }
                });
                break;
            case -1:
                DialogUtil.showMessageDgNoCancelBtn(context, context.getResources().getString(R.string.kindly_reminder), "支付失败", new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, int btnId, Object object) {
                        dialog.dismiss();
                    }
                });
                break;
            case 0:
                IntentUtil.gotoActivityAndFinish(context, PayMemberSuccessActivty.class, mBundle);
                break;
            default:
                break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay);
        initView();
        initListener();
    }

    private void initView() {
        context = MemberPayActivity.this;
        mpd = CustomProgressDialog.createDialog(this);
        toast = new ToastUtil(this);
        // The intent must carry extras with LevelID, LevelName and OneYearFee. The fee is shown
        // unchanged, so "199" appears as "¥ 199".
        mBundle = getIntent().getExtras();
        mTVServiceClaus = (TextView) findViewById(R.id.activity_member_pay_tv_service_clause);
        titleView = (TitleView) findViewById(R.id.activity_member_pay_titleview);
        titleView.setTitle("加入会员");
        mPrice = (TextView) findViewById(R.id.activity_member_pay_tv_price);
        mMakeSurePay = (TextView) findViewById(R.id.activity_member_pay_tv_make_sure);
        mCBServiceClaus = (CheckBox) findViewById(R.id.activity_member_pay_cb_service_clause);
        mPayStyle = (CheckBox) findViewById(R.id.activity_member_pay_cb_pay_style);
        mPayStyltZFB = (CheckBox) findViewById(R.id.activity_member_pay_cb_pay_style_zfb);

        // 从开通会员页面获取数据并给View赋值
        levelID = mBundle.getString("LevelID");
        levelName = mBundle.getString("LevelName");
        oneYearFee = mBundle.getString("OneYearFee");
        mPrice.setText("¥ " + oneYearFee);
    }

    private void initListener() {
        // The service-clause box starts checked, so judgeIsReady only rejects a tap if the user
        // unchecks it.
        mCBServiceClaus.setChecked(true);
        mMakeSurePay.setOnClickListener(this);
        mTVServiceClaus.setOnClickListener(this);
        mPayStyltZFB.setOnClickListener(this);
        mPayStyle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_member_pay_tv_service_clause:
            // Opens the local terms file with a PDF viewer. When no app can handle the intent,
            // startActivity throws, and the catch turns that into a prompt to install one.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(new File(FileUtil.getRegisterFilePath()));
                i.setDataAndType(uri, "application/pdf");
                startActivity(i);
            } catch (Exception e) {
                toast.show("请先安装PDF阅读app", Toast.LENGTH_SHORT);
            }
            break;
        case R.id.activity_member_pay_cb_pay_style:
            // The two payment checkboxes act as a radio pair. Tapping one clears the other and
            // forces the tapped one back to checked, so tapping an already checked box cannot
            // leave neither selected.
            mPayStyltZFB.setChecked(false);
            mPayStyle.setChecked(true);
            break;
        case R.id.activity_member_pay_cb_pay_style_zfb:
            mPayStyle.setChecked(false);
            mPayStyltZFB.setChecked(true);
            break;
        case R.id.activity_member_pay_tv_make_sure:
            // Starts the order chain only when judgeIsReady passes; the progress dialog is shown
            // inside createOrderNo.
            if (judgeIsReady()) {
                // 1.创建订单号
                createOrderNo();
            }
            break;
        }
    }

    /**
     * WeChat path, third server call: requests a unified order for orderNo and posts the reply
     * under UNIFIED_ORDER_TAG. Without a network connection it dismisses the dialog and shows a
     * toast on the main thread via testHandler.post.
     */
    private void initDataFromServer() {
        new Thread(new Runnable() {
            ResponseBean bean;

            @Override
            public void run() {
                boolean isNetConnect = IpUtils.checkEnable(MemberPayActivity.this);
                if (isNetConnect) {
                    Testbiz biz = new Testbiz();
                    String ip = IpUtils.getLocalIpAddress(MemberPayActivity.this);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("OutTradeNo", orderNo); // 订单号
                    params.put("Body", String.format("开通示例会员年费", mBundle.getString("LevelName"))); // 商品描述
                    params.put("Detail", mBundle.getString("LevelName")); // 商品详情
                    params.put("Attach", ATTACH); // 附加数据
                    params.put("FeeType", FEE_TYPE); // 货币类型
                    // Converts the yuan string to whole cents. For example, "99.9" gives 99.9 *
                    // 100 = 9990.0, and Math.round yields 9990. Rounding also absorbs binary
                    // errors such as 0.29 * 100 = 28.999999999999996, which would truncate to 28.
                    params.put("TotalFee", String.valueOf(Math.round(Double.parseDouble(mBundle.getString("OneYearFee")) * 100))); // 总金额
                    params.put("SpbillCreateIp", ip); // 终端IP
                    params.put("TimeStart", DateUtil.getDateJonit()); // 交易起始时间
                    bean = biz.getUnifiedOrder(params);
                    Log.e("params", params.toString());
                    HandlerUtil.sendMessage(testHandler, UNIFIED_ORDER_TAG, bean);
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
     * Runs on the main thread with the addOrderInfo reply. On ResultCode "1", compared ignoring
     * case, it replaces orderNo with the number the server returns, stores the ID as orderId, and
     * starts the detail call that setParameters fills from them. A non-200 status dismisses the
     * dialog and shows a network toast.
     */
    public void executeAddOrderInfo(ResponseBean bean) {
        Log.e("executeAddOrderInfo_status", bean.getStatus() + "");
        if (bean.getStatus() == 200) {
            HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
            Log.e("executeAddOrderInfo_OrderNo", map.toString());
            if (map.get("ResultCode").equalsIgnoreCase("1")) {
                orderNo = map.get("OrderNo");
                orderId = map.get("ID");
                addOrderInfoDetail();
            }
        } else {
            mpd.dismiss();
            toast.show("网络异常", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the parameters on the worker thread, so setParameters runs there and reads orderId
     * and orderNo as they were set before this thread started.
     */
    private void addOrderInfoDetail() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Testbiz biz = new Testbiz();
                ResponseBean bean = biz.addOrderInfoDetail(setParameters());
                HandlerUtil.sendMessage(testHandler, ADD_ORDER_INFO_DETAIL_TAG, bean);
            }
        }).start();
    }

    /**
     * Chooses the payment path from the checkbox state at the moment the detail reply arrives: the
     * WeChat box is checked first, and the Alipay box otherwise.
     */
    public void executeAddOrderInfoDetail(ResponseBean bean) {
        Log.e("executeAddOrderInfoDetail_status", bean.getStatus() + "");
        if (bean.getStatus() == 200) {
            HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
            Log.e("executeAddOrderInfoDetail_map", map.toString());
            if (map.get("ResultCode").equals("1")) {
                if (mPayStyle.isChecked()) {
                    // The WeChat path continues only when the value reported by getWXAppSupportAPI
                    // is at least this constant; otherwise a toast asks the user to install the
                    // client.
                    boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
                    if (isPaySupported) {
                        initDataFromServer();
                    } else {
                        toast.show("请先安装微信客户端", Toast.LENGTH_SHORT);
                    }
                } else if (mPayStyltZFB.isChecked()) {
                    zfbPayMethod();
                }
            }
        } else {
            mpd.dismiss();
            toast.show("网络异常", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the order-detail request. PatientID comes from the userinfo_share preferences with
     * "0" as the default, LevelID is read again from the intent extras, TotalAmount is the fee
     * string unchanged, and most other fields carry the filler constants.
     */
    protected HashMap<String, String> setParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PatientID", SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
        params.put("DrID", COMMON_STRING_ZERO);
        params.put("OrderId", orderId);
        params.put("OrderNo", orderNo);
        params.put("PatientName", COMMON_STRING);
        params.put("Age", COMMON_STRING_ZERO);
        params.put("IsMarried", COMMON_STRING_ZERO);
        params.put("Gender", COMMON_STRING_ZERO);
        params.put("ApplyDate", COMMON_STRING);
        params.put("ApplyTime", "00-00-00");
        params.put("IDCardNo", COMMON_STRING_ZERO);
        params.put("Mobile", COMMON_STRING);
        params.put("LevelID", getIntent().getExtras().getString("LevelID"));
        params.put("AgencyName", COMMON_STRING);
        params.put("AgencyDesc", COMMON_STRING);
        params.put("TotalAmount", oneYearFee);
        params.put("OrderType", ORDER_TYPE);
        params.put("Remark", COMMON_STRING);
        params.put("JsonData", COMMON_STRING);
        params.put("CreateTime", DateUtil.getDateJustDate());
        Log.e("增加订单详情信息_params", params.toString());
        return params;
    }

    /**
     * Dismisses the dialog first, whatever the reply. On ResultCode "1", it stores the
     * PayResponseBean from getObject2 in payBean, which genPayReq reads.
     */
    public void excuteUnifiedOrder(ResponseBean bean) {
        mpd.dismiss();
        if (bean.getStatus() == 200) {
            HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
            Log.e("excuteUnifiedOrder", map.toString());
            if (map.get("ResultCode").equals("1")) {
                Log.e("payBean", map.get("ResultCode"));
                payBean = (PayResponseBean) bean.getObject2();
                wxPayMethod(payBean);
            }
        }
    }

    /**
     * Alipay path: proceeds only when ResultCode is "1" and PostData is non-empty, and then hands
     * PostData to moveAlipay as the order string.
     */
    public void excuteGetAlipaySign(ResponseBean bean) {
        Log.e("excuteGetAlipaySign_status", bean.getStatus() + "");
        if (bean.getStatus() == 200) {
            HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
            Log.e("excuteGetAlipaySign", map.toString());
            if (map.get("ResultCode").equals("1") && !TextUtils.isEmpty(map.get("PostData"))) {
                Log.e("postData", map.get("PostData"));
                moveAlipay(map.get("PostData"));
            }
        } else {
            mpd.dismiss();
            toast.show("网络错误", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 1.创建订单号方法
     */
    public void createOrderNo() {
        // Step one of the chain. The dialog cannot be dismissed by touching outside it, so it
        // stays up while the server calls run.
        mpd.show();
        mpd.setCanceledOnTouchOutside(false);
        mpd.setMessage("页面跳转中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Testbiz biz = new Testbiz();
                HashMap<String, String> params = new HashMap<String, String>();
                // The client proposes "EXM_HY" plus a timestamp from DateUtil as the order number;
                // executeAddOrderInfo then adopts whatever OrderNo the server returns. PayAmount
                // and AcceptAmount both carry the fee string.
                params.put("OrderNo", "EXM_HY" + DateUtil.getDateJonitFull());
                params.put("ProName", getIntent().getExtras().getString("LevelName"));
                params.put("PayCorp", COMMON_STRING);
                params.put("PayAccount", COMMON_STRING);
                params.put("PayAmount", oneYearFee);
                params.put("AcceptCorp", COMMON_STRING);
                params.put("AcceptAccount", COMMON_STRING);
                params.put("AcceptAmount", oneYearFee);
                params.put("TransType", TRANSTYPE);
                params.put("Statu", STATU);
                params.put("CreateTime", DateUtil.getDate());
                Log.e("处理增加订单交易_params", params.toString());
                ResponseBean bean = biz.addOrderInfo(params);
                HandlerUtil.sendMessage(testHandler, ADD_ORDER_INFO_TAG, bean);
            }
        }).start();
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread. The raw result
     * string is posted to mHandler under SDK_PAY_FLAG, and the dialog is dismissed beforehand so
     * it does not cover the SDK's screens.
     */
    private void moveAlipay(final String sign) {
        mpd.dismiss();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MemberPayActivity.this);
                String result = alipay.pay(sign, true);
                Log.e("result", result);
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
     * Requests the Alipay order string for orderNo. Unlike the WeChat path, the fee is sent as the
     * original yuan string and is not converted to cents.
     */
    private void zfbPayMethod() {
        new Thread(new Runnable() {
            private ResponseBean bean;

            @Override
            public void run() {
                Testbiz biz = new Testbiz();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Body", String.format("开通示例会员年费", mBundle.getString("LevelName"))); // 商品描述
                params.put("OutTradeNo", orderNo); // 订单号
                params.put("Subject", mBundle.getString("LevelName")); // 商品名称
                params.put("TotalFee", mBundle.getString("OneYearFee")); // 价格
                bean = biz.getAlipaySign(params);
                Log.e("支付宝params", params.toString());
                HandlerUtil.sendMessage(testHandler, GET_ALIPAY_SING_TAG, bean);
            }
        }).start();
    }

    /**
     * Handles the Alipay result on the main thread. PayResult splits the raw string into result
     * and status, and the status alone decides between the success page, which receives mBundle
     * and finishes this screen, and the failure dialog.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();
                Log.e("resultInfo", resultInfo);
                String resultStatus = payResult.getResultStatus();
                Log.e("支付宝resultStatus", resultStatus + "");

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    IntentUtil.gotoActivityAndFinish(context, PayMemberSuccessActivty.class, mBundle);
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    DialogUtil.showMessageDgNoCancelBtn(context, context.getResources().getString(R.string.kindly_reminder), "支付失败", new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog, int btnId, Object object) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            }
            default:
                break;
            }
        };
    };

    /**
     * Returns true only when the clause box is checked and at least one payment box is checked.
     * Otherwise it shows a toast for the first unmet condition, with the clause taking priority,
     * and returns false.
     */
    private Boolean judgeIsReady() {
        Boolean isReady = null;
        if (mCBServiceClaus.isChecked() && (mPayStyle.isChecked() || mPayStyltZFB.isChecked())) {
            isReady = true;
        } else {
            if (!mCBServiceClaus.isChecked()) {
                toast.show("请同意服务条款", Toast.LENGTH_SHORT);
            } else if (!mPayStyle.isChecked() || !mPayStyltZFB.isChecked()) {
                toast.show("请勾选支付方式", Toast.LENGTH_SHORT);
            }
            isReady = false;
        }
        return isReady;
    }

    private long firstTime = 0;

    /**
     * A back press more than 2000 ms after the last handled one shows a cancel-confirmation dialog
     * and is consumed; a second press within 2000 ms falls through to the default behaviour.
     * Because firstTime starts at 0, the first press always shows the dialog. For example, presses
     * at t and t+1500 give the dialog first and then the default back. Confirming the dialog opens
     * MainActivity and finishes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                DialogUtil.showMessageDg(context, getResources().getString(R.string.kindly_reminder), "确定取消支付？", new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, int btnId, Object object) {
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

    /**
     * 微信支付
     * @param payBean
     */
    private void wxPayMethod(PayResponseBean payBean) {
        // Registers the app id with msgApi before genPayReq sends the request. genPayReq uses the
        // payBean field set by excuteUnifiedOrder, not this parameter.
        WXUtilsActivity.setActivity(this);
        msgApi.registerApp("YOUR_WX_APP_ID");
        genPayReq();
    }

    /**
     * Static, with only a weak reference to the activity, so queued replies do not keep a
     * destroyed screen alive; a reply that arrives after the activity is collected is dropped.
     */
    private static class TestHandler extends Handler {
        private WeakReference<MemberPayActivity> ref;

        public TestHandler(MemberPayActivity ref) {
            this.ref = new WeakReference<MemberPayActivity>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            MemberPayActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
            case UNIFIED_ORDER_TAG:
                activity.excuteUnifiedOrder((ResponseBean) msg.obj);
                break;
            case GET_ALIPAY_SING_TAG:
                activity.excuteGetAlipaySign((ResponseBean) msg.obj);
                break;
            case ADD_ORDER_INFO_TAG:
                activity.executeAddOrderInfo((ResponseBean) msg.obj);
                break;
            case ADD_ORDER_INFO_DETAIL_TAG:
                activity.executeAddOrderInfoDetail((ResponseBean) msg.obj);
                break;
            }
        }
    }

    /**
     * Fills the PayReq from payBean's prepay id plus a fresh nonce and a timestamp in seconds,
     * signs it, sends it through msgApi, and then dismisses the dialog.
     */
    private void genPayReq() {
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_MCH_ID";
        req.prepayId = payBean.getPrepay_id();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        // The pairs are added in ascending key order, and genAppSign joins them in list order, so
        // this order fixes the signed string; reordering them changes the signature.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);

        msgApi.sendReq(req);
        mpd.dismiss();
    }

    /**
     * Joins the pairs as name=value&, then appends key= and the API key, giving for example
     * appid=A&noncestr=N&…&timestamp=T&key=K. It returns the upper-cased result of
     * MD5.getMessageDigest over those bytes, and also appends the joined string to the sb field.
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
        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }

    /**
     * Returns Unix time in whole seconds; for example, 1700000000123 ms becomes 1700000000.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Hashes a random integer from 0 to 9999 inclusive, so the nonce takes at most 10000 distinct
     * values.
     */
    private String genNonceStr() {
        Random nonce = new Random();
        return MD5.getMessageDigest(String.valueOf(nonce.nextInt(10000)).getBytes());
    }

    @Override
    protected void onPause() {
        // Cancels any showing toast so it does not linger over the next screen; onDestroy does the
        // same.
        super.onPause();
        toast.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toast.cancel();
    }

}
