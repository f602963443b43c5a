/*
 * Shows one row per AlertType with an icon, title, next-alert text, detail text and an on/off
 * toggle. Flipping the toggle calls AlertManager.updateType, then hands DataBaseOperQueue a task
 * that loads the type's alerts and works out the time until the next one and its repeat text. A
 * main-looper Handler then stores those on the AlertType and redraws. The toggle's tag marks when
 * getView itself is changing the checked state, so the listener can tell binding from a user tap.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.alert.AlertType;
import com.jalbeza.tgjhealth.utils.DataBaseOperQueue;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.DateUtil;

import java.util.ArrayList;

public class AlertsAdapter extends BaseAdapter {
	/**
	 * Shared with the caller; the queued task and the posted Runnable both read it by the position
	 * captured when the row was bound.
	 */
	private ArrayList<AlertType> list;
	private Context context;
	public AlertsAdapter(Context context, ArrayList<AlertType> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_alert, null);
			holder = new ViewHolder();
			holder.imgview_alert = (ImageView) convertView
					.findViewById(R.id.imgview_alert);
			holder.tv_alert_title = (TextView) convertView
					.findViewById(R.id.tv_alert_title);
			holder.tv_alert_next = (TextView) convertView
					.findViewById(R.id.tv_alert_next);
			holder.tv_alert_detail = (TextView) convertView
					.findViewById(R.id.tv_alert_detail);
			holder.tb_alert_open = (ToggleButton) convertView
					.findViewById(R.id.tb_alert_isopen);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Types count from 1, so type 1 picks icon_alert_water and type 13 picks
		// icon_alert_custom, the last of the 13 entries.
		holder.imgview_alert.setBackgroundResource(imageResId[list.get(position).getType()-1]);
		holder.tv_alert_title.setText(list.get(position).getTypeName());

		
		// This listener is set before the setChecked calls below, so those calls run it whenever
		// they change the state of a recycled toggle; it ignores them while the row is bound.
		holder.tb_alert_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {
				if (buttonView.getTag() != null) {return;}
				AlertManager.updateType(context, list.get(position), isChecked);
				DataBaseOperQueue.addTask(new Runnable() {
					
					@Override
					public void run() {
						AlertType type = list.get(position);
						ArrayList<AlertBean> list_b = DataBaseUtil
								.getAlertListByType(type.getType());
						// When switching off, or when the type has no alerts, nothing is posted
						// back. The stored next-alert, repeat and open values change along this
						// path only when switching on with at least one alert.
						if (list_b == null || list_b.size() == 0) {return;}
						if (!isChecked) {return;}
						// This is the time until the next alert in milliseconds; an alert 90
						// minutes ahead passes 5,400,000 to DateUtil.getDuration.
						final String next = DateUtil
								.getDuration(AlertManager
										.calculateNextAlertTimeForType(
												context, list_b)
										- System
												.currentTimeMillis());
						final String repeat = AlertManager.getListAlertDetail(type, list_b);
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								list.get(position).setNextAlert(next);
								list.get(position).setAlertRepeat(repeat);
								list.get(position).setIsOpen(isChecked ? 1 : 0);
								notifyDataSetChanged();
							}
						});
						
					}
				});

				// Redraws at once with the data held now; the posted Runnable redraws again when
				// the queued results arrive.
				notifyDataSetChanged();

			}
		});
		// A non-null tag makes the listener return early, so the setChecked calls below never
		// reach updateType; clearing the tag afterwards lets later user taps through.
		holder.tb_alert_open.setTag(Boolean.TRUE);
		if (list.get(position).getIsOpen() == 1) {
			holder.tb_alert_open.setChecked(true);
			holder.tv_alert_next.setText(list.get(position).getNextAlert());
			holder.tv_alert_detail.setText(list.get(position).getAlertRepeat());
		} else {
			holder.tb_alert_open.setChecked(false);
			holder.tv_alert_next.setText("未启用");
			// A disabled type 13 row shows a fixed custom-alert title with the type name as its
			// detail; other disabled types show their subtitle.
			if (list.get(position).getType()==13) {
				holder.tv_alert_title.setText("自定义提醒");
				holder.tv_alert_detail.setText(list.get(position).getTypeName());
			}else {
				holder.tv_alert_detail.setText(list.get(position).getSubTitle());				
			}
		}
		holder.tb_alert_open.setTag(null);

		return convertView;
	}
	
	

	public interface OnAlertTypeCheckedChangedListener {
		public void onAlertTypeCheckedChangedListener(int position, AlertType type, boolean isChecked);
	}

	private class ViewHolder {
		ImageView imgview_alert;
		TextView tv_alert_title;
		TextView tv_alert_next;
		TextView tv_alert_detail;
		ToggleButton tb_alert_open;
	}
	
	private int[] imageResId = { R.drawable.icon_alert_water,
			R.drawable.icon_alert_relex, R.drawable.icon_alert_sport,
			R.drawable.icon_alert_sleep, R.drawable.icon_alert_smoking, R.drawable.icon_alert_drunking,
			R.drawable.icon_alert_weight, R.drawable.icon_alert_bp, R.drawable.icon_alert_blood_sugar, R.drawable.icon_alert_drug, 
			R.drawable.icon_alert_eyes, R.drawable.icon_alert_mask, R.drawable.icon_alert_custom};
	
	
}
