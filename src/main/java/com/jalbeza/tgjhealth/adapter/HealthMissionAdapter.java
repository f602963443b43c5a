/*
 * Shows health plan tasks as a list that mixes section headers and checkable task rows, chosen by
 * each bean's section flag. Each row is inflated anew. Checking a box reports the row position and
 * the new state to the listener given at construction. The beans themselves are not changed here,
 * so the listener owns any update.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.HealthMissionBean;

import java.util.ArrayList;

/**
 * 健康方案任务列表适配器
 */
public class HealthMissionAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<HealthMissionBean> list = new ArrayList<HealthMissionBean>();
	private OnMissionCheckChangeListener listener;

	public HealthMissionAdapter(Context context,ArrayList<HealthMissionBean> list,OnMissionCheckChangeListener listener) {
		super();
		this.context = context;
		this.list = list;
		this.listener = listener;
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
		
		// A fresh row on every call means no listener or check state carries over from an earlier
		// row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_health_mission, null);
		
		TextView tv_section = (TextView) view.findViewById(R.id.tv_section);//section
		RelativeLayout layout_view = (RelativeLayout) view.findViewById(R.id.layout_view);//item
		TextView tv_health_plan_cell = (TextView) view.findViewById(R.id.tv_health_plan_cell);//item
		CheckBox cb_health_plan_cell = (CheckBox) view.findViewById(R.id.cb_health_plan_cell);//item
		
		if (list.get(position).getIsSection()) {
			tv_section.setVisibility(View.VISIBLE);
			layout_view.setVisibility(View.GONE);
			tv_section.setText(list.get(position).getMissionText());
		}else{
			tv_section.setVisibility(View.GONE);
			layout_view.setVisibility(View.VISIBLE);
			tv_health_plan_cell.setText(list.get(position).getMissionText());
			// The check state is set before the listener is attached below, so binding a row never
			// fires the callback.
			if (list.get(position).getIsChecked()) {
				cb_health_plan_cell.setChecked(true);
			}else{
				cb_health_plan_cell.setChecked(false);
			}
		}
		
		// Also attached on section rows, where the box sits in the hidden layout; the listener
		// must be non-null once any box can be toggled.
		cb_health_plan_cell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onMissionCheckChangeListener(position, isChecked);
			}
		});
		
		return view;
	}

	public interface OnMissionCheckChangeListener{
		void onMissionCheckChangeListener(int position,boolean isChecked);
	}
}
