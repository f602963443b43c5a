package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.KnowledgeBean;

import java.util.ArrayList;

/**
 * 健康知识列表适配器：图片和标题
 */
public class KnowledgeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<KnowledgeBean> list;

	public KnowledgeAdapter(Context context, ArrayList<KnowledgeBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_knowledge, null);
		}
		((ImageView) convertView.findViewById(R.id.imgview_knowledge)).setImageResource(list.get(position).getImgName());
		((TextView) convertView.findViewById(R.id.tv_knowledge_title)).setText(list.get(position).getTitle());
		return convertView;
	}
}
