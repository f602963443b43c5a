/*
 * Shows the signed-in patient's name and portrait, and routes taps on the menu rows to other
 * screens. The layout is inflated in onCreate. After that, initData and onResume both read the
 * name and photo path from the "userinfo_share" preferences. They decode a local copy of the
 * photo, fall back to a network download when none decodes, and use a default drawable when no
 * path is stored. If either stored value is empty, initData fetches patient info on a worker
 * thread. It posts the ResponseBean to a handler that holds the fragment only weakly. On the
 * handler's thread the response fills the views and writes the name and photo path back to
 * preferences, so later reads find them locally.
 */
package com.jalbeza.tgjhealth.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.AboutActivity;
import com.jalbeza.tgjhealth.MineConsultHistoryActivity;
import com.jalbeza.tgjhealth.MineFamilyActivity;
import com.jalbeza.tgjhealth.MineInfoActivity;
import com.jalbeza.tgjhealth.MineOpinionActivity;
import com.jalbeza.tgjhealth.MineSettingsActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.PatientBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.report.zxk.MineOrderActivity;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.widget.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PersonalCenterFragment extends BaseFragment {

	private CircleImageView imageview_portrait;
	private RelativeLayout mMineService;
	private RelativeLayout mMineFamilly;
	private RelativeLayout mMineOpinion;
	private RelativeLayout mMineAbout;
	private RelativeLayout mMinesetting;
	private RelativeLayout layout_mine_info;

	private TextView tv_mine_name;
	private RelativeLayout mMineOrder;

	/**
	 * Message codes that the handler switches on; each worker thread sends one of these with its
	 * ResponseBean.
	 */
	private static final int WHAT_GET_PATIENT_INFO_RESPONSE = 1;
	private static final int WAHT_DOWNLOAD_PHOTO_RESPONSE = 2;
	/**
	 * Photo path as stored in preferences or returned by the server; FileUtil turns it into both a
	 * local file path and a download path.
	 */
	private String photoPath;
	/**
	 * Assigned only in executePatientInfo; the download-photo message decodes the portrait from
	 * this path.
	 */
	private String localpath;

	private String name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// view_parent is inherited, not declared here; inflating with no parent in onCreate lets
		// init find and fill every view as soon as the fragment is created.
		view_parent = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_personal_center, null);
		// init looks up the views before registering listeners and calling initData, because
		// initData writes straight into tv_mine_name and imageview_portrait.
		init();
	}

	private void init() {
		imageview_portrait = (CircleImageView) view_parent
				.findViewById(R.id.imageview_mine_portrait);
		tv_mine_name = (TextView) view_parent.findViewById(R.id.tv_mine_name);
		mMineFamilly = (RelativeLayout) view_parent
				.findViewById(R.id.personal_center_ll_mine_familly);
		mMineOpinion = (RelativeLayout) view_parent
				.findViewById(R.id.personal_center_ll_mine_opinion);
		mMineService = (RelativeLayout) view_parent
				.findViewById(R.id.personal_center_ll_mine_service);
		mMineAbout = (RelativeLayout) view_parent
				.findViewById(R.id.personal_center_ll_mine_about);
		mMinesetting = (RelativeLayout) view_parent
				.findViewById(R.id.personal_center_advanced_setup);
		layout_mine_info = (RelativeLayout) view_parent
				.findViewById(R.id.layout_mine_info);
		mMineOrder = (RelativeLayout) view_parent
				.findViewById(R.id.personal_center_rl_mine_order);
		registerEvent();
		initData();
	}

	private void registerEvent() {
		mMineFamilly.setOnClickListener(clk);
		mMineOpinion.setOnClickListener(clk);
		mMineService.setOnClickListener(clk);
		mMineAbout.setOnClickListener(clk);
		mMinesetting.setOnClickListener(clk);
		layout_mine_info.setOnClickListener(clk);
		mMineOrder.setOnClickListener(clk);
		// The consult row has no field, so its listener is attached straight from a lookup.
		view_parent.findViewById(R.id.personal_center_ll_mine_consult).setOnClickListener(clk);
	}

	/**
	 * One listener serves every row and dispatches on the clicked view's id; an id with no case
	 * does nothing.
	 */
	View.OnClickListener clk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_mine_info:
				IntentUtil.gotoActivity(getActivity(), MineInfoActivity.class);
				break;
			case R.id.personal_center_rl_mine_order:
				IntentUtil.gotoActivity(getActivity(), MineOrderActivity.class);
				break;
			case R.id.personal_center_ll_mine_familly:
				Bundle bd = new Bundle();
				// The family screen is opened with is_change_patient set to false.
				bd.putBoolean("is_change_patient", false);
				IntentUtil.gotoActivity(getActivity(), MineFamilyActivity.class,
						bd);
				break;
			case R.id.personal_center_ll_mine_opinion:
				IntentUtil.gotoActivity(getActivity(),
						MineOpinionActivity.class);
				break;
			case R.id.personal_center_ll_mine_consult:
				IntentUtil.gotoActivity(getActivity(), MineConsultHistoryActivity.class);
				break;
			case R.id.personal_center_ll_mine_service:
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call; NEW_TASK is set on the intent before starting it.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:4000000000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.personal_center_ll_mine_about:
				IntentUtil.gotoActivity(getActivity(), AboutActivity.class);
				break;
			case R.id.personal_center_advanced_setup:
				IntentUtil.gotoActivity(getActivity(),
						MineSettingsActivity.class);
				break;
			}
		}
	};

	/**
	 * Built when the fragment is constructed; worker threads post their results here instead of
	 * touching views themselves.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	private static class WeakRefHandler extends Handler {

		private WeakReference<PersonalCenterFragment> ref;

		public WeakRefHandler(PersonalCenterFragment ref) {
			this.ref = new WeakReference<>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			PersonalCenterFragment fragment = ref.get();
			// Drops the message once the fragment has been collected or detached, since every
			// branch uses the fragment's views or activity.
			if (fragment == null || fragment.getActivity() == null) {
				return;
			}
			Bitmap bm;
			switch (msg.what) {
			case WHAT_GET_PATIENT_INFO_RESPONSE:
				fragment.executePatientInfo((ResponseBean) msg.obj);
				break;
			case WAHT_DOWNLOAD_PHOTO_RESPONSE:
				// A null bitmap, for example when the file at localpath is missing, leaves the
				// portrait as it was.
				if (!TextUtils.isEmpty(fragment.photoPath)) {
					bm = BitmapFactory.decodeFile(fragment.localpath);
					if (bm != null) {
						fragment.imageview_portrait.setImageBitmap(bm);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("wutl", "personal center onResume");
		name = SpUtil.getSPValue(getActivity(), "userinfo_share", Context.MODE_PRIVATE,
				"patient_name", "");
		photoPath = SpUtil.getSPValue(getActivity(), "userinfo_share", Context.MODE_PRIVATE,
				"patient_photo", "");
		// An empty stored name leaves whatever the text view already shows.
		if (!TextUtils.isEmpty(name)) {
			tv_mine_name.setText(name);
		}
		if (!TextUtils.isEmpty(photoPath)) {
			// The local copy is tried first; only when it cannot be decoded is the photo
			// downloaded into the view, with the default drawable passed along.
			Bitmap bm = BitmapFactory.decodeFile(FileUtil
					.getPhotoNameLocalPath(photoPath));
			if (bm != null) {
				imageview_portrait.setImageBitmap(bm);
			} else {
				Net.downloadPhotoFromNet(
						FileUtil.getDownLoadPhotoPath(photoPath),
						imageview_portrait, R.drawable.icon_touxiangmoren);
			}
		} else {
			imageview_portrait.setImageResource(R.drawable.icon_touxiangmoren);
		}
	}

	/**
	 * Runs once from init; same display logic as onResume, plus a server fetch when preferences
	 * are incomplete.
	 */
	public void initData() {
		name = SpUtil.getSPValue(getActivity(), "userinfo_share", Context.MODE_PRIVATE,
				"patient_name", "");
		photoPath = SpUtil.getSPValue(getActivity(), "userinfo_share", Context.MODE_PRIVATE,
				"patient_photo", "");
		if (!TextUtils.isEmpty(name)) {
			tv_mine_name.setText(name);
		}
		if (!TextUtils.isEmpty(photoPath)) {
			Bitmap bm = BitmapFactory.decodeFile(FileUtil
					.getPhotoNameLocalPath(photoPath));
			if (bm != null) {
				imageview_portrait.setImageBitmap(bm);
			} else {
				Net.downloadPhotoFromNet(
						FileUtil.getDownLoadPhotoPath(photoPath),
						imageview_portrait, R.drawable.icon_touxiangmoren);
			}
		} else {
			imageview_portrait.setImageResource(R.drawable.icon_touxiangmoren);
		}
		// The fetch runs if either value is missing; for example, a stored name with an empty
		// photo path still triggers it.
		if (TextUtils.isEmpty(photoPath) || TextUtils.isEmpty(name)) {
			getPatientInfo();
		}
	}

	/**
	 * The patient id comes from preferences and defaults to "0"; the response goes back through
	 * the handler and is handled in executePatientInfo.
	 */
	private void getPatientInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				PatientBiz biz = new PatientBiz();
				ResponseBean bean = biz.getPatientInfo(SpUtil.getSPValue(HApplication.context,
						"userinfo_share", Context.MODE_PRIVATE,
						"patient_id", "0"));
				HandlerUtil.sendMessage(handler,
						WHAT_GET_PATIENT_INFO_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Acts only when the status is 200 and ResultCode equals "1", ignoring case; any other
	 * response changes nothing. getObject carries the result code and getObject2 carries the
	 * patient fields.
	 */
	private void executePatientInfo(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			String RestultCode = ((HashMap<String, String>) bean.getObject()).get("ResultCode");
			if (RestultCode.equalsIgnoreCase("1")) {
				final HashMap<String, String> info = (HashMap<String, String>) bean
						.getObject2();
				tv_mine_name.setText(info.get("PatientName"));
				photoPath = info.get("PicturePath");
				if (!TextUtils.isEmpty(photoPath)) {
					String downloadpath = FileUtil
							.getDownLoadPhotoPath(photoPath);
					localpath=FileUtil.getPhotoNameLocalPath(photoPath);
					Net.downloadPhotoFromNet(downloadpath, imageview_portrait,
							R.drawable.icon_touxiangmoren);
				}
				// The name is saved on every successful response. The photo path is saved only
				// when it is non-empty, so an empty server value does not overwrite a stored one.
				SpUtil.putSPValue(getActivity(), "userinfo_share", Context.MODE_PRIVATE,
						"patient_name", info.get("PatientName"));
				if (!TextUtils.isEmpty(photoPath)) {
				SpUtil.putSPValue(getActivity(), "userinfo_share", Context.MODE_PRIVATE,
						"patient_photo", photoPath);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
