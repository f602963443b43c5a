/*
 * Builds a square photo tile with a delete button: it inflates view_photo, sizes it to one third
 * of the window width, and shows whatever bitmap setBitmap receives. Pressing delete only calls
 * the registered listener, if there is one. The tile neither removes itself nor clears its image,
 * so the listener's owner must do that.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.utils.DisplayUtil;

/**
 * 照片
 * 
 */
public class PhotoView extends RelativeLayout {

	private ImageButton imgbtn_del_photo;
	private ImageView imgeview_photo;
	private OnPhotoDeleteListener listener;

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 添加item布局到自身
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.view_photo, null);
		// Integer division: a 1080px window gives a 360x360 tile, and 1081px also gives 360. The
		// padding below is 10 raw pixels, not dp.
		int width = DisplayUtil.getWindowWidth(context) / 3;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				width, width);
		itemView.setLayoutParams(param);
		itemView.setPadding(10, 10, 10, 10);
		this.addView(itemView);
		// Looked up on itemView directly, since it is the subtree that holds these widgets.
		imgbtn_del_photo = (ImageButton) itemView
				.findViewById(R.id.imgbtn_del_photo);
		imgeview_photo = (ImageView) itemView.findViewById(R.id.imgeview_photo);
		registerEvent();
	}

	private void registerEvent() {
		imgbtn_del_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when the click happens, so it may be set after
				// construction.
				if (listener != null) {
					listener.onPhotoDeleteListener();
				}
			}
		});
	}

	public void setBitmap(Bitmap photo) {
		imgeview_photo.setImageBitmap(photo);
	}

	public void setOnPhotoDeleteListener(OnPhotoDeleteListener listener) {
		this.listener = listener;
	}

	public interface OnPhotoDeleteListener {
		public void onPhotoDeleteListener();
	}
}
