/*
 * Binds each FamilyMemberBean to an item_family_member row: photo, name, sex and birthday.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.FamilyMemberBean;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;

import java.util.List;

/**
 * 家庭成员列表：头像取已下载到本地的照片，没有时显示默认头像。
 */
public class FamilyMemberAdapter extends CommonAdapter<FamilyMemberBean> {

	public FamilyMemberAdapter(Context context, List<FamilyMemberBean> list) {
		super(context, list, R.layout.item_family_member);
	}

	@Override
	public void convert(ViewHolder helper, FamilyMemberBean bean) {
		ImageView photo = (ImageView) helper.getView(R.id.imgview_member_photo);
		// An empty photo name skips decoding. Otherwise the file at the local path for that name
		// is decoded, and a null bitmap, for example when no such file exists, falls back to the
		// default avatar.
		Bitmap bm = TextUtils.isEmpty(bean.getPhotoName()) ? null
				: BitmapFactory.decodeFile(FileUtil.getPhotoNameLocalPath(bean.getPhotoName()));
		if (bm != null) {
			photo.setImageBitmap(bm);
		} else {
			photo.setImageResource(R.drawable.icon_touxiangmoren);
		}
		helper.setText(R.id.tv_member_name, bean.getPatientName())
				.setText(R.id.tv_member_sex, "1".equals(bean.getPatientSex()) ? "男" : "2".equals(bean.getPatientSex()) ? "女" : "")
				.setText(R.id.tv_member_birthday, DateUtil.convertDateWithoutTime(bean.getBirthday()));
	}
}
