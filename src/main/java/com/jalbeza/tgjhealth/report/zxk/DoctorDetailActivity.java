/*
 * Shows one doctor's profile using the intent extras plus details fetched in the background.
 * onCreate binds the views, then reads the extras and starts a worker thread that calls
 * Testbiz.getCurrDocInfoByDrID. It also sets up four tabs, each backed by a fragment created
 * lazily in one shared container. The worker's ResponseBean comes back through the weakly held
 * TestHandler to executeGetCurrDocInfo, which fills in the doctor's text, the prices and a profile
 * expand toggle. The extras bundle is kept in a field and reused for the prices, the photo, two
 * fragments' arguments and the appointment screen.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.headerfragment.DocDetailAddressFragment;
import com.jalbeza.tgjhealth.headerfragment.DocDetailContentFragment;
import com.jalbeza.tgjhealth.headerfragment.DocDetailMemberFragment;
import com.jalbeza.tgjhealth.headerfragment.DocDetailNoticeFragment;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.view.TitleView;
import com.jalbeza.tgjhealth.widget.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class DoctorDetailActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Array position is the tab index that switchView and changeView use: 0 address, 1 notice, 2
     * content, 3 member.
     */
    private static final int[] DOC_DETAIL_TAB_IDS = {R.id.doc_detail_rb_address, R.id.doc_detail_rb_notice,
	    R.id.doc_detail_rb_content, R.id.doc_detail_rb_member};
    /**
     * The what value under which the worker's ResponseBean is posted to testHandler.
     */
    private static final int DOC_ADD_ORDER_TAG = 2;

    private LinearLayout mAppoitment;
    private TitleView mTitleView;
    private TextView mName;
    private TextView mDocJob;
    private TextView mGoodAt;
    private TextView mDocResume;
    private TextView mLeftPrice;
    private TextView mRightPrice;
    private LinearLayout mLlDocResume;
    private DocDetailMemberFragment memberFragment;
    private Bundle bundle;
    private CircleImageView docPicture;
    private String drID;
    private boolean isOpenLevTwo;
    private boolean isOpenLevOne;
    private boolean judgeActivityIn;
    /**
     * Created with the activity on the thread that constructs it, so the background result is
     * handled on that thread's looper.
     */
    private TestHandler testHandler = new TestHandler(this);
    private FragmentManager fragmentManager; // 子Fragment
    private DocDetailNoticeFragment noticeFragment;
    private DocDetailAddressFragment addressFragment;
    private DocDetailContentFragment contentFragment;
    private TextView docDetailTv;
    private ImageView docDetailIv;
    private TextView yuy_doctor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    // initData must follow initView, because it sets visibility on mAppoitment and may bind
	    // yuy_doctor.
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.zxk_activity_detail_doctor);
	    initView();
	    initData();
	    registerRGListener();

	}

    private void initView() {
    	mAppoitment = (LinearLayout) findViewById(R.id.doc_detail_ll_appoitment);
	    mTitleView = (TitleView) findViewById(R.id.titleview);
	    yuy_doctor = (TextView) findViewById(R.id.yuy_doctor);
	    mName = (TextView) findViewById(R.id.doc_detail_tv_name);
	    mDocJob = (TextView) findViewById(R.id.doc_detail_tv_job);
	    mGoodAt = (TextView) findViewById(R.id.doc_detail_tv_good_at);
	    mDocResume = (TextView) findViewById(R.id.doc_detail_doc_resume);
	    mLeftPrice = (TextView) findViewById(R.id.doc_detail_tv_left_price);
	    mRightPrice = (TextView) findViewById(R.id.doc_detail_tv_right_price);
	    docPicture = (CircleImageView) findViewById(R.id.doc_detail_civ_doc_img);
	    mLlDocResume = (LinearLayout) findViewById(R.id.doc_detail_ll_more_doc_detail);
	    docDetailTv = (TextView) findViewById(R.id.doc_detail_ll_more_doc_detail_tv);
	    docDetailIv = (ImageView) findViewById(R.id.doc_detail_ll_more_doc_detail_iv);
	    docDetailTv.setText("查看详情");
	    // This label and down icon match the collapsed state that the profile toggle's flag=true
	    // assumes.
	    docDetailIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));

    }

    private void initData() {
    	// The intent must carry extras. DrID, DetailTo, ExpertPicture and the fee and level flags
    	// are all read from this bundle.
    	bundle = getIntent().getExtras();
    	drID = bundle.getString("DrID");
    	judgeActivityIn = bundle.getBoolean("DetailTo");
    	// A DetailTo of true hides the appointment bar and never wires yuy_doctor, so the
    	// appointment screen cannot be opened from here.
    	if(judgeActivityIn)
		    mAppoitment.setVisibility(View.GONE);
    	else {
    		mAppoitment.setVisibility(View.VISIBLE);
    		initclick();
    	}
	    mTitleView.setTitle("医生详情");
	    mTitleView.setBlueColor();
		// With an empty or missing DrID no request is made, and the text fields and prices keep
		// their layout defaults.
		if(!TextUtils.isEmpty(drID))
		    addOrderInfo();
		Net.downloadPhotoFromNet(FileUtil.getDownLoadPhotoPath(bundle.getString("ExpertPicture")), docPicture, R.drawable.icon_touxiangmoren);

    }

	private void initclick() {
		yuy_doctor.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.yuy_doctor:
			// Forwards the same extras bundle, so the appointment screen receives DrID and the fee
			// values unchanged.
			IntentUtil.gotoActivity(DoctorDetailActivity.this, AppointmentDoctorActivity.class,bundle);
			break;
		}
	}
    private void registerRGListener() {
	    fragmentManager = getSupportFragmentManager();
	    // switchView(0) creates and adds the address fragment. changeView(0) then checks tab 0 and
	    // calls switchView(0) again, which just hides and reshows that fragment.
	    switchView(0);
	    changeView(0);
	    ((RadioButton) findViewById(DOC_DETAIL_TAB_IDS[0])).setTextColor(getResources().getColor(R.color.doc_detail_color));
	    for (int i = 0; i < DOC_DETAIL_TAB_IDS.length; i++) {
		    // Each tab gets its own OnRadioListener, which handles checked state, colours and
		    // fragment switching by hand.
		    findViewById(DOC_DETAIL_TAB_IDS[i]).setOnClickListener(new OnRadioListener());
	    }
    }
    
    /**
     * Checks only the tab at index and switches to its fragment, unchecking the rest without
     * changing colours. An index outside 0–3 leaves every tab unchecked and no fragment shown.
     */
    public void changeView(int index) {
        for (int i = 0; i < DOC_DETAIL_TAB_IDS.length; i++) {
            if (i == index) {
                RadioButton rb = (RadioButton) findViewById(DOC_DETAIL_TAB_IDS[i]);
                rb.setChecked(true);
                switchView(i);
            } else {
                RadioButton rb = (RadioButton) findViewById(DOC_DETAIL_TAB_IDS[i]);
                rb.setChecked(false);
            }
        }
    }
    /**
     * 创建Frangment
     */
    private void switchView(int index) {
	    // Every existing fragment is hidden first, so only the chosen one is visible after commit.
	    // On the first visit to an index its fragment is created and added, and later visits reuse
	    // that instance, so its state survives tab changes. The default case just hides
	    // everything.
	    FragmentTransaction ft = fragmentManager.beginTransaction();
	    hideFragment(ft);
	    switch (index) {
	    case 0:
		    if (addressFragment == null) {
			    addressFragment = new DocDetailAddressFragment();
			    ft.add(R.id.doc_detail_framelayout, addressFragment);
			    // Only the address and member fragments receive the intent extras. The notice and
			    // content fragments are created without arguments.
			    addressFragment.setArguments(getIntent().getExtras());
		    } else {
			    ft.show(addressFragment);
		    }
		    break;
	    case 1:
		    if (noticeFragment == null) {
			    noticeFragment = new DocDetailNoticeFragment();
			    ft.add(R.id.doc_detail_framelayout, noticeFragment);
		    } else {
			    ft.show(noticeFragment);
		    }
		    break;
	    case 2:
		    if (contentFragment == null) {
			    contentFragment = new DocDetailContentFragment();
			    ft.add(R.id.doc_detail_framelayout, contentFragment);
		    } else {
			    ft.show(contentFragment);
		    }
		    break;
	    case 3:
		    if (memberFragment == null) {
			    memberFragment = new DocDetailMemberFragment();
			    ft.add(R.id.doc_detail_framelayout, memberFragment);
			    memberFragment.setArguments(getIntent().getExtras());
		    } else {
			    ft.show(memberFragment);
		    }
		    break;
	    default:
		    break;
	    }
	    ft.commit();
    }

    /**
     * Fragments that have never been created are still null and are skipped.
     */
    private void hideFragment(FragmentTransaction ft) {
	    if (addressFragment != null) { // 都先设置隐藏，然后再显示某一个Fragment
		    ft.hide(addressFragment);
	    }
	    if (noticeFragment != null) {
		    ft.hide(noticeFragment);
	    }
	    if (contentFragment != null) {
		    ft.hide(contentFragment);
	    }
	    if (memberFragment != null) {
		    ft.hide(memberFragment);
	    }
    }

    /**
     * 
     * 类描述 实现了Group的监听 用法
     * 
     */
    class OnRadioListener implements android.view.View.OnClickListener {
	    @Override
	    public void onClick(View v) {
		    for (int i = 0; i < DOC_DETAIL_TAB_IDS.length; i++) {

			    // Example: tapping the content tab (index 2) checks it, gives it black text and a
			    // height of 50, then shows contentFragment. Tabs 0, 1 and 3 are unchecked and
			    // turned white.
			    if (v.getId() == DOC_DETAIL_TAB_IDS[i]) {
				    RadioButton j = (RadioButton) v;
				    j.setChecked(true);
				    switch (v.getId()) {
				    case R.id.doc_detail_rb_address:
					    ((RadioButton) v).setTextColor(getResources().getColor(R.color.doc_detail_color));
					    break;
				    case R.id.doc_detail_rb_notice:
					    ((RadioButton) v).setTextColor(getResources().getColor(R.color.doc_detail_color));
					    ((RadioButton) v).setHeight(50);
					    break;
				    case R.id.doc_detail_rb_content:
					    ((RadioButton) v).setTextColor(getResources().getColor(R.color.text_black));
					    ((RadioButton) v).setHeight(50);
					    break;
				    case R.id.doc_detail_rb_member:
					    ((RadioButton) v).setTextColor(getResources().getColor(R.color.text_black));
					    ((RadioButton) v).setHeight(50);
					    break;
				    }
				    switchView(i);
			    } else {
				    ((RadioButton) findViewById(DOC_DETAIL_TAB_IDS[i])).setChecked(false);
				    ((RadioButton) findViewById(DOC_DETAIL_TAB_IDS[i])).setTextColor(getResources().getColor(
						    R.color.white));
			    }
		    }
	    }
    }
    /**
     * 获取医生信息
     */
    private void addOrderInfo() {
	    // Each call starts a new thread. The ResponseBean is handed to testHandler under
	    // DOC_ADD_ORDER_TAG, so the views are only touched on the handler's thread.
	    new Thread(new Runnable() {
		    @Override
		    public void run() {
			    Testbiz biz = new Testbiz();
			    ResponseBean bean = biz.getCurrDocInfoByDrID(drID);
			    HandlerUtil.sendMessage(testHandler, DOC_ADD_ORDER_TAG, bean);
		    }
	    }).start();
    }

    private static class TestHandler extends Handler {
	    private WeakReference<DoctorDetailActivity> ref;

	    public TestHandler(DoctorDetailActivity ref) {
		    this.ref = new WeakReference<DoctorDetailActivity>(ref);
	    }

	    @Override
	    public void handleMessage(Message msg) {
		    DoctorDetailActivity activity = ref.get();
		    // If the activity has already been collected, the result is dropped.
		    if (activity == null) {
			    return;
		    }
		    switch (msg.what) {
		    case DOC_ADD_ORDER_TAG:
			    activity.executeGetCurrDocInfo((ResponseBean) msg.obj);
			    break;
		    }
	    }
    }
    /**
     * Runs on the handler's thread. It acts only when the status is 200 and ResultCode equals "1"
     * ignoring case; any other result leaves the screen unchanged.
     */
    public void executeGetCurrDocInfo(ResponseBean bean) {
	    if (bean.getStatus() == 200) { // 获取服务器成功返回结果
		    @SuppressWarnings("unchecked")
		    HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		    String resultCode = map.get("ResultCode");
		    if (resultCode.equalsIgnoreCase("1")) {
			    try { // try里面单独拿出来解析json对象
				    Log.e("zjq", map.get("List"));
				    ArrayList<HashMap<String, String>> parseJsonArray = JsonUtil.parseJsonArray(map.get("List"));
				    // Every entry writes to the same four views, so with several entries the last
				    // one's values remain.
				    for (int i = 0; i < parseJsonArray.size(); i++) {
					    HashMap<String, String> hashMap = parseJsonArray.get(i);
					    mName.setText(hashMap.get("DrName"));
					    mDocJob.setText(hashMap.get("ExpertDepartment") + "|" + hashMap.get("ExpertTitle"));
					    mGoodAt.setText(hashMap.get("ExpertGoodAt"));
					    mDocResume.setText(hashMap.get("ExpertProfile"));
				    }
				    // 拿到绿色通道费用:修改文本的属性
				    String substring2 = bundle.getString("DiscountFee") + "元/次";
				    // Example: with DiscountFee "30" and GreenMedicalFee "50", substring2 is
				    // "30元/次" and greenMedicalFee is "原价:50元/次".
				    String greenMedicalFee = "原价:" + bundle.getString("GreenMedicalFee") + "元/次";
				    Log.e("discountFee", substring2);
				    Log.e("greenMedicalFee", greenMedicalFee);
				    isOpenLevTwo = bundle.getBoolean("isOpenLevTwo");
				    isOpenLevOne = bundle.getBoolean("isOpenLevOne");
				    Log.e("isOpenLevOne", isOpenLevOne + "");
				    Log.e("isOpenLevTwo", isOpenLevTwo + "");
				    // With level one open, the left shows the discount price ("30元/次" in the
				    // example) and the right shows the original price struck through.
				    if (isOpenLevOne) {
					    mLeftPrice.setText(String.format(substring2, "元/次"));
					    SpannableString sp = new SpannableString(greenMedicalFee);
					    sp.setSpan(new StrikethroughSpan(), 0, greenMedicalFee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					    mRightPrice.setText(sp);
				    }
				    // Checked after level one, so when both flags are true the left price ends as
				    // "免费", and the struck-through original price is kept.
				    if (isOpenLevTwo) {
					    mLeftPrice.setText("免费");
					    SpannableString sp = new SpannableString(greenMedicalFee);
					    sp.setSpan(new StrikethroughSpan(), 0, greenMedicalFee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					    mRightPrice.setText(sp);
				    }
				    // With neither level open only the discount price is set. The right price
				    // keeps whatever the layout gave it, without a strikethrough.
				    if (!isOpenLevOne && !isOpenLevTwo) {
					    mLeftPrice.setText(substring2);
				    }
				    // 设置医生简介
				    mLlDocResume.setVisibility(View.VISIBLE);
				    // A new listener is set on each successful result. Its flag starts true,
				    // meaning collapsed, which matches the label and icon set in initView.
				    mLlDocResume.setOnClickListener(new View.OnClickListener() {
					    Boolean flag = true;

					    @Override
					    public void onClick(View arg0) {
						    // The first tap clears the ellipsis and allows multiple lines, showing
						    // "收起详情" with the up icon. The next tap restores single-line text
						    // ending in an ellipsis, with "查看详情" and the down icon.
						    if (flag) {
							    flag = false;
							    mDocResume.setEllipsize(null); // 展开

							    mDocResume.setSingleLine(flag);
							    docDetailTv.setText("收起详情");
							    docDetailIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
						    } else {
							    flag = true;
							    mDocResume.setEllipsize(TextUtils.TruncateAt.END); // 折叠
							    mDocResume.setSingleLine(flag);
							    docDetailTv.setText("查看详情");
							    docDetailIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));

						    }
					    }
				    });
			    } catch (JSONException e) {
				    // A parse failure is only printed, and the profile text, prices and toggle set
				    // after the failing point are not applied.
				    e.printStackTrace();
			    }
		    }
	    }
    }
}
