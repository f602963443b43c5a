/*
 * Fills item_outpatient rows from OutpatientBean: the hospital, the visit date with the
 * department, and the diagnosis.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.OutpatientBean;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;
import com.jalbeza.tgjhealth.utils.DateUtil;

import java.util.ArrayList;

/**
 * 门诊记录列表：就诊医院、就诊日期与科室、诊断
 */
public class OutpatientAdapter extends CommonAdapter<OutpatientBean> {

	public OutpatientAdapter(Context context, ArrayList<OutpatientBean> list) {
		super(context, list, R.layout.item_outpatient);
	}

	@Override
	public void convert(ViewHolder helper, OutpatientBean bean) {
		helper.setText(R.id.tv_outpatient_hospital, bean.getHospital());
		// getJzrq goes through the shared date conversion, and a null department shows as empty
		// text after the date.
		helper.setText(R.id.tv_outpatient_date, DateUtil.convertDateWithoutTime(bean.getJzrq()) + " " + (bean.getKs() == null ? "" : bean.getKs()));
		helper.setText(R.id.tv_outpatient_diagnose, "诊断：" + bean.getZd());
	}
}
