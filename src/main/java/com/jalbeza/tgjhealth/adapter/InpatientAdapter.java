package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.InpatientBean;
import com.jalbeza.tgjhealth.utils.DateUtil;

import java.util.ArrayList;

/**
 * 住院记录列表：医院、入院至出院日期、主要诊断
 */
public class InpatientAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<InpatientBean> list;

	public InpatientAdapter(Context context, ArrayList<InpatientBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_inpatient, null);
			holder = new ViewHolder();
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_inpatient_hospital);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_inpatient_date);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_inpatient_diagnose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InpatientBean bean = list.get(position);
		holder.tv_hospital.setText(bean.getHospital());
		holder.tv_date.setText(DateUtil.convertDateWithoutTime(bean.getRyrq()) + " 至 " + DateUtil.convertDateWithoutTime(bean.getCyrq()));
		holder.tv_content.setText("诊断：" + bean.getZyzd());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_hospital;
		TextView tv_date;
		TextView tv_content;
	}
}
