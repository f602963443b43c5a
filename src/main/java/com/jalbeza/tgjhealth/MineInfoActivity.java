/*
 * Shows and edits the signed-in patient's profile. On creation it loads the patient record on a
 * worker thread, then the health record, and fills the input views. Coded fields are numeric
 * strings that are translated to and from the display arrays. The title bar's modify action
 * validates the input and sends the update. Only a successful reply triggers the health-record
 * save, the FTP upload of any new photo and the storing of name, age and photo in shared
 * preferences. Worker threads post each ResponseBean to WeakRefHandler, which routes it by message
 * code to an execute method on the main thread.
 */
package com.jalbeza.tgjhealth;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.MineBiz;
import com.jalbeza.tgjhealth.biz.PatientBiz;
import com.jalbeza.tgjhealth.biz.RecordBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.FtpUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.JudgeIdentifyCode;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;
import com.jalbeza.tgjhealth.widget.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MineInfoActivity extends BaseActivity {

	private RelativeLayout layout_photo;						//照片区域
	private CircleImageView imgview_mine_info_photo;			//照片
	private InputView inputview_mine_info_name;					//姓名
	private InputView inputview_mine_info_account;				//账号
	private InputView inputview_mine_info_gender;				//性别
	private InputView inputview_mine_info_credentials_num;		//身份证号
	private InputView inputview_mine_info_birthday;				//出生日期
	private InputView inputview_mine_info_marriage;				//婚姻状态
	private InputView inputview_mine_info_phone_num;			//手机号
	private InputView inputview_mine_info_email;				//电子邮箱
	private InputView inputview_mine_info_blood_type;			//血型
	private InputView inputview_mine_info_education;			//文化程度
	private InputView inputview_mine_info_job;					//职业状态
	private InputView inputview_mine_info_hospitalization_costs_form;	//住院费用形式

	private TitleView titleview;
	
	/**
	 * Health number from the health record; it stays "0" until executeHealthInfoData replaces it,
	 * and saveHealthinfoHRB sends whatever it holds at that moment.
	 */
	private String healthID="0";								//健康号

	/**
	 * One popup is reused for every choice list; the id given to init comes back in listener, so
	 * each reply reaches the right field.
	 */
	private PopChoiceView pop;
	
	/**
	 * Local file the latest camera or gallery photo was saved to; when non-empty it is uploaded,
	 * but only after a successful update.
	 */
	private String photoPath;									//照片地址
	/**
	 * Local path built from the server picture name in executeGetPatientInfo; the download-photo
	 * message decodes the image from this file.
	 */
	private String localpath;

	
	
	/**
	 * Progress dialog shown while loading or saving; the reply handlers dismiss it.
	 */
	private CustomProgressDialog mpd;
	
	/**
	 * Indexes here are the positions executePhotoFun receives: 0 opens the camera and 1 the
	 * gallery.
	 */
	private String[] photoFunc  = {"拍照","选择已有的照片"};

	/**
	 * Request codes that onActivityResult switches on.
	 */
	public static final int REQUEST_TAKE_PHOTO = 1;
	public static final int REQUEST_TAKE_PICTURE = 2;
	
	//用户信息记录接口返回结果
	public static final int WHAT_UPDATE_USER_INFO_RESPONSE = 1;
	//获取用户信息返回
	public static final int WHAT_GET_PATIEMT_INFO_RESPONSE = 2;
	//获取健康号返回
	public static final int WHAT_GET_HEALTH_INFO_RESPONSE = 3;
	//保存健康号信息返回
	public static final int WHAT_SAVE_HEALTH_INFO_HRB_RESPONSE = 4;
	//保存上传图片返回
	public static final int WHAT_UPLOAD_FILE_RESPONSE = 5;
	//下载照片返回
	public static final int WAHT_DOWNLOAD_PHOTO_RESPONSE = 6;
	
	/**
	 * The fields below hold the values sent to the server; coded ones are numeric strings, set by
	 * listener or read back in executeGetPatientInfo.
	 */
	private String patientID;				//患者ID
	private String patientName;				//患者名字
	private String patientSex;				//患者性别
	private String credNO;					//患者身份证号
	private String birthday;				//患者出生日期
	private String mobile;					//患者手机号
	private String maritalStatus;			//患者婚姻状态
	private String email;					//电子邮箱
	private String bloodtype;				//血型
	private String education;				//文化程度
	private String job;						//职业
	private String payType;					//住院费用形式
	
	
	/**
	 * Server-side photo name, sent with the update and stored as patient_photo; a new one is built
	 * from the patient id and a date string whenever a photo is chosen.
	 */
	private String picturePath;				//图片路径
	
	
	private ToastUtil toast=null;
	
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from worker
	 * threads are handled on that thread.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	
	
	/**
	 * Display arrays for the choice popups. listener turns a position into a code, and
	 * executeGetPatientInfo turns a code back into an index, using an offset specific to each
	 * array.
	 */
	private String[] genderArr = {"男", "女" };
	private String[] bloodArr = {"A","B","O","AB","不详" };
	private String[] educationArr = {"中专/高中", "大专", "本科", "研究生" };
	private String[] jobArr = {"极轻体力劳动", "轻体力劳动", "中等体力劳动", "重体力劳动" };
	private String[] marriageArr = {"已婚","未婚"};
	private String[] feiArr = {"医保","商业保险","自费","公费","大病统筹","其他"};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info);
		init();
	}
	
	
	private void init(){
		toast = new ToastUtil(MineInfoActivity.this);
		pop=new PopChoiceView(this, this.getWindow().getDecorView());
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("个人信息");
		
		layout_photo = (RelativeLayout) findViewById(R.id.layout_photo);
		imgview_mine_info_photo = (CircleImageView) findViewById(R.id.imgview_mine_info_photo);
		inputview_mine_info_name = (InputView) findViewById(R.id.inputview_mine_info_name);
		inputview_mine_info_account = (InputView) findViewById(R.id.inputview_mine_info_account);
		inputview_mine_info_gender = (InputView) findViewById(R.id.inputview_mine_info_gender);
		inputview_mine_info_credentials_num = (InputView) findViewById(R.id.inputview_mine_info_credentials_num);
		inputview_mine_info_birthday = (InputView) findViewById(R.id.inputview_mine_info_birthday);
		inputview_mine_info_marriage = (InputView) findViewById(R.id.inputview_mine_info_marriage);
		inputview_mine_info_phone_num = (InputView) findViewById(R.id.inputview_mine_info_phone_num);
		inputview_mine_info_email = (InputView) findViewById(R.id.inputview_mine_info_email);
		inputview_mine_info_blood_type = (InputView) findViewById(R.id.inputview_mine_info_blood_type);
		inputview_mine_info_education = (InputView) findViewById(R.id.inputview_mine_info_education);
		inputview_mine_info_job = (InputView) findViewById(R.id.inputview_mine_info_job);
		inputview_mine_info_hospitalization_costs_form = (InputView) findViewById(R.id.inputview_mine_info_hospitalization_costs_form);
		
		if (mpd != null) {
			mpd = null;
		}
		// The dialog must exist before registerEvent runs, because registerEvent ends by calling
		// getPatientInfo, which shows it.
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
		
		
	}

	private void registerEvent(){

		// The modify action copies the free-text views into the fields and validates them before
		// saving; listener has already set the choice fields.
		titleview.setRightActionNoImage(R.string.modify, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				patientName = inputview_mine_info_name.getValue();
				credNO = inputview_mine_info_credentials_num.getValue();
				mobile = inputview_mine_info_phone_num.getValue();
				email = inputview_mine_info_email.getValue();
				birthday = inputview_mine_info_birthday.getValue();
				// Names longer than 10 characters are rejected; the email is checked against the
				// pattern only when it is non-empty.
				if (patientName.length()>10) {
					toast.show("名字过长,请重设", 0);
				}else if (!TextUtils.isEmpty(email) && !email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*") && !TextUtils.isEmpty(email)) {
					toast.show("请输入正确的邮箱格式", 0);						
				}else{
					// An empty ID number is allowed. A non-empty one must be 15 digits, or 17
					// digits followed by a digit or X, so 18 characters ending in X pass the
					// pattern; it must then also pass IDCardValidate.
					if (!TextUtils.isEmpty(credNO)) {
						if (!credNO.matches("^\\d{15}|\\d{17}[\\dXx]$")) {
							toast.show("请输入正确的身份证号码", 0);
							return;
						} else if(!JudgeIdentifyCode.IDCardValidate(credNO)){
							toast.show("输入的身份证号码非法", 0);
							return;
						}
					}
					
					
					// Starts the save on a worker thread; the reply arrives later as
					// WHAT_UPDATE_USER_INFO_RESPONSE.
					updatePatientInfo();
					Log.e("patient_info", "-patientName--"+patientName+"-patientID--"+patientID+"-patientSex--"+patientSex+"-credNO--"+credNO+"-birthday--"+birthday+
							"-maritalStatus--"+maritalStatus+"-mobile--"+mobile+"-email--"+email+"-bloodtype--"+bloodtype+"-education--"+education
							+ "-job--" + job + "-payType--" + payType);

					SpUtil.getSPValue(MineInfoActivity.this, "userinfo_share", 0, "patient_age", "");
					SpUtil.getSPValue(MineInfoActivity.this, "userinfo_share", 0, "patient_name", "");
					SpUtil.getSPValue(MineInfoActivity.this, "userinfo_share", 0, "patient_photo", "");

				}

			}
		});
		
		// Each clickable view carries an Integer tag that clk switches on. The tag also serves as
		// the popup id, except tag 2, which opens a date picker instead.
		layout_photo.setTag(0);
		layout_photo.setOnClickListener(clk);
		
		inputview_mine_info_gender.setTag(1);
		inputview_mine_info_gender.setOnClickListener(clk);
		
		inputview_mine_info_birthday.setTag(2);
		inputview_mine_info_birthday.setOnClickListener(clk);
		
		inputview_mine_info_marriage.setTag(3);
		inputview_mine_info_marriage.setOnClickListener(clk);
		
		inputview_mine_info_blood_type.setTag(4);
		inputview_mine_info_blood_type.setOnClickListener(clk);
		
		inputview_mine_info_education.setTag(5);
		inputview_mine_info_education.setOnClickListener(clk);
		
		inputview_mine_info_job.setTag(6);
		inputview_mine_info_job.setOnClickListener(clk);
		
		inputview_mine_info_hospitalization_costs_form.setTag(7);
		inputview_mine_info_hospitalization_costs_form.setOnClickListener(clk);

		
		// Loads the profile only after the listeners are in place.
		getPatientInfo();
		
	}
	
    /**
     * 拍照或选择图库
     * @param index
     */
	private void executePhotoFun(int index){
		// Camera capture is requested without an output file, so the result comes back as a small
		// bitmap in the data extra.
		if(index==0){
			Intent getImageByCamera=new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, REQUEST_TAKE_PHOTO);
		}else if (index ==1) {
			   // 激活系统图库，选择一张图片 
    		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Gallery request; the crop extras ask for a 1:1 crop scaled to 200x200 and returned
            // as data, which onActivityResult reads when present.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra("crop", "true");  
        	intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);  
            intent.putExtra("outputY", 200);  
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
		}
    }
	 
	View.OnClickListener clk = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tag values 0 to 7 come from registerEvent.
			int tag = (Integer)v.getTag();
			switch(tag){
			case 0:
				pop.init(0, photoFunc, listener);
				pop.show();
				break;
			case 1:
				pop.init(1, genderArr, listener);
				pop.show();
				break;
			case 2:
				// The picker opens at 1970-1-1. Its month is zero-based, so picking 1 May 1990
				// gives month 4 and writes "1990-5-1", without zero padding.
				DialogUtil.showDatePickDialog(MineInfoActivity.this, "1970-1-1", new DatePickerDialog.OnDateSetListener() {  
			           @Override 
			           public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			        	   inputview_mine_info_birthday.setValue(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString());  
			           }
			       });  

				break;
			case 3:
				pop.init(3, marriageArr, listener);
				pop.show();
				break;
			case 4:
				pop.init(4, bloodArr, listener);
				pop.show();
				break;
			case 5:
				pop.init(5, educationArr, listener);
				pop.show();
				break;
			case 6:
				pop.init(6, jobArr, listener);
				pop.show();
				break;
			case 7:
				pop.init(7, feiArr, listener);
				pop.show();
				break;
			
			}
		}
	};
	
	
	PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onPopWindowItemClickListener(String str, int position, int id) {
	
			// id is the value passed to pop.init in clk, and position is the index into that
			// array.
			switch (id) {
			case 0:
				executePhotoFun(position);
				break;
			case 1:
				inputview_mine_info_gender.setValue(str);
				// The gender code is the position plus one: 男 gives 1 and 女 gives 2.
				patientSex = (position + 1)+"";
				break;
			case 3:
				inputview_mine_info_marriage.setValue(str);
				maritalStatus = (position + 1)+"";
				break;
			case 4:
				inputview_mine_info_blood_type.setValue(str);
				// The blood type code is the position itself, from 0 for A up to 4 for 不详.
				bloodtype = position+"";
				break;
			case 5:
				inputview_mine_info_education.setValue(str);
				// Education codes start at 3: 中专/高中 is 3 and 研究生 is 6, matching the minus-3 lookup
				// in executeGetPatientInfo.
				education = (position + 3)+"";
				break;
			case 6:
				inputview_mine_info_job.setValue(str);
				job = (position + 1) + "";
				break;
			case 7:
				inputview_mine_info_hospitalization_costs_form.setValue(str);
				// The payment code is the position plus one, so 医保 is 1 and 其他 is 6.
				payType = (position + 1) + "";
				Log.e("payType", (position + 1) + "");
				break;
				
			}
		}
	};
	
	
    @SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches show the bitmap at once, save it locally under a new name and set
        // picturePath, so the next update sends the new name; the upload waits until the update
        // succeeds.
        switch (requestCode){
        case REQUEST_TAKE_PHOTO:
            if (resultCode == MineInfoActivity.RESULT_OK){ 
                Bitmap bmp = (Bitmap) data.getExtras().get("data");
                imgview_mine_info_photo.setImageBitmap(bmp);
                
                picturePath = FileUtil.setPhotoName(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"),DateUtil.getDateJonit());
                photoPath = FileUtil.getPhotoNameLocalPath(picturePath);
                FileUtil.saveBitmap(bmp, photoPath);
            } 
            break;
        case REQUEST_TAKE_PICTURE:
        {
            if (resultCode == MineInfoActivity.RESULT_OK)  
            {  
                getContentResolver();
                data.getData();
			try {
					// A picker may return a bitmap extra or only a content Uri.
					Bitmap photo = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
					// When no bitmap extra came back, the image is decoded from the returned
					// content Uri instead.
					if (photo == null && data.getData() != null) {
						InputStream in = getContentResolver().openInputStream(data.getData());
						photo = BitmapFactory.decodeStream(in);
						in.close();
					}
					if (photo != null) {  
					    imgview_mine_info_photo.setImageBitmap(photo);
					    
					    picturePath = FileUtil.setPhotoName(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"),DateUtil.getDateJonit());
					    photoPath = FileUtil.getPhotoNameLocalPath(picturePath);
					    FileUtil.saveBitmap(photo, photoPath);						
					
					}
					
				} catch (Exception e) {
					// An error while reading or saving the image is only printed, and the activity
					// stays open.
					e.printStackTrace();
				}  
            }
        }
        }
    }

	/**
	 * Runs on its own thread, as Android forbids network I/O on the main thread. The file keeps
	 * its local name on the server under /UploadHeadPortrait, and the result is only logged.
	 */
	private void uploadPhotoFtp(final String path) {
		new Thread( new Runnable() {
			
			@Override
			public void run() {
				
				File file = new File(path);
				try {
					FileInputStream in = new FileInputStream(file);
					boolean flag = FtpUtil.uploadFile(FtpUtil.getHost(), "FTP_USER",
							"FTP_PASSWORD", "/UploadHeadPortrait", file.getName(), in);
					Log.e("dev", flag + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	
	private void updatePatientInfo(){
		// The dialog stays up across both the update and the health-record save.
		// executeSaveHealthInfoHRB dismisses it, or a failure branch in executeUpdateUserInfo
		// does.
		mpd.show();
		mpd.setCanceledOnTouchOutside(false);
		mpd.setMessage("保存中");
		new Thread(new Runnable() {						
			@Override
			public void run() {
				// The thread reads the fields when it runs, after the modify action has copied the
				// view values into them.
				MineBiz biz = new MineBiz();
				ResponseBean responseBean = biz.updatePatientInfo(patientID, patientName, patientSex, credNO, birthday, mobile,
						maritalStatus, email, education, job, payType, picturePath);
				HandlerUtil.sendMessage(handler, WHAT_UPDATE_USER_INFO_RESPONSE, responseBean);
			}
		}).start();
	}
	
	private void getPatientInfo(){
		
		mpd.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				PatientBiz biz = new PatientBiz();

				// The patient id comes from shared preferences and defaults to "0" when absent.
				String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
				ResponseBean	responseBean = biz.getPatientInfo(patientId);

				HandlerUtil.sendMessage(handler, WHAT_GET_PATIEMT_INFO_RESPONSE, responseBean);
			}
		}).start();
	}
	
	//获取健康号
	
	private void getHealthInfoData() {
		// Called from executeGetPatientInfo; the dialog is dismissed before the health record is
		// fetched.
		mpd.dismiss();
		new Thread(new Runnable() {
			@Override
			public void run() {			
				RecordBiz biz = new RecordBiz();
				ResponseBean responseBean = biz.getHealthinfo(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_HEALTH_INFO_RESPONSE, responseBean);
			}
		}).start();		
	}
	

	
	// 保存健康号信息
	private void saveHealthinfoHRB() {
		new Thread(new Runnable() {				
			@Override
			public void run() {			
				RecordBiz biz = new RecordBiz();
				// Sends the stored patient id, the current name, the health number from
				// executeHealthInfoData and the blood type code.
				ResponseBean responseBean = biz.SaveHealthinfoHRB(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), patientName, healthID, bloodtype+"");
				HandlerUtil.sendMessage(handler, WHAT_SAVE_HEALTH_INFO_HRB_RESPONSE, responseBean);
			}
		}).start();
	}
	

	/**
	 * 更新用户信息
	 * @param responseBean
	 */
	private void executeUpdateUserInfo(ResponseBean responseBean){
		// In the reply, status 200 is a completed request and -1000 a network error; ResultCode
		// "1" in the map means the server accepted the update.
		HashMap<String, String> map = (HashMap<String, String>)responseBean.getObject();
    	Log.e("更新信息返回数据",map.toString());
    	Log.e("status",responseBean.getStatus()+"");
		if(responseBean.getStatus()== 200){
	    	Log.e("ResultCode",map.get("ResultCode"));
			if(map.get("ResultCode").equals("1")){
				// On success the health-record save follows, and its reply ends the saving dialog;
				// the photo is uploaded only if one was saved locally since the screen opened.
				saveHealthinfoHRB();
				if (!TextUtils.isEmpty(photoPath)) {
					uploadPhotoFtp(photoPath);
				}
				// Stores the updated age, name and picture name under userinfo_share; the age is
				// derived from the birthday string, such as "1990-5-1".
				SpUtil.putSPValue(MineInfoActivity.this, "userinfo_share", 0, "patient_age", DateUtil.getAge(birthday)+"");
				SpUtil.putSPValue(MineInfoActivity.this, "userinfo_share", 0, "patient_name", patientName);
				SpUtil.putSPValue(MineInfoActivity.this, "userinfo_share", 0, "patient_photo", picturePath);
			} else{
				mpd.dismiss();
				toast.show("保存失败", 0);
			}
		} else if(responseBean.getStatus()== -1000){
			mpd.dismiss();
			toast.show("网络异常", 0);
    	}
	}
	
	/**
	 * 保存健康号信息
	 * @param responseBean
	 */
	private void executeSaveHealthInfoHRB(ResponseBean responseBean){

		// This is the last step of a save, so the dialog is dismissed whatever the result.
		mpd.dismiss();
		Log.e("executeSaveHealthInfoHRB_status", responseBean.getStatus()+"");
		if(responseBean.getStatus()== 200){
			HashMap<String, String> map = (HashMap<String, String>)responseBean.getObject();
			Log.e("executeSaveHealthInfoHRB_map", map.toString());
			if(map.get("ResultCode").equals("1")){
				toast.show("保存成功", 0);

			} else{
				toast.show("保存失败", 0);
			}
		} else if(responseBean.getStatus()== -1000){
			toast.show("网络异常", 0);
    	}
	}

	private void executeGetPatientInfo(ResponseBean responseBean){
		mpd.dismiss();
		// Chains the health-record fetch, whose reply fills in the blood type that this reply does
		// not carry.
		getHealthInfoData();
		Log.e("用户信息_status",responseBean.getStatus()+"");

		if(responseBean.getStatus()== 200){
			HashMap<String, String> map = (HashMap<String, String>)responseBean.getObject();
			HashMap<String, String> map2 = (HashMap<String, String>)responseBean.getObject2();
			// object holds the result code, and object2 holds the patient fields.
			if(map.get("ResultCode").equals("1")){
				Log.e("用户信息",map2.toString());

				patientID = map2.get("PatientID");
            	patientName = map2.get("PatientName");
        		String account = map2.get("PatientAccount");
        		patientSex = map2.get("PatientSex");
        		credNO = map2.get("CredNO");
        		// Server date-times use a T separator; splitting on it keeps only the date, so
        		// "1990-05-01T00:00:00" becomes "1990-05-01".
        		birthday = map2.get("Birthday").split("T")[0];
        		mobile = map2.get("Mobile");
        		maritalStatus = map2.get("MaritalStatus");
        		email = map2.get("Email");
        		education = map2.get("Education");
        		job = map2.get("Job");
        		payType = map2.get("PayType");
        		picturePath = map2.get("PicturePath");
        		
        		if (!TextUtils.isEmpty(picturePath)) {   
        		 // The server picture name gives both a download path and a local path;
        		 // Net.downloadPhotoFromNet loads the image into the view, passing
        		 // icon_touxiangmoren.
        		 String downloadpath = FileUtil.getDownLoadPhotoPath(picturePath);
        		 localpath = FileUtil.getPhotoNameLocalPath(picturePath);
        			
        			Log.e("dev", picturePath);
        			Log.e("dev", downloadpath);
        		   Net.downloadPhotoFromNet(downloadpath, imgview_mine_info_photo, R.drawable.icon_touxiangmoren);
				}
        		
        		
        		
        		// A stored ID number is shown, and the view is made unclickable.
        		if (!TextUtils.isEmpty(credNO)) {
    				inputview_mine_info_credentials_num.setValue(credNO);
            		inputview_mine_info_credentials_num.setClickable(false);
				}
        		
        		inputview_mine_info_name.setValue(patientName);
        		inputview_mine_info_account.setValue(account);
        		// Codes are turned back into array indexes. Gender and marriage accept only 1 or 2
        		// and subtract one, so gender code 2 shows 女.
        		if (!TextUtils.isEmpty(patientSex) && TextUtils.isDigitsOnly(patientSex) && Integer.valueOf(patientSex)>0 && Integer.valueOf(patientSex)<3) {
        			inputview_mine_info_gender.setValue(genderArr[Integer.valueOf(patientSex)-1]);
				}
        		
        		inputview_mine_info_credentials_num.setValue(credNO);
        		inputview_mine_info_birthday.setValue(birthday);
        		if (!TextUtils.isEmpty(maritalStatus) && TextUtils.isDigitsOnly(maritalStatus) && Integer.valueOf(maritalStatus)>0 && Integer.valueOf(maritalStatus)<3) {
        			inputview_mine_info_marriage.setValue(marriageArr[Integer.valueOf(maritalStatus)-1]);
				}
        		
        		inputview_mine_info_phone_num.setValue(mobile);
        		inputview_mine_info_email.setValue(email);
        		// Education subtracts 3, so code 5 shows 本科; job and payment form subtract 1.
        		if (!TextUtils.isEmpty(education) && TextUtils.isDigitsOnly(education) && Integer.valueOf(education)>2) {
        			inputview_mine_info_education.setValue(educationArr[Integer.valueOf(education)-3]);
				}
        		if (!TextUtils.isEmpty(job) && TextUtils.isDigitsOnly(job) && Integer.valueOf(job)>0) {
        			inputview_mine_info_job.setValue(jobArr[Integer.valueOf(job)-1]);
				}
        		if (!TextUtils.isEmpty(payType) && TextUtils.isDigitsOnly(payType) && Integer.valueOf(payType)>0) {
        			inputview_mine_info_hospitalization_costs_form.setValue(feiArr[Integer.valueOf(payType)-1]);
				}
        		
				
			}
    		
		} else if(responseBean.getStatus()== -1000){
   		 toast.show("网络异常", 0);
    	}
	}
	
	

	private void executeHealthInfoData(ResponseBean responseBean) {
		mpd.dismiss();
		if (responseBean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) responseBean
					.getObject();
			HashMap<String, String> map2 = (HashMap<String, String>) responseBean
					.getObject2();
			// On success, the health number is kept for saveHealthinfoHRB. The blood type code,
			// counted from 0, indexes bloodArr directly, so 3 shows AB.
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
            	healthID = map2.get("HealthID");
            	
            	bloodtype = map2.get("BloodType");
        		if (!TextUtils.isEmpty(bloodtype) && TextUtils.isDigitsOnly(bloodtype) && Integer.valueOf(bloodtype)>-1) {
					inputview_mine_info_blood_type.setValue(bloodArr[Integer.valueOf(bloodtype)]);
				}
			} else if (map.get("ResultCode").equalsIgnoreCase("0")) {
				toast.show("获取数据失败", 0);
				mpd.cancel();
			}
		} else if (responseBean.getStatus() == -1000) {
			toast.show ("网络异常", 0);
			mpd.cancel();
		}
	}



	/**
	 * Static, holding only a weak reference, so a pending message does not keep a finished
	 * activity alive; a message that arrives after the activity is collected is dropped.
	 */
	public static class WeakRefHandler extends Handler {
		private WeakReference<MineInfoActivity> ref;

		public WeakRefHandler(MineInfoActivity ref) {
			this.ref = new WeakReference<MineInfoActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			final MineInfoActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_UPDATE_USER_INFO_RESPONSE:
				f.executeUpdateUserInfo((ResponseBean) msg.obj);
				break;
			case WHAT_GET_PATIEMT_INFO_RESPONSE:
				f.executeGetPatientInfo((ResponseBean) msg.obj);
				break;
			case WHAT_GET_HEALTH_INFO_RESPONSE:
				f.executeHealthInfoData((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_HEALTH_INFO_HRB_RESPONSE:
				f.executeSaveHealthInfoHRB((ResponseBean) msg.obj);
				break;
			case WAHT_DOWNLOAD_PHOTO_RESPONSE:
				// Decodes the photo from localpath, which executeGetPatientInfo sets, and shows it
				// in the photo view.
				Bitmap bm = BitmapFactory.decodeFile(f.localpath);
				f.imgview_mine_info_photo.setImageBitmap(bm);
				break;

			default:
				break;
			}
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any visible toast when the screen is left.
		toast.cancel();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}
  
}
