/*
 * Lists plan titles with a done or to-do label, limited to itemCount rows once the list has more
 * than three entries. Done state per position comes from a static isChecked map that init seeds
 * from each bean's flag, as in MyAdapter. addItemNum changes the limit, and the caller must then
 * refresh the list.
 */
package com.jalbeza.tgjhealth.newplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据适配器
 */
public class PersonalStewardPlanAdapter extends BaseAdapter{

	private ArrayList<NewPlanBean> list;
	private Context context;
	/**
	 * Row cap used by getCount; it defaults to 3.
	 */
	private int itemCount = 3;
	/** 存储复选框选中状态 **/
	public static Map<Integer, Boolean> isChecked;
	
	public PersonalStewardPlanAdapter(ArrayList<NewPlanBean> list,Context context){
		this.list = list;
		this.context = context;
		init();
	}
	
	/**
	 * @方法:init
	 * @描述:初始化数据
	 */
	private void init() {
		// Static, so constructing another adapter replaces the map for all users of this class.
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			String flag = list.get(i).getFlag();
			// Only "0" means not done; any other flag, null included, shows as done.
			if("0".equals(flag)){
				isChecked.put(i, false);
			}else{
				isChecked.put(i, true);
			}
		}
	}
	
	@Override
	public int getCount() {
		// With 5 items this returns itemCount (3 unless changed), with 2 items it returns 2, and
		// with exactly 3 it returns 3; itemCount must not exceed the list size.
		return  list.size() > 3 ? itemCount : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        if(convertView == null){
        	viewHolder = new  ViewHolder();
        	convertView = LayoutInflater.from(context).inflate(R.layout.personal_steward_fragment_plan_item, null);
        	viewHolder.mTitle = (TextView)convertView.findViewById(R.id.plan_listview_item_title);
        	viewHolder.isDone = (TextView)convertView.findViewById(R.id.plan_listview_item_is_done);
    		convertView.setTag(viewHolder);
        }else{
         	viewHolder = (ViewHolder)convertView.getTag();  
        }
        NewPlanBean planBean = list.get(position);
        String title = planBean.getTitle();
        viewHolder.mTitle.setText(title);
        // Unboxing requires an entry for this position, which init creates for every index in the
        // list.
        if(isChecked.get(position)){
			viewHolder.isDone.setSelected(true);
			viewHolder.isDone.setText("已完成");
			viewHolder.isDone.setTextColor(context.getResources().getColor(R.color.background_color_finally));
		}else{
			viewHolder.isDone.setSelected(false);
			viewHolder.isDone.setText("去完成");
			viewHolder.isDone.setTextColor(context.getResources().getColor(R.color.shouye_four_checked));
		}
		return convertView;
	}
	
	class ViewHolder {
		private TextView mTitle;
		private TextView isDone;
	}
	
	/**
	 * 设置显示itemCount
	 * @param num
	 */
	public void addItemNum(int num){
		// Takes effect only while the list has more than 3 entries, and only after the view is
		// redrawn.
		this.itemCount = num;
	}
}
