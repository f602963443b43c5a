/*
 * Shows the green-treatment doctor list after first working out the signed-in patient's membership
 * level, which is later handed to the doctor detail screen. Each onResume starts
 * initGetMemLevPatInfo on a background thread, and its result comes back through TestHandler as
 * message 2. excuteGetMemlevPatInfo sets isOpenLevOne or isOpenLevTwo and then starts
 * getCurrDocInfo, whose result comes back as message 1. excuteGetCurrDocInfo builds mList and
 * binds the adapter. The progress dialog spans both requests: it is shown in the first handler and
 * dismissed in the second or on an error branch.
 */
package com.jalbeza.tgjhealth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.DoctorBean;
import com.jalbeza.tgjhealth.bean.GetMemLevPatInfoBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.report.activity.AppoitmentNoticeActivity;
import com.jalbeza.tgjhealth.report.zxk.DoctorDetailActivity;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class GreenTreatmentFragment extends BaseFragment implements View.OnClickListener {
	private List<DoctorBean> mList;
	private CommonAdapter<DoctorBean> commonAdapter;
	private ListView mListView;
	private View header;
	/**
	 * Created with the fragment so the worker threads always have a target; it holds the fragment
	 * only weakly.
	 */
	private TestHandler testHandler = new TestHandler(this);
	private ToastUtil toast = null;
	private String credNo;
	private LinearLayout mPromp;
	private String patientID;
	/**
	 * Rebuilt from scratch on every membership response, so levels from an earlier load never leak
	 * into a later one.
	 */
	private ArrayList<GetMemLevPatInfoBean> patInfoLists;
	/**
	 * Both level flags are reset at the start of each membership response and are copied into the
	 * bundle for the detail screen.
	 */
	private boolean isOpenLevOne = false;
	private boolean isOpenLevTwo = false;
	private CustomProgressDialog mpd;
	private static Context context;
	/**
	 * One Bundle shared by every row click; putDataNextActivity overwrites the same keys on each
	 * click instead of starting a new bundle.
	 */
	private Bundle bundle;
	private Button btn_notice;
	public static GreenTreatmentFragment fragment;
	private final static int GET_MEM_LEV_PAT_INFO_TAG = 2;
	private final static int GREEN_TREATMENT_TAG = 1;
	private View loading_error;
	private TextView loadingErrorTv;
	private Button loadingErrorBtn;
	public final static String DR_BEAN = "drBean";
	private final static int WHAT_GET_PATIENT_INFO_RESPONSE = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Inflated with a null parent, so the root layout's own layout params are not applied
		 // against a container.
		 view_parent = LayoutInflater.from(getActivity()).inflate(R.layout.zxk_green_treatment_fragment, null);
		initView();
		initListener();
		return view_parent;
	}

	private void initListener() {
		btn_notice.setOnClickListener(this);
	}

	private void initView() {
		// Stored in a static field and cleared again in onDestroy.
		context = getActivity();
		bundle = new Bundle();
		toast = new ToastUtil(getActivity());
		
		loading_error = view_parent.findViewById(R.id.layout_loading_error);
		loadingErrorTv = (TextView)loading_error.findViewById(R.id.loading_error_tv);
		loadingErrorBtn = (Button)loading_error.findViewById(R.id.loading_error_btn);
		
		header = LayoutInflater.from(getActivity()).inflate(R.layout.header_green_examination, null);
		// Read once when the view is built and compared against each membership entry's PatientID;
		// "0" is the fallback when no id is stored.
		patientID = SpUtil.getSPValue(HApplication.context,"userinfo_share",0,"patient_id", "0");
		mPromp = (LinearLayout) header.findViewById(R.id.gth_ll_promp);
		btn_notice = (Button) header.findViewById(R.id.gtfheader_btn_app_notice);
		mPromp.setAlpha(0.8f);
		mListView = (ListView) view_parent.findViewById(R.id.green_treatment_doc_listview);
		// The header is added before any adapter is set, which ListView requires on older
		// platforms; the header then scrolls with the doctor rows.
		mListView.addHeaderView(header);
		mpd = CustomProgressDialog.createDialog(getActivity());
	}

	@Override
	public void onClick(View v) {
		// The retry button only gets this listener on an error branch, and a retry restarts the
		// whole chain from the membership request.
		switch (v.getId()) {
		case R.id.gtfheader_btn_app_notice:
			IntentUtil.gotoActivity(getActivity(), AppoitmentNoticeActivity.class);
			break;
		case R.id.loading_error_btn:
			initGetMemLevPatInfo();
			break;
		}
	}



	private void getCurrDocInfo() {
		// Doctor list request runs off the main thread; the response is posted as message 1, which
		// TestHandler routes to excuteGetCurrDocInfo.
		new Thread(new Runnable() {
			public void run() {
				Testbiz biz = new Testbiz();
				ResponseBean bean = biz.getCurrDocInfo(SpUtil.getSPValue(HApplication.context,"userinfo_share",0,"patient_id","0"));
				HandlerUtil.sendMessage(testHandler,1, bean);
			}
		}).start();
	}

	/**
	 * Runs on the main thread when a membership response arrives, and continues to the doctor
	 * request only when the status is 200 and ResultCode is "1".
	 */
	public void excuteGetMemlevPatInfo(ResponseBean responseBean) {
		isOpenLevOne = false;
		isOpenLevTwo = false;
		// Shown here and dismissed in excuteGetCurrDocInfo, so the dialog covers both network
		// calls; the two error branches below dismiss it themselves.
		mpd.show();
		mpd.setCanceledOnTouchOutside(false);
		Log.e("excuteGetMemLevPatInfo", responseBean.getStatus() + "");
		if (responseBean.getStatus() == 200) {
			HashMap<String, String> data = (HashMap<String, String>) responseBean
					.getObject();
			Log.e("excuteGetMemLevPatInfo", data.toString());
			patInfoLists = new ArrayList<GetMemLevPatInfoBean>();
			if (data.get("ResultCode").equals("1")) {

				try {
					ArrayList<HashMap<String, String>> maps = JsonUtil
							.parseJsonArray(data.get("Data"));

					for (int i = 0; i < maps.size(); i++) {
						GetMemLevPatInfoBean getMemLevPatInfoBean = new GetMemLevPatInfoBean();
						HashMap<String, String> hashMap = maps.get(i);
						// SysDate comes from the outer response map rather than from the entry, so
						// every bean gets the same value.
						getMemLevPatInfoBean.setSysDate(data.get("SysDate"));
						getMemLevPatInfoBean.setMlpID(hashMap.get("MlpID"));
						getMemLevPatInfoBean
								.setLevelID(hashMap.get("LevelID"));
						getMemLevPatInfoBean.setLevelName(hashMap
								.get("LevelName"));
						getMemLevPatInfoBean.setPatientID(hashMap
								.get("PatientID"));
						getMemLevPatInfoBean.setRate(hashMap.get("Rate"));
						getMemLevPatInfoBean.setCredNO(hashMap.get("CredNO"));
						getMemLevPatInfoBean.setMobile(hashMap.get("Mobile"));
						getMemLevPatInfoBean.setCreateDate(hashMap
								.get("CreateDate"));
						getMemLevPatInfoBean.setExpireDate(hashMap
								.get("ExpireDate"));
						getMemLevPatInfoBean
								.setDuration(hashMap.get("Duration"));
						getMemLevPatInfoBean.setFree(hashMap.get("Free"));
						patInfoLists.add(getMemLevPatInfoBean);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The first entry for this patient with level "1" or "2" decides, e.g. entries
				// (42, "2") then (42, "1") for patient 42 give isOpenLevTwo true; entries for
				// other patients or other levels leave both flags false.
				if (patInfoLists.size() > 0) {
					for (int i = 0; i < patInfoLists.size(); i++) {
						if (patientID.equals(patInfoLists.get(i)
								.getPatientID())
								&& "1".equals(patInfoLists.get(i)
										.getLevelID())) {
							isOpenLevOne = true;
							isOpenLevTwo = false;
							break;
						} else if (patientID.equals(patInfoLists.get(i)
								.getPatientID())
								&& "2".equals(patInfoLists.get(i)
										.getLevelID())) {
							isOpenLevOne = false;
							isOpenLevTwo = true;
							break;
						}
					}
					// The doctor list is loaded whether or not any membership entry matched.
					getCurrDocInfo();
				} else {
					getCurrDocInfo();
				}

			} else {
				// A ResultCode other than "1" stops the chain here and offers a retry.
				mpd.dismiss();
				loading_error.setVisibility(View.VISIBLE);
				loadingErrorTv.setText(R.string.loading_err_empty_data);
				loadingErrorBtn.setText(R.string.loading_err_try_again);
				loadingErrorBtn.setOnClickListener(this);
			}
		} else {
			mpd.dismiss();
			loading_error.setVisibility(View.VISIBLE);
			loadingErrorTv.setText(R.string.loading_err_empty_data);
			loadingErrorBtn.setText(R.string.loading_err_try_again);
			loadingErrorBtn.setOnClickListener(this);
		}
	}

	/**
	 * Static, so it holds no implicit reference to the fragment; messages that arrive after the
	 * fragment is gone or detached are dropped.
	 */
	private static class TestHandler extends Handler {
		private WeakReference<GreenTreatmentFragment > ref;

		public TestHandler(GreenTreatmentFragment activity) {
			ref = new WeakReference<GreenTreatmentFragment >(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GreenTreatmentFragment greenTreatmentFragment = ref.get();
			if (greenTreatmentFragment == null || !greenTreatmentFragment.isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:
				greenTreatmentFragment.excuteGetCurrDocInfo((ResponseBean) msg.obj);
				break;
			case 2:
				greenTreatmentFragment.excuteGetMemlevPatInfo((ResponseBean) msg.obj);
				break;
			}
		}
	}

	/**
	 * Turns the doctor list response into DoctorBeans and binds them to the list, or shows the
	 * retry view when the status or ResultCode fails.
	 */
	public void excuteGetCurrDocInfo(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			HashMap<String, String> data = (HashMap<String, String>) bean
					.getObject();
			if (data.get("ResultCode").equalsIgnoreCase("1")) {

				try {
					Log.e("获取当前医生列表", data.get("List"));
					// Replaced on each response before parsing, so a parse failure still leaves a
					// non-null list for the size check below.
					mList = new ArrayList<DoctorBean>();
					ArrayList<HashMap<String, String>> maps = JsonUtil.parseJsonArray(data.get("List"));
					for (int i = 0; i < maps.size(); i++) {
						DoctorBean bean_data = new DoctorBean();
						HashMap<String, String> hashMap = maps.get(i);
						if (TextUtils.isEmpty(hashMap.toString())) return;
							// Entries whose DrName equals this fixed literal are left out of the
							// list.
							if (!"李明华".equals(hashMap.get("DrName"))) {
								bean_data.setDrID(hashMap.get("DrID"));
								bean_data.setDrName(hashMap.get("DrName"));
								bean_data.setExpertGoodAt(hashMap
										.get("ExpertGoodAt"));
								bean_data.setExpertPicture(hashMap
										.get("ExpertPicture"));
								bean_data.setExpertProfile(hashMap
										.get("ExpertProfile"));
								bean_data.setExpertTitle(hashMap
										.get("ExpertTitle"));
								bean_data.setHospitalName(hashMap
										.get("HospitalName"));
								bean_data.setExpertDepartment(hashMap
										.get("ExpertDepartment"));
								bean_data.setDrAccount(hashMap.get("DrAccount"));
								bean_data.setGreenMedicalFee(hashMap.get("GreenMedicalFee"));
								bean_data.setDiscountFee(hashMap.get("DiscountFee"));// 折扣费
								mList.add(bean_data);
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
					loading_error.setVisibility(View.VISIBLE);
					loadingErrorTv.setText(R.string.loading_err_empty_data);
					loadingErrorBtn.setText(R.string.loading_err_try_again);
					loadingErrorBtn.setOnClickListener(this);
				}
				// An empty list sets no adapter and shows no error, so any rows already on screen
				// stay as they were.
				if (mList.size() > 0) {
					loading_error.setVisibility(View.GONE);
					setListViewAdapter();
				}
			} else {
				loading_error.setVisibility(View.VISIBLE);
				loadingErrorTv.setText(R.string.loading_err_empty_data);
				loadingErrorBtn.setText(R.string.loading_err_try_again);
				loadingErrorBtn.setOnClickListener(this);
			}
		} else {
			loading_error.setVisibility(View.VISIBLE);
			loadingErrorTv.setText(R.string.loading_err_empty_data);
			loadingErrorBtn.setText(R.string.loading_err_try_again);
			loadingErrorBtn.setOnClickListener(this);
		}
	}
	/**
	 * Public entry point of the load chain, called from onResume and from the retry button; it
	 * reads the patient id from preferences each time.
	 */
	public void initGetMemLevPatInfo() {
		new Thread(new Runnable() {
			public void run() {
				Testbiz biz = new Testbiz();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("PatientID", SpUtil.getSPValue(HApplication.context,"userinfo_share",0,"patient_id", "0"));
				ResponseBean bean = biz.getMemLevPatInfo(map);
				HandlerUtil.sendMessage(testHandler, GET_MEM_LEV_PAT_INFO_TAG, bean);
			}
		}).start();
	}

	/**
	 * Copies the chosen doctor's fields and the two membership flags into the bundle under fixed
	 * keys that the detail screen receives.
	 */
	protected void putDataNextActivity(Bundle bundle_data,DoctorBean bean_data){
		bundle_data.putString("DrAccount", bean_data.getDrAccount());
		bundle_data.putString("DrID", bean_data.getDrID());
		bundle_data.putString("DrName", bean_data.getDrName());
		bundle_data.putString("ExpertDepartment",bean_data.getExpertDepartment());
		bundle_data.putString("ExpertPicture", bean_data.getExpertPicture());
		bundle_data.putString("HospitalName", bean_data.getHospitalName());
		bundle_data.putString("ExpertProfile",bean_data.getExpertProfile());
		bundle_data.putString("ExpertGoodAt", bean_data.getExpertGoodAt());
		bundle_data.putString("GreenMedicalFee",bean_data.getGreenMedicalFee());
		bundle_data.putString("ExpertTitle", bean_data.getExpertTitle());
		bundle_data.putString("DiscountFee", bean_data.getDiscountFee());// 折扣费
		bundle_data.putBoolean("isOpenLevOne", isOpenLevOne);
		bundle_data.putBoolean("isOpenLevTwo", isOpenLevTwo);
		
		Log.e("绿色就医——isOpenLevOne", isOpenLevOne+"");
		Log.e("绿色就医——isOpenLevTwo", isOpenLevTwo+"");
		Log.e("绿色就医——GreenMedicalFee", bean_data.getGreenMedicalFee());
		Log.e("绿色就医——DiscountFee", bean_data.getDiscountFee());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels any toast still showing so it does not linger over the next screen.
		toast.cancel();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		toast.cancel();
		context = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the detail screen reloads both the membership
		// level and the doctor list.
		initGetMemLevPatInfo();
	}
	
	/**
	 * Builds a new adapter over mList on every successful load instead of updating the existing
	 * one.
	 */
	private void setListViewAdapter(){
		commonAdapter = new CommonAdapter<DoctorBean>(getActivity(),mList,R.layout.item_zxk_green_doctor_fragment) {
			@Override
			public void convert(ViewHolder helper,final DoctorBean item) {
				helper.setText(R.id.green_doctor_tv_doc_name,item.getDrName());
				helper.setText(R.id.green_doctor_tv_job,item.getExpertDepartment()+"、"+item.getExpertTitle());
				helper.setText(R.id.green_doctor_tv_hospital_name,item.getHospitalName());
				helper.setText(R.id.green_doctor_tv_good_at,item.getExpertGoodAt());
				// The photo path is built from the stored picture name, and the default avatar
				// drawable is used as the fallback image.
				Net.downloadPhotoFromNet(FileUtil.getDownLoadPhotoPath(item.getExpertPicture()), (ImageView) helper.getView(R.id.item_green_doctor_civ_doc_image),R.drawable.icon_touxiangmoren);
				helper.getView(R.id.item_green_doctor_rl).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The row's own item is captured at bind time, so each click fills the
						// shared bundle with that row's doctor.
						putDataNextActivity(bundle,item);
						// Set after the doctor data so the flag is always present in the bundle
						// when the detail screen opens.
						bundle.putBoolean("DetailTo", false);
						IntentUtil.gotoActivity(getActivity(), DoctorDetailActivity.class,bundle);
					}
				});
			}
		};
		commonAdapter.notifyDataSetChanged();
		mListView.setAdapter(commonAdapter);
	}
}
