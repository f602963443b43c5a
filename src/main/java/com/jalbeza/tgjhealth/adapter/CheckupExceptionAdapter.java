/*
 * Renders a flat list of CheckupExceptionTypeBean items. Each item's type code picks one of five
 * row layouts inside a single item_checkup_exception view: section title, problem text, index
 * value with its reference range, history heading, or a dated past result. The item's object
 * payload is cast to match the code: a String for the three text rows, CheckupMajorIndexBean for
 * index rows and CheckupHistoryIndexBean for history rows. Index and history results get their
 * colour and an up or down arrow from isAboveUpper, which compares them with the upper reference
 * bound.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.CheckupExceptionTypeBean;
import com.jalbeza.tgjhealth.bean.CheckupHistoryIndexBean;
import com.jalbeza.tgjhealth.bean.CheckupMajorIndexBean;

import java.util.ArrayList;

/**
 * 问题指标
 */
public class CheckupExceptionAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Item order is display order; a payload whose class does not match its type code makes the
	 * cast in getView throw ClassCastException.
	 */
	private ArrayList<CheckupExceptionTypeBean> list;

	public CheckupExceptionAdapter(Context ctx,
			ArrayList<CheckupExceptionTypeBean> list) {

		this.ctx = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_checkup_exception, null);
			holder = new ViewHolder();
			holder.line = convertView.findViewById(R.id.line);
			holder.tv_section = (TextView) convertView
					.findViewById(R.id.tv_section);
			holder.layout_problem = (RelativeLayout) convertView
					.findViewById(R.id.layout_problem);
			holder.tv_problem = (TextView) convertView
					.findViewById(R.id.tv_problem);
			holder.layout_index = (RelativeLayout) convertView
					.findViewById(R.id.layout_index);
			holder.tv_index_name = (TextView) convertView
					.findViewById(R.id.tv_index_name);
			holder.tv_index_refer = (TextView) convertView
					.findViewById(R.id.tv_index_refer);
			holder.img_up_down = (ImageView) convertView
					.findViewById(R.id.img_up_down);
			holder.tv_index_result = (TextView) convertView
					.findViewById(R.id.tv_index_result);
			holder.layout_history_content = (LinearLayout) convertView
					.findViewById(R.id.layout_history_content);
			holder.tv_history_content = (TextView) convertView
					.findViewById(R.id.tv_history_content);
			holder.layout_history = (LinearLayout) convertView
					.findViewById(R.id.layout_history);
			holder.tv_history_date = (TextView) convertView
					.findViewById(R.id.tv_history_date);
			holder.tv_history_index_result = (TextView) convertView
					.findViewById(R.id.tv_history_index_result);
			holder.img_history_up_down = (ImageView) convertView
					.findViewById(R.id.img_history_up_down);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each case sets the visibility of all six parts, because a recycled view may still show
		// another type's layout. An unknown type code hits default and leaves the recycled view as
		// it was.
		switch (list.get(position).getType()) {
		case CheckupExceptionAdapter.SECTION:
			holder.line.setVisibility(View.VISIBLE);
			holder.tv_section.setVisibility(View.VISIBLE);
			holder.layout_problem.setVisibility(View.GONE);
			holder.layout_index.setVisibility(View.GONE);
			holder.layout_history_content.setVisibility(View.GONE);
			holder.layout_history.setVisibility(View.GONE);
			holder.tv_section.setText((String) list.get(position).getObject());
			break;
		case CheckupExceptionAdapter.PROBLEM:
			holder.line.setVisibility(View.VISIBLE);
			holder.tv_section.setVisibility(View.GONE);
			holder.layout_problem.setVisibility(View.VISIBLE);
			holder.layout_index.setVisibility(View.GONE);
			holder.layout_history_content.setVisibility(View.GONE);
			holder.layout_history.setVisibility(View.GONE);
			holder.tv_problem
					.setText((String) list.get(position).getObject());
			break;
		case CheckupExceptionAdapter.INDEX:
			holder.line.setVisibility(View.VISIBLE);
			holder.tv_section.setVisibility(View.GONE);
			holder.layout_problem.setVisibility(View.GONE);
			holder.layout_index.setVisibility(View.VISIBLE);
			holder.layout_history_content.setVisibility(View.GONE);
			holder.layout_history.setVisibility(View.GONE);
			holder.tv_index_name
					.setText(((CheckupMajorIndexBean) list.get(position)
							.getObject()).getMajorName());
			// Builds "参考值:" followed by lower, a tilde, upper and the unit run straight on. For
			// example, lower 3.9, upper 6.1 and unit mmol/L give "参考值:3.9~6.1mmol/L", and null
			// parts appear as the text "null".
			holder.tv_index_refer
					.setText("参考值:"
							+ ((CheckupMajorIndexBean) list.get(position)
									.getObject()).getReLower()
							+ "~"
							+ ((CheckupMajorIndexBean) list.get(position)
									.getObject()).getReUpper()
							+ ((CheckupMajorIndexBean) list.get(position)
									.getObject()).getUnit());
			holder.tv_index_result
					.setText(((CheckupMajorIndexBean) list.get(position)
							.getObject()).getResultValue());
			// Both values are parsed with Float.valueOf; a null or non-numeric result or upper
			// bound counts as not above it. Only a result above the upper bound is red with the up icon. A
			// result equal to it, or below the lower bound, is green with the down icon; 6.1
			// against 6.1 is green.
			if (isAboveUpper(((CheckupMajorIndexBean) list.get(position)
					.getObject()).getResultValue(),
					((CheckupMajorIndexBean) list.get(position)
							.getObject()).getReUpper())) {
				// Colour and icon are set in both branches so a recycled row never keeps the
				// previous row's colour.
				holder.tv_index_result.setTextColor(Color.parseColor("#FF0000"));
				holder.img_up_down.setBackgroundResource(R.drawable.icon_index_up);
			} else {
				holder.tv_index_result.setTextColor(Color.parseColor("#00E367"));
				holder.img_up_down.setBackgroundResource(R.drawable.icon_index_down);
			}
			break;
		case CheckupExceptionAdapter.HISTORY_TITLE:
			holder.line.setVisibility(View.VISIBLE);
			holder.tv_section.setVisibility(View.GONE);
			holder.layout_problem.setVisibility(View.GONE);
			holder.layout_index.setVisibility(View.GONE);
			holder.layout_history.setVisibility(View.GONE);
			holder.layout_history_content.setVisibility(View.VISIBLE);
			holder.tv_history_content
					.setText((String) list.get(position).getObject());
			break;
		case CheckupExceptionAdapter.HISTORY:
			// History rows are the only type that hides the separator line.
			holder.line.setVisibility(View.GONE);
			holder.tv_section.setVisibility(View.GONE);
			holder.layout_problem.setVisibility(View.GONE);
			holder.layout_index.setVisibility(View.GONE);
			holder.layout_history_content.setVisibility(View.GONE);
			holder.layout_history.setVisibility(View.VISIBLE);
			// Keeps only the part of the check time before the first "T", the date half of a
			// date-time joined by T; a value with no T is shown whole.
			holder.tv_history_date
					.setText(((CheckupHistoryIndexBean) list.get(position)
							.getObject()).getCheckTime().split("T")[0]);
			holder.tv_history_index_result
					.setText(((CheckupHistoryIndexBean) list.get(position)
							.getObject()).getResult());

			// Applies the same rule as the index row, but against the history item's own upper
			// bound.
			if (isAboveUpper(((CheckupHistoryIndexBean) list.get(position)
					.getObject()).getResult(),
					((CheckupHistoryIndexBean) list.get(position)
							.getObject()).getReUpper())) {
				holder.tv_history_index_result.setTextColor(Color
						.parseColor("#FF0000"));
				holder.img_history_up_down.setBackgroundResource(R.drawable.icon_index_up);
			} else {
				holder.tv_history_index_result.setTextColor(Color
						.parseColor("#00E367"));
				holder.img_history_up_down.setBackgroundResource(R.drawable.icon_index_down);
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Returns true only when both strings parse as floats and the result is strictly greater. For
	 * example, "7.2" against "6.1" gives true, "abc" throws NumberFormatException and gives false,
	 * and "NaN" parses but compares false.
	 */
	private static boolean isAboveUpper(String result, String upper) {
		if (result == null || upper == null) {
			return false;
		}
		try {
			return Float.valueOf(result) > Float.valueOf(upper);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Holds every part of the shared layout so each type can switch the others off.
	 */
	class ViewHolder {
		View line;
		TextView tv_section;
		RelativeLayout layout_problem;
		TextView tv_problem;
		RelativeLayout layout_index;
		TextView tv_index_name;
		TextView tv_index_refer;
		ImageView img_up_down;
		TextView tv_index_result;
		LinearLayout layout_history_content;
		TextView tv_history_content;
		LinearLayout layout_history;
		TextView tv_history_date;
		TextView tv_history_index_result;
		ImageView img_history_up_down;
	}

	/**
	 * These codes are compared with each item's getType(), so they must agree with whatever builds
	 * the list.
	 */
	private static final int SECTION = 0;// 段标题
	private static final int PROBLEM = 1;// 问题内容
	private static final int INDEX = 2;// 问题指标
	private static final int HISTORY_TITLE = 3;// 历史出现
	private static final int HISTORY = 4;// 出现时间

}
