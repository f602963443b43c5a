/*
 * Shows the signed-in patient's orders. onCreate finds the views, then initdata fetches the orders
 * on a background thread and posts the ResponseBean to a handler on the main thread. The handler
 * holds the activity only weakly and passes the bean to executeDocAddOrderInfoDetail. That method
 * either fills mList and attaches the adapter, or shows an error panel whose retry button calls
 * initdata again. The adapter draws each order in one of two row layouts chosen by OrderType,
 * parses the row's JSON into a map, and wires taps to OrderDetailActivity and, for unpaid orders,
 * to a payment screen.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.HospDetailOrderBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.TitleView;
import com.jalbeza.tgjhealth.widget.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 我的订单
 */
public class MineOrderActivity extends BaseActivity implements
		View.OnClickListener {

	/** 吐司 */
	private ToastUtil toast = null;
	/**
	 * Message code for the order-list response: initdata sends it and WeakRefHandler.handleMessage
	 * dispatches on it.
	 */
	private static final int DOC_ADD_ORDER_TAG = 1;
	/**
	 * Created during field initialisation on the main thread, so its messages, and the view
	 * updates they trigger, run on that thread's looper.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	private ListView mListView;
	/**
	 * Held per instance. initViews resets it to an empty list and a
	 * successful response replaces it. The adapter reads it by position on each call.
	 */
	private List<HospDetailOrderBean> mList = new ArrayList<HospDetailOrderBean>();;
	/**
	 * Same object as this activity; set in initViews and used by the adapter to inflate rows and
	 * start activities.
	 */
	private Context mContext;
	private TitleView titleview;
	/**
	 * Error panel shared by the "no orders", empty-data and failed-request cases;
	 * executeDocAddOrderInfoDetail toggles it and rewrites its text and button.
	 */
	private View loading_error;
	private TextView loadingErrorTv;
	private Button loadingErrorBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxk_activity_immediately_order);
		Log.e("getRandByNum", DateUtil.getRandByNum(1));
		// initViews must run before initdata, because the response handler writes to
		// loading_error, loadingErrorTv and mListView, which are only looked up there.
		initViews();
		initdata();
	}

	private void initViews() {
		loading_error = findViewById(R.id.layout_loading_error);
		loadingErrorTv = (TextView) loading_error
				.findViewById(R.id.loading_error_tv);
		loadingErrorBtn = (Button) loading_error
				.findViewById(R.id.loading_error_btn);
		toast = new ToastUtil(this);
		// Reset on each create; the adapter is attached only after a successful response has
		// replaced this list.
		mList = new ArrayList<HospDetailOrderBean>();
		mContext = MineOrderActivity.this;
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("我的订单");
		mListView = (ListView) findViewById(R.id.order_list);

	}

	private void initdata() {
		// The request runs off the main thread and never touches views here; its result goes back
		// through handler. Each retry from onClick starts another thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				Testbiz biz = new Testbiz();
				// The patient id is read from the "userinfo_share" preferences; when none is
				// stored, the default "0" is sent.
				ResponseBean bean = biz
						.getOrderInfoDetailByPatientID(SpUtil.getSPValue(
								HApplication.context, "userinfo_share", 0,
								"patient_id", "0"));

				// The bean is sent with DOC_ADD_ORDER_TAG as the message code; handleMessage casts
				// msg.obj back to ResponseBean.
				HandlerUtil.sendMessage(handler, DOC_ADD_ORDER_TAG, bean);

			}
		}).start();
	}

	/**
	 * Static, so it holds no implicit reference to the activity; the WeakReference lets a finished
	 * activity be collected while a request is still pending.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<MineOrderActivity> ref;

		public WeakRefHandler(MineOrderActivity ref) {
			this.ref = new WeakReference<MineOrderActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			MineOrderActivity f = ref.get();
			// 页面已被回收时不再处理
			if (f == null) {
				return;
			}

			switch (msg.what) {
			case DOC_ADD_ORDER_TAG:
				f.executeDocAddOrderInfoDetail((ResponseBean) msg.obj);
				break;
			}
		}
	}

	/**
	 * 解析 查询所有订单
	 */
	public void executeDocAddOrderInfoDetail(ResponseBean bean) {
		// Outcomes are as follows. Status 200 with ResultCode "1" and a non-empty list shows the
		// list. ResultCode "1" with an empty list, or ResultCode "2", shows the no-order text with
		// the button hidden. Any status other than 200 shows the empty-data text with a retry
		// button. Status 200 with any other ResultCode changes nothing on screen.
		Log.e("查询所有订单——status", bean.getStatus() + "");
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			Log.e("查询所有订单——map", map.toString());
			// getObject carries a string map holding ResultCode, while getObject2 carries the
			// order list itself.
			if (map.get("ResultCode").equals("1")) {
				mList = (List<HospDetailOrderBean>) bean.getObject2();
				if (mList.size() != 0) {
					loading_error.setVisibility(View.GONE);
					// A new adapter is attached on each successful load and reads the mList just
					// assigned.
					mListView.setAdapter(new MyGrideView());
				} else {
					loading_error.setVisibility(View.VISIBLE);
					loadingErrorTv.setText(R.string.loading_err_no_order);
					loadingErrorBtn.setVisibility(View.GONE);
				}

			} else if (map.get("ResultCode").equals("2")) {
				loading_error.setVisibility(View.VISIBLE);
				loadingErrorTv.setText(R.string.loading_err_no_order);
				loadingErrorBtn.setVisibility(View.GONE);
			}
		} else {
			loading_error.setVisibility(View.VISIBLE);
			loadingErrorTv.setText(R.string.loading_err_empty_data);
			loadingErrorBtn.setText(R.string.loading_err_try_again);
			// The activity is the listener; its onClick matches loading_error_btn and calls
			// initdata again.
			loadingErrorBtn.setOnClickListener(this);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Toasts are cancelled when the page leaves the foreground and again on destroy, so none
		// stays on screen after the user leaves.
		toast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_error_btn:
			initdata();
			break;

		default:
			break;
		}

	}

	/**
	 * Adapter over mList that picks one of two row layouts per order. Values needed by click
	 * listeners are captured as final locals in getView, so a tap later still sends that row's
	 * data.
	 */
	class MyGrideView extends BaseAdapter {
		// 定义Adapter数据类型对应的下标常量

		private final static int TYPE_ONE = 0;
		private final static int TYPE_TWO = 1;

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// 得到当前类别
			if ("1".equals((mList.get(position).getOrderType()))) {
				// OrderType "1" selects item_order_doc with ViewHolder_Doc; every other value,
				// including null, selects item_order_hospital with ViewHolder_Hos.
				return TYPE_ONE;
			} else {
				return TYPE_TWO;
			}
		}

		@Override
		public int getViewTypeCount() {

			// Must match the two values getItemViewType returns (0 and 1), so the list keeps a
			// separate recycle pool for each layout.
			return 2;
		}

		private class ViewHolder_Doc {
			TextView name, time, chName, detail, price, pay_type;
			ImageView hos_img;
			LinearLayout item_click_doc;

		}

		class ViewHolder_Hos {
			private TextView doc_name, doc_job, hos_name, price, good_at,
					apply_date, patient_name, pay_type;
			private CircleImageView doc_photo;
			private LinearLayout item_click_hos;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 得到当前布局类型
			int type = getItemViewType(position);
			// Only the holder for this row's type is created; the other stays null, and each
			// branch below touches only its own holder.
			ViewHolder_Doc holder_doc = null;
			ViewHolder_Hos holder_hos = null;

			// 下面分别对两种item布局的对象进行实例化
			switch (type) {
			case TYPE_ONE:
				// Inflated with a null parent, so the row is built without layout params taken
				// from the list.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_order_doc, null);
				holder_doc = new ViewHolder_Doc();
				holder_doc.name = (TextView) convertView
						.findViewById(R.id.hos_detail_item_tv_name);

				holder_doc.time = (TextView) convertView
						.findViewById(R.id.hos_detail_item_tv_time);
				holder_doc.chName = (TextView) convertView
						.findViewById(R.id.hos_detail_item_tv_hos_resume);

				holder_doc.detail = (TextView) convertView
						.findViewById(R.id.hos_detail_item_tv_hos_det);

				holder_doc.price = (TextView) convertView
						.findViewById(R.id.hos_detail_item_tv_price);
				holder_doc.pay_type = (TextView) convertView
						.findViewById(R.id.hos_detail_item_tv_paytype);

				holder_doc.hos_img = (ImageView) convertView
						.findViewById(R.id.hos_detail_item_tv_hos_img);

				holder_doc.item_click_doc = (LinearLayout) convertView
						.findViewById(R.id.hos_detail_item_ll);
				convertView.setTag(holder_doc);
				break;
			case TYPE_TWO:

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_order_hospital, null);
				holder_hos = new ViewHolder_Hos();
				holder_hos.doc_name = (TextView) convertView
						.findViewById(R.id.hos_item_tv_doc_name);
				holder_hos.doc_job = (TextView) convertView
						.findViewById(R.id.hos_item_tv_doc_job);
				holder_hos.hos_name = (TextView) convertView
						.findViewById(R.id.hos_item_tv_hos_name);
				holder_hos.good_at = (TextView) convertView
						.findViewById(R.id.hos_item_tv_good_at);
				holder_hos.price = (TextView) convertView
						.findViewById(R.id.hos_item_tv_price);
				holder_hos.pay_type = (TextView) convertView
						.findViewById(R.id.hos_item_tv_pay_type);
				holder_hos.doc_photo = (CircleImageView) convertView
						.findViewById(R.id.hos_item_doc_circle_image);
				holder_hos.item_click_hos = (LinearLayout) convertView
						.findViewById(R.id.item_order_hospital_ll);

				holder_hos.apply_date = (TextView) convertView
						.findViewById(R.id.item_order_doc_ll_tv_apply_date);
				holder_hos.patient_name = (TextView) convertView
						.findViewById(R.id.item_order_doc_ll_tv_patient_name);

				convertView.setTag(holder_hos);
				break;
			}

			// 给控件赋值

			final HospDetailOrderBean mBean = mList.get(position);
			// jsonData holds the order's extra fields as a JSON object string; parsing turns it
			// into a flat string map keyed by field name.
			String jsonData = mBean.getJsonData();
			HashMap<String, String> data = null;
			try {
				data = JsonUtil.parseJsonObjectNotArrayObject(jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
				// On malformed JSON the row still renders: the empty map makes every data.get
				// below return null.
				data = new HashMap<String, String>();
			}
			// 所有信息
			final HospDetailOrderBean bean_data = new HospDetailOrderBean();

			// Final locals of this row, so the listeners below read the tapped row's values.
			final String chPID = (String) data.get("ChPID");
			final String chPDes = (String) data.get("ChPDes");
			final String chPName = (String) data.get("ChPName");

			switch (type) {
			case TYPE_ONE:

				// bean_data is a scratch bean for this row only; it is filled from the JSON map
				// and read by the text setters and the listeners.
				bean_data.setHospitalPic(data.get("HospitalPic"));
				bean_data.setHospitalID(data.get("HospitalID"));
				bean_data.setChPDes(data.get("ChPDes"));
				bean_data.setChPID(data.get("ChPID"));
				bean_data.setChPName(data.get("ChPName"));
				holder_doc.name.setText(mBean.getPatientName());
				holder_doc.time.setText(DateUtil.convertDateWithoutTime(mBean
						.getApplyDate()));
				holder_doc.chName.setText(bean_data.getChPName());
				holder_doc.detail.setText(data.get("ChPDes"));
				// Price is shown as "¥:" followed by the raw pay amount, e.g. "¥:120" for a pay
				// amount of "120".
				holder_doc.price.setText("¥:" + mBean.getPayAmount());

				final String hospitalAddress = data.get("HospitalAddress");
				final String agencyName = data.get("AgencyName");
				final String mobile = data.get("Mobile");
				final String idNo = data.get("IdNo");
				final String statu = mBean.getStatu();
				// statu selects the pay label. "0" means unpaid: white text on a red shape,
				// clickable. "1" means underway and "2" means finished; both are not clickable.
				// Any other value leaves the label as inflated.
				if ("0".equals(statu)) {

					holder_doc.pay_type.setTextColor(getResources().getColor(
							R.color.white));
					holder_doc.pay_type.setClickable(true);
					holder_doc.pay_type.setText(getResources().getString(
							R.string.pay_type_unfinished));
					holder_doc.pay_type.setBackground(getResources()
							.getDrawable(R.drawable.btn_red_normal_shape));

				} else if ("1".equals(statu)) {
					// 进行中的订单不能付款
					holder_doc.pay_type.setClickable(false);

					holder_doc.pay_type.setText(getResources().getString(
							R.string.pay_type_underway));
					holder_doc.pay_type.setTextColor(getResources().getColor(
							R.color.shouye_four_checked));

				} else if ("2".equals(statu)) {
					holder_doc.pay_type.setClickable(false);
					holder_doc.pay_type.setText(getResources().getString(
							R.string.pay_type_finished));
					holder_doc.pay_type.setTextColor(getResources().getColor(
							R.color.text_grey));

				}
				// Only a clickable label gets the listener that starts HospitalPayActivity, so
				// underway and finished orders cannot reach payment from here.
				if (holder_doc.pay_type.isClickable()) {

					holder_doc.pay_type.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Bundle bundle = new Bundle();
							bundle.putString("ChPType", chPDes);// 病类型（预约医院）
							// position is a final parameter, so mList is read again at tap time
							// rather than when the row was drawn.
							bundle.putString("OrderNo", mList.get(position)
									.getOrderNo());// 订单号
							bundle.putString("ChPName", bean_data.getChPName());// 病类型名称（来自）
							Log.e("OrderNo", mList.get(position).getOrderNo());

							bundle.putString("ChPID", bean_data.getChPID());// 病类型ID（预约医院）
							bundle.putString("Price", mBean.getPayAmount());// 价格
							bundle.putString("Date", mList.get(position)
									.getApplyDate());// 约期时间
							bundle.putString("Name", mList.get(position)
									.getPatientName());// 姓名
							bundle.putString("Mobile", mobile);
							bundle.putString("IdNo", idNo);// 身份证号码

							bundle.putString("AgencyName", agencyName);// 医疗机构名称
							bundle.putString("HospitalAddress", hospitalAddress);// 医院地址

							Log.e("预约医院  跳转到支付页面 bundle   ", bundle.toString());
							IntentUtil.gotoActivity(MineOrderActivity.this,
									HospitalPayActivity.class, bundle);
						}
					});
				}
				// Tapping anywhere on the row opens OrderDetailActivity. OrderType in the bundle
				// tells it which fragment to show; OrderNo is put twice with the same value.
				holder_doc.item_click_doc.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("OrderNo", mList.get(position).getOrderNo());
						bundle.putString("ID", mList.get(position).getOrderId());
						bundle.putString("ChPID", chPID);
						bundle.putString("Price", mBean.getPayAmount());
						bundle.putString("ChPType", chPDes);// 病类型（预约医院）
						bundle.putString("ChPName", chPName);// 病类型名称（来自）
						bundle.putString("AgencyName", agencyName);
						bundle.putString("OrderType", mList.get(position)
								.getOrderType());
						bundle.putString("OrderNo", mList.get(position)
								.getOrderNo());
						bundle.putString("OrderId", mList.get(position)
								.getOrderId());
						bundle.putString("status", statu);
						IntentUtil.gotoActivity(mContext,
								OrderDetailActivity.class, bundle);

					}
				});

				break;
			case TYPE_TWO:

				// Doctor-order fields from the JSON map, used by the texts below and by the
				// payment and detail bundles.
				bean_data.setDrName(data.get("DrName"));
				bean_data.setDrPic(data.get("DrPic"));
				bean_data.setDrGoodAt(data.get("DrGoodAt"));
				bean_data.setDrHospitalName(data.get("DrHospitalName"));
				bean_data.setDrRoom(data.get("DrRoom"));
				bean_data.setDrProTitle(data.get("DrProTitle"));
				bean_data.setDrID(data.get("DrID"));

				holder_hos.doc_name.setText(bean_data.getDrName());
				holder_hos.doc_job.setText(bean_data.getDrRoom());
				holder_hos.hos_name.setText(bean_data.getDrHospitalName());
				holder_hos.good_at.setText(bean_data.getDrGoodAt());
				holder_hos.apply_date.setText(DateUtil
						.convertDateWithoutTime(mBean.getApplyDate()));
				holder_hos.patient_name.setText(mBean.getPatientName());
				// Unlike the other layout, the price here gets a "元" suffix, e.g. "¥:120元".
				holder_hos.price.setText("¥:" + mBean.getPayAmount() + "元");
				final String statu2 = mBean.getStatu();

				final String patientName = mBean.getPatientName();
				final String phoneNumber = (String) data.get("PhoneNumber");

				// Same three-way status mapping as the other row type, read from statu2.
				if ("0".equals(statu2)) {

					holder_hos.pay_type.setTextColor(getResources().getColor(
							R.color.white));
					holder_hos.pay_type.setClickable(true);
					holder_hos.pay_type.setText(getResources().getString(
							R.string.pay_type_unfinished));
					holder_hos.pay_type.setBackground(getResources()
							.getDrawable(R.drawable.btn_red_normal_shape));

				} else if ("1".equals(statu2)) {
					holder_hos.pay_type.setClickable(false);

					holder_hos.pay_type.setText(getResources().getString(
							R.string.pay_type_underway));
					holder_hos.pay_type.setTextColor(getResources().getColor(
							R.color.shouye_four_checked));

				} else if ("2".equals(statu2)) {
					holder_hos.pay_type.setClickable(false);
					holder_hos.pay_type.setText(getResources().getString(
							R.string.pay_type_finished));
					holder_hos.pay_type.setTextColor(getResources().getColor(
							R.color.text_grey));

				}
				if (holder_hos.pay_type.isClickable()) {

					holder_hos.pay_type.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Bundle bundle2 = new Bundle();
							bundle2.putString("OrderNo", mList.get(position)
									.getOrderNo());// 订单号

							bundle2.putString("DrName", bean_data.getDrName());
							bundle2.putString("DrID", bean_data.getDrID());

							bundle2.putString("HospitalName",
									bean_data.getDrHospitalName());// 所在医院

							bundle2.putString("GreenMedicalFee",
									mBean.getPayAmount());// 价格
							bundle2.putString("PatientName", patientName);// 患者姓名

							bundle2.putString("PhoneNumber", phoneNumber);// 电话
							// The payment screen receives the date already converted without time;
							// the detail bundle built below carries no date.
							bundle2.putString("AppoitTime", DateUtil
									.convertDateWithoutTime(mBean
											.getApplyDate()));// 预约时间
							bundle2.putString("ExpertDepartment",
									bean_data.getDrRoom());

							Log.e("订单跳转支付——bundle2", bundle2.toString());
							IntentUtil.gotoActivity(MineOrderActivity.this,
									DoctorPayActivity.class, bundle2);
						}
					});
				}

				// The photo path is built from DrPic, and icon_touxiangmoren is passed as the
				// fallback image.
				Net.downloadPhotoFromNet(
						FileUtil.getDownLoadPhotoPath(data.get("DrPic")),
						holder_hos.doc_photo, R.drawable.icon_touxiangmoren);

				// The row tap opens OrderDetailActivity with doctor fields, the order ids,
				// OrderType and the status, in the same way as the other row type.
				holder_hos.item_click_hos.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("DrName", bean_data.getDrName());
						bundle.putString("OrderNo", mList.get(position)
								.getOrderNo());// 订单号

						bundle.putString("HospitalName",
								bean_data.getDrHospitalName());// 所在医院
						bundle.putString("DrID", bean_data.getDrID());
						bundle.putString("OrderType", mList.get(position)
								.getOrderType());
						bundle.putString("OrderNo", mList.get(position)
								.getOrderNo());// 订单号
						bundle.putString("OrderId", mList.get(position)
								.getOrderId());
						bundle.putString("GreenMedicalFee", mBean
								.getPayAmount());// 预约价格
						// statu2 is captured per row as a final local, like patientName and
						// phoneNumber.
						bundle.putString("status", statu2);
						IntentUtil.gotoActivity(mContext,
								OrderDetailActivity.class, bundle);

					}
				});

				break;

			}

			return convertView;
		}
	}

}
