/*
 * Drives the personal steward screen: it lays out the entry buttons, opens the matching activity
 * for each tap, and uses the member level to decide whether the diet, sport and private-doctor
 * entries open their screens or show a join prompt. Each server call runs on a new background
 * thread and hands its ResponseBean to MyHandler under a tag constant, which routes it to an
 * execute method on the handler's thread. On each resume the level query runs; its handler sets
 * isOpenLev and only then starts the meal push, whose handler fills the diet and sport texts
 * according to that flag. Tapping the private doctor computes a trial day gap and may query the
 * current doctors, whose handler opens the consultation screen. Fields such as memLevInfoList,
 * isOpenLev, the meal type ids and the shared bundle carry state between these callbacks and the
 * click handler.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.jalbeza.tgjhealth.AlertListActivity;
import com.jalbeza.tgjhealth.AskDoctorActivity;
import com.jalbeza.tgjhealth.DataMonitorActivity;
import com.jalbeza.tgjhealth.HealthAssessmentActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.DoctorBean;
import com.jalbeza.tgjhealth.bean.GetMemLevPatInfoBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.PatientBiz;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.fragment.BaseFragment;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.newplan.NewPlanBean;
import com.jalbeza.tgjhealth.newplan.PersonalStewardPlanAdapter;
import com.jalbeza.tgjhealth.report.zxk.JoinMemberResumeActivity;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.DisplayUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.BadgeView;
import com.jalbeza.tgjhealth.view.CustomDialog;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * 文件描述：个人管家fragment
 */
public class PersonalStewardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which the chosen DoctorBean is put for AskDoctorActivity; the receiving
     * screen has to read the same key.
     */
    public static final String DR_BEAN = "drBean";
    /**
     * Receives every background result. It holds the fragment only through a WeakReference, so a
     * late result does not keep a destroyed fragment reachable.
     */
    private MyHandler mHandler = new MyHandler(this);    //实例化处理
    /**
     * Replaced as a whole by executeNewPlan; the footer toggle reads its size when expanding the
     * adapter.
     */
    private ArrayList<NewPlanBean> list_plan = new ArrayList<NewPlanBean>();    //健康方案集合
    private PersonalStewardPlanAdapter planAdapter;    //健康方案适配器
    /**
     * Filled from the Data array of the level query. Entry 0 supplies the SysDate used for the
     * trial gap and for the diet and sport bundles.
     */
    private ArrayList<GetMemLevPatInfoBean> memLevInfoList = new ArrayList<GetMemLevPatInfoBean>();    //用户等级list
    /**
     * Rebuilt from the List array of the doctor query and searched by name to pick the doctor
     * passed to the consultation screen.
     */
    private List<DoctorBean> doctorBeanList = new ArrayList<DoctorBean>();
    private ToastUtil toast = null;
    private CustomProgressDialog mpd = null;
    /**
     * Meal type ids and descriptions come from entries 0 (diet) and 1 (sport) of the meal push.
     * The ids stay null until a push result is handled, and onClick does nothing for an opened
     * level while the matching id is null.
     */
    private String mealTypeIdEat, mealTypeIdSport, descrEat, descrSleep, descrSport;
    private TextView mTvEatting, mTvSports, mTvSleep;
    private String patientId;
    /**
     * Registration date string read in initView with a non-date fallback text; gotoChatActivity
     * parses it to compute gapCount.
     */
    private String registerTime;
    /**
     * Recomputed on every private-doctor tap and read only inside gotoChatActivity.
     */
    private int gapCount;
    /**
     * Taken from the CredNO entry of the patient-info response's second object.
     */
    private String credNO;

    private Context context;
    private WarnListView mMyPlanLv;
    private RadioButton mTarget_Monitor, mHealth_Guide, rb_da, rb_pg, rb_hy; //目标监控,健康指南,健康档案,健康评估,开通会员
    private LinearLayout mPrivate_Doc; //私人医生
    private LinearLayout mDiet_Project; //饮食方案
    private LinearLayout mSport_Project;//运动方案
    private RadioButton mHealth_Warn;   //健康预警
    private ImageView mPrivateDocImg;

    private LinearLayout llParentLayout;

    private BadgeView doctorbadge;                    //未读消息标签

    public final static String CLASS_TAG = "PersonalStewardFragment";

    /**
     * Message tags 1 to 4 (this one, PUSH_MEAL_INFO_TAG, GET_MEM_LEV_PAT_INFO_TAG and
     * WHAT_GET_PATIENT_INFO_RESPONSE) must stay distinct, because MyHandler switches on them to
     * pick the execute method.
     */
    private static final int GET_CURR_DOC_INFO_TAG = 3;
    /**
     * Shared by the diet and sport launches and never cleared, so keys from earlier launches stay
     * in it. A sport launch after a diet launch therefore also carries the "difference" key.
     */
    Bundle bundle = new Bundle();
    private static final int PUSH_MEAL_INFO_TAG = 1;
    private static final int GET_MEM_LEV_PAT_INFO_TAG = 2;
    /**
     * Becomes true in excuteGetMemLevPatInfo when any level entry for this patient has LevelID "1"
     * or "2". No code in this class sets it back to false, so it stays true for this fragment
     * instance. It gates the diet, sport and doctor entries and decides which texts setSportsData
     * writes.
     */
    private boolean isOpenLev = false;
    /**
     * Shown in the diet and sport texts when no level is open, and in that case also stored as the
     * meal type id.
     */
    private static final String NO_HEALTH_PLAN = "开通管家,为您安排您的健康方案";

    private ImageView footIv;
    private TextView footTv;
    private LinearLayout footLayout;
    private View footView;
    private static final int WHAT_GET_PATIENT_INFO_RESPONSE = 4;    //查询病人信息
    private DoctorBean doctorBean;
    /**
     * Both sizes are read once in onCreateView, before initView, because setParams sizes views
     * from them.
     */
    private int windowHeight;//手机屏幕高度
    private int windowWidth;//手机屏幕宽度

    /**
     * The window is measured before initView because initView ends in setParams, which needs
     * windowWidth and windowHeight. The layout is inflated without a parent, and setParams then
     * sets the parent layout's size explicitly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view_parent = inflater.inflate(R.layout.personal_steward_fragment, null);

        getWindowHeightAndWidth();
        initView();
        return view_parent;
    }

    //获取手机屏幕可用高度和宽度
    private void getWindowHeightAndWidth() {
        windowHeight = DisplayUtil.getWindowHeight(getActivity());
        windowWidth = DisplayUtil.getWindowWidth(getActivity());
    }


    /**
     * Resets the stored push consult count to 0, builds the progress dialog and toast, finds the
     * views, registers clicks and finally sizes the views. registerEvent has to run after the
     * findViewById calls because it sets listeners on those fields.
     */
    private void initView() {
        SpUtil.putSPValue(HApplication.context,
                "userinfo_share", 0, "push_consult_num", 0);
        context = getActivity();
        mpd = CustomProgressDialog.createDialog(getActivity());
        toast = new ToastUtil(getActivity());

        // The fallback text is not a date. It is only parsed later, in gotoChatActivity.
        registerTime = (String) SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "RegDate", "时间错误");

        llParentLayout = (LinearLayout) view_parent.findViewById(R.id.fragment_personal_steward_ll_parent);

        mPrivate_Doc = (LinearLayout) view_parent.findViewById(R.id.psf_ll_private_doctor);
        mTarget_Monitor = (RadioButton) view_parent.findViewById(R.id.psf_rb_target_monitor);
        mHealth_Guide = (RadioButton) view_parent.findViewById(R.id.psf_rb_health_guide);
        mHealth_Warn = (RadioButton) view_parent.findViewById(R.id.psf_rb_health_warn);
        mDiet_Project = (LinearLayout) view_parent.findViewById(R.id.psf_ll_diet_project);
        mSport_Project = (LinearLayout) view_parent.findViewById(R.id.psf_ll_sport_project);
        rb_da = (RadioButton) view_parent.findViewById(R.id.psf_rb_health_da);
        rb_pg = (RadioButton) view_parent.findViewById(R.id.psf_rb_health_pg);
        rb_hy = (RadioButton) view_parent.findViewById(R.id.psf_rb_kthy);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        footView = inflater.inflate(R.layout.view_foot,
                null);
        footIv = (ImageView) footView.findViewById(R.id.foot_iv);
        footTv = (TextView) footView.findViewById(R.id.foot_tv);
        footLayout = (LinearLayout) footView.findViewById(R.id.foot_ll);
        mTvEatting = (TextView) view_parent.findViewById(R.id.psf_eat_project_descr);
        mTvSports = (TextView) view_parent.findViewById(R.id.psf_sports_project_descr);
        mMyPlanLv = (WarnListView) view_parent.findViewById(R.id.psf_lv_my_plan);
        registerEvent();


        //获取当前手机对应的时间
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Read once here, with default "0". The level check compares each entry's PatientID with
        // this value, while each background query reads the preference again on its own.
        patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");

        // Runs last because it needs view_parent inflated and the window size already measured.
        setParams();    //动态设置控件尺寸
    }

    //动态设置控件尺寸
    private void setParams() {
        mPrivateDocImg = (ImageView) view_parent.findViewById(R.id.psf_ll_private_doctor_iv);
        ViewGroup.LayoutParams layoutParams2 = mPrivateDocImg.getLayoutParams();
        // Example with windowWidth 1080: (1080 - 20) / 2 = 530, so the image is 520 wide and 560
        // tall. Integer division drops a half pixel when windowWidth is odd.
        layoutParams2.width = (windowWidth - 20) / 2 - 10;
        layoutParams2.height = (windowWidth - 20) / 2 + 30;
        mPrivateDocImg.setLayoutParams(layoutParams2);
        // The badge is attached to the doctor image after the image is sized.
        // updateUnreadAddressLable shows or hides it.
        doctorbadge = new BadgeView(getActivity(), mPrivateDocImg);

        ViewGroup.LayoutParams layoutParams = llParentLayout.getLayoutParams();
        // The parent layout gets the full window height as a fixed pixel value, while its width
        // stays match-parent.
        layoutParams.height = windowHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        llParentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the level on every resume. That query drives the meal push.
        initGetMemLevPatInfo(); //查询用户等级
    }

    /**
     * 获取个人信息
     */
    public void getPatientInfo() {
        // Queries patient info off the main thread. The result reaches executePatientInfo through
        // mHandler, and that method then runs the level query again.
        new Thread(new Runnable() {

            @Override
            public void run() {
                PatientBiz biz = new PatientBiz();
                ResponseBean res = biz.getPatientInfo(((String) SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0")));
                HandlerUtil.sendMessage(mHandler, WHAT_GET_PATIENT_INFO_RESPONSE, res);
            }
        }).start();
    }

    /**
     * Expects status 200 and ResultCode "1" in getObject(); in that case getObject2() carries
     * CredNO. Any other status or code shows a network-error toast and skips the level query.
     */
    private void executePatientInfo(ResponseBean res) {
        Log.e("executePatientInfo", res.getStatus() + "");
        if (res.getStatus() == 200) {
            HashMap<String, String> map = (HashMap<String, String>) res.getObject();
            Log.e("executePatientInfo", map.toString());
            if (map.get("ResultCode").equalsIgnoreCase("1")) {

                HashMap<String, Object> map_2 = (HashMap<String, Object>) res.getObject2();
                credNO = (String) map_2.get("CredNO");

                initGetMemLevPatInfo(); //查询用户等级

            } else {
                toast.show("网络错误", Toast.LENGTH_SHORT);
            }
        } else {
            toast.show("网络错误", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Every entry button goes to onClick, which switches on the view id. The footer listener is
     * added later, in executeNewPlan.
     */
    private void registerEvent() {
        mTarget_Monitor.setOnClickListener(PersonalStewardFragment.this);
        mHealth_Guide.setOnClickListener(PersonalStewardFragment.this);
        mHealth_Warn.setOnClickListener(PersonalStewardFragment.this);
        rb_da.setOnClickListener(PersonalStewardFragment.this);
        rb_pg.setOnClickListener(PersonalStewardFragment.this);
        rb_hy.setOnClickListener(this);

        mPrivate_Doc.setOnClickListener(this);
        mDiet_Project.setOnClickListener(this);
        mSport_Project.setOnClickListener(this);
    }

    /**
     * 获取当前医生列表
     */
    private void initCurrentDocInfo() {

        // The progress dialog stays up until executeGetCurrDocInfo dismisses it, and touching
        // outside it does not cancel it.
        mpd.show();
        mpd.setCanceledOnTouchOutside(false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                Testbiz biz = new Testbiz();
                ResponseBean res = biz.getCurrDocInfo(((String) SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0")));
                HandlerUtil.sendMessage(mHandler, GET_CURR_DOC_INFO_TAG, res);
            }
        }).start();
    }

    /**
     * Called only from excuteGetMemLevPatInfo, after isOpenLev has been decided, because
     * setSportsData reads that flag when the push result arrives.
     */
    private void initPushMealInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Testbiz testbiz = new Testbiz();
                ResponseBean res = testbiz.pushMealInfo(((String) SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0")));
                HandlerUtil.sendMessage(mHandler, PUSH_MEAL_INFO_TAG, res);
            }
        }).start();

    }

    /**
     * Sends the stored patient_id (default "0") as PatientID. The result is handled by
     * excuteGetMemLevPatInfo.
     */
    private void initGetMemLevPatInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Testbiz biz = new Testbiz();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("PatientID", (String) SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
                Log.e("PatientID", (String) SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
                ResponseBean res = biz.getMemLevPatInfo(map);
                HandlerUtil.sendMessage(mHandler, GET_MEM_LEV_PAT_INFO_TAG, res);
            }
        }).start();
    }

    /**
     * Parses the Data JSON array and passes each entry with its index to setSportsData. A null
     * Data changes nothing, and a parse error is only printed. A status other than 200 or a
     * ResultCode other than "1" shows a toast.
     */
    public void executePushMealInfo(ResponseBean obj) {
        Log.e("处理营养餐推送 status", obj.getStatus() + "");
        if (obj.getStatus() == 200) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> map = (HashMap<String, String>) obj.getObject();
            Log.e("处理营养餐推送 map", map.toString());
            if (map.get("ResultCode").equalsIgnoreCase("1")) {
                ArrayList<HashMap<String, String>> listValues = null;

                Log.e("zjq", String.valueOf(map.get("Data")));
                if (map.get("Data") != null) {
                    try {
                        listValues = JsonUtil.parseJsonArray(map.get("Data"));

                        for (int i = 0; i < listValues.size(); i++) {
                            HashMap<String, String> hashMap = listValues
                                    .get(i);
                            setSportsData(hashMap, i);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                toast.show("网络错误", Toast.LENGTH_SHORT);
            }
        } else {
            toast.show("网络错误", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only indices 0 (diet) and 1 (sport) are used, and later entries are ignored. With an opened
     * level, the entry's Descr is shown and its MealTypeId kept. Otherwise the placeholder text is
     * shown and stored as the id.
     */
    private void setSportsData(HashMap<String, String> hashMap, int i) {
        if (isOpenLev) {
            if (i == 0) {
                mTvEatting.setText(hashMap.get("Descr"));
                mealTypeIdEat = hashMap.get("MealTypeId");
                descrEat = hashMap.get("Descr");
            }
            if (1 == i) {
                mTvSports.setText(hashMap.get("Descr"));
                mealTypeIdSport = hashMap.get("MealTypeId");
                descrSport = hashMap.get("Descr");
            }
        } else {
            if (i == 0) {
                mTvEatting.setText(NO_HEALTH_PLAN);
                mealTypeIdEat = NO_HEALTH_PLAN;
            }
            if (1 == i) {
                mTvSports.setText(NO_HEALTH_PLAN);
                mealTypeIdSport = NO_HEALTH_PLAN;
            }
        }
    }

    /**
     * Rebuilds memLevInfoList, sets isOpenLev and then starts the meal push. Each bean gets the
     * response-level SysDate rather than a per-entry value.
     */
    public void excuteGetMemLevPatInfo(ResponseBean res) {
        Log.e("excuteGetMemLevPatInfo—status", res.getStatus() + "");
        if (res.getStatus() == 200) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> map = (HashMap<String, String>) res.getObject();
            Log.e("excuteGetMemLevPatInfo——map", map.toString());
            if (map.get("ResultCode").equals("1")) {

                ArrayList<HashMap<String, String>> listValues = null;
                try {

                    // An empty Data field returns before the meal push. In that case the diet and
                    // sport texts are not filled.
                    if (TextUtils.isEmpty(map.get("Data"))) {
                        return;
                    }

                    // Parsing happens before clear, so a JSONException leaves memLevInfoList with
                    // its previous entries, and the level check below runs on those.
                    listValues = JsonUtil.parseJsonArray(map.get("Data"));
                    memLevInfoList.clear();
                    for (int i = 0; i < listValues.size(); i++) {
                        GetMemLevPatInfoBean memLevInfoBean = new GetMemLevPatInfoBean();
                        HashMap<String, String> hashMap = listValues.get(i);
                        memLevInfoBean.setSysDate(map.get("SysDate"));
                        memLevInfoBean.setMlpID(hashMap.get("MlpID"));
                        memLevInfoBean.setLevelID(hashMap.get("LevelID"));
                        memLevInfoBean.setLevelName(hashMap.get("LevelName"));
                        memLevInfoBean.setPatientID(hashMap.get("PatientID"));
                        memLevInfoBean.setFree(hashMap.get("Free"));
                        memLevInfoBean.setRate(hashMap.get("Rate"));
                        memLevInfoBean.setCredNO(hashMap.get("CredNO"));
                        memLevInfoBean.setMobile(hashMap.get("Mobile"));
                        memLevInfoBean.setCreateDate(hashMap.get("CreateDate"));
                        memLevInfoBean.setExpireDate(hashMap.get("ExpireDate"));
                        memLevInfoBean.setDuration(hashMap.get("Duration"));
                        // The list is cleared before each result, so get(0) is the latest first entry.
                        memLevInfoList.add(memLevInfoBean);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                //判断用户等级是否为1或2
                for (int i = 0; i < memLevInfoList.size(); i++) {
                    // Example: with patientId "57", entries (57, LevelID "3") and (57, LevelID
                    // "2") set the flag at the second entry. An entry for another PatientID never
                    // counts.
                    if (patientId.equals(memLevInfoList.get(i).getPatientID()) && ("1".equals(memLevInfoList.get(i).getLevelID()) || "2".equals(memLevInfoList.get(i).getLevelID()))) {
                        isOpenLev = true;
                        break;
                    }
                }

                //推送营养餐
                initPushMealInfo();

            } else {
                toast.show("网络错误", Toast.LENGTH_SHORT);
            }
        } else {
            toast.show("网络错误", Toast.LENGTH_SHORT);
        }
    }

    /**
     * The progress dialog is dismissed first, so it closes on every path, including the error
     * toasts.
     */
    public void executeGetCurrDocInfo(ResponseBean res) {
        mpd.dismiss();
        Log.e("executeGetCurrDocInfo_status", res.getStatus() + "");


        if (res.getStatus() == 200) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> map = (HashMap<String, String>) res.getObject();
            Log.e("获取当前医生列表", map.toString());
            if (map.get("ResultCode").equalsIgnoreCase("1")) {
                ArrayList<HashMap<String, String>> listValues = null;
                try {
                    // As in the level parse, a JSONException is thrown before clear and before
                    // doctorBean is reset, so the previous list and doctorBean stay.
                    listValues = JsonUtil.parseJsonArray(map.get("List"));
                    doctorBeanList.clear();
                    doctorBean = null;
                    for (int i = 0; i < listValues.size(); i++) {
                        DoctorBean bean_data = new DoctorBean();
                        HashMap<String, String> hashMap = listValues.get(i);
                        bean_data.setDrID(hashMap.get("DrID"));
                        bean_data.setDrName(hashMap.get("DrName"));
                        bean_data.setExpertGoodAt(hashMap.get("ExpertGoodAt"));
                        bean_data.setExpertPicture(hashMap.get("ExpertPicture"));
                        bean_data.setExpertProfile(hashMap.get("ExpertProfile"));
                        bean_data.setExpertTitle(hashMap.get("ExpertTitle"));
                        bean_data.setHospitalName(hashMap.get("HospitalName"));
                        bean_data.setExpertDepartment(hashMap
                                .get("ExpertDepartment"));
                        bean_data.setDrAccount(hashMap.get("DrAccount"));
                        bean_data.setGreenMedicalFee(hashMap.get("GreenMedicalFee"));
                        bean_data.setDiscountFee(hashMap.get("DiscountFee"));

                        // The list is cleared before each result, like the level list.
                        doctorBeanList.add(bean_data);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                Bundle bd;

                bd = new Bundle();

                // Picks the entry whose DrName equals a fixed name. The loop has no break, so with
                // duplicate names the last match wins.
                for (int i = 0; i < doctorBeanList.size(); i++) {
                    if ("王立新".equals(doctorBeanList.get(i).getDrName())) {
                        doctorBean = doctorBeanList.get(i);
                    }
                }
                if (doctorBean == null) {
                    toast.show("暂无私人医生", Toast.LENGTH_SHORT);
                    return;
                }
                // The bean is tagged with CLASS_TAG. The consultation screen receives the doctor's
                // DrAccount as "userId" and the whole bean under DR_BEAN.
                doctorBean.setJudgeString(CLASS_TAG);
                bd.putString("userId", doctorBean.getDrAccount());
                Log.e("zjq", doctorBean.getDrAccount());
                bd.putSerializable(DR_BEAN, doctorBean);
                IntentUtil.gotoActivity(getActivity(), AskDoctorActivity.class, bd);

            } else {
                toast.show("网络错误", Toast.LENGTH_SHORT);
            }
        } else {
            toast.show("网络错误", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Replaces the plan list and builds a new adapter. With more than 3 plans the footer shows the
     * expand state. The footer click is registered on every call, and the scroll view is reset to
     * the top.
     */
    public void executeNewPlan(ArrayList<NewPlanBean> list_plan) {
        this.list_plan = list_plan;
        planAdapter = new PersonalStewardPlanAdapter(list_plan, getActivity());
        mMyPlanLv.setAdapter(planAdapter);

        if (list_plan.size() > 3) {
            footIv.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_down));
            footTv.setText("展开更多");
        }
        footLayout.setOnClickListener(this);

        ScrollView scrollView = (ScrollView) view_parent.findViewById(R.id.fragment_personal_steward_scrollview);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Most entry buttons open their activity directly. The diet, sport and doctor entries depend
     * on isOpenLev, and the footer toggles how many plans the adapter shows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.psf_ll_private_doctor:
                gotoChatActivity();
                break;
            case R.id.psf_rb_target_monitor:
                IntentUtil.gotoActivity(getActivity(), DataMonitorActivity.class);
                break;
            case R.id.psf_rb_health_warn:
                IntentUtil.gotoActivity(getActivity(), AlertListActivity.class);
                break;
            case R.id.psf_rb_health_guide:
                IntentUtil.gotoActivity(getActivity(), IllKnowledgeActivity.class);
                break;
            case R.id.psf_rb_health_da:
                //跳转到我的资料页面
                IntentUtil.gotoActivity(getActivity(), HealthRecordPSActivity.class);
                break;
            case R.id.psf_rb_health_pg:
                IntentUtil.gotoActivity(getActivity(), HealthAssessmentActivity.class);
                break;
            case R.id.psf_rb_kthy:  //开通会员
                IntentUtil.gotoActivity(getActivity(), JoinMemberResumeActivity.class);
                break;
            case R.id.psf_ll_diet_project:
                if (isOpenLev) {
                    if (mealTypeIdEat == null) {
                        break;
                    }
                    // memLevInfoList.get(0) needs a non-empty list. isOpenLev is set only while
                    // looping over a non-empty memLevInfoList.
                    IntentUtil.gotoActivity(getActivity(), EattingProjectActivity.class, gotoEattingProject(mealTypeIdEat, memLevInfoList.get(0).getSysDate()));
                    Log.e("饮食方案mealTypeId", mealTypeIdEat);
                } else {
                    showDialog();
                }
                break;
            case R.id.psf_ll_sport_project:
                if (isOpenLev) {
                    if (mealTypeIdSport == null) {
                        break;
                    }
                    IntentUtil.gotoActivity(getActivity(), SportsProjectActivity.class, gotoSportsProject(mealTypeIdSport, memLevInfoList.get(0).getSysDate()));
                } else {
                    showDialog();
                }

                break;
            case R.id.foot_ll:
                // A count of exactly 3 counts as collapsed. Example with 5 plans: at count 3,
                // addItemNum(5) is called and the footer switches to collapse; at any other count,
                // addItemNum(3) is called and it switches back to expand.
                if (planAdapter.getCount() == 3) {

                    planAdapter.addItemNum(list_plan.size());
                    footIv.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_up));
                    footTv.setText("收起全部");
                    planAdapter.notifyDataSetChanged();

                } else {

                    planAdapter.addItemNum(3);
                    footIv.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_down));
                    footTv.setText("展开更多");
                    planAdapter.notifyDataSetChanged();

                }
                break;
        }
    }

    /**
     * Shown when the diet or sport entry is tapped without an opened level. Confirming opens the
     * join-member screen and dismisses the dialog.
     */
    private void showDialog() {
        DialogUtil.showMessageDg(getActivity(), getResources().getString(R.string.kindly_reminder), "您暂未开通乐康服务,不能享受此服务,确定开通？", new CustomDialog.OnClickListener() {

            @Override
            public void onClick(CustomDialog dialog, int which, Object arg2) {
                //加入会员
                IntentUtil.gotoActivity(context, JoinMemberResumeActivity.class);
                dialog.dismiss();
            }
        });

    }

    /**
     * 准备传送数据
     */
    private Bundle gotoSportsProject(String mealTypeId, String sysDate) {
        // Writes into the shared bundle field and returns it, so every launch reuses the same
        // Bundle object.
        bundle.putString("SysDate", sysDate);
        bundle.putString("MealTypeId", mealTypeId);
        return bundle;
    }

    /**
     * 准备传送数据
     */
    private Bundle gotoEattingProject(String mealTypeId, String sysDate) {
        // Same as gotoSportsProject, plus a "difference" key holding the diet-plan label. That key
        // stays in the shared bundle afterwards.
        bundle.putString("difference", "饮食方案");
        bundle.putString("SysDate", sysDate);
        bundle.putString("MealTypeId", mealTypeId);
        return bundle;
    }

    /**
     * 根据是否开通管家及注册天数,进入医生聊天或提示开通服务
     */
    private void gotoChatActivity() {
        // gapCount is the day gap between the stored registration date and the server SysDate of
        // the first level entry, or today when there is none. The trial rules below depend on
        // whether any level entry was returned.
        gapCount = DateUtil.getGapCount(DateUtil.strToDate(registerTime), DateUtil.strToDate(memLevInfoList.size() != 0 ? memLevInfoList.get(0).getSysDate() : DateUtil.getDateJustDate()));
        // With level entries, an opened level goes straight to the doctor query; otherwise the
        // 3-day rule applies. For example, gapCount 1 shows 3 - 1 = 2 days left, and confirming
        // runs the query. Without entries the query runs while gapCount is below 4, so gaps 0 to 3
        // pass and a gap of 4 shows the join prompt.
        if (memLevInfoList.size() != 0) {

            //是否开通管家
            if (isOpenLev) {
                initCurrentDocInfo();
            } else {
                if (gapCount < 3) {
                    DialogUtil.showMessageDgNoCancelBtn(getActivity(), getResources().getString(R.string.kindly_reminder),
                            "新用户享受免费咨询3天,只剩" + (3 - gapCount) + "天",
                            new CustomDialog.OnClickListener() {

                                @Override
                                public void onClick(CustomDialog dialog, int which, Object arg2) {
                                    //管家
                                    initCurrentDocInfo();
                                    dialog.dismiss();
                                }
                            });
                } else {
                    DialogUtil.showMessageDg(getActivity(), getResources().getString(R.string.kindly_reminder)
                            , "试用咨询已结束,确定要开通管家服务?",
                            new CustomDialog.OnClickListener() {

                                @Override
                                public void onClick(CustomDialog dialog, int which, Object arg2) {
                                    //加入会员
                                    IntentUtil.gotoActivity(context, JoinMemberResumeActivity.class);
                                    dialog.dismiss();
                                }
                            });
                }
            }


        } else {
            // This branch has no reminder dialog: within the gap limit it queries the doctors
            // directly.
            if (gapCount < 4) {
                initCurrentDocInfo();
            } else {
                //试用会员结束
                DialogUtil.showMessageDg(getActivity(), getResources().getString(R.string.kindly_reminder), "试用咨询已结束,确定要开通会员服务?", new CustomDialog.OnClickListener() {

                    @Override
                    public void onClick(CustomDialog dialog, int which, Object arg2) {
                        //加入会员
                        IntentUtil.gotoActivity(context, JoinMemberResumeActivity.class);
                        dialog.dismiss();
                    }
                });
            }
        }


    }

    /**
     * Dispatches background results by msg.what to the fragment's execute methods on the handler's
     * thread. Results are dropped when the fragment has been collected or is no longer added, so
     * no execute method runs against a detached fragment.
     */
    private static class MyHandler extends Handler {

        private WeakReference<PersonalStewardFragment> wf;

        public MyHandler(PersonalStewardFragment wf) {
            this.wf = new WeakReference<PersonalStewardFragment>(wf);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PersonalStewardFragment psf = wf.get();
            if (psf == null || !psf.isAdded()) {
                return;
            }
            switch (msg.what) {
                case PUSH_MEAL_INFO_TAG://处理营养餐推送

                    psf.executePushMealInfo((ResponseBean) msg.obj);
                    break;
                case GET_MEM_LEV_PAT_INFO_TAG://获取用户等级(判断用户是否开通管家)
                    psf.excuteGetMemLevPatInfo((ResponseBean) msg.obj);
                    break;
                case GET_CURR_DOC_INFO_TAG://获取当前医生列表(用户跳转聊天界面)
                    psf.executeGetCurrDocInfo((ResponseBean) msg.obj);
                    break;
                case WHAT_GET_PATIENT_INFO_RESPONSE:
                    psf.executePatientInfo((ResponseBean) msg.obj);
                    break;
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The toast is cancelled here and again in onDestroy, so a toast raised by a late result
        // does not outlive the fragment's visible state.
        toast.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toast.cancel();
    }

    /**
     * 刷新未读讯息数
     */
    public void updateUnreadAddressLable() {
        // runOnUiThread lets the badge view be updated whatever thread calls this. Any count above
        // 0 is shown as text, and 0 hides the badge.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                int count = getUnreadMsgCountTotal();
                if (count > 0) {
                    doctorbadge.setText(count + "");
                    doctorbadge.show();
                } else {
                    doctorbadge.hide();
                }
            }
        });

    }

    /**
     * 获取未读消息数
     *
     * @return
     */
    public int getUnreadMsgCountTotal() {
        // Asks the chat manager singleton for the unread count on every call; nothing is cached in
        // this class.
        int unreadMsgCountTotal = 0;
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        return unreadMsgCountTotal;
    }
}
