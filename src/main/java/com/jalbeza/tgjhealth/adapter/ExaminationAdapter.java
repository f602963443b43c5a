/*
 * Fills one item_examination row per ExaminationBean with the hospital, checkup date and summary.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ExaminationBean;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;
import com.jalbeza.tgjhealth.utils.DateUtil;

import java.util.ArrayList;

/**
 * 体检报告列表：体检机构、体检日期、体检综述
 */
public class ExaminationAdapter extends CommonAdapter<ExaminationBean> {

	public ExaminationAdapter(Context context, ArrayList<ExaminationBean> list) {
		super(context, list, R.layout.item_examination);
	}

	@Override
	public void convert(ViewHolder helper, ExaminationBean bean) {
		helper.setText(R.id.tv_exam_hospital, bean.getHospital());
		// The raw check time goes through DateUtil.convertDateWithoutTime before display, as in
		// the other record adapters.
		helper.setText(R.id.tv_exam_time, DateUtil.convertDateWithoutTime(bean.getCheckTime()));
		helper.setText(R.id.tv_exam_summarize, bean.getSummarize());
	}
}
