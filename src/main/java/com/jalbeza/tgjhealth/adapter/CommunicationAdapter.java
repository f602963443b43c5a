/*
 * Binds a list of ConsultDetailBean messages to chat-style rows, each showing a send time and the
 * message on either the left or the right side. getView inflates item_communication only when no
 * view is recycled, caches the row's child views in a ViewHolder, and then sets the text, the side
 * and the portraits for that row's bean. Both bitmaps are adapter-wide, so every left portrait
 * shows doctorBitmap and every right portrait shows patientBitmap. Taps on a left portrait go to
 * the listener given at construction.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ConsultDetailBean;

import java.util.ArrayList;

public class CommunicationAdapter extends BaseAdapter {
	private OnDoctorPortraitClickListener listener;
	private Context context;
	private ArrayList<ConsultDetailBean> list;
	private Bitmap patientBitmap, doctorBitmap;

	/**
	 * Raised with no arguments when any row's left portrait is tapped, so the callback cannot tell
	 * which row it came from.
	 */
	public interface OnDoctorPortraitClickListener {
		public void onDoctorPortraitClickListener();
	}

	public CommunicationAdapter(Context context, ArrayList<ConsultDetailBean> list, Bitmap patientBitmap,
			Bitmap doctorBitmap, OnDoctorPortraitClickListener listener) {
		this.context = context;
		this.list = list;
		this.patientBitmap  = patientBitmap;
		this.doctorBitmap = doctorBitmap;
		this.listener = listener;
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
		// The id is the position itself, so ids shift when items are inserted or removed earlier
		// in the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_communication, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_communication_date);
			viewHolder.img_portrait_left = (ImageView) convertView.findViewById(R.id.img_portrait_left);
			viewHolder.tv_content_left = (TextView) convertView.findViewById(R.id.tv_content_left);
			viewHolder.img_portrait_right = (ImageView) convertView.findViewById(R.id.img_portrait_right);
			viewHolder.tv_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each "T" in the send time becomes a space, so a date and time joined by T shows as two
		// words. getSendTime must not return null.
		viewHolder.tv_date.setText(list.get(position).getSendTime().replace("T", " "));

		// A null bitmap leaves whatever image the layout or an earlier bind put there.
		if (doctorBitmap != null) {
			viewHolder.img_portrait_left.setImageBitmap(doctorBitmap);
		}

		if (patientBitmap != null) {
			viewHolder.img_portrait_right.setImageBitmap(patientBitmap);
		}

		// A send source of "0", in any case, puts the message on the left beside doctorBitmap, and
		// any other value goes on the right. Both sides' visibility is set every time because a
		// recycled view keeps the previous row's state. getSendSource must not be null.
		if (list.get(position).getSendSource().equalsIgnoreCase("0")) {
			viewHolder.img_portrait_left.setVisibility(View.VISIBLE);
			viewHolder.tv_content_left.setVisibility(View.VISIBLE);
			viewHolder.img_portrait_right.setVisibility(View.GONE);
			viewHolder.tv_content_right.setVisibility(View.GONE);
			viewHolder.tv_content_left.setText(list.get(position).getMsgContent());
		} else {
			viewHolder.img_portrait_left.setVisibility(View.GONE);
			viewHolder.tv_content_left.setVisibility(View.GONE);
			viewHolder.img_portrait_right.setVisibility(View.VISIBLE);
			viewHolder.tv_content_right.setVisibility(View.VISIBLE);
			viewHolder.tv_content_right.setText(list.get(position).getMsgContent());
		}

		// The listener is called without a null check, so a listener must be supplied.
		viewHolder.img_portrait_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDoctorPortraitClickListener();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_date;
		ImageView img_portrait_left;
		TextView tv_content_left;
		ImageView img_portrait_right;
		TextView tv_content_right;
	}
}
