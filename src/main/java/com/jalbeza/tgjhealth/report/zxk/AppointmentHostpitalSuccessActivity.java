/*
 * Shows the details of a completed health-check booking, taken from the launching intent's extras,
 * and offers one button to dial the service line and one to return to the main screen. On a fresh
 * start it also builds a confirmation text message and submits it through Testbiz on a worker
 * thread. The response comes back as a Message to TestHandler, which routes it by its what code to
 * excuteSendMsg or excuteGetOrderInfoDetail on the main thread. initView must run before
 * sendSuccessMsg and setData, because both read mBundle and the views that initView assigns.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.MainActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;

public class AppointmentHostpitalSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper. It
     * holds the activity only through a weak reference, so a pending worker result does not keep a
     * finished activity alive.
     */
    private TestHandler testHandler = new TestHandler(this);
    /**
     * Codes carried in msg.what, which TestHandler switches on to pick a result handler.
     */
    private static final int GET_ORDER_INFO_DETAIL_TAG = 1;
    private static final int SEND_MSG_TAG = 2;
    private TextView mTvOrderNo;
    private TextView mTvHosName;
    private TextView mTvDaTe;
    private TextView mTvHosAdd;
    private TextView mTvPName;
    private TextView mTvPNum;
    private TextView mTvPID;
    private TextView mTvContact;
    private TextView mTvBackOff;
    private String orderNo;
    private Bundle mBundle;
    private Bundle bundle;
    private String orderId;
    private ToastUtil toast = null;
    private CustomProgressDialog mpd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxk_activity_immediately_success);

        initView();
        // A non-null savedInstanceState means the activity is being recreated, for example after
        // rotation, so the text message goes out only on the first creation.
        if (savedInstanceState == null) {
            sendSuccessMsg();
        }
        // Runs after initView, since it writes into the views that initView looks up.
        setData();
        initListener();
    }

    private void sendSuccessMsg() {
        // The request runs off the UI thread; this thread touches no views and only hands its
        // result to testHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {

                Testbiz testbiz = new Testbiz();
                HashMap<String, String> params = new HashMap<String, String>();
                StringBuffer bufferData = new StringBuffer();
                bufferData.append("尊敬的");
                // The message is filled from the same extras that setData shows. A missing extra
                // is appended as the text "null", because StringBuffer.append(String) writes null
                // that way.
                bufferData.append(mBundle.getString("Name"));
                bufferData.append("（先生/女士），您预约的");
                // Uses the same date conversion as the on-screen date, so the text and the screen
                // agree.
                bufferData.append(DateUtil.convertDateWithoutTime(mBundle.getString("Date")));
                bufferData.append("（上午/下午）");
                bufferData.append(mBundle.getString("AgencyName"));
                bufferData.append("的");
                bufferData.append(mBundle.getString("ChPType"));
                bufferData.append("已成功预约！请您注意阅读体检须知和注意事项，并在预约时间段保持空腹前往体检机构。体检地址：");
                bufferData.append(mBundle.getString("HospitalAddress"));
                bufferData.append("。如有任何疑问，请致电示例健康贵宾热线：4000-123-456。");

                params.put("Msg", bufferData.toString());
                // Tos carries the recipient, which is the Mobile extra, and Msg carries the text.
                params.put("Tos", mBundle.getString("Mobile"));

                ResponseBean responseBean = testbiz.sendMsg(params);
                Log.e("bufferData", bufferData.toString());
                Log.e("params", params.toString());
                // Tagged SEND_MSG_TAG so that TestHandler passes the response to excuteSendMsg on
                // the main thread.
                HandlerUtil.sendMessage(testHandler, SEND_MSG_TAG, responseBean);

            }
        }).start();

    }

    /**
     * Called from TestHandler on the main thread. The response is examined only when its status is
     * 200, and its object is then read as a string map holding ResultCode.
     */
    public void excuteSendMsg(ResponseBean responseBean) {
        if (responseBean.getStatus() == 200) {
            HashMap<String, String> objectMap = (HashMap<String, String>) responseBean.getObject();
            Log.e("excuteSendMsg", new StringBuilder(String.valueOf(objectMap.toString())).toString());
            if ((objectMap.get("ResultCode")).equalsIgnoreCase("1")) {

            }
        }
    }

    private void initListener() {
        mTvContact.setOnClickListener(this);
        mTvBackOff.setOnClickListener(this);
    }

    /**
     * Copies the extras straight into the views; only the date is reformatted, through
     * DateUtil.convertDateWithoutTime.
     */
    private void setData() {
        mTvOrderNo.setText(mBundle.getString("OrderNo"));
        mTvHosName.setText(mBundle.getString("AgencyName"));
        mTvDaTe.setText(DateUtil.convertDateWithoutTime(mBundle.getString("Date")));
        mTvHosAdd.setText(mBundle.getString("HospitalAddress"));
        mTvPName.setText(mBundle.getString("Name"));
        mTvPNum.setText(mBundle.getString("Mobile"));
        mTvPID.setText(mBundle.getString("IdNo"));
    }

    /**
     * Overwrites the screen with a server order record. With status 200 and ResultCode 1, Data is
     * parsed as a JSON array, and its first element supplies order number, date, agency, name,
     * mobile and ID card. That element's JsonData field is parsed again as an object to get
     * ChPName. Any other status or code hides the progress dialog and shows a network error toast.
     */
    public void excuteGetOrderInfoDetail(ResponseBean responseBean) {
        if (responseBean.getStatus() == 200) {
            HashMap<String, String> objectMap = (HashMap<String, String>) responseBean.getObject();
            Log.e("excuteGetOrderInfoDetail", objectMap.toString());
            if ((objectMap.get("ResultCode")).equalsIgnoreCase("1")) {
                try {
                    // Only element 0 of the Data array is read; any later elements are ignored.
                    HashMap<String, String> map = (HashMap<String, String>) JsonUtil.parseJsonArray(objectMap.get("Data")).get(0);
                    mTvOrderNo.setText(map.get("OrderNo"));
                    mTvDaTe.setText(map.get("ApplyDate"));
                    mTvHosAdd.setText(map.get("AgencyName"));
                    mTvPName.setText(map.get("PatientName"));
                    mTvPNum.setText(map.get("Mobile"));
                    mTvPID.setText(map.get("IDCardNo"));
                    HashMap<String, String> mapJsonData = (HashMap<String, String>) JsonUtil.parseJsonObject(map
                            .get("JsonData"));
                    mTvHosName.setText(mapJsonData.get("ChPName"));
                } catch (JSONException e) {
                    // Views set before the parse failure keep their new text, and the rest keep
                    // what setData put there.
                    e.printStackTrace();
                }
            } else {
                mpd.cancel();
                toast.show("网络错误", 0);
            }
        } else {
            mpd.cancel();
            toast.show("网络错误", 0);
        }
    }

    private void initView() {
        // The OrderNo extra decides whether the toast and progress dialog are set up.
        mBundle = getIntent().getExtras();
        orderNo = mBundle.getString("OrderNo");
        // TextUtils.isEmpty treats both null and "" as empty, so either value leaves toast and mpd
        // null.
        if (!TextUtils.isEmpty(orderNo)) {
            toast = new ToastUtil(this);
            mpd = CustomProgressDialog.createDialog(this);
        }
        mTvOrderNo = (TextView) findViewById(R.id.appoint_success_order_no);
        mTvHosName = (TextView) findViewById(R.id.appoint_success_hospital);
        mTvDaTe = (TextView) findViewById(R.id.appoint_success_time);
        mTvHosAdd = (TextView) findViewById(R.id.appoint_success_address);
        mTvPName = (TextView) findViewById(R.id.appoint_success_patient_name);
        mTvPNum = (TextView) findViewById(R.id.appoint_success_patient_number);
        mTvPID = (TextView) findViewById(R.id.appoint_success_patient_cardno);
        mTvContact = (TextView) findViewById(R.id.appoint_success_contact_service);
        mTvBackOff = (TextView) findViewById(R.id.appoint_success_back_off);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.appoint_success_contact_service:
            // ACTION_DIAL opens the dialer with the number already filled in rather than placing
            // the call, so the user still confirms it.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000123456"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            break;
        case R.id.appoint_success_back_off:
            IntentUtil.gotoActivity(this, MainActivity.class);
            break;
        default:
            break;
        }

    }

    /**
     * Being a static nested class, it holds no implicit reference to the outer activity; the
     * WeakReference is its only link to it.
     */
    private static class TestHandler extends Handler {
        private WeakReference<AppointmentHostpitalSuccessActivity> ref;

        public TestHandler(AppointmentHostpitalSuccessActivity activity) {
            this.ref = new WeakReference<AppointmentHostpitalSuccessActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppointmentHostpitalSuccessActivity target = ref.get();
            // The activity may already be gone when the result arrives
            if (target == null) {
                return;
            }
            switch (msg.what) {
            case GET_ORDER_INFO_DETAIL_TAG:
                // Both message codes expect msg.obj to hold a ResponseBean.
                target.excuteGetOrderInfoDetail((ResponseBean) msg.obj);
                break;
            case SEND_MSG_TAG:
                target.excuteSendMsg((ResponseBean) msg.obj);
                break;

            // Messages with any other code are dropped.
            default:
                break;
            }

        }
    }
}
