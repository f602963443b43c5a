package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalbeza.tgjhealth.bean.HealthReportBean;

import java.util.ArrayList;

/**
 * 健康方案文件列表适配器：方案名、日期与大小、是否已下载
 */
public class HealthReportAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HealthReportBean> list;

	public HealthReportAdapter(Context context, ArrayList<HealthReportBean> list) {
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
		HealthReportBean bean = list.get(position);
		return ConsultationAdapter.fill(context, convertView, bean.getRptName(), bean.getCreateTime(), bean.getFileSize(),
				bean.getHasDownloaded());
	}
}
