package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.InfoCenterBean;

import java.util.List;

/**
 * 消息列表：内容与日期，新消息标“新”
 */
public class InfoCenterAdapter extends BaseAdapter {

	private Context context;
	private List<InfoCenterBean> list;

	public InfoCenterAdapter(Context context, List<InfoCenterBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_info_center, null);
		}
		InfoCenterBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_info_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.tv_info_time)).setText((bean.getIsNew() ? "新 " : "") + bean.getTime());
		return convertView;
	}
}
