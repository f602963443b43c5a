/*
 * Lists the patient's lifestyle assessment reports and opens a tapped report as a web page. init
 * wires the item click, creates the progress dialog and starts the first load. The load shows the
 * dialog and calls AssessmentBiz.getLifeStyleReportList on a background thread with the stored
 * patient_id, and WeakRefHandler then delivers the ResponseBean to executeGetList on the main
 * thread. executeGetList dismisses the dialog, clears any loading overlay, and shows the list, an
 * empty view or an error view whose click retries. list is shared between executeGetList and the
 * click listener.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.LifeStyleAdapter;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.AssessmentBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视图-生活方式评估报告列表
 */
public class LifeStyleReportListActivity extends BaseActivity {
    /**
     * Message what code that the handler routes to executeGetList.
     */
    private final static int WHAT_GET_LIFE_STYLE_REPORT_LIST_RESPONSE = 1;

    /**
     * Inflated root, kept so LoadingUtil can add its empty and error overlays into it.
     */
    private ViewGroup view;
    private LoadingUtil loadingUtil;
    /**
     * Built during construction, before onCreate, and it holds the activity only weakly.
     */
    private WeakRefHandler handler = new WeakRefHandler(this);

    private TitleView titleview;
    private CustomProgressDialog mpd;
    private ListView lv_life_style_report;

    private LifeStyleAdapter adapter;
    /**
     * Each row is a map of string fields, and the click listener reads its "LifeStyleRptID" value.
     */
    private ArrayList<HashMap<String, String>> list;

    /**
     * A message still queued after the activity has been collected is dropped here instead of
     * keeping the activity alive.
     */
    private static class WeakRefHandler extends Handler {
        private WeakReference<LifeStyleReportListActivity> ref;

        public WeakRefHandler(LifeStyleReportListActivity ref) {
            this.ref = new WeakReference<LifeStyleReportListActivity>(ref);
        }

        @Override
        public void handleMessage(final Message msg) {
            LifeStyleReportListActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_GET_LIFE_STYLE_REPORT_LIST_RESPONSE:
                    activity.executeGetList((ResponseBean) msg.obj);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_life_style_report_list, null);
        loadingUtil = new LoadingUtil();
        setContentView(view);
        init();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing when the activity is destroyed while a request
        // is pending.
        if (mpd != null) {
            mpd.dismiss();
        }
        super.onDestroy();
    }

    // 初始化
    private void init() {
        titleview = (TitleView) findViewById(R.id.titleview);
        lv_life_style_report = (ListView) findViewById(R.id.lv_life_style_report);
        lv_life_style_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The patient id is read again at click time from preferences, and it falls back
                // to "0" when none is stored.
                String patientID = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
                String rptID = list.get(position).get("LifeStyleRptID");
                Bundle bd = new Bundle();
                // Builds a relative page path with its query. For example, patient "12" and report
                // "5" give "ReportLifeStyle.aspx?PatientID=12&id=5".
                bd.putString("joint_key", "ReportLifeStyle.aspx?PatientID=" + patientID + "&id=" + rptID);
                IntentUtil.gotoActivity(LifeStyleReportListActivity.this, WebActivity.class, bd);
            }
        });
        if (null != mpd) {
            mpd = null;
        }
        // The dialog must exist before registerEvent, because the load calls show on it straight
        // away.
        mpd = CustomProgressDialog.createDialog(LifeStyleReportListActivity.this);
        registerEvent();
    }

    // 响应事件
    private void registerEvent() {
        // The list loads once per creation; unlike the inpatient list, it is not reloaded in
        // onResume.
        getLifeStyleReportList();
    }

    // 获取生活方式评估报告列表
    private void getLifeStyleReportList() {
        mpd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssessmentBiz biz = new AssessmentBiz();
                ResponseBean bean = biz.getLifeStyleReportList(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
                HandlerUtil.sendMessage(handler, WHAT_GET_LIFE_STYLE_REPORT_LIST_RESPONSE, bean);
            }
        }).start();
    }

    // 执行获取生活方式评估报告列表
    @SuppressWarnings("unchecked")
    private void executeGetList(ResponseBean bean) {
        // The dialog is dismissed and the overlays are cleared first, so a retry or a second
        // response never stacks them.
        mpd.dismiss();
        loadingUtil.removeAllLoading();
        // Status 200 means the request reached the server and -1000 means it failed; any other
        // status leaves the screen blank.
        if (bean.getStatus() == 200) {
            //请求网络成功
            HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
            // Only a ResultCode of "1" (compared ignoring case) fills the list; any other code
            // shows the empty overlay.
            if (map.get("ResultCode").equalsIgnoreCase("1")) {
                list = (ArrayList<HashMap<String, String>>) bean.getObject2();
                // The adapter and the click listener share this list, so a row position maps to
                // the same entry in both.
                adapter = new LifeStyleAdapter(LifeStyleReportListActivity.this, list);
                lv_life_style_report.setAdapter(adapter);
            } else {
                loadingUtil.createLoadingEmpty(view, LifeStyleReportListActivity.this);
            }
        } else if (bean.getStatus() == -1000) {
            //请求网络失败
            loadingUtil.createLoadingError(view, LifeStyleReportListActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry shows the dialog again and repeats the full request.
                    getLifeStyleReportList();
                }
            });
        }
    }
}
