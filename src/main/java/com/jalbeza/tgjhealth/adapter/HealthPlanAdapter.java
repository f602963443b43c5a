/*
 * Lists health plans as section headers and checkable plan rows. A toggle writes the new state
 * straight into the bean, so getListBean hands back the same list with the user's choices in it.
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
import com.jalbeza.tgjhealth.bean.HealthPlanBean;

import java.util.ArrayList;

/**
 * 健康方案列表适配器，含有勾选框
 */
public class HealthPlanAdapter extends BaseAdapter {

	private ArrayList<HealthPlanBean> list;
	private Context context;
	
	public HealthPlanAdapter(Context context, ArrayList<HealthPlanBean> list) {
		super();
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
		
		View view = LayoutInflater.from(context).inflate(R.layout.cell_health_plan, null);
		
		// The holder only groups this call's lookups; each row is inflated anew, so the tag is not
		// read back in this class.
		ViewHolder holder = new ViewHolder();
		
		holder.tv_section = (TextView) view.findViewById(R.id.tv_section);//分组
		holder.layout_view = (RelativeLayout) view.findViewById(R.id.layout_view);//item
		
		holder.cb_health_plan_check = (CheckBox) view.findViewById(R.id.cb_health_plan_cell);//item
		holder.tv_health_plan_text = (TextView) view.findViewById(R.id.tv_health_plan_cell);//item
		view.setTag(holder);
		
		if (list.get(position).getIsSection()) {
			holder.tv_section.setVisibility(View.VISIBLE);
			holder.tv_section.setText(list.get(position).getTitleText());
			holder.layout_view.setVisibility(View.GONE);
			// Section rows clear the box and get no listener, so their beans' checked state is
			// never changed here.
			holder.cb_health_plan_check.setChecked(false);
		}else{
			holder.tv_section.setVisibility(View.GONE);
			holder.layout_view.setVisibility(View.VISIBLE);
			holder.tv_health_plan_text.setText(list.get(position).getTitleText());
			// Set before the listener exists, so showing a row does not write back into the bean.
			holder.cb_health_plan_check.setChecked(list.get(position).getIsChecked());
			
			holder.cb_health_plan_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// position is captured per row, so the write lands on the bean this row was
					// built for.
					list.get(position).setIsChecked(isChecked);
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, with check states as last toggled.
	 */
	public ArrayList<HealthPlanBean> getListBean(){
		return list;
	}

	private class ViewHolder{
		TextView tv_section;//bean.getIsSection()==true
		RelativeLayout layout_view;//bean.getIsSection()==false
		CheckBox cb_health_plan_check;//bean.getIsSection()==false
		TextView tv_health_plan_text;//bean.getIsSection()==false
	}
}
