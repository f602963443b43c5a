/*
 * Lets the user create or edit a checkup report: text fields, a date chosen in a dialog, and
 * photos taken with the camera or picked from the gallery. In edit mode onCreate reads the passed
 * ExaminationBean, and registerEvent fetches its detail on a worker thread. WeakRefHandler brings
 * each worker result back to the main thread, where it fills the fields and starts one download
 * per stored file name. Photos are tracked in two lists: checkRptPaths holds file names that are
 * joined with ";" into CheckRptPath on save, and filePaths holds the local paths of photos added
 * here. After a successful save, those local files are uploaded over FTP on a background thread.
 */
package com.jalbeza.tgjhealth;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ExaminationBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.CheckReportBiz;
import com.jalbeza.tgjhealth.biz.FileBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.FtpUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.MutipleLineInputView;
import com.jalbeza.tgjhealth.view.PhotoView;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ExaminationAddActivity extends BaseActivity {

	/**
	 * Request code for the camera intent; with no output Uri given, the camera returns a small
	 * bitmap in the "data" extra.
	 */
	public static final int REQUEST_TAKE_PHOTO = 1;
	/**
	 * Request code for the gallery pick. It returns a cropped bitmap through the same "data"
	 * extra, or only a content Uri.
	 */
	public static final int REQUEST_TAKE_PICTURE = 2;
	/**
	 * Message what codes; each worker thread posts its result under one of these, and
	 * WeakRefHandler dispatches on them.
	 */
	private static final int WHAT_GET_EXAMINATION_DETAIL_RESPONSE = 1;
	private static final int WHAT_UPDATE_EXAMINATION_RESPONSE = 2;
	private static final int WAHT_DOWNLOAD_FILE_RESPONSE = 3;

	/**
	 * Form values copied from the views when Save is pressed, then read by the worker thread in
	 * saveCheckupreport.
	 */
	private String hospital;
	private String checkRptNO;
	private String checkTime;
	private String sumarize;
	private String advice;
	private String checkRptPath;

	/**
	 * Local paths of photos added in this session; only these are uploaded after a successful
	 * save.
	 */
	private ArrayList<String> filePaths = new ArrayList<String>();
	/**
	 * File names that are joined into CheckRptPath. Each photo view carries its file name as its
	 * tag, and the delete listener removes by that name.
	 */
	private ArrayList<String> checkRptPaths = new ArrayList<String>();

	private TitleView titleView;
	private InputView inputview_examination_institution, inputview_examination_number, inputview_examination_date,
			inputview_examination_pic;
	private MutipleLineInputView minputview_examination_summarize, minputview_examination_advice;
	private ExaminationBean exam_bean;
	private PopChoiceView pop;
	private LinearLayout layout_photos;

	/**
	 * True when creating a report, false when editing; read from the "add_examination" extra.
	 */
	private boolean isAddFlag = true;
	private CustomProgressDialog mpd;
	/**
	 * Report id sent on save; stays "0" for a new report and is replaced by the bean's id in edit
	 * mode.
	 */
	private String CheckRptID = "0";

	private String[] photoFunc = { "拍照", "选择已有的照片" };
	private ToastUtil toast = null;

	/**
	 * Handles the photo pop-up. Only tag 0, the tag registerEvent passes to pop.init, is acted on:
	 * item 0 starts the camera, and item 1 starts a gallery pick that asks for a 1:1 crop of
	 * 200x200 returned as data.
	 */
	PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener() {
		@Override
		public void onPopWindowItemClickListener(String text, int arg2, int tag) {
			if (tag == 0) {// 拍照功能
				if (arg2 == 0) {
					Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(picture, REQUEST_TAKE_PHOTO);
				} else if (arg2 == 1) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					intent.putExtra("crop", "true");// 可裁剪
					// aspectX aspectY 是宽高的比例
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					// outputX outputY 是裁剪图片宽高
					intent.putExtra("outputX", 200);
					intent.putExtra("outputY", 200);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, REQUEST_TAKE_PICTURE);
				}
			}
		}
	};

	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Holds the activity weakly so that a pending message does not keep a finished activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class WeakRefHandler extends Handler {

		private WeakReference<ExaminationAddActivity> ref;

		public WeakRefHandler(ExaminationAddActivity ref) {
			this.ref = new WeakReference<ExaminationAddActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			ExaminationAddActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_EXAMINATION_DETAIL_RESPONSE:
				activity.executeExaminationDetail((ResponseBean) msg.obj);
				break;
			case WHAT_UPDATE_EXAMINATION_RESPONSE:
				activity.executeSaveExamination((ResponseBean) msg.obj);
				break;
			// A download response carries the local path, and an empty path is ignored; the
			// decoded bitmap becomes a new photo view, which is then tagged with its matching file
			// name.
			case WAHT_DOWNLOAD_FILE_RESPONSE:
				String filePath = (String) msg.obj;
				if (!TextUtils.isEmpty(filePath)) {
					Bitmap bm = BitmapFactory.decodeFile(filePath);
					activity.addPhoto(bm);
					activity.tagLastPhoto(filePath);
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_add);
		toast = new ToastUtil(this);
		// getExtras() must not be null: the launcher has to pass "add_examination", and in edit
		// mode also a serializable "exam_detail".
		isAddFlag = getIntent().getExtras().getBoolean("add_examination");
		if (!isAddFlag) {
			exam_bean = (ExaminationBean) getIntent().getExtras().getSerializable("exam_detail");
			CheckRptID = exam_bean.getCheckRptID();
		}
		initViews();
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.titleview);
		inputview_examination_institution = (InputView) findViewById(R.id.inputview_examination_institution);
		inputview_examination_number = (InputView) findViewById(R.id.inputview_examination_number);
		inputview_examination_date = (InputView) findViewById(R.id.inputview_examination_date);
		minputview_examination_summarize = (MutipleLineInputView) findViewById(R.id.minputview_examination_summarize);
		minputview_examination_advice = (MutipleLineInputView) findViewById(R.id.minputview_examination_advice);
		inputview_examination_pic = (InputView) findViewById(R.id.inputview_examination_pic);
		layout_photos = (LinearLayout) findViewById(R.id.layout_photos);

		pop = new PopChoiceView(this, getWindow().getDecorView());
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);

		registerEvent();
	}

	private void registerEvent() {
		titleView.setRightActionNoImage(R.string.save, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hospital = inputview_examination_institution.getValue();
				checkRptNO = inputview_examination_number.getValue();
				checkTime = inputview_examination_date.getValue();
				sumarize = minputview_examination_summarize.getValue();
				advice = minputview_examination_advice.getValue();
				// Only the date and the summary are required; the first one that is missing shows
				// a toast, and nothing is saved.
				if (TextUtils.isEmpty(checkTime)) {
					toast.show("请将体检时间填写完整", Toast.LENGTH_SHORT);
				} else if (TextUtils.isEmpty(sumarize)) {
					toast.show("请将体检综述填写完整", Toast.LENGTH_SHORT);
				} else {
					// Photo names are joined before the worker thread starts, so the thread reads
					// one fixed string.
					checkRptPath = getCheckRptPath(checkRptPaths);
					saveCheckupreport();
				}
			}
		});

		inputview_examination_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.showDatePickDialog(ExaminationAddActivity.this, "1970-1-1", new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so index 2 is written as 3; values are not
						// zero-padded, so day 5 stays "5".
						inputview_examination_date.setValue(new StringBuilder().append(year).append("-")
								.append((monthOfYear + 1)).append("-").append(dayOfMonth).toString());
					}
				});
			}
		});

		inputview_examination_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.init(0, photoFunc, listener);
				pop.show();
			}
		});

		// In edit mode the stored report is loaded only after all views and listeners exist.
		if (!isAddFlag) {
			getCheckupReport();
		}
	}

	/**
	 * Downloads one stored file to savePath on a worker thread, then posts localPath once the call
	 * returns; the handler decodes whatever is at that path.
	 */
	private void downloadPhoto(final String path, final String savePath, final String localPath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				FileBiz biz = new FileBiz();
				biz.downLoadFile(path, savePath);
				HandlerUtil.sendMessage(handler, WAHT_DOWNLOAD_FILE_RESPONSE, localPath);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				Bitmap bmp = (Bitmap) extras.get("data");
				addPhoto(bmp);
				// The name is built from the stored patient id (default "0") and the current date
				// string. The new photo view is tagged with it once the local path is known.
				String pictureName = FileUtil
						.setCheckupFileName(
								SpUtil.getSPValue(HApplication.context, "userinfo_share",
										Context.MODE_PRIVATE, "patient_id", "0"),
								DateUtil.getDateJonitSimple());
				// The name goes to checkRptPaths and the local path to filePaths, so that deleting
				// the photo can remove both entries.
				checkRptPaths.add(pictureName);
				String photoPath = FileUtil.getCheckupFileLocalPath(pictureName);
				FileUtil.saveBitmap(bmp, photoPath);
				filePaths.add(photoPath);
				tagLastPhoto(photoPath);
			}
			break;
		case REQUEST_TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				// A picker may return a bitmap extra or only a content Uri. If neither yields a
				// bitmap, only a toast is shown and nothing is added.
				if (data == null) {
					toast.show("选择图片文件错误", Toast.LENGTH_SHORT);
					return;
				}
				Bundle extras = data.getExtras();
				Bitmap bmp = null;
				if (extras != null) {
					bmp = (Bitmap) extras.get("data");
				}
				if (bmp == null && data.getData() != null) {
					bmp = decodePickedImage(data);
				}
				if (bmp == null) {
					toast.show("选择图片文件错误", Toast.LENGTH_SHORT);
					return;
				}
				// From here the steps match the camera case: show, name, save locally, record and
				// tag.
				addPhoto(bmp);
				String pictureName = FileUtil
						.setCheckupFileName(
								SpUtil.getSPValue(HApplication.context, "userinfo_share",
										Context.MODE_PRIVATE, "patient_id", "0"),
								DateUtil.getDateJonitSimple());
				checkRptPaths.add(pictureName);
				String photoPath = FileUtil.getCheckupFileLocalPath(pictureName);
				FileUtil.saveBitmap(bmp, photoPath);
				filePaths.add(photoPath);
				tagLastPhoto(photoPath);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads each file in filePaths to /CheckupFile on the FTP host under its own file name; a
	 * missing file is logged and skipped, and the loop goes on.
	 */
	private void uploadCheckupFiles() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < filePaths.size(); i++) {
					File file = new File(filePaths.get(i));
					FileInputStream in;
					try {
						in = new FileInputStream(file);
						FtpUtil.uploadFile(FtpUtil.getHost(), "FTP_USERNAME", "FTP_PASSWORD", "/CheckupFile",
								file.getName(), in);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Shows the progress dialog and fetches the report by the bean's id off the main thread;
	 * executeExaminationDetail dismisses the dialog.
	 */
	private void getCheckupReport() {
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				CheckReportBiz biz = new CheckReportBiz();
				ResponseBean bean = biz.getCheckupReport(exam_bean.getCheckRptID());
				HandlerUtil.sendMessage(handler, WHAT_GET_EXAMINATION_DETAIL_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Sends the patient id from shared preferences (default "0"), CheckRptID and the form fields
	 * set by the Save click; the response goes to executeSaveExamination.
	 */
	private void saveCheckupreport() {
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				CheckReportBiz biz = new CheckReportBiz();
				ResponseBean bean = biz.saveCheckupReport(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE,
								"patient_id", "0"), CheckRptID, hospital, checkRptNO, checkTime, sumarize,
						advice, checkRptPath);
				HandlerUtil.sendMessage(handler, WHAT_UPDATE_EXAMINATION_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * Status 200 means a response arrived. Its first map holds ResultCode, with "1" for success,
	 * and its second map holds the report fields. Status -1000 shows a network toast, and any
	 * other status only closes the dialog.
	 */
	private void executeExaminationDetail(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			@SuppressWarnings("unchecked")
			HashMap<String, String> detail = (HashMap<String, String>) bean.getObject2();
			if (map.get("ResultCode").equals("1")) {
				inputview_examination_institution.setValue(detail.get("Hospital"));
				inputview_examination_number.setValue(detail.get("CheckRptNO"));
				inputview_examination_date.setValue(DateUtil.convertDateWithoutTime(detail.get("CheckTime")));
				minputview_examination_summarize.setValue(detail.get("Summarize"));
				minputview_examination_advice.setValue(detail.get("Advice"));
				// The stored ";"-joined names are split, and each one is downloaded and shown as a
				// photo.
				checkRptPath = detail.get("CheckRptPath");
				splitFiles(checkRptPath);
			} else {
				toast.show("无数据", Toast.LENGTH_SHORT);
			}
		} else if (bean.getStatus() == -1000) {
			toast.show("网络异常", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * On ResultCode "1" the activity finishes with a success toast and uploads the local photos;
	 * otherwise it shows a failure toast chosen by add or edit mode.
	 */
	private void executeSaveExamination(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			if (map.get("ResultCode").equals("1")) {
				if (isAddFlag) {
					finish();
					Toast.makeText(getApplicationContext(), "添加体检表成功", Toast.LENGTH_SHORT).show();
				} else {
					finish();
					Toast.makeText(getApplicationContext(), "修改体检表成功", Toast.LENGTH_SHORT).show();
				}
				uploadCheckupFiles();
			} else {
				if (isAddFlag) {
					toast.show("添加体检表失败", Toast.LENGTH_SHORT);
				} else {
					toast.show("修改体检表失败", Toast.LENGTH_SHORT);
				}
			}
		} else if (bean.getStatus() == -1000) {
			toast.show("网络异常", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Appends a PhotoView to the photo strip. The caller must tag it afterwards with tagLastPhoto,
	 * because the delete listener looks up the entries by that tag; an untagged view is only
	 * removed from the layout.
	 */
	private void addPhoto(Bitmap bitmap) {
		final PhotoView view = new PhotoView(this);
		view.setBitmap(bitmap);
		layout_photos.addView(view);
		view.setOnPhotoDeleteListener(new PhotoView.OnPhotoDeleteListener() {

			@Override
			public void onPhotoDeleteListener() {
				// The view's tag holds its file name.
				String name = (String) view.getTag();
				checkRptPaths.remove(name);
				if (name != null) {
					filePaths.remove(FileUtil.getCheckupFileLocalPath(name));
				}
				layout_photos.removeView(view);
			}
		});
	}

	/**
	 * Finds the file name whose local path equals localPath and sets it as the tag of the last
	 * child in the strip, so it must run right after addPhoto; if no name matches, no tag is set.
	 */
	private void tagLastPhoto(String localPath) {
		for (String name : checkRptPaths) {
			if (FileUtil.getCheckupFileLocalPath(name).equals(localPath)) {
				layout_photos.getChildAt(layout_photos.getChildCount() - 1).setTag(name);
				return;
			}
		}
	}

	/**
	 * Opens the picked content Uri and decodes it; returns null if the Uri cannot be opened, and
	 * closes the stream in both cases.
	 */
	private Bitmap decodePickedImage(Intent data) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(data.getData());
			return BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Prefixes each name with ";" and then drops the first character, so [a, b] gives ";a;b" and
	 * then "a;b"; an empty list gives "".
	 */
	private String getCheckRptPath(ArrayList<String> list) {
		StringBuilder builder = new StringBuilder();
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				builder.append(";").append(list.get(i));
			}
			String paths = builder.toString().substring(1);
			return paths;
		}
		return "";
	}

	/**
	 * Reverse of getCheckRptPath: "a;b" adds a and b to checkRptPaths and starts one download per
	 * name into that name's local path.
	 */
	private void splitFiles(String checkRptPath) {
		if (!TextUtils.isEmpty(checkRptPath)) {
			String[] fileNames = checkRptPath.split(";");
			for (int i = 0; i < fileNames.length; i++) {
				checkRptPaths.add(fileNames[i]);
				String webPath = FileUtil.getDownLoadCheckupFilePath(fileNames[i]);
				String localPath = FileUtil.getCheckupFileLocalPath(fileNames[i]);
				downloadPhoto(webPath, localPath, localPath);
			}
		}
	}

	/**
	 * Cancels any visible toast so that it does not stay on screen after the activity leaves the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		toast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}
}
