package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ConsultBean;

import java.util.ArrayList;

/**
 * 咨询记录列表：发送人、时间和内容
 */
public class ConsultHistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ConsultBean> list;

	public ConsultHistoryAdapter(Context context, ArrayList<ConsultBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_consult_history, null);
		}
		ConsultBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_consult_from)).setText(bean.getFromName());
		((TextView) convertView.findViewById(R.id.tv_consult_time)).setText(bean.getSendTime().replace("T", " "));
		((TextView) convertView.findViewById(R.id.tv_consult_content)).setText(bean.getMsgContent());
		return convertView;
	}
}
