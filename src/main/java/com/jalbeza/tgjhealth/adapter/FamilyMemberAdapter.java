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
import com.jalbeza.tgjhealth.bean.FamilyMemberBean;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;

import java.util.ArrayList;

/**
 * 家庭成员列表：头像取已下载到本地的照片，没有时显示默认头像。
 */
public class FamilyMemberAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<FamilyMemberBean> list;

	public FamilyMemberAdapter(Context context, ArrayList<FamilyMemberBean> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_family_member, parent, false);
		}
		FamilyMemberBean bean = list.get(position);
		ImageView photo = (ImageView) convertView.findViewById(R.id.imgview_member_photo);
		Bitmap bm = TextUtils.isEmpty(bean.getPhotoName()) ? null
				: BitmapFactory.decodeFile(FileUtil.getPhotoNameLocalPath(bean.getPhotoName()));
		if (bm != null) {
			photo.setImageBitmap(bm);
		} else {
			photo.setImageResource(R.drawable.icon_touxiangmoren);
		}
		((TextView) convertView.findViewById(R.id.tv_member_name)).setText(bean.getPatientName());
		((TextView) convertView.findViewById(R.id.tv_member_sex)).setText("1".equals(bean.getPatientSex()) ? "男"
				: "2".equals(bean.getPatientSex()) ? "女" : "");
		((TextView) convertView.findViewById(R.id.tv_member_birthday)).setText(DateUtil.convertDateWithoutTime(bean.getBirthday()));
		return convertView;
	}
}
