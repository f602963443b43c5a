/*
 * Lays out a health plan's details as one list with three row kinds, chosen from each bean:
 * section headers with an icon picked by tag, expandable entries, and plain info lines. Every row
 * is inflated anew. Each branch sets the visibility of the parts it uses so only one kind shows.
 * The tag matters only for section rows.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.MorePlanBean;

import java.util.ArrayList;

/**
 * 健康方案详情列表的适配器
 */
public class PlanExpandableAdapter extends BaseAdapter{
	
	private ArrayList<MorePlanBean> list_bean;
	private Context context;
	
	public PlanExpandableAdapter(Context context,ArrayList<MorePlanBean> list_bean) {
		super();
		this.context = context;
		this.list_bean = list_bean;
	}

	@Override
	public int getCount() {
		return list_bean.size();
	}

	@Override
	public Object getItem(int position) {
		return list_bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_plan_more,null);
		
		ViewHolder holder = new ViewHolder();
		holder.layout_section = (LinearLayout) view.findViewById(R.id.layout_section);
		
		holder.tv_section = (TextView) view.findViewById(R.id.tv_section);
		
		holder.tv_info = (TextView) view.findViewById(R.id.tv_info);
		
		holder.tv_info_expanded = (TextView) view.findViewById(R.id.tv_info_expanded);
		holder.layout_expanded = (RelativeLayout) view.findViewById(R.id.layout_expanded);
		
		
		if (list_bean.get(position).getIsSection()) {
			holder.layout_section.setVisibility(View.VISIBLE);
			
			//tv_section左侧图标
			Drawable left_drawble = context.getResources().getDrawable(R.drawable.icon_setting_about);
			
			switch (list_bean.get(position).getTag()) {
			case 1:
				left_drawble = context.getResources().getDrawable(R.drawable.icon_plan_more_problem);
				break;
			case 2:
				left_drawble = context.getResources().getDrawable(R.drawable.icon_plan_more_target);
				break;
			case 3:
				left_drawble = context.getResources().getDrawable(R.drawable.icon_plan_more_action);
				break;
			case 4:
				left_drawble = context.getResources().getDrawable(R.drawable.icon_plan_more_nutrition);
				break;
			case 5:
				left_drawble = context.getResources().getDrawable(R.drawable.icon_plan_more_improve);
				break;
			}
			// setCompoundDrawables draws with the bounds the drawable already has, so they are set
			// to its minimum size first; a drawable with empty bounds would draw at zero size.
			left_drawble.setBounds(0, 0, left_drawble.getMinimumWidth(), left_drawble.getMinimumHeight());
			holder.tv_section.setCompoundDrawables(left_drawble, null, null, null);
			
			// Section rows hide both body parts, so only the header with its icon and title shows.
			holder.tv_info.setVisibility(View.GONE);
			holder.layout_expanded.setVisibility(View.GONE);
			
			holder.tv_section.setText(list_bean.get(position).getTitle());
		}else{
			// isCanExpanded is read only for non-section rows; true shows the expanded block with
			// the title, false shows the plain info text.
			if (list_bean.get(position).getIsCanExpanded()) {
				holder.layout_section.setVisibility(View.GONE);
				holder.tv_info.setVisibility(View.GONE);
				holder.layout_expanded.setVisibility(View.VISIBLE);
				holder.tv_info_expanded.setText(list_bean.get(position).getTitle());
			}else{
				holder.layout_section.setVisibility(View.GONE);
				holder.tv_info.setVisibility(View.VISIBLE);
				holder.layout_expanded.setVisibility(View.GONE);
				holder.tv_info.setText(list_bean.get(position).getTitle());
			}
		}
		
		return view;
	}

	class ViewHolder{
		LinearLayout layout_section;//bean.getIsSection();
		
		TextView tv_section;//bean.getIsSection()
		TextView tv_info;//bean.getIsSection()==false&&list_bean.get(position).getIsCanExpanded()==false
		
		RelativeLayout layout_expanded;//bean.getIsSection()==false&&list_bean.get(position).getIsCanExpanded()==true
		TextView tv_info_expanded;//bean.getIsSection()==false&&list_bean.get(position).getIsCanExpanded()==true
		
	}
}
