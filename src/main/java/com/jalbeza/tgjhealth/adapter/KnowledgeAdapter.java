/*
 * Binds each KnowledgeBean to item_knowledge. getImgName goes to the image view as a resource and
 * getTitle to the title, chained through ViewHolder.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.KnowledgeBean;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;

import java.util.List;

/**
 * 健康知识列表适配器：图片和标题
 */
public class KnowledgeAdapter extends CommonAdapter<KnowledgeBean> {

	public KnowledgeAdapter(Context context, List<KnowledgeBean> list) {
		super(context, list, R.layout.item_knowledge);
	}

	@Override
	public void convert(ViewHolder helper, KnowledgeBean item) {
		helper.setImageResource(R.id.imgview_knowledge, item.getImgName()).setText(R.id.tv_knowledge_title, item.getTitle());
	}
}
