package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.JKZXBean;

import java.util.ArrayList;

/**
 * 健康资讯文件列表适配器：标题、日期与大小、是否已下载
 */
public class ConsultationAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<JKZXBean> list;

	public ConsultationAdapter(Context context, ArrayList<JKZXBean> list) {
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
		JKZXBean bean = list.get(position);
		return fill(context, convertView, bean.getFileTitle(), bean.getCreateTime(), bean.getFileSize(), bean.getIsDownLoaded());
	}

	/** 文件行（健康方案列表也用） */
	static View fill(Context context, View convertView, String title, String time, String size, boolean downloaded) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_health_file, null);
		}
		((TextView) convertView.findViewById(R.id.tv_file_title)).setText(title);
		((TextView) convertView.findViewById(R.id.tv_file_time)).setText(time + "  " + size);
		((TextView) convertView.findViewById(R.id.tv_file_state)).setText(downloaded ? "已下载" : "未下载");
		return convertView;
	}
}
