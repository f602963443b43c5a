/*
 * Shows examination agencies in a grid, with a header that holds the report entry. Each resume
 * calls getAllAgencyInfo, which starts a request only when nothing is loaded and no request is
 * already running. It shows a progress dialog and fetches on a worker thread. The response comes
 * back through a weakly held handler to executeGetAgencyInfo. That method parses the Data JSON
 * into Inmedical_zxk_bean objects and then either attaches the header, adapter and listeners or
 * shows the error layout with a retry button. Tapping an agency opens its examination detail
 * screen with the agency's name, picture path, id and address.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.Inmedical_zxk_bean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;
import com.jalbeza.tgjhealth.headerfragment.HeaderGridView;
import com.jalbeza.tgjhealth.headerfragment.RoundedImageView;
import com.jalbeza.tgjhealth.report.activity.MyReportActivity;
import com.jalbeza.tgjhealth.report.zxk.ExaminationMealDetailActivity;
import com.jalbeza.tgjhealth.utils.DisplayUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ExaminationCeterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View header;
	private HeaderGridView warnListView;
	private LinearLayout mMyReport;
	private ArrayList<Inmedical_zxk_bean> list_beans = new ArrayList<Inmedical_zxk_bean>();
	/**
	 * Screen height in pixels, read once in onCreateView and used to scale each cell's image.
	 */
	private int windowHeight;

	private View loading_error;// 网络异常
	private TextView loadingErrorTv;
	private Button loadingErrorBtn;

	private ToastUtil toast = null;
	private CustomProgressDialog mpd = null;

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment.
	 */
	private TestHandler testHandler = new TestHandler(this);
	private static final int GET_ALL_AGENCY_INFO_TAG = 1;
	/**
	 * Set before a request starts and cleared when its response is handled, so a resume during a
	 * fetch does not start a second request.
	 */
	private boolean isLoadingAgencyInfo = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view_parent = LayoutInflater.from(getActivity()).inflate(R.layout.activity_examination_center, null);
		initView();
		getWindowHeightAndWidth();
		return view_parent;
	}

	/**
	 * 屏幕的高
	 */
	private void getWindowHeightAndWidth() {
		windowHeight = DisplayUtil.getWindowHeight(getActivity());

	}

	private void initView() {
		loading_error = view_parent.findViewById(R.id.layout_loading_error);
		loadingErrorTv = (TextView) loading_error.findViewById(R.id.loading_error_tv);
		loadingErrorBtn = (Button) loading_error.findViewById(R.id.loading_error_btn);

		// One dialog is created per view and reused for every load.
		mpd = CustomProgressDialog.createDialog(getActivity());
		header = LayoutInflater.from(getActivity()).inflate(R.layout.header_examination_center, null);
		toast = new ToastUtil(getActivity());
		warnListView = (HeaderGridView) view_parent.findViewById(R.id.examination_center_warn_listview);
		mMyReport = (LinearLayout) header.findViewById(R.id.examination_center_iv_report);
		warnListView.setSelector(getResources().getDrawable(R.drawable.btn_white_selector_no_corner));
	}

	/**
	 * Called only after a successful load, so the header and the grid ignore taps until data is
	 * shown.
	 */
	private void initListener() {
		mMyReport.setOnClickListener(this);
		warnListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.examination_center_iv_report:
			IntentUtil.gotoActivity(getActivity(), MyReportActivity.class);
			break;
		case R.id.loading_error_btn:
			// Clears the list so the empty-list check in getAllAgencyInfo lets the retry through.
			list_beans.clear();
			getAllAgencyInfo();
			break;
		default:
			break;
		}

	}

	public void getAllAgencyInfo() {
		// Both conditions must hold. After a successful load the list is non-empty, so returning
		// to the screen does not reload.
		if (list_beans.size() == 0 && !isLoadingAgencyInfo) {
			isLoadingAgencyInfo = true;
			mpd.setCanceledOnTouchOutside(false);
			mpd.show();

			new Thread(new Runnable() {
				public void run() {
					Testbiz biz = new Testbiz();
					ResponseBean bean = biz.getAllAgencyInfo();
					HandlerUtil.sendMessage(testHandler, GET_ALL_AGENCY_INFO_TAG, bean);
				}
			}).start();
		}

	}

	public void executeGetAgencyInfo(ResponseBean bean) {

		// Dismisses the dialog and resets the flag before any branch, so a failed response also
		// allows the next request.
		mpd.dismiss();
		isLoadingAgencyInfo = false;

		Log.e("status", bean.getStatus()+"");
		if (bean.getStatus() == 200) {

			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			// With status 200 but a ResultCode other than "1", the error layout is left unchanged
			// and no adapter is set.
			if (map.get("ResultCode").equals("1")) {

				Log.e("zjq", map.get("Data"));
				try {
					// A JSONException here comes before any bean is added, so on bad JSON the list
					// stays empty and the error layout is shown below.
					ArrayList<HashMap<String, String>> maps = JsonUtil.parseJsonArray(map.get("Data"));
					for (int i = 0; i < maps.size(); i++) {
						Inmedical_zxk_bean bean_data = new Inmedical_zxk_bean();
						HashMap<String, String> map2 = maps.get(i);

						bean_data.setAddress(map2.get("Address"));
						bean_data.setDescr(map2.get("AgencyDesc"));

						bean_data.setAgencyID(map2.get("AgencyID"));
						bean_data.setAgencyName(map2.get("AgencyName"));
						bean_data.setBookingMind(map2.get("BookingMind"));
						bean_data.setCoverPicPath(map2.get("CoverPicPath"));

						bean_data.setParentID(map2.get("ParentID"));
						list_beans.add(bean_data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// An empty parsed list gets the same error layout and retry button as a failed
				// request.
				if (list_beans.size() > 0) {
					loading_error.setVisibility(View.GONE);
					setListViewAdapter();
					initListener();
				} else {
					loading_error.setVisibility(View.VISIBLE);
					loadingErrorTv.setText(R.string.loading_err_empty_data);// 网络异常文字显示
					loadingErrorBtn.setText(R.string.loading_err_try_again);
					loadingErrorBtn.setOnClickListener(this);
				}
			}

		} else {
			loading_error.setVisibility(View.VISIBLE);
			loadingErrorTv.setText(R.string.loading_err_empty_data);// 网络异常文字显示
			loadingErrorBtn.setText(R.string.loading_err_try_again);
			loadingErrorBtn.setOnClickListener(this);
		}
	}

	private void setListViewAdapter() {
		warnListView.addHeaderView(header);
		warnListView
				.setAdapter(new CommonAdapter<Inmedical_zxk_bean>(getActivity(), list_beans, R.layout.item_examination_center_new) {

					@Override
					public void convert(ViewHolder helper, Inmedical_zxk_bean item) {
						RoundedImageView view = (RoundedImageView) helper.getView(R.id.item_examination_center_new_iv_hos_img);
						LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) view.getLayoutParams();
						// Scales the image height in proportion to the screen: for a 1920-pixel
						// screen, 1920 * 220 / 1136 = 371 after integer division. Multiplying
						// first keeps that precision.
						imageViewParams.height = windowHeight * 220 / 1136;
						imageViewParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
						view.setLayoutParams(imageViewParams);
						helper.setText(R.id.item_examination_center_new_tv_hos_name, item.getAgencyName());
						helper.setText(R.id.item_examination_center_new_tv_hos_address, item.getAddress());

						// Loads the cover picture from a fixed base address joined with the
						// agency's picture path, using the default avatar drawable as the
						// placeholder.
						Net.downloadPhotoFromNet("http://www.clinic-portal.example" + item.getCoverPicPath(), (ImageView) helper.getView(R.id.item_examination_center_new_iv_hos_img), R.drawable.icon_touxiangmoren);
						Log.e("picpath", "http://www.clinic-portal.example" + item.getCoverPicPath());
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The code treats grid positions 0 and 1 as header entries, so position 2 maps to
		// list_beans index 0 and position 5 to index 3.
		bundle.putString("AgencyName", list_beans.get(position - 2).getAgencyName());
		bundle.putString("HospitalPic", list_beans.get(position - 2).getCoverPicPath());
		bundle.putString("HospitalID", list_beans.get(position - 2).getAgencyID());
		bundle.putString("HospitalAddress", list_beans.get(position - 2).getAddress());
		IntentUtil.gotoActivity(getActivity(), ExaminationMealDetailActivity.class, bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
		toast.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		toast.cancel();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Tries a load on every resume; the guard in getAllAgencyInfo turns this into a no-op once
		// data is loaded or while a request is running.
		getAllAgencyInfo();
	}

	private static class TestHandler extends Handler {
		private WeakReference<ExaminationCeterFragment> ref;

		public TestHandler(ExaminationCeterFragment ref) {
			this.ref = new WeakReference<ExaminationCeterFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			ExaminationCeterFragment f = ref.get();
			// Responses for a fragment that has already been collected are dropped.
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case GET_ALL_AGENCY_INFO_TAG:
				f.executeGetAgencyInfo((ResponseBean) msg.obj);
				break;

			default:
				break;
			}
		}
	}
}
