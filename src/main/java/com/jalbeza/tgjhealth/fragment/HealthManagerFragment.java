/*
 * Builds the health-manager screen: a banner of two fixed images, six text entries that each open
 * their own activity, and a badge on the advice entry that shows a count of pushed advice. The
 * layout is inflated and wired in onCreate. The badge count comes from three places: the stored
 * "push_advice_num" value when the screen is built, showBadge(int) called from outside, and the
 * two push broadcasts. The receiver is registered in onResume and unregistered in onDestroy.
 * Analytics page tracking starts in onResume and ends in onPause.
 */
package com.jalbeza.tgjhealth.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.AlertListActivity;
import com.jalbeza.tgjhealth.DataMonitorActivity;
import com.jalbeza.tgjhealth.HealthAssessmentActivity;
import com.jalbeza.tgjhealth.HealthInstructorActivity;
import com.jalbeza.tgjhealth.HealthMissionActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.BannerBean;
import com.jalbeza.tgjhealth.headerfragment.HealthRecordPSActivity;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DisplayUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.BadgeView;
import com.jalbeza.tgjhealth.view.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HealthManagerFragment extends BaseFragment {

	private LinearLayout layout_bannerview;
	private BannerView bannerview_scenery;// 动态图片轮播
	private TextView tv_data_monitor, tv_health_record, tv_health_assessment, tv_health_alert, tv_health_advice, tv_health_mission;
	/**
	 * Anchored to tv_health_advice in init; the null checks in showBadge and the receiver guard
	 * calls made before onCreate has built it.
	 */
	private BadgeView badgeView;
	/**
	 * Holds this fragment; it is assigned only after init has finished.
	 */
	private HealthManagerFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent already in onCreate, so init can look up every child view before
		// any container exists.
		view_parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_health_manager, null);
		init();
		fragment = this;
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("push_add_advice_action");
		intentFilter.addAction("push_remove_advice_action");
		getActivity().registerReceiver(receiver, intentFilter);
		// The page name must match the one passed to onPageEnd in onPause, or the analytics start
		// and end will not pair up.
		MobclickAgent.onPageStart("HealthManagerFragment"); // 统计页面
	}
    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HealthManagerFragment");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same receiver instance that onResume registered.
		getActivity().unregisterReceiver(receiver);
	}
	
	private void init(){
		layout_bannerview = (LinearLayout) view_parent.findViewById(R.id.layout_bannerview);
		bannerview_scenery = new BannerView(getActivity());
		// The banner takes the full window width, and DisplayUtil works out its height from
		// banner_image_1.
		bannerview_scenery.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.getWindowWidth(getActivity()), DisplayUtil.getBannerHeight(getActivity(), R.drawable.banner_image_1)));
		ArrayList<BannerBean> list = new ArrayList<BannerBean>();
		BannerBean bean = new BannerBean(R.drawable.banner_image_1);
		list.add(bean);
		BannerBean bean2 = new BannerBean(R.drawable.banner_image_2);
		list.add(bean2);
		bannerview_scenery.init(list, true);
		layout_bannerview.addView(bannerview_scenery);
		
		tv_data_monitor = (TextView) view_parent.findViewById(R.id.tv_data_monitor);
		tv_health_record = (TextView) view_parent.findViewById(R.id.tv_health_record);
		tv_health_assessment = (TextView) view_parent.findViewById(R.id.tv_health_assessment);
		tv_health_alert = (TextView) view_parent.findViewById(R.id.tv_health_alert);
		tv_health_advice = (TextView) view_parent.findViewById(R.id.tv_health_advice);
		tv_health_mission = (TextView) view_parent.findViewById(R.id.tv_health_mission);
		// Must run after the six findViewById calls above, because registerEvent dereferences
		// every one of those fields.
		registerEvent();
		
		badgeView = new BadgeView(getActivity(), tv_health_advice);
		badgeView.setBadgePosition(2);
		badgeView.setTextSize(12.0F);
		// The stored count is set as text even when it is zero; only visibility depends on it. For
		// example, a stored 3 shows "3", and a stored 0 hides the badge.
		badgeView.setText(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "push_advice_num", 0)+"");
		if (SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "push_advice_num", 0)>0) {
			badgeView.show();
		}else{
			badgeView.hide();
		}
	}
	
	/**
	 * Called from outside the fragment with a count. Any count above 0 replaces the text and shows
	 * the badge, while 0 or less only hides it and keeps the old text; nothing is written back to
	 * storage.
	 */
	public void showBadge(int num){
		if (num>0) {
			if (badgeView!=null) {
				badgeView.setText(num+"");
				badgeView.show();
			}
		}else{
			if (badgeView!=null) {
				badgeView.hide();
			}
		}
	}
	
	private void registerEvent(){
		tv_data_monitor.setOnClickListener(clk);
		tv_health_record.setOnClickListener(clk);
		tv_health_assessment.setOnClickListener(clk);
		tv_health_alert.setOnClickListener(clk);
		tv_health_advice.setOnClickListener(clk);
		tv_health_mission.setOnClickListener(clk);
		
	}
	/**
	 * One listener shared by all six entries that picks the target activity by view id; any other
	 * id does nothing.
	 */
	View.OnClickListener clk = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.tv_health_advice:
				IntentUtil.gotoActivity(getActivity(), HealthInstructorActivity.class);
				break;
			case R.id.tv_health_mission:
				IntentUtil.gotoActivity(getActivity(), HealthMissionActivity.class);
				break;
			case R.id.tv_data_monitor:
				IntentUtil.gotoActivity(getActivity(), DataMonitorActivity.class);
				break;
			case R.id.tv_health_alert:
				IntentUtil.gotoActivity(getActivity(), AlertListActivity.class);
				break;
			case R.id.tv_health_record:
				IntentUtil.gotoActivity(getActivity(), HealthRecordPSActivity.class);
				break;
			case R.id.tv_health_assessment:
				IntentUtil.gotoActivity(getActivity(), HealthAssessmentActivity.class);
				break;

			default:
				break;
			}
		}
	};
	 
	/**
	 * An add broadcast does not carry a count: it re-reads whatever "push_advice_num" is stored at
	 * that moment. A remove broadcast hides the badge and leaves the stored value untouched.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("push_add_advice_action")) {
				if (badgeView!=null) {
					badgeView.setText(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "push_advice_num", 0)+"");
					badgeView.show();
				}
			}else if (intent.getAction().equals("push_remove_advice_action")) {
				if (badgeView!=null) {
					badgeView.hide();
				}
			}
		}
	};

}
