/*
 * Lists alert types by name, each with a toggle, and removes an alert type from the list when its
 * toggle is switched off. The adapter keeps the caller's ArrayList rather than a copy, so the
 * caller sees the removals.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.alert.AlertType;

import java.util.ArrayList;

public class WarnListViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AlertType> mList;

	public WarnListViewAdapter(Context context,ArrayList<AlertType> list) {
		this.context =context;
		this.mList = list;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when none is recycled. Its two views are cached in a ViewHolder
		// stored as the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_steward_fragment_alert, null);
			vh = new ViewHolder();
			vh.mTvTitle = (TextView) convertView.findViewById(R.id.personal_steward_fragment_alert_tv);
			vh.mAlertTB  = (ToggleButton) convertView.findViewById(R.id.personal_steward_fragment_alert_tb);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		//为TextView赋值
		vh.mTvTitle.setText(mList.get(position).getTypeName());
		// A new listener is set on every bind and replaces the recycled row's old one, so the
		// captured position always refers to the current item.
		vh.mAlertTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only unchecking acts. It removes the item at the position captured at bind time and
				// rebinds the rows; checking changes nothing.
				if(!isChecked){
					buttonView.setBackgroundResource(R.drawable.checkbox_switch_uncheck);
					// The removal shifts later items down by one. For example, removing position 1
					// of 3 moves the old item 2 to position 1, and notifyDataSetChanged rebinds
					// the rows so their listeners capture the new positions.
					mList.remove(position);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
	class ViewHolder{
		private TextView mTvTitle;
		private ToggleButton mAlertTB;
	}
}
