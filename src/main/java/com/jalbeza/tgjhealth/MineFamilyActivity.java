/*
 * Shows the signed-in patient's family members, lets the user open the add-member screen and
 * refreshes the list each time the screen comes back into view. Each server call runs on its own
 * worker thread and posts its ResponseBean to a weakly referenced handler, which hands it back to
 * the matching execute method on the main thread. That method then hides the progress dialog and
 * updates the views. Once the member list arrives, a photo download is started for each member
 * with a usable photo name, and each finished download triggers a redraw of the list. The `list`
 * field holds the latest server result and is also used to limit adding more members.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.FamilyMemberAdapter;
import com.jalbeza.tgjhealth.bean.FamilyMemberBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.FamilyMemberBiz;
import com.jalbeza.tgjhealth.biz.FileBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomDialog;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的-成员界面
 */
public class MineFamilyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 获得成员
	 */
	private static final int WHAT_GET_FAMILY_RELATION_RESPONSE = 1;
	/**
	 * 删除家庭成员
	 */
	private static final int WHAT_DELETE_FAMILY_RELATION_RESPONSE = 2;
	/**
	 * 下载头像
	 */
	private static final int WAHT_DOWNLOAD_PHOTO_RESPONSE = 3;
	
	/**
	 * 根view
	 */
	private ViewGroup view;
	/**
	 * 顶部标题条
	 */
	private TitleView titleview;
	/**
	 * 成员列表
	 */
	private ListView lv_family_member;
	
	/**
	 * 适配器
	 */
	private FamilyMemberAdapter adapter;
	
	/**
	 * 家庭成员列表
	 */
	private ArrayList<FamilyMemberBean> list = new ArrayList<FamilyMemberBean>();
	
	/**
	 * 加载布局
	 */
	private View loading_error;
	
	/**
	 * 加载错误出现时【错误】文字显示
	 */
	private TextView loadingErrorTv;
	
	/**
	 * 加载错误出现时【重新加载】按钮
	 */
	private Button loadingErrorBtn;
	
	/**
	 * 是否是切换用户界面跳转的
	 */
	private boolean isChangePatient = false;
	/**
	 * Intent extra key read in onCreate; when its value is true, the add action is never placed on
	 * the title bar.
	 */
	public static final String IS_CHANGE_PATIENT_KEY = "is_change_patient";

	/**
	 * Background threads post results here; the weak reference lets the activity be collected
	 * while a request is still running, and any later result is then dropped.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	
	/**
	 * 进度对话框
	 */
	private CustomProgressDialog mpd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_mine_family, null);
		setContentView(view);
		// Reads the flag before init(), because registerEvent() checks it to decide whether to
		// show the add action.
		isChangePatient = getIntent().getExtras().getBoolean(IS_CHANGE_PATIENT_KEY);
		init();
	}

	private void init() {
		loading_error = findViewById(R.id.layout_loading_error);
		loadingErrorTv = (TextView) loading_error.findViewById(R.id.loading_error_tv);
		loadingErrorBtn = (Button) loading_error.findViewById(R.id.loading_error_btn);
		
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("家庭成员");
		
		lv_family_member = (ListView) findViewById(R.id.lv_family_member);
		
		if (null != mpd) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		
		registerEvent();
	}

	private void registerEvent() {
		if (!isChangePatient) {
			titleview.setRightActionNoImage(R.string.add_new, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// `list` holds the members from the last successful load, so a fifth entry
					// blocks the add screen; for example, with 5 members returned the notice
					// dialog opens instead.
					if (list.size() < 5) {
						IntentUtil.gotoActivity(MineFamilyActivity.this, FamilyMemberAddActivity.class);
					} else {
						DialogUtil.showMessageDgNoCancelBtn(MineFamilyActivity.this, "提示", "最多添加4个家庭成员", new CustomDialog.OnClickListener() {
							@Override
							public void onClick(CustomDialog dialog, int which, Object value) {
								dialog.dismiss();
							}
						});
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate means the list is fetched again when the user
		// returns from the add screen, so a new member appears without extra wiring.
		getFamilyRelation();
	}
	
	/**
	 * 获得家庭成员
	 */
	private void getFamilyRelation() {
		mpd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				FamilyMemberBiz biz = new FamilyMemberBiz();
				// The patient id comes from the "userinfo_share" preferences, falling back to "0"
				// when nothing is stored.
				ResponseBean bean = biz.getFamilyRelation(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_FAMILY_RELATION_RESPONSE, bean);
			}
		}).start();
	}
	
	/**
	 * 删除家庭成员
	 * @param deletePatientID 要删除的家庭成员的id
	 */
	private void deleteFamilyRelation(final String deletePatientID) {
		mpd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				FamilyMemberBiz biz = new FamilyMemberBiz();
				// Sends both the current patient's id and the member to remove; the result is
				// handled by executeDeleteFamilyRelation on the main thread.
				ResponseBean bean = biz.deleteFamilyRelation(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), deletePatientID);
				HandlerUtil.sendMessage(handler, WHAT_DELETE_FAMILY_RELATION_RESPONSE, bean);
			}
		}).start();
	}
	
	/**
	 * 下载头像
	 * @param path 下载地址
	 * @param savePath 本地保存路径
	 * @param index 成员在列表中的位置
	 */
	private void downloadPhoto(final String path, final String savePath, final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileBiz biz = new FileBiz();
				boolean b = biz.downLoadFile(path, savePath);
				// The message carries the member's list index and the download result, but only
				// its what code is read when it is handled.
				HandlerUtil.sendMessage(handler, WAHT_DOWNLOAD_PHOTO_RESPONSE, index, b);
			}
		}).start();
	}
	
	/**
	 * 执行获得家庭成员
	 * @param bean
	 */
	private void executeGetFamilyRelation(ResponseBean bean) {
		mpd.dismiss();
		// Only status 200 and -1000 are handled; any other status leaves the screen as it was
		// apart from closing the dialog.
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			Log.e("executeGetFamilyRelation_map", map.toString());
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				// Replaces the whole list with the server's members, which also resets the count
				// checked by the add action.
				list = (ArrayList<FamilyMemberBean>) bean.getObject2();
				
				for (int i = 0; i < list.size(); i++) {
					String photoName = list.get(i).getPhotoName();
					// Skips members with no photo, including the literal text "<null>" that can
					// arrive in place of a name.
					if (!TextUtils.isEmpty(photoName) && !photoName.equals("<null>")) {
						String downloadpath = FileUtil.getDownLoadPhotoPath(photoName);
						String localpath = FileUtil.getPhotoNameLocalPath(photoName);
						Log.e("family_photo", "downloadpath:"+downloadpath + ",localpath" +localpath);
						downloadPhoto(downloadpath, localpath, i);
					}
				}
				
				loading_error.setVisibility(View.GONE);
				adapter = new FamilyMemberAdapter(this, list);
				lv_family_member.setAdapter(adapter);
			} else if (map.get("ResultCode").equals("2")){
				loading_error.setVisibility(View.VISIBLE);
				loadingErrorTv.setText(R.string.loading_err_empty_data);
				loadingErrorBtn.setVisibility(View.GONE);
			}
		} else if (bean.getStatus() == -1000) {
			loading_error.setVisibility(View.VISIBLE);
			loadingErrorTv.setText(R.string.loading_err_empty_data);
			loadingErrorBtn.setVisibility(View.VISIBLE);
			loadingErrorBtn.setText(R.string.loading_err_try_again);
			// Routes the retry button to this activity's onClick, which fetches the list again.
			loadingErrorBtn.setOnClickListener(this);
		}
	}
	
	/**
	 * 执行删除家庭成员
	 * @param bean
	 */
	private void executeDeleteFamilyRelation(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			String code = map.get("ResultCode");
			if (code.equalsIgnoreCase("1")) {
				Toast.makeText(this, "删除用户成功", Toast.LENGTH_SHORT).show();
				// Reloads from the server instead of removing the row locally, so the list always
				// matches the server.
				getFamilyRelation();
			} else {
				Toast.makeText(this, "删除用户失败", Toast.LENGTH_SHORT).show();
			}
		} else if (bean.getStatus() == -1000) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.loading_error_btn:
			getFamilyRelation();
			break;
		}
	}
	
	/**
	 * Sends each response to the activity's handler method chosen by the message's what code.
	 */
	public static class WeakRefHandler extends Handler {
		private WeakReference<MineFamilyActivity> ref;
		public WeakRefHandler(MineFamilyActivity ref){
			this.ref = new WeakReference<MineFamilyActivity>(ref);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			MineFamilyActivity f = ref.get();
			// 界面已被回收时不再处理
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_FAMILY_RELATION_RESPONSE:
				f.executeGetFamilyRelation((ResponseBean) msg.obj);
				break;
			case WHAT_DELETE_FAMILY_RELATION_RESPONSE:
				f.executeDeleteFamilyRelation((ResponseBean) msg.obj);
				break;
			case WAHT_DOWNLOAD_PHOTO_RESPONSE:
				// Redraws every row after any single photo download ends, whether or not it
				// succeeded.
				f.adapter.notifyDataSetChanged();
				break;
			}
		};
	}
}
