/*
 * Shows a doctor's profile from a DoctorBean passed as a serializable extra under DOCTOR_BEAN.
 * init fills the photo from a local file path and fills the text fields. The button passes the
 * doctor on to AskDoctorActivity.
 */
package com.jalbeza.tgjhealth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalbeza.tgjhealth.bean.DoctorBean;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.widget.CircleImageView;

public class DoctorDescActivity extends BaseActivity {

	private DoctorBean doctorBean;
	
	public static final String DOCTOR_BEAN = "DOCTOR_BEAN";
	
	private CircleImageView img_doctor_photo;
	/**医生姓名*/
	private TextView tv_doctor_name;
	private TextView tv_doctor_title;
	private TextView tv_doctor_department;
	private TextView tv_doctor_des;
	private TextView tv_doctor_good_at;
	private Button btn_start_ask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_desc);
		// init reads doctorBean without checking it, so the extra must be present.
		doctorBean = (DoctorBean) getIntent().getExtras().getSerializable(DOCTOR_BEAN);
		init();
	}
	private void init(){
		img_doctor_photo =(CircleImageView) findViewById(R.id.img_doctor_photo);
		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
		tv_doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
		tv_doctor_department = (TextView) findViewById(R.id.tv_doctor_department);
		tv_doctor_des = (TextView) findViewById(R.id.tv_doctor_des);
		tv_doctor_good_at = (TextView) findViewById(R.id.tv_doctor_good_at);
		btn_start_ask = (Button) findViewById(R.id.btn_start_ask);
		// A photo is decoded only when a picture name is set. decodeFile returns null for a
		// missing or unreadable file, and in that case the layout's default image stays.
		if(!TextUtils.isEmpty(doctorBean.getExpertPicture())){
			Bitmap doctorbm = BitmapFactory.decodeFile(FileUtil.getPhotoNameLocalPath(doctorBean.getExpertPicture()));
			if(doctorbm!=null){
				img_doctor_photo.setImageBitmap(doctorbm);
			}
		}
		// Concatenating with "" turns each value into a String before setText.
		tv_doctor_name.setText(doctorBean.getDrName()+"");
		tv_doctor_title.setText(doctorBean.getExpertTitle()+"");
		tv_doctor_department.setText(doctorBean.getExpertDepartment()+"");
		tv_doctor_des.setText(doctorBean.getExpertProfile()+"");
		tv_doctor_good_at.setText(doctorBean.getExpertGoodAt()+"");
		
		registerEvent();
	}
	public void registerEvent(){
		btn_start_ask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Bundle bd = new Bundle();
				// AskDoctorActivity gets the doctor's account as userId and the whole bean as drBean.
				bd.putString("userId", doctorBean.getDrAccount());
				bd.putSerializable("drBean",doctorBean);
				// The bundle is handed to IntentUtil, which starts AskDoctorActivity.
				IntentUtil.gotoActivityToTopAndFinish(DoctorDescActivity.this, AskDoctorActivity.class,bd);
			}
		});
	}
}
