/*
 * Binds a list of AlertBean entries to rows. Each row shows the alert's title, its hour and
 * minutes formatted by DateUtil.convertFullTime, its repeat days as text, and an on/off toggle.
 * getView inflates a new cell_alert_view on every call and ignores convertView, so no row state
 * carries over between positions. Flipping a toggle passes that row's AlertBean and the new state
 * to AlertManager.updateAlert.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.utils.DateUtil;

import java.util.ArrayList;

/**
 * 提醒适配器
 */
public class AlertCommonAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The constructor replaces this empty list with its argument, so the adapter reads the
	 * caller's list directly and sees later changes to it when the list view redraws.
	 */
	private ArrayList<AlertBean> list = new ArrayList<AlertBean>();
	
	public AlertCommonAdapter(Context context, ArrayList<AlertBean> list){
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
		convertView = LayoutInflater.from(context).inflate(R.layout.cell_alert_view, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_alert_prefix = (TextView) convertView.findViewById(R.id.tv_alert_prefix);
		holder.tv_alert_time = (TextView) convertView.findViewById(R.id.tv_alert_time);
		holder.tv_alert_info = (TextView) convertView.findViewById(R.id.tv_alert_info);
		holder.tb_alert_switch = (ToggleButton) convertView.findViewById(R.id.tb_alert_switch);
		
		holder.tv_alert_prefix.setText(list.get(position).getTitle());
		holder.tv_alert_time.setText(DateUtil.convertFullTime(list.get(position).getHour(), list.get(position).getMinutes()));
		holder.tv_alert_info.setText(list.get(position).getDaysOfWeek().toString(context, true));
		// Only an enable value of exactly 1 counts as on; any other value shows the toggle off.
		if (list.get(position).getEnable() == 1){
			holder.tb_alert_switch.setChecked(true);
		}else{
			holder.tb_alert_switch.setChecked(false);
		}
		// The listener is attached after setChecked, so setting the initial state does not call
		// updateAlert; only a user toggle does.
		holder.tb_alert_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				AlertManager.updateAlert(context, list.get(position), isChecked);
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_alert_prefix;
		TextView tv_alert_time;
		TextView tv_alert_info;
		ToggleButton tb_alert_switch;
	}

}
