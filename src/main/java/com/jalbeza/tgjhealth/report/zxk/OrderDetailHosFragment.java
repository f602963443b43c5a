/*
 * Shows one hospital check-up order: initData reads the order keys, status and fee from the
 * arguments and fetches the order detail on a worker thread, and a weakly held Handler returns the
 * result to executeGetOrderInfoDetail. setDataToView fills the patient and order views from the
 * first order and its JSON, styles the pay button by status and then calls registerEvent. The pay
 * button's own listener either copies order data into the shared bundle field for payment or shows
 * a customer service dialog, and onClick opens the package detail page.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.view.CustomDialog;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 类描述：  订单详情(医院)
 */
@SuppressLint("NewApi")
public class OrderDetailHosFragment extends BaseFragment
		implements View.OnClickListener {

	private ImageView mHosImg;
	private TextView mHosName;
	private TextView mPrice;
	private TextView mPayType;
	private TextView mOrderNo;
	private TextView mTime;
	private TextView mHosAdd;
	private TextView mName;
	private TextView mAge;
	private TextView mSex;
	private TextView mIsMarry;
	private TextView mPhoneNum;
	private TextView mIdNo;
	private TextView mRemark;
	private RelativeLayout mMoreDetail;
	private String orderId;
	private String status;
	private List<HospDetailOrderBean> mList = new ArrayList<HospDetailOrderBean>();
	/**
	 * Shared payment bundle filled by goHospitalPay; it lives with the fragment, so repeat clicks
	 * overwrite the same keys.
	 */
	private Bundle bundle = new Bundle();
	private String orderNo;
	/**
	 * Hospital and package ids kept from the parsed JSON for the detail page opened in onClick.
	 */
	private String hosID;
	private HospDetailOrderBean bean;
	/**
	 * Package fields parsed from the order JSON (ChPName, ChPDes, ChPID, HospitalID,
	 * HospitalAddress); it becomes an empty map when parsing fails.
	 */
	private HashMap<String, String> data = null;
	// 生成Handler
	private WeakRefHandler handler = new WeakRefHandler(this);
	private static final int ORDER_DOC_TAG = 1;
	private String chPID;

	/**
	 * The weak reference and isAdded check keep a late reply from reaching a detached fragment or
	 * holding it in memory.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<OrderDetailHosFragment> ref;

		public WeakRefHandler(OrderDetailHosFragment ref) {
			this.ref = new WeakReference<OrderDetailHosFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			OrderDetailHosFragment f = ref.get();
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
		view_parent = inflater.inflate(R.layout.activity_order_detail_hospital,
				null);
		initView(view_parent);
		// Must follow initView because initData writes to mPrice.
		initData();
		return view_parent;
	}

	private void initView(View view) {
		mMoreDetail = (RelativeLayout) view
				.findViewById(R.id.order_detail_hos_detail_rl);
		mHosImg = (ImageView) view.findViewById(R.id.aodh_iv_hosimg);
		mHosName = (TextView) view.findViewById(R.id.aodh_tv_hosname);
		mPrice = (TextView) view.findViewById(R.id.aodh_tv_price);
		mPayType = (TextView) view.findViewById(R.id.aodh_tv_paytype);
		mOrderNo = (TextView) view.findViewById(R.id.aodh_tv_orderno);
		mTime = (TextView) view.findViewById(R.id.aodh_tv_time);
		mName = (TextView) view.findViewById(R.id.aodh_tv_name);
		mAge = (TextView) view.findViewById(R.id.aodh_tv_age);
		mSex = (TextView) view.findViewById(R.id.aodh_tv_sex);
		mIsMarry = (TextView) view.findViewById(R.id.aodh_tv_ismarry);
		mPhoneNum = (TextView) view.findViewById(R.id.aodh_tv_phonenum);
		mIdNo = (TextView) view.findViewById(R.id.aodh_tv_idno);
		mRemark = (TextView) view.findViewById(R.id.aodh_tv_remark);
		mHosAdd = (TextView) view.findViewById(R.id.aodh_tv_hosaddress);
	}

	private void initData() {
		Bundle bundle = getArguments();
		orderNo = bundle.getString("OrderNo");
		orderId = bundle.getString("OrderId");
		status = bundle.getString("status");
		// The argument fee is shown at once and is replaced by the order's total amount once the
		// detail loads.
		mPrice.setText(bundle.getString("GreenMedicalFee"));
		// Both keys must be non-empty, otherwise no request starts and the views keep their
		// initial text.
		if (!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(orderId)) {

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

	// 获取订单详情(医院)
	public void executeGetOrderInfoDetail(ResponseBean bean) {
		// Only HTTP 200 with ResultCode "1" fills the views. Other replies change nothing, and a
		// missing ResultCode throws a NullPointerException.
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equals("1")) {
				mList = (List<HospDetailOrderBean>) bean.getObject2();
				setDataToView();
			}
		}
	}

	private void setDataToView() {
		// Uses only the first order; an empty list throws.
		bean = mList.get(0);
		String jsonData = bean.getJsonData();
		Log.e("setDataToView", jsonData);
		try {
			data = JsonUtil.parseJsonObjectNotArrayObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
			// With an empty map, ChPName and the stored ids become null, while fields taken from
			// bean still show.
			data = new HashMap<String, String>();
		}
		mHosName.setText(data.get("ChPName"));
		mPrice.setText("¥:" + bean.getTotalAmount());
		mOrderNo.setText("订单号码:  " + bean.getOrderNo());
		mTime.setText("预约时间:  "
				+ DateUtil.convertDateWithoutTime(bean.getApplyDate()));
		mName.setText("体检人名:  " + bean.getPatientName());
		mAge.setText("年        龄:  " + bean.getAge());
		mSex.setText("性        别:  " + bean.getGender());
		mIsMarry.setText("婚        否:  " + bean.getIsMarried());
		mPhoneNum.setText("电话号码:  " + bean.getMobile());
		mIdNo.setText("证件号码:  " + bean.getiDCardNo());
		mRemark.setText("备       注:  " + bean.getRemark());
		// Agency name "X" is shown as "体检地点:  X门诊部".
		mHosAdd.setText("体检地点:  " + bean.getAgencyName() + "门诊部");
		hosID = data.get("HospitalID");
		chPID = data.get("ChPID");
		// Status "0" makes the button clickable and red, "1" and "2" make it non-clickable with
		// their own text, and other values keep the layout's look.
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
		// Listeners are registered only after bean and data exist, since both click paths read
		// them.
		registerEvent();
	}

	/**
	 * Copies order and package fields into the shared bundle field, which the pay click then
	 * passes to HospitalPayActivity.
	 */
	private void goHospitalPay() {
		bundle.putString("Price", bean.getTotalAmount());
		bundle.putString("AgencyName", bean.getAgencyName());
		bundle.putString("OrderNo", bean.getOrderNo());
		bundle.putString("ChPName", data.get("ChPName"));
		bundle.putString("ChPType", data.get("ChPDes"));
		bundle.putString("Date",
				DateUtil.convertDateWithoutTime(bean.getApplyDate()));
		bundle.putString("Name", bean.getPatientName());
		bundle.putString("Mobile", bean.getMobile());
		bundle.putString("IdNo", bean.getiDCardNo());
		bundle.putString("OrderId", orderId);
		bundle.putString("HospitalAddress", data.get("HospitalAddress"));
	}

	private void registerEvent() {
		mMoreDetail.setOnClickListener(this);
		if (mPayType.isClickable()) {
			// The pay button gets its own anonymous listener, so this fragment's onClick serves
			// only the more detail row.
			mPayType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("0".equals(status)) {
						// 跳转到医院支付页面
						goHospitalPay();
						IntentUtil.gotoActivity(getActivity(),
								HospitalPayActivity.class, bundle);
					} else if ("1".equals(status)) {
						// 联系客服
						DialogUtil.showMessageDg(getActivity(), getResources()
								.getString(R.string.kindly_reminder),
								"客服:4001234567", new CustomDialog.OnClickListener() {
									@Override
									public void onClick(CustomDialog dialog,
											int id, Object object) {
										Intent intent = new Intent(
												"android.intent.action.DIAL",
												Uri.parse("tel:4001234567"));
										intent.setFlags(
												Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										dialog.dismiss();
									}
								});
					}
				}
			});
		}
	}

	/**
	 * No view id is checked, because only mMoreDetail is registered with this listener.
	 */
	@Override
	public void onClick(View v) {
		// A local bundle shadows the shared field, so detail navigation never carries payment
		// keys.
		Bundle bundle = new Bundle();
		bundle.putString("ChPID", chPID);
		bundle.putString("AgencyName", bean.getAgencyName());
		bundle.putString("ChPName", data.get("ChPName"));
		bundle.putString("HospitalID", hosID);
		bundle.putBoolean("judgeActivity", true);
		IntentUtil.gotoActivity(getActivity(),
				ExaminationDetailActivity.class, bundle);
	}

}
