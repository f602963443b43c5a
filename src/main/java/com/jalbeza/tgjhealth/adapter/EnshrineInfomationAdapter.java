/*
 * Binds a list of saved articles to list rows, showing each as a title, summary, date and a
 * thumbnail fetched from the server. Rows are reused through the view holder kept in each row's
 * tag. The article list is the caller's own, so the row count follows that list.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ArticleBean;
import com.jalbeza.tgjhealth.utils.AsyncImageloader;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.Net;

import java.util.ArrayList;

/**
 * 收藏的资讯
 */
public class EnshrineInfomationAdapter extends BaseAdapter {

	private ArrayList<ArticleBean> list_articles;
	private Context ctx;
	private AsyncImageloader imloader;
	

	/**
	 * Keeps the caller's list rather than a copy, so later changes to it appear once
	 * notifyDataSetChanged is called.
	 */
	public EnshrineInfomationAdapter(Context ctx,
			ArrayList<ArticleBean> list_articles) {
		super();
		this.ctx = ctx;
		this.list_articles = list_articles;
	}

	@Override
	public int getCount() {
		return list_articles.size();
	}

	@Override
	public Object getItem(int position) {
		return list_articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Child views are looked up only when a row is first inflated; a recycled row brings its
		// holder back through its tag, so the lookup runs once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_article_view, null);
			holder.topImage = (ImageView) convertView
					.findViewById(R.id.img_top);
			holder.tailImage = (ImageView) convertView
					.findViewById(R.id.img_left);
			holder.topTitle = (TextView) convertView
					.findViewById(R.id.tv_top_title);
			holder.tailTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tailDescr = (TextView) convertView
					.findViewById(R.id.tv_describe);
			holder.tailTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.layout_top_view = (RelativeLayout) convertView
					.findViewById(R.id.layout_top_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ArticleBean bean = list_articles.get(position);
		// 标题
		holder.tailTitle.setText(bean.getTitle()+"");
		// 描述
		holder.tailDescr.setText(bean.getSummary());
		// The top banner part of the shared layout is hidden on every row, so only the title,
		// summary, time and left image show.
		holder.layout_top_view.setVisibility(View.GONE);
		// 时间
		holder.tailTime.setText(DateUtil.convertDateWithoutTime(bean
				.getDateline()));

		// 缩略图
		Net.downloadPhotoFromNet(
				Net.getServerRoot() + "discuz/upload/DATA/attachment/"
						+ list_articles.get(position).getPic(),
				holder.tailImage, R.drawable.icon_touxiangmoren);

		return convertView;
	}

	class ViewHolder {
		private TextView topTitle;
		private ImageView topImage;

		private TextView tailTitle;
		private ImageView tailImage;
		private TextView tailDescr;
		private TextView tailTime;

		private RelativeLayout layout_top_view;
	}

}
