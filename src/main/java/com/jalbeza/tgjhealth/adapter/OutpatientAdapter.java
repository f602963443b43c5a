package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.OutpatientBean;
import com.jalbeza.tgjhealth.utils.DateUtil;

import java.util.ArrayList;

/**
 * 门诊记录列表：就诊医院、就诊日期与科室、诊断
 */
public class OutpatientAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OutpatientBean> list;

	public OutpatientAdapter(Context context, ArrayList<OutpatientBean> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_outpatient, null);
			holder = new ViewHolder();
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_outpatient_hospital);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_outpatient_date);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_outpatient_diagnose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OutpatientBean bean = list.get(position);
		holder.tv_hospital.setText(bean.getHospital());
		holder.tv_date.setText(DateUtil.convertDateWithoutTime(bean.getJzrq()) + " " + (bean.getKs() == null ? "" : bean.getKs()));
		holder.tv_content.setText("诊断：" + bean.getZd());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_hospital;
		TextView tv_date;
		TextView tv_content;
	}
}
