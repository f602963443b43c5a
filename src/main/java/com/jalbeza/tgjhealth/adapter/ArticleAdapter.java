/*
 * Lists ArticleBean entries with the first row styled as a banner. Position 0 shows
 * layout_top_view with the title and a large image, while later rows hide it and show title,
 * summary and date. Image URLs are built from Net.getServerRoot() plus a fixed attachment path and
 * the article's pic value. Net.downloadPhotoFromNet loads them, with icon_touxiangmoren as the
 * default. Row views are reused through the ViewHolder kept in each view's tag.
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
 * 文章列表适配器
 */
public class ArticleAdapter extends BaseAdapter {
	

	private ArrayList<ArticleBean> list_articles ;
	private Context ctx;
	private AsyncImageloader imloader;
	public ArticleAdapter(Context ctx ,ArrayList<ArticleBean> list_t) {
		this.ctx = ctx;
		this.list_articles = list_t;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder  viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_article_view, null);
			viewHolder.topImage = (ImageView) convertView.findViewById(R.id.img_top);
			viewHolder.tailImage = (ImageView) convertView.findViewById(R.id.img_left);
			viewHolder.topTitle = (TextView) convertView.findViewById(R.id.tv_top_title);
			viewHolder.tailTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tailDescr = (TextView) convertView.findViewById(R.id.tv_describe);
			viewHolder.tailTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.layout_top_view = (RelativeLayout) convertView.findViewById(R.id.layout_top_view);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
			/**添加图片下载*/
			ArticleBean bean = list_articles.get(position);
			// A recycled view can come from either kind of row, so both branches set
			// layout_top_view's visibility instead of relying on the inflated default.
			if(position==0){
				// String.valueOf turns a null title into the text "null" instead of failing.
				viewHolder.topTitle.setText(new StringBuilder(String.valueOf(bean.getTitle())).toString());
				viewHolder.layout_top_view.setVisibility(View.VISIBLE);
				Net.downloadPhotoFromNet(Net.getServerRoot() + "discuz/upload/DATA/attachment/" + list_articles.get(position).getPic(),viewHolder.topImage, R.drawable.icon_touxiangmoren);
			}else{
				viewHolder.tailTitle.setText(new StringBuilder(String.valueOf(bean.getTitle())).toString());
				viewHolder.tailDescr.setText(bean.getSummary());
				viewHolder.layout_top_view.setVisibility(View.GONE);
				viewHolder.tailTime.setText(DateUtil.convertDateWithoutTime(bean.getDateline()));
			}
			// Runs for every position, position 0 included, so the left image is always loaded as
			// well.
			Net.downloadPhotoFromNet(Net.getServerRoot() + "discuz/upload/DATA/attachment/" + list_articles.get(position).getPic(),viewHolder.tailImage, R.drawable.icon_touxiangmoren);
		return convertView;
	}
	/**
	 * Holds both the banner views and the regular row views, since one inflated layout contains
	 * both.
	 */
	class ViewHolder{
		private RelativeLayout layout_top_view;
		private ImageView topImage;
		private TextView topTitle;
		private  ImageView tailImage;
		private TextView   tailTitle;
		private TextView   tailDescr;
		private TextView   tailTime;
		}
	

}
