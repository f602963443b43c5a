/*
 * Binds JKZXBean rows to item_health_file through the static fill, which HealthReportAdapter also
 * calls so both file lists look the same.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.JKZXBean;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;

import java.util.List;

/**
 * 健康资讯文件列表适配器：标题、日期与大小、是否已下载
 */
public class ConsultationAdapter extends CommonAdapter<JKZXBean> {

	public ConsultationAdapter(Context context, List<JKZXBean> list) {
		super(context, list, R.layout.item_health_file);
	}

	@Override
	public void convert(ViewHolder helper, JKZXBean bean) {
		fill(helper, bean.getFileTitle(), bean.getCreateTime(), bean.getFileSize(), bean.getIsDownLoaded());
	}

	/** 文件行（健康方案列表也用） */
	static void fill(ViewHolder helper, String title, String time, String size, boolean downloaded) {
		// Time and size share one view, separated by two spaces. The state text depends only on
		// the downloaded flag.
		helper.setText(R.id.tv_file_title, title).setText(R.id.tv_file_time, time + "  " + size)
				.setText(R.id.tv_file_state, downloaded ? "已下载" : "未下载");
	}
}
