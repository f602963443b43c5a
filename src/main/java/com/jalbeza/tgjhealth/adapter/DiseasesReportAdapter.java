/*
 * Shows a disease risk report as a flat list of DiseasesReportItemBean rows of three kinds: a
 * section header, a column title row, and a disease row with its risk level. getView reuses row
 * views through a ViewHolder and, for each bean, switches which parts are visible and sets their
 * text and color. The level text's original colors are captured once per inflated view, so a red
 * or grey color set for one row can be undone when the view is reused for a title row.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.DiseasesReportItemBean;

import java.util.ArrayList;

public class DiseasesReportAdapter extends BaseAdapter {
	private ArrayList<DiseasesReportItemBean> list = new ArrayList<DiseasesReportItemBean>();
	private Context context;

	public DiseasesReportAdapter(Context context, ArrayList<DiseasesReportItemBean> list) {
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_diseases_report_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_diseases_section = (TextView) convertView.findViewById(R.id.tv_diseases_section);
			viewHolder.layout_content = (LinearLayout) convertView.findViewById(R.id.layout_content);
			viewHolder.imgview_icon_arrow_right = (ImageView) convertView.findViewById(R.id.imgview_icon_arrow_right);
			viewHolder.tv_diseases_name = (TextView) convertView.findViewById(R.id.tv_diseases_name);
			viewHolder.tv_diseases_level = (TextView) convertView.findViewById(R.id.tv_diseases_level);
			// Read before any setTextColor call, so it holds the layout's own colors, which title
			// rows restore on recycled views.
			viewHolder.defaultLevelColors = viewHolder.tv_diseases_level.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Section rows hide the whole content layout and show only the illness name as a header.
		if (list.get(position).getIsSection()) {
			viewHolder.layout_content.setVisibility(View.GONE);
			viewHolder.tv_diseases_section.setVisibility(View.VISIBLE);
			viewHolder.tv_diseases_section.setText(list.get(position).getIllName());
		} else {
			viewHolder.layout_content.setVisibility(View.VISIBLE);
			viewHolder.tv_diseases_section.setVisibility(View.GONE);
			// The title row shows fixed column headings for the disease name and the risk level,
			// and hides the arrow.
			if (list.get(position).getIsTitleSection()) {
				viewHolder.imgview_icon_arrow_right.setVisibility(View.GONE);
				viewHolder.tv_diseases_name.setText("疾病名称");
				viewHolder.tv_diseases_level.setText("风险等级");
				viewHolder.tv_diseases_level.setTextColor(viewHolder.defaultLevelColors);
			} else {
				viewHolder.imgview_icon_arrow_right.setVisibility(View.VISIBLE);
				viewHolder.tv_diseases_name.setText(list.get(position).getIllName());
				// An empty or null level name shows the low-risk label in grey.
				if (TextUtils.isEmpty(list.get(position).getLevelName())) {
					viewHolder.tv_diseases_level.setText("低风险");
					viewHolder.tv_diseases_level.setTextColor(context.getResources().getColor(R.color.grey));
				} else {
					viewHolder.tv_diseases_level.setText(list.get(position).getLevelName());
					// Only these two level names turn red, matched exactly; any other level name
					// stays grey.
					if (list.get(position).getLevelName().equals("高风险")
							|| list.get(position).getLevelName().equals("较高风险")) {
						viewHolder.tv_diseases_level.setTextColor(context.getResources().getColor(R.color.red));
					} else {
						viewHolder.tv_diseases_level.setTextColor(context.getResources().getColor(R.color.grey));
					}
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_diseases_section;
		LinearLayout layout_content;
		ImageView imgview_icon_arrow_right;
		TextView tv_diseases_name;
		TextView tv_diseases_level;
		ColorStateList defaultLevelColors;
	}
}
