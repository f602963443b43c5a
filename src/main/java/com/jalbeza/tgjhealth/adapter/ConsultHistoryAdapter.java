/*
 * Fills one item_consult_history row per ConsultBean with the sender, send time and message text.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ConsultBean;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 咨询记录列表：发送人、时间和内容
 */
public class ConsultHistoryAdapter extends CommonAdapter<ConsultBean> {

	public ConsultHistoryAdapter(Context context, ArrayList<ConsultBean> list) {
		super(context, list, R.layout.item_consult_history);
	}

	@Override
	public void convert(ViewHolder helper, ConsultBean bean) {
		helper.setText(R.id.tv_consult_from, bean.getFromName());
		// Turns the T separator in the timestamp into a space so the date and time read apart.
		helper.setText(R.id.tv_consult_time, bean.getSendTime().replace("T", " "));
		helper.setText(R.id.tv_consult_content, bean.getMsgContent());
	}
}
