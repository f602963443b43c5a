/*
 * Shows the relaxation mission screen and saves which relaxation tasks (sit or music) the user did
 * today. onCreate reads the done and undone day counts from the intent and colours the header by
 * which is larger. It then wires the two CheckBoxes and fetches today's record on a background
 * thread. Each network call posts its ResponseBean to WeakRefHandler, which passes it to
 * executeGetRelaxation or executeSave on the main thread. hasInit stays false until the first
 * fetch result is handled, so the checkbox listeners ignore the setChecked calls that restore
 * saved state. relaxationId is shared: the fetch and each successful save overwrite it, and every
 * later save sends it.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.MissionBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 放松任务主页面
 */
public class MissonRelaxActivity extends BaseActivity {
	private TitleView titleview;
	private TextView tv_relax_day;
	private TextView tv_relax_status;
	private TextView tv_relax_subtitle;
	private RelativeLayout layou_relax_top;
	private RelativeLayout layout_music_view;
	private RelativeLayout layout_sit_view;
	private CheckBox cb_sit;
	private CheckBox cb_music;

	public static final int WHAT_SAVE_RELAXATION_RESPONSE = 2;
	public static final int WHAT_GET_RELAXATION_RESPONSE = 3;

	private PopChoiceView pop;
	/**
	 * Stays "0" until the server returns an id; it is sent with every save.
	 */
	private String relaxationId = "0";
	/**
	 * Popup labels; the saved value is the chosen position plus one, so "20-40分钟" at position 1 is
	 * saved as "2".
	 */
	private String[] duration = { "10-20分钟", "20-40分钟", "40-60分钟" };
	/**
	 * Guards the checkbox listeners so that restoring state from the server does not open the
	 * popup or send a save.
	 */
	private boolean hasInit = false;
	private int doDays = 0;
	private int undoDays = 0;

	public static final String DO_DAYS_KEY = "doDays";
	public static final String UNDO_DAYS_KEY = "undoDays";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_misson_relax);
		// The launching intent must carry extras; a missing key reads as 0.
		doDays = getIntent().getExtras().getInt(DO_DAYS_KEY);
		undoDays = getIntent().getExtras().getInt(UNDO_DAYS_KEY);
		init();
	}

	private void init() {

		pop = new PopChoiceView(HApplication.context, getWindow().getDecorView());
		titleview = (TitleView) findViewById(R.id.titleview);
		tv_relax_day = (TextView) findViewById(R.id.tv_relax_day);
		tv_relax_status = (TextView) findViewById(R.id.tv_relax_status);
		tv_relax_subtitle = (TextView) findViewById(R.id.tv_relax_subtitle);
		layou_relax_top = (RelativeLayout) findViewById(R.id.layou_relax_top);
		layout_music_view = (RelativeLayout) findViewById(R.id.layout_music_view);
		layout_sit_view = (RelativeLayout) findViewById(R.id.layout_sit_view);
		cb_sit = (CheckBox) findViewById(R.id.cb_sit);
		cb_music = (CheckBox) findViewById(R.id.cb_music);

		setInitView(doDays, undoDays);

		registerEvent();
	}

	private void registerEvent() {
		// Opens WebActivity with a relative page path whose RiskFactorID is Music, passed under
		// "joint_key"; the sit row below does the same with Sit.
		layout_music_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StringBuilder builder = new StringBuilder();
				builder.append("iosPage/rask/RaskDesc.aspx?RiskFactorID=");
				builder.append("Music");
				Bundle bd = new Bundle();
				bd.putString("joint_key", builder.toString());
				IntentUtil.gotoActivity(MissonRelaxActivity.this, WebActivity.class, bd);
			}
		});
		layout_sit_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StringBuilder builder = new StringBuilder();
				builder.append("iosPage/rask/RaskDesc.aspx?RiskFactorID=");
				builder.append("Sit");
				Bundle bd = new Bundle();
				bd.putString("joint_key", builder.toString());
				IntentUtil.gotoActivity(MissonRelaxActivity.this, WebActivity.class, bd);
			}
		});

		cb_sit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checks made by executeGetRelaxation arrive while this is still false, so they
				// are ignored.
				if (hasInit) {
					if (isChecked) {
						// The tag (1 for sit, 2 for music) is how popItemClickListener tells the
						// two boxes apart.
						pop.init(1, duration, popItemClickListener);
						pop.show();
					} else {
						// Unchecking saves "0", the same value executeGetRelaxation treats as not
						// done.
						saveRelaxation(DateUtil.getDateJustDate(), relaxationId, "Sit", "0");
					}
				}
			}
		});

		cb_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (hasInit) {
					if (isChecked) {
						pop.init(2, duration, popItemClickListener);
						pop.show();
					} else {
						saveRelaxation(DateUtil.getDateJustDate(), relaxationId, "Music", "0");
					}
				}
			}
		});
		// Runs after the listeners are attached; hasInit keeps the restored checks from triggering
		// saves.
		getRelaxation(DateUtil.getDateJustDate());
	}

	private void getRelaxation(final String date) {
		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.getRelaxation(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), date);
				HandlerUtil.sendMessage(handler, WHAT_GET_RELAXATION_RESPONSE, bean);
			}
		}).start();
	}

	private void saveRelaxation(final String createDate, final String relaxationId, final String type, final String data) {
		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				MissionBiz biz = new MissionBiz();
				ResponseBean bean = biz.saveRelaxation(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"),
						createDate, relaxationId, type, data);
				HandlerUtil.sendMessage(handler, WHAT_SAVE_RELAXATION_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Maps the popup tag to the task type and saves position + 1, so the third duration (position
	 * 2) is sent as "3".
	 */
	PopChoiceView.OnPopWindowItemClickListener popItemClickListener = new PopChoiceView.OnPopWindowItemClickListener() {

		@Override
		public void onPopWindowItemClickListener(String what, int position, int tag) {

			switch (tag) {
				case 1:
					saveRelaxation(DateUtil.getDateJustDate(), relaxationId, "Sit", position + 1 + "");
					MobclickAgent.onEvent(MissonRelaxActivity.this, "Sit");
					break;
				case 2:
					saveRelaxation(DateUtil.getDateJustDate(), relaxationId, "Music", position + 1 + "");
					MobclickAgent.onEvent(MissonRelaxActivity.this, "Music");
					break;
			}

		}
	};

	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity in memory.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<MissonRelaxActivity> ref;

		public WeakRefHandler(MissonRelaxActivity ref) {
			this.ref = new WeakReference<MissonRelaxActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			MissonRelaxActivity activity = ref.get();
			// the activity may already have been collected
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case WHAT_SAVE_RELAXATION_RESPONSE:
					activity.executeSave((ResponseBean) msg.obj);
					break;
				case WHAT_GET_RELAXATION_RESPONSE:
					activity.executeGetRelaxation((ResponseBean) msg.obj);
					break;
			}
		}
	}

	private void executeSave(ResponseBean bean) {
		// Only status 200 with ResultCode "1" counts as saved; the returned ID then replaces
		// relaxationId for the next save.
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				relaxationId = map.get("ID");
				Toast.makeText(this, "已提交", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the checkboxes from today's record: a box is checked only when its field is non-empty
	 * and not "0".
	 */
	private void executeGetRelaxation(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			String result = ((HashMap<String, String>) bean.getObject()).get("ResultCode");
			if (result.equalsIgnoreCase("1")) {
				HashMap<String, String> map = (HashMap<String, String>) bean.getObject2();
				if (map != null) {
					relaxationId = map.get("RelaxationId");
					if (!TextUtils.isEmpty(map.get("Music")) && !map.get("Music").equals("0")) {
						cb_music.setChecked(true);
					}
					if (!TextUtils.isEmpty(map.get("Sit")) && !map.get("Sit").equals("0")) {
						cb_sit.setChecked(true);
					}
				}
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
		// Set on every outcome, including a network failure, so the checkboxes always become
		// active after the first response.
		hasInit = true;
	}

	private void setInitView(int doDays, int undoDays) {
		// Ties go to the orange "not done" state: with 3 done and 3 undone days the header shows 3
		// with the "no" texts.
		if (undoDays >= doDays) {
			titleview.setOrangeColor();
			tv_relax_day.setText(undoDays + "");
			tv_relax_subtitle.setText(R.string.health_mission_relax_subtitle_no);
			tv_relax_status.setText(R.string.health_mission_relax_no);
			layou_relax_top.setBackgroundColor(getResources().getColor(R.color.mission_orange));
		} else {
			titleview.setBlueColor();
			tv_relax_day.setText(doDays + "");
			tv_relax_subtitle.setText(R.string.health_mission_relax_subtitle_do);
			tv_relax_status.setText(R.string.health_mission_relax_do);
			layou_relax_top.setBackgroundColor(getResources().getColor(R.color.shouye_four_checked));
		}
	}
}
