package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

import java.util.ArrayList;

/**
 * 健康行动详情列表适配器：每行一条说明
 */
public class ActionDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public ActionDetailAdapter(Context context, ArrayList<String> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_action_detail, null);
		}
		((TextView) convertView.findViewById(R.id.tv_info)).setText(list.get(position));
		return convertView;
	}
}
