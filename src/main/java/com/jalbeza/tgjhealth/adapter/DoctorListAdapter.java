package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.DoctorBean;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.view.BadgeView;

import java.util.ArrayList;

/**
 * Doctor list showing portrait, name, title, department, an online marker and an unread-message
 * badge.
 */
public class DoctorListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DoctorBean> list;

	public DoctorListAdapter(Context context, ArrayList<DoctorBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_doctor_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageview_doctor_portrait = (ImageView) convertView
					.findViewById(R.id.imageview_doctor_portrait);
			viewHolder.tv_doctor_name = (TextView) convertView.findViewById(R.id.tv_doctor_name);
			viewHolder.tv_doctor_title = (TextView) convertView.findViewById(R.id.tv_doctor_title);
			viewHolder.tv_doctor_subject = (TextView) convertView.findViewById(R.id.tv_doctor_subject);
			viewHolder.tv_online = (TextView) convertView.findViewById(R.id.tv_online);
			// The badge is created once per inflated row and kept in the holder. Recycled rows
			// reuse it instead of attaching another badge to the portrait.
			viewHolder.badge = new BadgeView(context, viewHolder.imageview_doctor_portrait);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The portrait file is decoded on every bind. The image is replaced only when the path is
		// non-empty and the decode returns a bitmap.
		if (!TextUtils.isEmpty(FileUtil.getPhotoNameLocalPath(list.get(position).getExpertPicture()))) {
			Bitmap bm = BitmapFactory
					.decodeFile(FileUtil.getPhotoNameLocalPath(list.get(position).getExpertPicture()));
			if (bm != null) {
				viewHolder.imageview_doctor_portrait.setImageBitmap(bm);
			}
		}

		if (!TextUtils.isEmpty(list.get(position).getDrName()))
			viewHolder.tv_doctor_name.setText(list.get(position).getDrName());

		if (!TextUtils.isEmpty(list.get(position).getExpertTitle()))
			viewHolder.tv_doctor_title.setText(list.get(position).getExpertTitle());
		if (!TextUtils.isEmpty(list.get(position).getExpertDepartment()))
			viewHolder.tv_doctor_subject.setText(list.get(position).getExpertDepartment());

		if (!TextUtils.isEmpty(list.get(position).getExpertGoodAt()))
			viewHolder.tv_online.setText("在线");

		viewHolder.badge.setTextSize(12);
		// The badge shows only for counts above zero. Zero or a negative count hides it, so a
		// recycled row drops the previous count.
		if (list.get(position).getUnReadMsg() > 0) {
			viewHolder.badge.setText(list.get(position).getUnReadMsg() + "");
			viewHolder.badge.show();
		} else {
			viewHolder.badge.hide();
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageview_doctor_portrait;
		TextView tv_doctor_name;
		TextView tv_doctor_title;
		TextView tv_doctor_subject;
		TextView tv_online;
		BadgeView badge;
	}
}
