/*
 * Shows each NewPlanBean as a row with its title and an add/added toggle, and stores the toggle in
 * the newplan table. Each position's state lives in the static isChecked map, which init seeds
 * from the bean flags. getView reads that map to style the button. btClick flips the entry, writes
 * flag "1" or "0" to the rows matching the item's title and difference, and then redraws the list.
 * Tapping the row body opens a detail screen, so the context must be a HealthCareActivity.
 */
package com.jalbeza.tgjhealth.newplan;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.addplan.HealthCareActivity;
import com.jalbeza.tgjhealth.addplan.HealthCareDetailActivity;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.OperationDataBaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyAdapter extends BaseAdapter {
	
	private ViewHolder holder;
	private ArrayList<NewPlanBean> lists;
	private Context context;
	/**
	 * Keyed by list position and static, so every MyAdapter shares one map and the newest
	 * constructor replaces it.
	 */
	public static Map<Integer, Boolean> isChecked;
	private SQLiteDatabase database;
	private OperationDataBaseUtil odbu;
	
	public MyAdapter(Context context,ArrayList<NewPlanBean> lists){
		this.lists = lists;
		this.context = context;
		init();
		
		// Uses the application context with database "CHYHealth_Database" version 1; btClick opens
		// a writable connection from it on each tap.
		odbu = new OperationDataBaseUtil(HApplication.context, "CHYHealth_Database", null, 1);
	}
	
	/**
	 * Any flag other than "0", null included, counts as added: flags "0", "1", null give false,
	 * true, true.
	 */
	private void init(){
		isChecked = new HashMap<Integer, Boolean>();
		for(int i = 0; i < lists.size(); i ++){
			String flag = lists.get(i).getFlag();
			if("0".equals(flag)){
				isChecked.put(i, false);
			}else{
				isChecked.put(i, true);
			}
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			// The layout is inflated with no parent, so it is not attached here; the ListView
			// attaches the returned row.
			convertView = LayoutInflater.from(context).inflate(R.layout.health_care_info_item, null);
			holder.mTextView = (TextView)convertView.findViewById(R.id.health_care_tv);
			holder.item_click = (LinearLayout)convertView.findViewById(R.id.health_care_info_ll);
			holder.btn_finished = (TextView)convertView.findViewById(R.id.health_care_btn_finish);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		//按钮点击事件
		final NewPlanBean bean = lists.get(position);
		String flag_str = bean.getFlag();
		holder.mTextView.setText(bean.getTitle());
		
		// A new listener is set on every bind so a recycled row acts on its current position
		// rather than the one it was first built for.
		holder.btn_finished.setOnClickListener(new btClick(position));
		// 点击条目打开其说明
		holder.item_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", bean.getTitle());
				// The detail text is looked up by title through HealthCareActivity, so this cast
				// fails for any other context.
				bundle.putString("detail", ((HealthCareActivity) context).getDetail(bean.getTitle()));
				IntentUtil.gotoActivity(context, HealthCareDetailActivity.class, bundle);
			}
		});
		// Unboxing needs an entry for this position, so positions must lie within the list size
		// that init saw.
		if(isChecked.get(position)){
			holder.btn_finished.setSelected(true);
			holder.btn_finished.setText("已添加");
			holder.btn_finished.setTextColor(context.getResources().getColor(R.color.background_color_finally));
		}else{
			holder.btn_finished.setSelected(false);
			holder.btn_finished.setText("+添加");
			holder.btn_finished.setTextColor(context.getResources().getColor(R.color.shouye_four_checked));
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView mTextView;
		private LinearLayout item_click;
		private TextView btn_finished;
	}
	
    class btClick implements View.OnClickListener{
		
		private int position;
		public btClick(int pos){
			position = pos;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			ContentValues values = new ContentValues();
			String difference = lists.get(position).getDifference();
			System.out.println("=================difference==="+difference);
			// Every row inflates the same layout, so any row's button has the id held by the
			// last-bound holder.
			if(vid == holder.btn_finished.getId()){
				database = odbu.getWritableDatabase();
				if(!isChecked.get(position)){
					isChecked.put(position, true);
					((TextView)v).setSelected(true);
					((TextView)v).setText("已添加");
					((TextView)v).setTextColor(context.getResources().getColor(R.color.background_color_finally));
					
					// The bean itself keeps its old flag; only isChecked and the table row change.
					values.put("flag", "1");
					// The record is matched by the tapped item's title and its difference.
					database.update("newplan", values, "title = ? and difference = ?", new String[]{lists.get(position).getTitle(),difference});
					
				}else if(isChecked.get(position)){
					values.put("flag", "0");
					isChecked.put(position, false);
					((TextView)v).setSelected(false);
					((TextView)v).setText("+添加");
					((TextView)v).setTextColor(context.getResources().getColor(R.color.shouye_four_checked));
					
					database.update("newplan", values, "title = ? and difference = ?", new String[]{lists.get(position).getTitle(),difference});
				}
				// The connection is closed on every tap and reopened on the next one.
				database.close();
				// Redraws every row so button styling matches the updated isChecked map.
				notifyDataSetChanged();
			}
		}
    	
    }
	

}
