/*
 * Fills item_info_center rows with the content and time of each InfoCenterBean.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.InfoCenterBean;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;

import java.util.List;

/**
 * 消息列表：内容与日期，新消息标“新”
 */
public class InfoCenterAdapter extends CommonAdapter<InfoCenterBean> {

	public InfoCenterAdapter(Context context, List<InfoCenterBean> list) {
		super(context, list, R.layout.item_info_center);
	}

	@Override
	public void convert(ViewHolder helper, InfoCenterBean bean) {
		helper.setText(R.id.tv_info_content, bean.getContent());
		// A new message shows "新 " before its time; an old one shows the time alone.
		helper.setText(R.id.tv_info_time, (bean.getIsNew() ? "新 " : "") + bean.getTime());
	}
}
