package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.DescribeBean;

import java.util.ArrayList;

/**
 * 发现健康问题列表适配器：分组标题行，或问题行（有描述时可点开）
 */
public class HealthProblemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DescribeBean> list;

	public HealthProblemAdapter(Context context, ArrayList<DescribeBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_health_problem, null);
		}
		DescribeBean bean = list.get(position);
		TextView tv_section = (TextView) convertView.findViewById(R.id.tv_section);
		TextView tv_info = (TextView) convertView.findViewById(R.id.tv_info);
		tv_section.setVisibility(bean.getIsSection() ? View.VISIBLE : View.GONE);
		tv_info.setVisibility(bean.getIsSection() ? View.GONE : View.VISIBLE);
		tv_section.setText(bean.getInfo());
		tv_info.setText(bean.getInfo());
		return convertView;
	}
}
