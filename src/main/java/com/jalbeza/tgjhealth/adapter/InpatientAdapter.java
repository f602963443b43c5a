/*
 * Fills item_inpatient rows from InpatientBean: the hospital, the getRyrq to getCyrq date range,
 * and getZyzd after a diagnosis label.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.InpatientBean;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;
import com.jalbeza.tgjhealth.utils.DateUtil;

import java.util.ArrayList;

/**
 * 住院记录列表：医院、入院至出院日期、主要诊断
 */
public class InpatientAdapter extends CommonAdapter<InpatientBean> {

	public InpatientAdapter(Context context, ArrayList<InpatientBean> list) {
		super(context, list, R.layout.item_inpatient);
	}

	@Override
	public void convert(ViewHolder helper, InpatientBean bean) {
		helper.setText(R.id.tv_inpatient_hospital, bean.getHospital());
		// Both ends go through the same date conversion, then are joined with " 至 ".
		helper.setText(R.id.tv_inpatient_date, DateUtil.convertDateWithoutTime(bean.getRyrq()) + " 至 " + DateUtil.convertDateWithoutTime(bean.getCyrq()));
		helper.setText(R.id.tv_inpatient_diagnose, "诊断：" + bean.getZyzd());
	}
}
