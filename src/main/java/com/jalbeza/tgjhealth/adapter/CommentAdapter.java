/*
 * Binds CommentBean entries to rows showing the user name, the dateline formatted by
 * DateUtil.convertCommentDate, and the message text. Row views are reused through the ViewHolder
 * stored in each view's tag.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.CommentBean;
import com.jalbeza.tgjhealth.utils.DateUtil;

import java.util.ArrayList;

/**
 * 文章评论的列表适配器
 */
public class CommentAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Kept by reference, so comments the caller adds show up once the adapter is told the data
	 * changed.
	 */
	private ArrayList<CommentBean> list_bean;

	public CommentAdapter(Context ctx, ArrayList<CommentBean> list_bean) {
		this.ctx = ctx;
		this.list_bean = list_bean;
	}

	@Override
	public int getCount() {

		return list_bean.size();
	}

	@Override
	public Object getItem(int position) {

		return list_bean.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated and its three text views are looked up once; recycled rows take
		// them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tv_dateline = (TextView) convertView
					.findViewById(R.id.tv_dateline);
			holder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// String.valueOf turns a null message into the text "null" instead of leaving the view
		// empty.
		holder.tv_message.setText(new StringBuilder(String.valueOf(list_bean.get(position)
				.getMessage())).toString());
		holder.tv_username.setText(list_bean.get(position).getUserName());
		holder.tv_dateline.setText(DateUtil
				.convertCommentDate(list_bean.get(position).getDateline()));

		return convertView;
	}

	class ViewHolder {
		TextView tv_username;
		TextView tv_dateline;
		TextView tv_message;
	}
}
