/*
 * Maps HealthReportBean fields onto the shared file row from ConsultationAdapter.fill: the report
 * name as title, then creation time, file size and the downloaded flag.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.HealthReportBean;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;

import java.util.List;

/**
 * 健康方案文件列表适配器：方案名、日期与大小、是否已下载
 */
public class HealthReportAdapter extends CommonAdapter<HealthReportBean> {

	public HealthReportAdapter(Context context, List<HealthReportBean> list) {
		super(context, list, R.layout.item_health_file);
	}

	@Override
	public void convert(ViewHolder helper, HealthReportBean bean) {
		ConsultationAdapter.fill(helper, bean.getRptName(), bean.getCreateTime(), bean.getFileSize(), bean.getHasDownloaded());
	}
}
