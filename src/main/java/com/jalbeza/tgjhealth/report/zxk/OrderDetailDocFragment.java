/*
 * Shows one doctor appointment order: it reads the order keys and status from the fragment
 * arguments, fetches the order detail on a background thread and posts the result back through a
 * weakly held Handler. executeGetOrderInfoDetail checks the reply, and setDataToView fills the
 * views from the first order and its embedded JSON, styles the pay button by status and only then
 * attaches click listeners. onClick reuses the parsed order and JSON map to open the expert detail
 * page, the payment page or a customer service dialog.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.HospDetailOrderBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.fragment.BaseFragment;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.view.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 类描述：  订单详情(医生)
 */
public class OrderDetailDocFragment extends BaseFragment
		implements View.OnClickListener {

	/**
	 * Fragment arguments, read once in initView; they supply OrderNo, OrderId, status and
	 * GreenMedicalFee, and the fee is read again when the views are filled and on each click.
	 */
	private Bundle mBundle;
	private TextView mDocName;
	private TextView mDocJob;
	private TextView mHosName;
	private TextView mGoodAt;
	private TextView mPayType;
	private TextView mOrderNo;
	private TextView mDate;
	private TextView mDocInfo;
	private TextView mPatientName;
	private TextView mPhoneNum;
	private TextView mHosAdd;
	/**
	 * Both orderNo and orderId must be non-empty for initData to start the request, but only
	 * orderNo is sent.
	 */
	private String orderNo;
	private String orderId;
	private ImageView mDocPhoto;
	private RelativeLayout mRelativeLayout;
	private TextView mPrice;
	/**
	 * Order state from the arguments: "0" shows the unfinished pay button, "1" the underway text
	 * and "2" the finished text.
	 */
	private String status;
	/**
	 * Set by setDataToView from the first order in the response and read later by onClick, so it
	 * is null until the detail arrives.
	 */
	private HospDetailOrderBean bean;
	private List<HospDetailOrderBean> mList = new ArrayList<HospDetailOrderBean>();
	/**
	 * Doctor fields parsed from the order's JSON (DrName, DrRoom, DrProTitle, DrHospitalName,
	 * DrGoodAt, DrID, DrPic); it becomes an empty map if parsing fails.
	 */
	HashMap<String, String> data = null;
	// 生成Handler
	private WeakRefHandler handler = new WeakRefHandler(this);
	/**
	 * Doctor id kept from the parsed JSON so the expert detail click can pass it on.
	 */
	private String drID;
	/**
	 * Message what used to route the background result to executeGetOrderInfoDetail.
	 */
	private static final int ORDER_DOC_TAG = 1;

	/**
	 * Holds the fragment through a WeakReference, so a pending message does not keep a closed
	 * fragment alive.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<OrderDetailDocFragment> ref;

		public WeakRefHandler(OrderDetailDocFragment ref) {
			this.ref = new WeakReference<OrderDetailDocFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			OrderDetailDocFragment f = ref.get();
			// Drops the result when the fragment has been collected or is no longer added, so
			// views and resources are not touched after detach.
			if (f == null || !f.isAdded()) {
				return;
			}
			switch (msg.what) {
			case ORDER_DOC_TAG:
				f.executeGetOrderInfoDetail((ResponseBean) msg.obj);
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view_parent = inflater
				.inflate(R.layout.activity_order_detail_doc, null);
		// initView must run first because it reads orderNo and orderId from the arguments, and
		// initData checks them.
		initView(view_parent);
		initData();
		return view_parent;
	}

	/**
	 * 设置数据
	 */
	private void initData() {
		// If either key is empty, no request is made and the views keep their layout defaults.
		if (!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(orderId)) {

			// The network call runs off the main thread, and its ResponseBean comes back through
			// the handler on the handler's looper.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Testbiz biz = new Testbiz();
					ResponseBean bean = biz.getOrderInfoDetail(orderNo);
					HandlerUtil.sendMessage(handler, ORDER_DOC_TAG, bean);
				}
			}).start();

		}
	}

	// 获取订单详情(医生)
	public void executeGetOrderInfoDetail(ResponseBean bean) {
		// Views are filled only for HTTP status 200 with ResultCode "1"; any other reply is
		// silently ignored. A map without ResultCode throws a NullPointerException here.
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			Log.e("executeGetOrderInfoDetail", map.toString());
			if (map.get("ResultCode").equals("1")) {
				// The second response object is cast to the order list without a check.
				mList = (List<HospDetailOrderBean>) bean.getObject2();
				setDataToView();
			}
		}
	}

	/**
	 * 填充数据
	 */
	private void setDataToView() {
		// Only the first order is shown, and an empty list throws IndexOutOfBoundsException.
		bean = mList.get(0);
		String jsonData = bean.getJsonData();
		try {
			// If parsing fails, the fallback empty map makes every data.get return null, so
			// concatenated labels read like "null  null" while direct setText calls show nothing.
			data = JsonUtil.parseJsonObjectNotArrayObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
			data = new HashMap<String, String>();
		}
		// The price comes from the GreenMedicalFee argument, not from the response; a fee "200"
		// shows as "¥:200元".
		mPrice.setText("¥:" + mBundle.getString("GreenMedicalFee") + "元");
		mDocName.setText(data.get("DrName"));
		mDocJob.setText(data.get("DrRoom") + "  " + data.get("DrProTitle"));
		mHosName.setText(data.get("DrHospitalName"));
		mGoodAt.setText(data.get("DrGoodAt"));
		mOrderNo.setText("订单号码:  " + bean.getOrderNo());
		mDate.setText("预约时间:  "
				+ DateUtil.convertDateWithoutTime(bean.getApplyDate()));
		mDocInfo.setText("医生信息:  " + data.get("DrName") + "  "
				+ data.get("DrRoom") + "  " + data.get("DrProTitle"));
		mPatientName.setText("就医人名:  " + bean.getPatientName());
		mPhoneNum.setText("电话号码:  " + bean.getMobile());
		mHosAdd.setText("体检地点:  " + data.get("DrHospitalName"));
		drID = data.get("DrID");
		Net.downloadPhotoFromNet(
				FileUtil.getDownLoadPhotoPath(data.get("DrPic")), mDocPhoto,
				R.drawable.icon_touxiangmoren);
		// Any status other than "0", "1" or "2" leaves the button's appearance and clickability as
		// the layout defines them.
		if ("0".equals(status)) {
			mPayType.setTextColor(getResources().getColor(R.color.white));
			mPayType.setClickable(true);
			mPayType.setText(getResources().getString(
					R.string.pay_type_unfinished));
			mPayType.setBackground(getResources().getDrawable(
					R.drawable.btn_red_normal_shape));
		} else if ("1".equals(status)) {
			mPayType.setClickable(false);
			mPayType.setText(getResources()
					.getString(R.string.pay_type_underway));
			mPayType.setTextColor(getResources().getColor(
					R.color.shouye_four_checked));
		} else if ("2".equals(status)) {
			mPayType.setClickable(false);
			mPayType.setText(getResources()
					.getString(R.string.pay_type_finished));
			mPayType.setTextColor(getResources().getColor(R.color.text_grey));
		}

		// Listeners are attached only after bean and data are set, so onClick never reads them as
		// null.
		mRelativeLayout.setOnClickListener(this);
		// The pay button gets a listener only while it is clickable, which the "0" branch ensures.
		if (mPayType.isClickable()) {
			mPayType.setOnClickListener(this);
		}
	}

	private void initView(View view) {
		mBundle = getArguments();
		orderNo = mBundle.getString("OrderNo");
		orderId = mBundle.getString("OrderId");
		status = mBundle.getString("status");
		mDocName = (TextView) view.findViewById(R.id.aodd_tv_doc_name);
		mDocJob = (TextView) view.findViewById(R.id.aodd_tv_doc_job);
		mHosName = (TextView) view.findViewById(R.id.aodd_tv_hos_name);
		mGoodAt = (TextView) view.findViewById(R.id.aodd_tv_doc_goodat);
		mPayType = (TextView) view.findViewById(R.id.aodd_tv_paytype);
		mOrderNo = (TextView) view.findViewById(R.id.aodd_tv_orderno);
		mDate = (TextView) view.findViewById(R.id.aodd_tv_time);
		mDocInfo = (TextView) view.findViewById(R.id.aodd_tv_doc_info);
		mPatientName = (TextView) view.findViewById(R.id.aodd_tv_patient_name);
		mPhoneNum = (TextView) view.findViewById(R.id.aodd_tv_phoneno);
		mHosAdd = (TextView) view.findViewById(R.id.aodd_tv_hos_address);
		mDocPhoto = (ImageView) view.findViewById(R.id.aodd_iv_doc_photo);
		mRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.item_order_doc_rl);
		mPrice = (TextView) view.findViewById(R.id.aodd_tv_price);
	}

	@Override
	public void onClick(View v) {
		// Each click builds a new Bundle, so no keys carry over from an earlier click.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.item_order_doc_rl:// 跳转到专家详情页面
			bundle.putBoolean("DetailTo", true);
			bundle.putString("DrID", drID);
			bundle.putString("ExpertPicture", data.get("DrPic"));
			bundle.putString("HospitalName", data.get("DrHospitalName"));
			bundle.putString("DiscountFee", mBundle.getString("GreenMedicalFee"));
			IntentUtil.gotoActivity(getActivity(),
					DoctorDetailActivity.class, bundle);
			break;
		case R.id.aodd_tv_paytype:
			// Status "0" opens payment with the order, doctor and patient details, and "1" offers
			// the customer service dialog.
			if ("0".equals(status)) {
				// 跳转到支付页面
				bundle.putString("OrderNo", bean.getOrderNo());
				bundle.putString("DrName", data.get("DrName"));
				bundle.putString("DrID", data.get("DrID"));
				bundle.putString("HospitalName", data.get("DrHospitalName"));
				bundle.putString("GreenMedicalFee",
						mBundle.getString("GreenMedicalFee"));
				bundle.putString("PatientName", bean.getPatientName());
				bundle.putString("PhoneNumber", bean.getMobile());
				bundle.putString("AppoitTime", DateUtil
						.convertDateWithoutTime(bean.getApplyDate()));
				bundle.putString("ExpertDepartment",
						data.get("DrRoom") + "  " + data.get("DrProTitle"));
				IntentUtil.gotoActivity(getActivity(),
						DoctorPayActivity.class, bundle);
			} else if ("1".equals(status)) {
				// 联系客服
				DialogUtil.showMessageDg(getActivity(), getResources()
						.getString(R.string.kindly_reminder), "客服:4001234567",
						new CustomDialog.OnClickListener() {
							@Override
							public void onClick(CustomDialog dialog, int id,
									Object object) {
								// ACTION_DIAL opens the dialer with the number filled in without
								// placing the call. NEW_TASK lets the activity start from this
								// callback.
								Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:4001234567"));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								dialog.dismiss();
							}
						});
			}
			break;
		default:
			break;
		}
	}
}
