/*
 * Binds DescribeBean rows to item_health_problem, where one layout serves both section headers and
 * problem lines.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.View;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.DescribeBean;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;

import java.util.List;

/**
 * 发现健康问题列表适配器：分组标题行，或问题行（有描述时可点开）
 */
public class HealthProblemAdapter extends CommonAdapter<DescribeBean> {

	public HealthProblemAdapter(Context context, List<DescribeBean> list) {
		super(context, list, R.layout.item_health_problem);
	}

	@Override
	public void convert(ViewHolder helper, DescribeBean bean) {
		// Exactly one of the two text views is visible, chosen by getIsSection. Both get the same
		// text, so a recycled row only flips visibility.
		helper.getView(R.id.tv_section).setVisibility(bean.getIsSection() ? View.VISIBLE : View.GONE);
		helper.getView(R.id.tv_info).setVisibility(bean.getIsSection() ? View.GONE : View.VISIBLE);
		helper.setText(R.id.tv_section, bean.getInfo()).setText(R.id.tv_info, bean.getInfo());
	}
}
