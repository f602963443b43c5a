/*
 * Binds each string in the list to the tv_info text of one item_action_detail row, through
 * CommonAdapter and its ViewHolder, one row per string.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;

import java.util.List;

/**
 * 健康行动详情列表适配器：每行一条说明
 */
public class ActionDetailAdapter extends CommonAdapter<String> {

	public ActionDetailAdapter(Context context, List<String> list) {
		super(context, list, R.layout.item_action_detail);
	}

	@Override
	public void convert(ViewHolder helper, String item) {
		helper.setText(R.id.tv_info, item);
	}
}
