/*
 * Shows a patient's list of health scheme reports and downloads each report's file in the
 * background. getHealthReport runs the list request on a worker thread and posts the result to the
 * handler. executeGetHealthReport then fills the list and starts one download thread per entry,
 * each reporting back with its list index. The handler marks finished entries as downloaded and
 * refreshes the adapter, and tapping an entry opens its local file through PDFUtil. list_bean and
 * adapter are shared by these steps and are set only when a list response succeeds.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.HealthReportAdapter;
import com.jalbeza.tgjhealth.bean.HealthReportBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.FileBiz;
import com.jalbeza.tgjhealth.biz.HealthReportBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.PDFUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 健康方案
 */
public class HealthSchemeActivity extends BaseActivity
{
	/**
	 * Message codes let the one handler tell list responses from per-file download results.
	 */
	private static final int WHAT_GET_HEALTH_REPORT_RESPONSE = 1;// 获取健康方案响应
	private static final int WAHT_DOWNLOAD_FILE_RESPONSE = 2;// 下载文件响应
	private ListView lv_scheme;
	private ViewGroup view;
	private CustomProgressDialog mpd;
	private LoadingUtil loadingUtil;
	private HealthReportAdapter adapter;
	private ArrayList<HealthReportBean> list_bean;
	/**
	 * Holds the activity only weakly, so results that arrive after it is collected are dropped.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The root is kept as a ViewGroup because LoadingUtil receives it for its empty and error
		// states.
		view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_health_scheme, null);
		loadingUtil = new LoadingUtil();
		setContentView(view);
		init();
	}

	private void init()
	{
		lv_scheme = (ListView) findViewById(R.id.lv_scheme);
		if (null != mpd)
		{
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent()
	{
		lv_scheme.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The path is built from the entry's report name the same way the download loop
				// builds localPath, so a tap opens the file that download writes.
				PDFUtil.getPdfFileIntent(HealthSchemeActivity.this, FileUtil.getHealthReportLocalPath(list_bean.get(
						position).getRptName()));
			}
		});

		// The list request starts as soon as the listener is attached, so the screen loads on
		// creation.
		getHealthReport();
	}

	/**
	 * 请求健康方案列表数据
	 */
	private void getHealthReport()
	{
		mpd.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HealthReportBiz biz = new HealthReportBiz();
				// The patient id comes from the "userinfo_share" preferences, defaulting to "0";
				// the other two arguments are empty strings.
				ResponseBean bean = biz.getHealthreport(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), "", "");
				// The response goes through the handler so the views are only touched on the main
				// thread.
				HandlerUtil.sendMessage(handler, WHAT_GET_HEALTH_REPORT_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * 下载健康方案文件
	 */
	private void downloadFile(String webPath, String localPath, int index)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				FileBiz biz = new FileBiz();
				// The list index travels as arg1 and the download's boolean result as obj, which
				// the handler casts back to Boolean.
				HandlerUtil.sendMessage(handler, WAHT_DOWNLOAD_FILE_RESPONSE, index, biz.downLoadFile(webPath, localPath));
			}
		}).start();
	}

	/**
	 * 处理请求健康方案去请求响应
	 */
	private void executeGetHealthReport(ResponseBean bean)
	{
		// Dismisses the dialog and removes any earlier loading view, so each response starts from
		// a cleared screen.
		mpd.dismiss();
		loadingUtil.removeAllLoading();
		// Status 200 with ResultCode "1" shows the list, and 200 with any other code shows the
		// empty view. -1000 shows an error view whose click repeats the request. Any other status
		// leaves the screen blank.
		if (bean.getStatus() == 200)
		{
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			String code = map.get("ResultCode");
			if (code.equals("1"))
			{
				list_bean = (ArrayList<HealthReportBean>) bean.getObject2();
				adapter = new HealthReportAdapter(this, list_bean);
				lv_scheme.setAdapter(adapter);

				// 循环从服务器下载健康方案文件
				for (int i = 0; i < list_bean.size(); i++)
				{
					// Backslashes in the server file name become forward slashes, so "a\b.pdf"
					// becomes "a/b.pdf" before the download path is built.
					String webPath = FileUtil.getDownLoadHealthReportPath(list_bean.get(i).getFilelName()
							.replace("\\", "/"));
					String localPath = FileUtil.getHealthReportLocalPath(list_bean.get(i).getRptName());
					// All downloads start at once, one thread each, and index i lets each result
					// find its own entry.
					downloadFile(webPath, localPath, i);
				}

			} else
			{
				loadingUtil.createLoadingEmpty(view, this);
			}
		} else if (bean.getStatus() == -1000)
		{
			loadingUtil.createLoadingError(view, this, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getHealthReport();
				}
			});
		}
	}

	private static class WeakRefHandler extends Handler
	{
		private WeakReference<HealthSchemeActivity> ref;

		public WeakRefHandler(HealthSchemeActivity ref)
		{
			this.ref = new WeakReference<HealthSchemeActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg)
		{
			HealthSchemeActivity f = ref.get();
			if (f == null)
			{
				return;
			}

			switch (msg.what)
			{
			case WHAT_GET_HEALTH_REPORT_RESPONSE:
				f.executeGetHealthReport((ResponseBean) msg.obj);
				break;

			case WAHT_DOWNLOAD_FILE_RESPONSE:
				boolean success = (Boolean) msg.obj;
				if (success)
				{
					// arg1 is the index given to downloadFile, and a failed download leaves the
					// entry's flag unchanged.
					f.list_bean.get(msg.arg1).setHasDownloaded(true);// 文件下载成功，修改标志量
					f.adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
}
