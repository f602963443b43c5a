/*
 * A plain BaseAdapter over server list maps, where every row shows the same title string and the
 * map's CreateTime value. Subclasses only pass a different title through the protected
 * constructor.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 生活方式评估报告列表适配器：每行为报告名称和评估日期（服务端列表项的 CreateTime）
 */
public class LifeStyleAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private String title;

	public LifeStyleAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this(context, list, "生活方式评估报告");
	}

	/** 体检报告、体质报告列表与此相同，只是名称不同 */
	protected LifeStyleAdapter(Context context, ArrayList<HashMap<String, String>> list, String title) {
		this.context = context;
		this.list = list;
		this.title = title;
	}

	@Override
	public int getCount() {
		// 服务端列表为空时调用方传入 null
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, since no id from the maps is used here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is given. Both texts are reset on every
			// call, so a reused row never shows stale data.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_report_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_report_title)).setText(title);
		((TextView) convertView.findViewById(R.id.tv_report_time)).setText(list.get(position).get("CreateTime"));
		return convertView;
	}
}
