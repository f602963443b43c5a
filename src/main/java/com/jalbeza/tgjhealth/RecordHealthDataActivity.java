/*
 * Lets the patient view and edit health data that the server keeps as two separate records: a
 * health-info record and a physique-measurement record, each with its own fields and id. Setup
 * loads the health-info record first, and its parser then starts the physique load, so both fill
 * the same form and store the ids healthId and ID. Saving snapshots every InputView and requires a
 * date. Each record is then sent on its own thread, but only if at least one of its fields has
 * text. Every network call reports back through a weak-reference Handler, which routes each of
 * four message codes to a parse method that updates the form or shows a toast.
 */
package com.jalbeza.tgjhealth;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.RecordBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RecordHealthDataActivity extends BaseActivity {

    /**
     * Server ids of the two loaded records. They stay "0" if no load succeeded and are sent back
     * with the matching save.
     */
    private String healthId = "0", ID = "0";

    private TitleView titleview;

    /**
     * Form fields for the health-info record, plus the date field that both records share.
     */
    private InputView inputview_date_value, inputview_height_value,
            inputview_weight_value, inputview_waistline_value,
            inputview_hipline_value, inputview_sys_value,
            inputview_dia_value, inputview_fpg_value, inputview_tc_value,
            inputview_tg_value, inputview_hdlc_value, inputview_ldlc_value,
            inputview_heart_value, inputview_ua_value;

    /**
     * Form fields for the physique-measurement record.
     */
    private InputView inputview_sgpt_value, inputview_sgot_value,
            inputview_alb_value, inputview_tbili_value,
            inputview_dbil_value, inputview_scre_value, inputview_bun_value;

    /**
     * Snapshot of the form taken in submitData. The save threads read these fields rather than the
     * views, so they must be assigned before those threads start.
     */
    private String date_value, height_value, weight_value, waistline_value,
            hipline_value, sys_value, dia_value, fpg_value, tc_value,
            tg_value, hdlc_value, ldlc_value,  ua_value;

    private String heart_value;

    private String pulse_value;

    private String sgpt_value, sgot_value, alb_value, tbili_value,
            dbil_value, scre_value, bun_value;

    /**
     * Message codes for the two loads and the two saves; each one maps to one parse method in the
     * handler.
     */
    private static final int WHAT_GET_HEALTH_INFO_RESPONSE = 1, WHAT_GET_HR_PHYSIQUEMEASURE = 2,
            WHAT_SAVE_HEALTH_INFO_RESPONSE = 3, WHAT_SAVE_HR_PHYSIQUEMEASURE = 4;

    /**
     * Created in init and cancelled in onPause and onDestroy, so a toast still on screen goes away
     * with the activity.
     */
    private ToastUtil toast = null;
    private WeakRefHandler handler = new WeakRefHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_health_data);
        init();
    }

    private void init() {
        toast = new ToastUtil(this);
        titleview = (TitleView) findViewById(R.id.titleview);

        inputview_date_value = (InputView) findViewById(R.id.inputview_date_value);
        inputview_height_value = (InputView) findViewById(R.id.inputview_height_value);
        inputview_weight_value = (InputView) findViewById(R.id.inputview_weight_value);
        inputview_waistline_value = (InputView) findViewById(R.id.inputview_waistline_value);
        inputview_hipline_value = (InputView) findViewById(R.id.inputview_hipline_value);

        inputview_sys_value = (InputView) findViewById(R.id.inputview_sys_value);
        inputview_dia_value = (InputView) findViewById(R.id.inputview_dia_value);
        inputview_fpg_value = (InputView) findViewById(R.id.inputview_fpg_value);
        inputview_tc_value = (InputView) findViewById(R.id.inputview_tc_value);
        inputview_tg_value = (InputView) findViewById(R.id.inputview_tg_value);
        inputview_hdlc_value = (InputView) findViewById(R.id.inputview_hdlc_value);
        inputview_ldlc_value = (InputView) findViewById(R.id.inputview_ldlc_value);
        inputview_heart_value = (InputView) findViewById(R.id.inputview_heart_value);
        inputview_ua_value = (InputView) findViewById(R.id.inputview_ua_value);

        inputview_sgpt_value = (InputView) findViewById(R.id.inputview_sgpt_value);
        inputview_sgot_value = (InputView) findViewById(R.id.inputview_sgot_value);
        inputview_alb_value = (InputView) findViewById(R.id.inputview_alb_value);
        inputview_tbili_value = (InputView) findViewById(R.id.inputview_tbili_value);
        inputview_dbil_value = (InputView) findViewById(R.id.inputview_dbil_value);
        inputview_scre_value = (InputView) findViewById(R.id.inputview_scre_value);
        inputview_bun_value = (InputView) findViewById(R.id.inputview_bun_value);

        registerEvent();
    }

    private void submitData() {
        date_value = inputview_date_value.getValue();
        height_value = inputview_height_value.getValue();
        weight_value = inputview_weight_value.getValue();
        waistline_value = inputview_waistline_value.getValue();
        hipline_value = inputview_hipline_value.getValue();
        sys_value = inputview_sys_value.getValue();
        dia_value = inputview_dia_value.getValue();
        fpg_value = inputview_fpg_value.getValue();
        tc_value = inputview_tc_value.getValue();
        tg_value = inputview_tg_value.getValue();
        hdlc_value = inputview_hdlc_value.getValue();
        ldlc_value = inputview_ldlc_value.getValue();
        heart_value = inputview_heart_value.getValue();
        ua_value = inputview_ua_value.getValue();

        sgpt_value = inputview_sgpt_value.getValue();
        sgot_value = inputview_sgot_value.getValue();
        alb_value = inputview_alb_value.getValue();
        tbili_value = inputview_tbili_value.getValue();
        dbil_value = inputview_dbil_value.getValue();
        scre_value = inputview_scre_value.getValue();
        bun_value = inputview_bun_value.getValue();

        // Without a date nothing is sent at all.
        if (TextUtils.isEmpty(date_value)) {
            toast.show("请将时间补充完整", Toast.LENGTH_SHORT);
            return;
        } else {
            // The two checks are independent, so one tap can start zero, one or two saves, and
            // each save is answered by its own toast. For example, if only the sgpt field is
            // filled, only saveHrPhysiquemeasure runs.
            if (!TextUtils.isEmpty(height_value)
                    || !TextUtils.isEmpty(weight_value)
                    || !TextUtils.isEmpty(waistline_value)
                    || !TextUtils.isEmpty(hipline_value)
                    || !TextUtils.isEmpty(sys_value)
                    || !TextUtils.isEmpty(dia_value)
                    || !TextUtils.isEmpty(fpg_value)
                    || !TextUtils.isEmpty(tc_value)
                    || !TextUtils.isEmpty(tg_value)
                    || !TextUtils.isEmpty(hdlc_value)
                    || !TextUtils.isEmpty(ldlc_value)
                    || !TextUtils.isEmpty(heart_value)
                    || !TextUtils.isEmpty(pulse_value)
                    || !TextUtils.isEmpty(ua_value)) {
                saveHealthInfoHRM();
            }

            if (!TextUtils.isEmpty(sgpt_value)
                    || !TextUtils.isEmpty(sgot_value)
                    || !TextUtils.isEmpty(alb_value)
                    || !TextUtils.isEmpty(tbili_value)
                    || !TextUtils.isEmpty(dbil_value)
                    || !TextUtils.isEmpty(scre_value)
                    || !TextUtils.isEmpty(bun_value)) {
                saveHrPhysiquemeasure();
            }
        }
    }

    private void registerEvent() {
        titleview.setRightActionNoImage(R.string.save, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                submitData();
            }
        });

        // The picker starts at "1970-1-1". monthOfYear is zero-based, hence the +1, and nothing is
        // zero-padded: month index 2 and day 5 give "year-3-5".
        inputview_date_value.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogUtil.showDatePickDialog(RecordHealthDataActivity.this,
                        "1970-1-1", new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
                                inputview_date_value.setValue(year + "-"
                                        + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        });
            }
        });

        // Loading starts here, after all views have been looked up and listeners attached.
        getHealthInfoData();
    }

    private void getHealthInfoData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                RecordBiz biz = new RecordBiz();
                // Reads patient_id from the "userinfo_share" preferences, defaulting to "0", then
                // posts the response for executeHealthInfoData.
                ResponseBean bean = biz.getHealthinfo(SpUtil.getSPValue(
                        HApplication.context, "userinfo_share",
                        Context.MODE_PRIVATE, "patient_id", "0"));
                HandlerUtil.sendMessage(handler, WHAT_GET_HEALTH_INFO_RESPONSE,
                        bean);
            }
        }).start();
    }

    private void getHrPhysiquemeasure() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                RecordBiz biz = new RecordBiz();
                // Started only from executeHealthInfoData, so it never runs before the health-info
                // response has arrived.
                ResponseBean bean = biz.getHrPhysiquemeasure(SpUtil
                        .getSPValue(HApplication.context,
                                "userinfo_share", Context.MODE_PRIVATE,
                                "patient_id", "0"));
                HandlerUtil.sendMessage(handler, WHAT_GET_HR_PHYSIQUEMEASURE,
                        bean);
            }
        }).start();
    }

    private void saveHealthInfoHRM() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Sends the patient id and the stored patient_name (defaulting to "0") along with
                // the health-info fields. date_value is not part of this call.
                RecordBiz biz = new RecordBiz();
                // healthId ties the save to the record loaded earlier.
                ResponseBean bean = biz.saveHealthinfoHRM(SpUtil.getSPValue(
                        HApplication.context, "userinfo_share",
                        Context.MODE_PRIVATE, "patient_id", "0"), SpUtil
                        .getSPValue(HApplication.context,
                                "userinfo_share", Context.MODE_PRIVATE,
                                "patient_name", "0"), healthId, height_value,
                        weight_value, waistline_value, hipline_value,
                        sys_value, dia_value, fpg_value, tc_value,
                        tg_value, hdlc_value, ldlc_value, heart_value,
                        pulse_value, ua_value);
                HandlerUtil.sendMessage(handler,
                        WHAT_SAVE_HEALTH_INFO_RESPONSE, bean);
            }
        }).start();
    }

    private void saveHrPhysiquemeasure() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                RecordBiz biz = new RecordBiz();
                // ID identifies the physique record loaded earlier, and date_value travels only
                // with this save.
                ResponseBean bean = biz.saveHrPhysiquemeasure(SpUtil
                        .getSPValue(HApplication.context,
                                "userinfo_share", Context.MODE_PRIVATE,
                                "patient_id", "0"), ID, date_value,
                        sgpt_value, sgot_value, alb_value, tbili_value,
                        dbil_value, scre_value, bun_value);
                HandlerUtil.sendMessage(handler, WHAT_SAVE_HR_PHYSIQUEMEASURE,
                        bean);
            }
        }).start();
    }

    /**************************** 解析数据 ****************************/
    @SuppressWarnings("unchecked")
    private void executeHealthInfoData(ResponseBean bean) {
        // Chained here whether or not the first load succeeded. When both succeed, the physique
        // record's date is set last and overwrites the one taken from CreateTime.
        getHrPhysiquemeasure();
        HashMap<String, String> map = (HashMap<String, String>) bean
                .getObject();
        // Success means status 200 and ResultCode "1" in getObject(); the record's own fields
        // arrive as a second map in getObject2().
        if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
            HashMap<String, String> map2 = (HashMap<String, String>) bean
                    .getObject2();
            healthId = map2.get("HealthID");
            // Keeps only the part before 'T', so a "YYYY-MM-DDThh:mm:ss" timestamp shows as
            // "YYYY-MM-DD".
            inputview_date_value
                    .setValue(map2.get("CreateTime").split("T")[0]);
            inputview_height_value.setValue(map2.get("Height"));
            inputview_weight_value.setValue(map2.get("Weight"));
            inputview_waistline_value.setValue(map2.get("Waistline"));
            inputview_hipline_value.setValue(map2.get("Hip"));
            inputview_sys_value.setValue(map2.get("InBloodpre"));
            inputview_dia_value.setValue(map2.get("OutBloodpre"));
            inputview_fpg_value.setValue(map2.get("FPG"));
            inputview_tc_value.setValue(map2.get("TC"));
            inputview_tg_value.setValue(map2.get("TG"));
            inputview_hdlc_value.setValue(map2.get("HDLC"));
            inputview_ldlc_value.setValue(map2.get("LDLC"));
            inputview_heart_value.setValue(map2.get("Heart"));
            inputview_ua_value.setValue(map2.get("UA"));
        }
    }

    @SuppressWarnings("unchecked")
    private void executeHrPhysiquemeasure(ResponseBean bean) {
        HashMap<String, String> map = (HashMap<String, String>) bean
                .getObject();
        if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
            HashMap<String, String> map2 = (HashMap<String, String>) bean
                    .getObject2();
            // Stored so that a later saveHrPhysiquemeasure updates this same record.
            ID = map2.get("id");
            inputview_date_value.setValue(map2.get(
                    "PhysicalExaminationDate").split("T")[0]);
            inputview_sgpt_value.setValue(map2.get("sgpt"));
            inputview_sgot_value.setValue(map2.get("sgot"));
            inputview_alb_value.setValue(map2.get("alb"));
            inputview_tbili_value.setValue(map2.get("tbili"));
            inputview_dbil_value.setValue(map2.get("dbil"));
            inputview_scre_value.setValue(map2.get("scre"));
            inputview_bun_value.setValue(map2.get("bun"));
        }
    }

    @SuppressWarnings("unchecked")
    private void executeSaveHealthInfo(ResponseBean bean) {
        HashMap<String, String> map = (HashMap<String, String>) bean
                .getObject();
        // Uses the same success test as the loads: status 200 and ResultCode "1". Anything else
        // shows the failure toast.
        if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
            toast.show("保存成功", Toast.LENGTH_SHORT);
        } else {
            toast.show("保存失败", Toast.LENGTH_SHORT);
        }
    }

    @SuppressWarnings("unchecked")
    private void executeSaveHrPhysiquemeasure(ResponseBean bean) {
        HashMap<String, String> map = (HashMap<String, String>) bean
                .getObject();
        // Same test and the same two toasts as executeSaveHealthInfo, so when both saves run, the
        // user sees two toasts.
        if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
            toast.show("保存成功", Toast.LENGTH_SHORT);
        } else {
            toast.show("保存失败", Toast.LENGTH_SHORT);
        }
    }

    private static class WeakRefHandler extends Handler {
        private WeakReference<RecordHealthDataActivity> ref;

        public WeakRefHandler(RecordHealthDataActivity activity) {
            ref = new WeakReference<RecordHealthDataActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordHealthDataActivity f = ref.get();
            // the activity may already be gone when the response arrives
            if (f == null) {
                return;
            }
            // Each message code runs its parse method on the main thread, which is where the
            // InputViews may be updated.
            switch (msg.what) {
            case WHAT_GET_HEALTH_INFO_RESPONSE:
                f.executeHealthInfoData((ResponseBean) msg.obj);
                break;
            case WHAT_GET_HR_PHYSIQUEMEASURE:
                f.executeHrPhysiquemeasure((ResponseBean) msg.obj);
                break;
            case WHAT_SAVE_HEALTH_INFO_RESPONSE:
                f.executeSaveHealthInfo((ResponseBean) msg.obj);
                break;
            case WHAT_SAVE_HR_PHYSIQUEMEASURE:
                f.executeSaveHrPhysiquemeasure((ResponseBean) msg.obj);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a toast that is still showing so it does not stay on screen over the next
        // screen.
        toast.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toast.cancel();
    }
}
