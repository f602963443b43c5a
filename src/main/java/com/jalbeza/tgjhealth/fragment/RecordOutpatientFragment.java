/*
 * Shows the patient's outpatient records in a list. initData starts a background thread that
 * fetches the record page for the stored patient id, and the result comes back to the main thread
 * through a static handler that holds the fragment only weakly. executeOutpatientList fills the
 * list, or shows an empty or error view, and starts one download thread for each record that has a
 * report path; each download reply marks its record by index. Tapping a row opens
 * AddOutpatientActivity with that record, and addNew opens the same activity for a new entry.
 * onCreateView must run before initData, because the fetch shows the dialog built in initViews.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.AddOutpatientActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.OutpatientAdapter;
import com.jalbeza.tgjhealth.bean.OutpatientBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.FileBiz;
import com.jalbeza.tgjhealth.biz.SeekMedicalAdviceBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 门诊记录
 *
 */
public class RecordOutpatientFragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView; it is also the parent that LoadingUtil's empty and error
	 * views are placed into.
	 */
	private View view;
	/**
	 * Progress dialog shown while the list is fetched; it is dismissed when the response arrives
	 * or in onDestroyView.
	 */
	private CustomProgressDialog mpd;
	private LoadingUtil loadingUtil;

	/**
	 * Message codes that handleMessage switches on: one for the list response and one for each
	 * file download result.
	 */
	private static final int WHAT_GET_OUTPATIENTELECTRONIC_PAGELIST_RESPONSE = 1;
	private static final int WAHT_DOWNLOAD_FILE_RESPONSE = 2;

	private ListView lv_outpatient;
	private OutpatientAdapter adapter;
	/**
	 * Backing list for the adapter and for row clicks; the success branch replaces it with the
	 * server list, so download replies index into that new list.
	 */
	private ArrayList<OutpatientBean> list_bean = new ArrayList<OutpatientBean>();
	/**
	 * Built at construction so background threads can post back to the main thread even before the
	 * view exists.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_record_outpatient, container,
				false);

		loadingUtil = new LoadingUtil();
		initViews();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Dismissing here keeps the dialog from outliving the view it was shown over.
		if (mpd != null) {
			mpd.dismiss();
		}
		super.onDestroyView();
	}

	private void initViews() {
		lv_outpatient = (ListView) view.findViewById(R.id.lv_outpatient);

		// Any earlier dialog reference is dropped, and a new dialog is built for the current
		// activity each time the view is created.
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(getActivity());

		registerEvent();
	}

	private void registerEvent() {
		lv_outpatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// isNew false plus the tapped record tells the activity to open an existing entry;
				// the cast means OutpatientBean must implement Serializable.
				Bundle bd = new Bundle();
				bd.putBoolean("isNew", false);
				bd.putSerializable("bean", (Serializable) list_bean.get(position));
				IntentUtil.gotoActivity(getActivity(), AddOutpatientActivity.class, bd);
			}
		});

	}

	/**
	 * Called by the host to load data; it needs onCreateView to have run first, since the fetch
	 * uses mpd.
	 */
	public void initData() {
		getOutpatientelectronicpageList();
	}
	
	public void addNew() {
		Bundle bd = new Bundle();
		bd.putBoolean("isNew", true);
		IntentUtil.gotoActivity(getActivity(), AddOutpatientActivity.class, bd);
	}

	/**
	 * Shows the dialog on the main thread, runs the blocking request on a new thread with the
	 * value stored under patient_id and two empty strings, and posts the ResponseBean back under
	 * the list code.
	 */
	private void getOutpatientelectronicpageList() {
		mpd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SeekMedicalAdviceBiz biz = new SeekMedicalAdviceBiz();
				ResponseBean bean = biz.getOutpatientelectronicpageList(
						SpUtil.getSPValue(HApplication.context,
								"userinfo_share",
								0, "patient_id",
								"0"), "", "");

				HandlerUtil.sendMessage(handler,
						WHAT_GET_OUTPATIENTELECTRONIC_PAGELIST_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Runs one download on its own thread and posts the boolean result with index as arg1, so the
	 * handler can flag the matching record in list_bean.
	 */
	private void downloadFiles(final String path, final String savePath,
			final int index) {
		new Thread(new Runnable() {
			public void run() {
				FileBiz biz = new FileBiz();
				boolean b = biz.downLoadFile(path, savePath);
				HandlerUtil.sendMessage(handler, WAHT_DOWNLOAD_FILE_RESPONSE,
						index, Boolean.valueOf(b));
			}
		}).start();
	}

	/**
	 * Runs on the main thread. Status 200 with ResultCode "1" takes object2 as the record list and
	 * starts downloads. Any other ResultCode shows the empty view. Status -1000 shows an error
	 * view whose click repeats the fetch, and other statuses show neither. In every case the
	 * adapter is rebuilt over list_bean, which keeps its earlier contents unless the success
	 * branch replaced it.
	 */
	@SuppressWarnings("unchecked")
	private void executeOutpatientList(ResponseBean bean) {
		mpd.dismiss();
		// Clears any empty or error view left from an earlier attempt before a new one may be
		// added.
		loadingUtil.removeAllLoading();
		if (bean.getStatus() == 200) {
			String result = ((HashMap<String, String>) bean.getObject())
					.get("ResultCode");
			if (result.equalsIgnoreCase("1")) {
				list_bean = (ArrayList<OutpatientBean>) bean.getObject2();
				for (int i = 0; i < list_bean.size(); i++) {
					String fileName = list_bean.get(i).getSrcRptFilePath();
					if (!TextUtils.isEmpty(fileName)) {
						// Backslashes become slashes so both separators split the same way, and
						// the third segment names the local file; for example, "r\s\x.pdf" becomes
						// "r/s/x.pdf", and index 2 gives "x.pdf".
						fileName = fileName.replace("\\", "/");
						String localPath = FileUtil
								.getOutpatientReportLocalPath(fileName
										.split("/")[2]);
						String webPath = FileUtil
								.getDownLoadOutpatientReportPath(fileName);
						// The loop index goes with the download so its reply sets the flag on this
						// record.
						downloadFiles(webPath, localPath, i);
					}
				}
			} else {
				loadingUtil.createLoadingEmpty((ViewGroup) view, getActivity());
			}

		} else if (bean.getStatus() == -1000) {
			loadingUtil.createLoadingError((ViewGroup) view, getActivity(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getOutpatientelectronicpageList();
						}
					});
		}
		adapter = new OutpatientAdapter(getActivity(), list_bean);
		lv_outpatient.setAdapter(adapter);
	}

	/**
	 * Static, so it holds no implicit reference to the fragment; the weak reference lets the
	 * fragment be collected while worker threads still run.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<RecordOutpatientFragment> ref;

		public WeakRefHandler(RecordOutpatientFragment ref) {
			this.ref = new WeakReference<RecordOutpatientFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			RecordOutpatientFragment f = ref.get();
			// the fragment may already have been collected
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_OUTPATIENTELECTRONIC_PAGELIST_RESPONSE:
				// The list response is skipped when the fragment is detached, because
				// executeOutpatientList uses getActivity and the views.
				if (f.isAdded()) {
					f.executeOutpatientList((ResponseBean) msg.obj);
				}
				break;
			case WAHT_DOWNLOAD_FILE_RESPONSE:
				// arg1 is the index passed to downloadFiles and obj is the Boolean download
				// result.
				f.list_bean.get(msg.arg1).setHasDownloaded(
						(Boolean) msg.obj);
				break;
			}
		}
	}

}
