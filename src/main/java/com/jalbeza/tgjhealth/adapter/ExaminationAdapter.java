package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ExaminationBean;
import com.jalbeza.tgjhealth.utils.DateUtil;

import java.util.ArrayList;

/**
 * 体检报告列表：体检机构、体检日期、体检综述
 */
public class ExaminationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ExaminationBean> list;

	public ExaminationAdapter(Context context, ArrayList<ExaminationBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_examination, null);
			holder = new ViewHolder();
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_exam_hospital);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_exam_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_exam_summarize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExaminationBean bean = list.get(position);
		holder.tv_hospital.setText(bean.getHospital());
		holder.tv_date.setText(DateUtil.convertDateWithoutTime(bean.getCheckTime()));
		holder.tv_content.setText(bean.getSummarize());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_hospital;
		TextView tv_date;
		TextView tv_content;
	}
}
