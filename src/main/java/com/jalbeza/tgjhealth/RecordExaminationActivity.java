/*
 * Shows the logged-in patient's checkup reports in a list and keeps each report's attached files
 * downloaded. Each time the activity resumes, it clears the list and fetches the reports on a
 * worker thread, using the patient id from shared preferences. The result is posted to a
 * weak-reference Handler, which hands it to executeExaminationList on the main thread. That method
 * either fills the ListView or shows the error panel, and for every report with a file path it
 * starts one download thread per file. Tapping the title action or a row opens
 * ExaminationAddActivity, with a flag that says whether to add a new record or show the tapped
 * one.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.adapter.ExaminationAdapter;
import com.jalbeza.tgjhealth.bean.ExaminationBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.CheckReportBiz;
import com.jalbeza.tgjhealth.biz.FileBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordExaminationActivity extends BaseActivity implements
        OnClickListener {

    private TitleView titleview;
    private View loading_error;
    private TextView loadingErrorTv;
    private Button loadingErrorBtn;
    private ListView lv_examination;
    private ExaminationAdapter adapter;
    /**
     * Backing data for the adapter. A successful response replaces it with a new list object,
     * which is why a new adapter is built at that point instead of notifying the old one.
     */
    private ArrayList<ExaminationBean> list_bean = new ArrayList<>();
    /**
     * Message codes that tag what each worker thread posts to the handler.
     */
    private static final int WHAT_GET_EXAMINATION_LIST = 1,
            WAHT_DOWNLOAD_FILE_RESPONSE = 2;
    private CustomProgressDialog mpd;
    /**
     * Holds the activity only weakly, so messages still queued from worker threads do not keep a
     * finished activity reachable.
     */
    private WeakRefHandler handler = new WeakRefHandler(this);
    /**
     * Bundle keys passed to ExaminationAddActivity: a boolean that selects add mode, and the
     * serialized record that was tapped.
     */
    public static final String ADD_EXAM_KEY = "add_examination";
    public static final String EXAM_DETAIL_KEY = "exam_detail";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_examination);
        init();
    }

    private void init() {
        loading_error = findViewById(R.id.layout_loading_error);
        loadingErrorTv = (TextView) loading_error
                .findViewById(R.id.loading_error_tv);
        loadingErrorBtn = (Button) loading_error
                .findViewById(R.id.loading_error_btn);

        titleview = (TitleView) findViewById(R.id.titleview);
        lv_examination = (ListView) findViewById(R.id.lv_examination);

        // Drops any earlier dialog reference before a fresh one is created for this activity.
        if (mpd != null) {
            mpd = null;
        }
        mpd = CustomProgressDialog.createDialog(this);
        registerEvent();
    }

    private void registerEvent() {
        // The title's right action opens the add screen with ADD_EXAM_KEY true and no record
        // attached.
        titleview.setRightActionNoImage(R.string.add_new, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle bd = new Bundle();
                bd.putBoolean(ADD_EXAM_KEY, true);
                IntentUtil.gotoActivity(RecordExaminationActivity.this,
                        ExaminationAddActivity.class, bd);
            }
        });
        lv_examination.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Bundle bd = new Bundle();
                bd.putBoolean(ADD_EXAM_KEY, false);
                // arg2 is the tapped row position. It indexes list_bean directly because the
                // adapter is built from that same list. The bean is cast to Serializable so it can
                // go into the Bundle.
                bd.putSerializable(EXAM_DETAIL_KEY, (Serializable) list_bean.get(arg2));
                IntentUtil.gotoActivity(RecordExaminationActivity.this,
                        ExaminationAddActivity.class, bd);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and notifying first removes stale rows while the new fetch runs. Because this
        // runs on every resume, the list also reloads when the user returns from
        // ExaminationAddActivity.
        list_bean.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getCheckupreportList();
    }

    /******************************** 请求数据 *********************************/
    private void getCheckupreportList() {
        // Shown here and dismissed at the start of executeExaminationList, whatever the response.
        mpd.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                CheckReportBiz biz = new CheckReportBiz();
                // Runs on the worker thread with patient_id from the "userinfo_share" preferences,
                // which falls back to "0" when it is absent.
                ResponseBean bean = biz
                        .getCheckupreportList(SpUtil.getSPValue(
                                HApplication.context, "userinfo_share",
                                Context.MODE_PRIVATE, "patient_id", "0"));
                HandlerUtil.sendMessage(handler, WHAT_GET_EXAMINATION_LIST,
                        bean);
            }
        }).start();
    }

    /**
     * index is the list row the file belongs to; it is posted back as a message argument together
     * with the success flag.
     */
    private void downloadFiles(final String path, final String savePath, final int index) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                FileBiz biz = new FileBiz();
                boolean b = biz.downLoadFile(path, savePath);
                HandlerUtil.sendMessage(handler, WAHT_DOWNLOAD_FILE_RESPONSE, index, Boolean.valueOf(b));
            }
        }).start();
    }

    /**************************** 解析数据 ****************************/
    @SuppressWarnings("unchecked")
    private void executeExaminationList(ResponseBean bean) {
        // Status 200 with ResultCode "1" fills the list. Any other ResultCode shows the empty-data
        // panel with no button. Status -1000 shows the same text plus a retry button. Other
        // statuses only dismiss the dialog.
        mpd.dismiss();
        if (bean.getStatus() == 200) {
            HashMap<String, String> map = (HashMap<String, String>) bean
                    .getObject();
            if (map.get("ResultCode").equals("1")) {
                list_bean = (ArrayList<ExaminationBean>) bean.getObject2();

                for (int i = 0; i < list_bean.size(); i++) {
                    String checkRptPath = list_bean.get(i).getCheckRptPath();
                    // Skips reports whose path is empty or is the literal text "<null>".
                    if (!TextUtils.isEmpty(checkRptPath) && !checkRptPath.equals("<null>")) {
                        downloadAllFiles(checkRptPath, i);
                    }
                }
                loading_error.setVisibility(View.GONE);
                adapter = new ExaminationAdapter(RecordExaminationActivity.this,
                        list_bean);
                lv_examination.setAdapter(adapter);
            } else {
                loading_error.setVisibility(View.VISIBLE);
                loadingErrorTv.setText(R.string.loading_err_empty_data);
                loadingErrorBtn.setVisibility(View.GONE);
            }
        } else if (bean.getStatus() == -1000) {
            loading_error.setVisibility(View.VISIBLE);
            loadingErrorTv.setText(R.string.loading_err_empty_data);
            loadingErrorBtn.setText(R.string.loading_err_try_again);
            loadingErrorBtn.setVisibility(View.VISIBLE);
            loadingErrorBtn.setOnClickListener(this);
        }
    }
    
    public void downloadAllFiles(String checkRptPath, int index) {
        // Each semicolon-separated entry becomes a separate download, and all of them share the
        // same row index. For example, "a.pdf;b.pdf" gives two entries, each mapped by FileUtil to
        // a local save path and a download URL.
        String[] files = checkRptPath.split(";");
        String localPath, webPath;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null) {
                    localPath = FileUtil.getCheckupFileLocalPath(files[i]);
                    webPath = FileUtil.getDownLoadCheckupFilePath(files[i]);
                    Log.e("RecordExamination", "localPath :" + localPath + ",webPath :" + webPath);
                    downloadFiles(webPath, localPath, index);
                }
            }
        }
    }

    private static class WeakRefHandler extends Handler {
        private WeakReference<RecordExaminationActivity> ref;

        public WeakRefHandler(RecordExaminationActivity activity) {
            ref = new WeakReference<RecordExaminationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordExaminationActivity f = ref.get();
            // the activity may already be gone when the response arrives
            if (f == null) {
                return;
            }
            // Runs on the main thread, because the Handler was created on it when the activity was
            // constructed.
            switch (msg.what) {
            case WHAT_GET_EXAMINATION_LIST:
                f.executeExaminationList((ResponseBean) msg.obj);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        // This listener is registered only on the retry button, in the -1000 branch, and it simply
        // repeats the fetch.
        switch (arg0.getId()) {
        case R.id.loading_error_btn:
            getCheckupreportList();
            break;

        default:
            break;
        }
    }
}
