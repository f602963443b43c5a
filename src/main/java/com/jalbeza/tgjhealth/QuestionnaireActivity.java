/*
 * Runs a paged health questionnaire for the patient whose ID is stored in the userinfo_share
 * preferences. The assessment type flag from the launching intent picks the question asset,
 * whether a profile header page comes first, and which save request and report screen are used.
 * Each server call runs on a new thread, and its ResponseBean comes back through the
 * weak-reference handler under a WHAT_ code, which routes it to the matching execute method. State
 * flows through shared fields: report IDs from the issue and health-info responses, answer strings
 * built by setSurvey or setIssuePhysiqueSurvey, and profile values. The last question page's next
 * button starts submitData, which sends these fields to the server.
 */
package com.jalbeza.tgjhealth;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.QuestionnaireViewPagerAdapter;
import com.jalbeza.tgjhealth.bean.Question;
import com.jalbeza.tgjhealth.bean.QuestionItem;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.AssessmentBiz;
import com.jalbeza.tgjhealth.biz.DataMonitorBiz;
import com.jalbeza.tgjhealth.biz.PatientBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.utils.XMLPullUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.QuestionnaireView;
import com.jalbeza.tgjhealth.view.QuestionnaireViewPager;
import com.jalbeza.tgjhealth.view.TitleView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Question pages are created from list_question and rebuilt whenever that list changes length, so
 * page indexes are always recomputed from the list.
 */
public class QuestionnaireActivity extends BaseActivity {

	private Button btn_next;
	private TitleView titleview;
	private QuestionnaireViewPager viewpager_questionnaire;
	private QuestionnaireViewPagerAdapter adapter;

	/**
	 * Pager pages in order. For flags 1 and 5, index 0 is layout_header_view, so question i sits
	 * on page i + 1.
	 */
	private List<View> listQViews;
	/**
	 * Replaced by the parsed asset in setQuestions. Each Question's checkedId holds the chosen
	 * option index, or -1 if unanswered.
	 */
	private List<Question> list_question = new ArrayList<Question>();
	private CustomProgressDialog mpd;
	private int flag; // 评估类型，4为中医体质辨识
	private String qType; // 评估类型:illNutrition，营养评估；Lf，生活方式。
	private boolean isNew; // 是否生成了新的问卷
	/**
	 * The issue* strings are '$'-joined lists built by setSurvey and sent by saveSurvey or
	 * saveSurveyPHF. issueRptID comes from the issue or health-info response.
	 */
	private String issueOptIDs;
	private String issuesubjectIDs;
	private String issueRptID;
	private String issueOptNames;
	private String issueOptStatuses;
	private String issueOptDescrs;
	/**
	 * Start as "" and keep that value if setIssuePhysiqueSurvey finds no answered question.
	 */
	private String physiqueOptIDs = "";
	private String physiqueOptNames = "";
	/**
	 * Set by executeGetPatientHealthInfo or executeIssuePhysiqueSurvey. While it is null or "0",
	 * picking a gender issues a new survey.
	 */
	private String physiqueRptID;
	/**
	 * Filled from the health-info response, then overwritten from the input views in submitData
	 * before saving.
	 */
	private String height, weight, waist;
	/**
	 * Sex code "1" or "2", the pick position plus one, as indexed into genderArr.
	 */
	private String patientSex;
	/**
	 * Codes as sent to the server: marriage 1..2, education 3..6. "-1" means no marriage choice
	 * yet.
	 */
	private String maritalStatus = "-1", education, birthday; // 婚姻，学历
	/**
	 * Sent with getPatientHealthInfo and issueSurvey. It is "1" only when a Lf survey is reopened
	 * rather than new.
	 */
	private String isnewSurvey = "0";
	/**
	 * Sent with saveSurveyPHF.
	 */
	private String healthId = "0"; // 无健康信息时为0，否则为健康信息ID
	/**
	 * Loaded from resources as parallel arrays. Index k of familyArr is the illness name whose ID
	 * is index k of familyIllId.
	 */
	private String[] familyArr;
	private String[] familyIllId;
	private String familyIllPS; // 家族史被拼接的字符串
	/**
	 * Result of the family illness picker, read by getFamilyPSString as '#'-joined positions.
	 */
	private String familyValue;
	/**
	 * Education pick position p is stored as code p + 3, and code c is shown as educationArr[c -
	 * 3].
	 */
	private String[] educationArr = { "中专/高中", "大专", "本科", "研究生" };
	private String[] genderArr = { "男", "女" };
	private String[] marriageArr = { "已婚", "未婚" };

	/**
	 * One popup is shared by the gender, education and marriage inputs. The tag passed to init
	 * comes back in the item callback to tell them apart.
	 */
	private PopChoiceView pop;

	// 第一页的信息
	private View layout_header_view;
	private InputView inputview_gender, inputview_birthday, inputview_height,
			inputview_weight, inputview_waistline, inputview_family_illness;
	private InputView inputview_education, inputview_marriage;

	/**
	 * Message codes that WeakRefHandler maps to the execute methods. Each must be unique.
	 */
	private static final int WHAT_UPDATE_PATIENTINFO_FOR_PG_RESPONSE = 1;
	private static final int WHAT_SAVE_FAMILY_ILL_FOR_PG_RESPONSE = 2;
	private static final int WHAT_ISSUE_SURVEY_RESPONSE = 3;
	private static final int WHAT_SAVE_SURVEY_RESPONSE = 4;
	private static final int WHAT_ISSUE_PHYSIQUE_SURVEY_RESPONSE = 5;
	private static final int WHAT_SAVE_PHYSIQUE_SURVEY_RESPONSE = 6;
	private static final int WHAT_GET_BMI_INPUT_RESPONSE = 7;
	private static final int WHAT_GET_PATIENT_INFO_RESPONSE = 8;
	private static final int WHAT_GET_PATIENT_HEALTH_INFO_RESPONSE = 9;
	private static final int WHAT_SAVE_SURVEY_PHF_RESPONSE = 10;

	/**
	 * Request code for MutilpChoiceActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_FAMILY_ILLNESS = 1;

	private static final int FAMILY_ARR_TAG = 11;
	private static final int FAMILY_ILL_ID = 12;

	private ToastUtil toast = null;

	/**
	 * Holds the activity only weakly, so results that arrive after the activity is collected are
	 * dropped instead of keeping it alive.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Runs on the thread whose looper it was created on, here the main thread during field init,
	 * so the execute methods may touch views.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<QuestionnaireActivity> ref;

		public WeakRefHandler(QuestionnaireActivity ref) {
			this.ref = new WeakReference<QuestionnaireActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity may already be gone when a worker thread finishes. In that case the
			// response is ignored.
			QuestionnaireActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {

			case WHAT_UPDATE_PATIENTINFO_FOR_PG_RESPONSE:
				f.executeUpdatePatientInfoForPG((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_FAMILY_ILL_FOR_PG_RESPONSE:
				f.executeSaveFamilyIllForPG((ResponseBean) msg.obj);
				break;
			case WHAT_ISSUE_SURVEY_RESPONSE:
				f.executeIssueSurvey((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_SURVEY_RESPONSE:
				f.executeSaveSurvey((ResponseBean) msg.obj);
				break;
			case WHAT_ISSUE_PHYSIQUE_SURVEY_RESPONSE:
				f.executeIssuePhysiqueSurvey((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_PHYSIQUE_SURVEY_RESPONSE:
				f.executeSavePhysiqueSurvey((ResponseBean) msg.obj);
				break;
			case WHAT_GET_BMI_INPUT_RESPONSE:
				f.executeSaveBMI((ResponseBean) msg.obj);
				break;
			case WHAT_GET_PATIENT_INFO_RESPONSE:
				f.executeGetPatientInfo((ResponseBean) msg.obj);
				break;
			case WHAT_GET_PATIENT_HEALTH_INFO_RESPONSE:
				f.executeGetPatientHealthInfo((ResponseBean) msg.obj);
				break;
			case WHAT_SAVE_SURVEY_PHF_RESPONSE:
				f.executesaveSurveyPHF((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		// initData must run first because init reads flag through setQuestions and initListQViews.
		initData();
		init();
	}

	private void initData() {
		toast = new ToastUtil(this);
		if (mpd != null) {
			mpd = null;
		}
		// One dialog instance is reused; each request method that shows it has an execute method
		// that dismisses it.
		mpd = CustomProgressDialog.createDialog(this);
		// getExtras() is dereferenced directly, so the launching intent must carry
		// assessment_type_key and assessment_is_new.
		flag = getIntent().getExtras().getInt(
				"assessment_type_key");
		isNew = getIntent().getExtras().getBoolean(
				"assessment_is_new");

		// Flags 1 and 5 use the "Lf" survey, and an existing survey is reopened with isnewSurvey
		// "1". Flags 2 and 3 use "illNutrition". For other flags qType stays null.
		if (flag == 1 || flag == 5) {
			qType = "Lf";
			if (!isNew) {
				isnewSurvey = "1";
			}
		} else if (flag == 3 || flag == 2) {
			qType = "illNutrition";
			isnewSurvey = "0";
		}
		Log.e("zjq", String.valueOf(flag));
		// The two resource arrays must have the same length and order, because getFamilyPSString
		// indexes both with one index.
		familyArr = getResources().getStringArray(R.array.famliy_illness);
		familyIllId = getResources().getStringArray(R.array.famliy_illness_id);
	}

	private void init() {
		// The popup is anchored on the window's decor view, so it can appear over any pager page.
		pop = new PopChoiceView(this, getWindow().getDecorView());
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("精细问卷");
		viewpager_questionnaire = (QuestionnaireViewPager) findViewById(R.id.viewpager_questionnaire);
		// Inflated without a parent so the pager adapter can attach it later.
		layout_header_view = LayoutInflater.from(this).inflate(
				R.layout.questionnaire_header_view, null);
		inputview_gender = (InputView) layout_header_view
				.findViewById(R.id.inputview_gender);
		inputview_birthday = (InputView) layout_header_view
				.findViewById(R.id.inputview_birthday);
		inputview_height = (InputView) layout_header_view
				.findViewById(R.id.inputview_height);
		inputview_weight = (InputView) layout_header_view
				.findViewById(R.id.inputview_weight);
		inputview_waistline = (InputView) layout_header_view
				.findViewById(R.id.inputview_waistline);
		inputview_family_illness = (InputView) layout_header_view
				.findViewById(R.id.inputview_family_illness);
		inputview_education = (InputView) layout_header_view
				.findViewById(R.id.inputview_education);
		inputview_marriage = (InputView) layout_header_view
				.findViewById(R.id.inputview_marriage);
		btn_next = (Button) layout_header_view.findViewById(R.id.btn_next);
		// The patient ID read from userinfo_share is passed where the inner call passes the store
		// name, so stored height, weight and waistline are kept per patient. "0" is used when no
		// ID is stored.
		inputview_height.setValue(SpUtil.getSPValue(this, SpUtil
				.getSPValue(HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), 0,
				"patient_height", ""));
		inputview_weight.setValue(SpUtil.getSPValue(this, SpUtil
				.getSPValue(HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), 0,
				"patient_weight", ""));
		inputview_waistline.setValue(SpUtil.getSPValue(this, SpUtil
				.getSPValue(HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), 0,
				"patient_waistline", ""));
		// list_question must be filled before initListQViews builds one page per question.
		setQuestions();
		listQViews = initListQViews();
		adapter = new QuestionnaireViewPagerAdapter(listQViews);
		viewpager_questionnaire.setAdapter(adapter);
		registerEvent();
	}

	private void registerEvent() {
		// The Integer tags select the branch in clk, so every view using clk needs one.
		inputview_gender.setTag(1);
		inputview_gender.setOnClickListener(clk);
		inputview_birthday.setTag(2);
		inputview_birthday.setOnClickListener(clk);
		inputview_family_illness.setTag(3);
		inputview_family_illness.setOnClickListener(clk);
		inputview_education.setTag(4);
		inputview_education.setOnClickListener(clk);
		inputview_marriage.setTag(5);
		inputview_marriage.setOnClickListener(clk);
		// Flags 1, 2, 3 and 5 prefill from the server's health info, and flag 4 issues the physique
		// survey up front.
		if (flag == 1 || flag == 2 || flag == 3 || flag == 5) {
			getPatientHealthInfo();
		} else if (flag == 4) {
			issuePhysiqueSurvey();
		}

		// Family illness is not required. Page 1 is the first question page because the header
		// holds page 0.
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(inputview_birthday.getValue())
						&& !TextUtils.isEmpty(inputview_gender.getValue())
						&& !TextUtils.isEmpty(inputview_height.getValue())
						&& !TextUtils.isEmpty(inputview_weight.getValue())
						&& !TextUtils.isEmpty(inputview_waistline.getValue())
						&& !TextUtils.isEmpty(inputview_education.getValue())
						&& !TextUtils.isEmpty(inputview_marriage.getValue())) {
					viewpager_questionnaire.setCurrentItem(1);
				} else {
					toast.show("请将信息填写完整", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 家族病史
		if (requestCode == REQUEST_FAMILY_ILLNESS && resultCode == RESULT_OK) {
			familyValue = data.getExtras().getString("value");
			inputview_family_illness.setValue(data.getExtras().getString("back"));
		}
	}

	View.OnClickListener clk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Unboxes the tag set in registerEvent. A view with no tag would throw here.
			switch ((Integer) v.getTag()) {
			case 1:
				pop.init(1, genderArr, listener);
				pop.show();
				break;
			case 2:
				// The picker opens at 1970-1-1. monthOfYear is zero-based, hence +1, and parts are
				// not zero-padded: year 1990, month 0, day 5 gives "1990-1-5".
				DialogUtil.showDatePickDialog(QuestionnaireActivity.this,
						"1970-1-1", new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								inputview_birthday.setValue(new StringBuilder()
										.append(year).append("-")
										.append(monthOfYear + 1).append("-")
										.append(dayOfMonth).toString());
							}
						});
				break;
			case 3:
				// The picker is always started with an empty value, not the previous familyValue.
				Bundle bd = new Bundle();
				bd.putBoolean("hasOther", false);
				bd.putStringArray("choice", familyArr);
				bd.putString("value", "");
				IntentUtil.gotoActivityForResult(QuestionnaireActivity.this,
						MutilpChoiceActivity.class, bd,
						REQUEST_FAMILY_ILLNESS);
				break;
			case 4:
				pop.init(4, educationArr, listener);
				pop.show();
				break;
			case 5:
				pop.init(5, marriageArr, listener);
				pop.show();
				break;

			default:
				break;
			}

		}
	};

	PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener() {

		@Override
		public void onPopWindowItemClickListener(String text, int position,
				int tag) {
			// tag is the first argument given to pop.init in clk: 1 gender, 4 education, 5
			// marriage.
			switch (tag) {
			case 1:
				inputview_gender.setValue(text);
				// Position 0 (男) becomes "1" and position 1 (女) becomes "2". issueSurvey below
				// reads this value on its worker thread.
				patientSex = new StringBuilder().append(position + 1)
						.toString();

				// A new survey is issued only when physiqueRptID, set from the health-info or
				// physique response, is "0" or not known yet.
				if (physiqueRptID == null || physiqueRptID.equals("0")) {
					issueSurvey();
				}
				break;
			case 4:
				inputview_education.setValue(text);
				// For example, 本科 at position 2 becomes "5", which executeGetPatientHealthInfo
				// maps back with 5 - 3 = 2.
				education = new StringBuilder().append(position + 3)
						.toString();
				break;
			case 5:
				inputview_marriage.setValue(text);
				maritalStatus = new StringBuilder().append(position + 1)
						.toString();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Runs the request off the main thread. qType and isnewSurvey were fixed in initData before
	 * this is called.
	 */
	private void getPatientHealthInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.getPatientHealthInfo(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_name", ""), qType, isnewSurvey);
				HandlerUtil.sendMessage(handler,
						WHAT_GET_PATIENT_HEALTH_INFO_RESPONSE, bean);
			}
		}).start();

	}

	/**
	 * Prefills the header inputs and report IDs from the health-info response. Fields are changed
	 * only when the status is 200 and ResultCode is "1".
	 */
	private void executeGetPatientHealthInfo(ResponseBean bean) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) bean
				.getObject();
		if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
			// The survey ID is also the RptID that saveSurveyPHF sends.
			physiqueRptID = issueRptID = map.get("ID");
			Log.e("executeGetPatientHealthInfo", map.toString());
			@SuppressWarnings("unchecked")
			HashMap<String, String> patientInfoMap = (HashMap<String, String>) bean
					.getObject2(); // 患者基本信息
			if (!TextUtils.isEmpty(patientInfoMap.toString())) {
				education = patientInfoMap.get("Education");
				maritalStatus = patientInfoMap.get("MaritalStatus");
				birthday = patientInfoMap.get("Birthday");
				patientSex = patientInfoMap.get("PatientSex");
				// Education codes above 2 map to educationArr by subtracting 3: "4" shows 大专.
				// Empty or lower codes leave the input blank.
				if (!TextUtils.isEmpty(education)
						&& Integer.valueOf(education) > 2) {
					inputview_education.setValue(educationArr[Integer
							.valueOf(education) - 3]);
				}
				// Marital codes above 0 map by subtracting 1, so the default "-1" shows nothing.
				if (!TextUtils.isEmpty(maritalStatus)
						&& Integer.valueOf(maritalStatus) > 0) {
					inputview_marriage.setValue(marriageArr[Integer
							.valueOf(maritalStatus) - 1]);
				}
				if (!TextUtils.isEmpty(birthday)) {
					// Keeps only the date part of a timestamp: "1980-05-01T00:00:00" becomes
					// "1980-05-01".
					inputview_birthday.setValue(birthday.split("T")[0]);
				}
				if (!TextUtils.isEmpty(patientSex)
						&& Integer.valueOf(patientSex) > 0) {
					inputview_gender.setValue(genderArr[Integer
							.valueOf(patientSex) - 1]);
					// TCM only: with more than 60 questions, both sex-specific questions are still
					// present. One is removed, and question 0's checkedId records the sex (0 male,
					// 1 female). The size check stops a second removal. The pager is rebuilt
					// because the page count changed.
					if (flag == 4) {
						if (Integer.valueOf(patientSex) == 1) {
							if (list_question.size() > 60) {
								list_question.remove(35); // 女性特有问题
								list_question.get(0).setCheckedId(0);
							}
						} else if (Integer.valueOf(patientSex) == 2) {
							if (list_question.size() > 60) {
								list_question.remove(36); // 男性特有问题
								list_question.get(0).setCheckedId(1);
							}
						}
						listQViews = initListQViews();
						adapter = new QuestionnaireViewPagerAdapter(listQViews);
						viewpager_questionnaire.setAdapter(adapter);
					}
				}
				@SuppressWarnings("unchecked")
				HashMap<String, String> healthinfoMap = (HashMap<String, String>) bean
						.getObject3();
				// Without a health-info map, healthId and the body measurements keep their
				// previous values and the inputs stay as init set them.
				if (healthinfoMap != null) {
					Log.e("healthinfoMap", healthinfoMap.toString());

					healthId = healthinfoMap.get("HealthID");
					if (TextUtils.isEmpty(healthId)) {
						healthId = "0";
					}
					height = healthinfoMap.get("Height");
					weight = healthinfoMap.get("Weight");
					waist = healthinfoMap.get("Waistline");
					inputview_height.setValue(height);
					inputview_weight.setValue(weight);
					inputview_waistline.setValue(waist);
				}
			}
		}

	}

	/**
	 * Shows the progress dialog, which executeGetPatientInfo dismisses.
	 */
	private void getPatientInfo() {
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				PatientBiz biz = new PatientBiz();
				ResponseBean bean = biz.getPatientInfo(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
				HandlerUtil.sendMessage(handler,
						WHAT_GET_PATIENT_INFO_RESPONSE, bean);

			}
		}).start();

	}

	/**
	 * Applies the same profile prefill and TCM sex pruning as executeGetPatientHealthInfo, but
	 * without report IDs or body measurements.
	 */
	private void executeGetPatientInfo(ResponseBean bean) {
		mpd.dismiss();
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) bean
				.getObject();
		if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map2 = (HashMap<String, String>) bean
					.getObject2();
			education = map2.get("Education");
			maritalStatus = map2.get("MaritalStatus");
			birthday = map2.get("Birthday");
			patientSex = map2.get("PatientSex");
			if (!TextUtils.isEmpty(education)
					&& Integer.valueOf(education) > 2) {
				inputview_education.setValue(educationArr[Integer
						.valueOf(education) - 3]);
			}
			if (!TextUtils.isEmpty(maritalStatus)
					&& Integer.valueOf(maritalStatus) > 0) {
				inputview_marriage.setValue(marriageArr[Integer
						.valueOf(maritalStatus) - 1]);
			}
			if (!TextUtils.isEmpty(birthday)) {
				inputview_birthday.setValue(birthday.split("T")[0]);
			}
			if (!TextUtils.isEmpty(patientSex)
					&& Integer.valueOf(patientSex) > 0) {
				inputview_gender.setValue(genderArr[Integer.valueOf(patientSex) - 1]);
				if (flag == 4) {
					if (Integer.valueOf(patientSex) == 1) {
						if (list_question.size() > 60) {
							list_question.remove(35); // 女性特有问题
							list_question.get(0).setCheckedId(0);
						}
					} else if (Integer.valueOf(patientSex) == 2) {
						if (list_question.size() > 60) {
							list_question.remove(36); // 男性特有问题
							list_question.get(0).setCheckedId(1);
						}
					}
					listQViews = initListQViews();
					adapter = new QuestionnaireViewPagerAdapter(listQViews);
					viewpager_questionnaire.setAdapter(adapter);
				}
			}
		}
	}

	/**
	 * Sends the profile fields as they stand when the thread runs, so they must already hold
	 * codes, not display text.
	 */
	private void updatePatientInfoForPG() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.updatePatientInfoForPG(SpUtil
						.getSPValue(HApplication.context,
								"userinfo_share", 0, "patient_id",
								"0"), birthday, education, maritalStatus,
						patientSex);
				HandlerUtil.sendMessage(handler,
						WHAT_UPDATE_PATIENTINFO_FOR_PG_RESPONSE, bean);

			}
		}).start();

	}

	private void executeUpdatePatientInfoForPG(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			map.get("ResultCode").equalsIgnoreCase("1");
		}
	}

	/**
	 * Sends familyIllPS, the JSON array built by getFamilyPSString, so that string must be set
	 * first.
	 */
	private void saveFamilyIllForPG() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.saveFamilyIllForPG(familyIllPS);
				HandlerUtil.sendMessage(handler,
						WHAT_SAVE_FAMILY_ILL_FOR_PG_RESPONSE, bean);
			}
		}).start();

	}

	private void executeSaveFamilyIllForPG(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			map.get("ResultCode").equalsIgnoreCase("1");
		}
	}

	/**
	 * Sends the current date from DateUtil.getDate with waist, weight and height, in that argument
	 * order.
	 */
	private void saveBMI() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DataMonitorBiz biz = new DataMonitorBiz();
				ResponseBean bean = biz.saveBMI(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), DateUtil.getDate(),
						waist, weight, height);
				HandlerUtil.sendMessage(handler, WHAT_GET_BMI_INPUT_RESPONSE,
						bean);

			}
		}).start();

	}

	private void executeSaveBMI(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			map.get("ResultCode").equalsIgnoreCase("1");
		}
	}

	/**
	 * Called from the gender pick after patientSex is set, because the worker thread reads
	 * patientSex when it runs.
	 */
	private void issueSurvey() {
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.issueSurvey(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_name", ""), patientSex, qType,
						isnewSurvey);
				HandlerUtil.sendMessage(handler, WHAT_ISSUE_SURVEY_RESPONSE,
						bean);
			}
		}).start();
	}

	private void executeIssueSurvey(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				// The new ID replaces any issueRptID taken from the health-info response and is
				// sent as the report ID by the save methods.
				issueRptID = map.get("ID");
			}
		}
	}

	// 病人最后提交到服务器的问卷
	private void saveSurveyPHF(final String type) {
		// Every field passed below is read on the worker thread. submitData sets them just before
		// calling this.
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.saveSurveyPHF(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_name", ""), issueRptID, issuesubjectIDs,
						issueOptIDs, issueOptNames, issueOptStatuses,
						issueOptDescrs, type, familyIllPS, healthId, height,
						weight, waist, patientSex, birthday, maritalStatus,
						education);
				HandlerUtil.sendMessage(handler, WHAT_SAVE_SURVEY_PHF_RESPONSE,
						bean);

			}
		}).start();

	}

	/**
	 * On success, marks has_assess for this patient. Flag 1 opens the lifestyle report using the
	 * response's ReportID, for example ReportLifeStyle.aspx?PatientID=12&id=34. Flags 2 and 3 open
	 * the disease report list, and other flags just close this screen. A non-200 status only
	 * dismisses the dialog, with no toast.
	 */
	private void executesaveSurveyPHF(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				toast.show("保存问卷成功", Toast.LENGTH_SHORT);
				SpUtil.putSPValue(QuestionnaireActivity.this, SpUtil
						.getSPValue(HApplication.context,
								"userinfo_share", 0, "patient_id",
								"0"), 0, "has_assess", true); // 已经做了第一次评估
				if (flag == 1) {
					String patientId = SpUtil.getSPValue(
							HApplication.context, "userinfo_share", 0,
							"patient_id", "0");
					String id = map.get("ReportID");
					Bundle bd1 = new Bundle();
					bd1.putString("joint_key",
							"ReportLifeStyle.aspx?PatientID=" + patientId
									+ "&id=" + id);
					IntentUtil.gotoActivityToTopAndFinish(
							QuestionnaireActivity.this, WebActivity.class, bd1);
				} else if (flag == 2 || flag == 3) {
					IntentUtil.gotoActivityToTopAndFinish(
							QuestionnaireActivity.this,
							DiseasesReportListActivity.class);
				} else {
					QuestionnaireActivity.this.finish();
				}
			} else {
				toast.show("保存问卷失败", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Sends only the survey answer strings and issueRptID, without the profile, family history or
	 * measurement fields that saveSurveyPHF adds.
	 */
	private void saveSurvey(final String type) {
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.saveSurvey(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), issueRptID, issuesubjectIDs,
						issueOptIDs, issueOptNames, issueOptStatuses,
						issueOptDescrs, type);
				HandlerUtil.sendMessage(handler, WHAT_SAVE_SURVEY_RESPONSE,
						bean);

			}
		}).start();

	}

	/**
	 * Like executesaveSurveyPHF, but the report ID is read from ID, and only flag 2, not flag 3,
	 * goes to the disease report list.
	 */
	private void executeSaveSurvey(ResponseBean bean) {
		mpd.dismiss();
		Log.e("zjq", String.valueOf(bean.getStatus()));
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				toast.show("保存问卷成功", Toast.LENGTH_SHORT);
				SpUtil.putSPValue(QuestionnaireActivity.this, SpUtil
						.getSPValue(HApplication.context,
								"userinfo_share", 0, "patient_id",
								"0"), 0, "has_assess", true); // 已经做了第一次评估
				if (flag == 1) {
					String patientId = SpUtil.getSPValue(
							HApplication.context, "userinfo_share", 0,
							"patient_id", "0");
					String id = map.get("ID");
					Bundle bd1 = new Bundle();
					bd1.putString("joint_key",
							"ReportLifeStyle.aspx?PatientID=" + patientId
									+ "&id=" + id);
					IntentUtil.gotoActivityToTopAndFinish(
							QuestionnaireActivity.this, WebActivity.class, bd1);
				} else if (flag == 2) {
					IntentUtil.gotoActivityToTopAndFinish(
							QuestionnaireActivity.this,
							DiseasesReportListActivity.class);
				} else {
					QuestionnaireActivity.this.finish();
				}
			} else {
				toast.show("保存问卷失败", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Started from registerEvent for flag 4. patientSex is sent as it stands at that moment.
	 */
	private void issuePhysiqueSurvey() {
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.issuePhysiqueSurvey(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_name", ""), patientSex);
				HandlerUtil.sendMessage(handler,
						WHAT_ISSUE_PHYSIQUE_SURVEY_RESPONSE, bean);
			}
		}).start();

	}

	private void executeIssuePhysiqueSurvey(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				// Once set to a non-"0" ID, picking a gender no longer issues a lifestyle survey.
				physiqueRptID = map.get("ID");
			}
		}
	}

	/**
	 * Sends the physique strings built by setIssuePhysiqueSurvey together with physiqueRptID.
	 */
	private void savePhysiqueSurvey() {
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.savePhysiqueSurvey(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), physiqueRptID,
						physiqueOptIDs, physiqueOptNames);
				HandlerUtil.sendMessage(handler,
						WHAT_SAVE_PHYSIQUE_SURVEY_RESPONSE, bean);

			}
		}).start();

	}

	/**
	 * On success, opens the TCM report page for this patient with the returned ID, for example
	 * ReportPhysiqueCN.aspx?PatientID=12&id=34, and finishes this screen.
	 */
	private void executeSavePhysiqueSurvey(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				toast.show("保存中医体质问卷成功", Toast.LENGTH_SHORT);
				String ID = map.get("ID");
				String patientId = SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0");

				Bundle bd5 = new Bundle();
				bd5.putString("joint_key",
						"ReportPhysiqueCN.aspx?PatientID=" + patientId + "&id="
								+ ID);
				IntentUtil.gotoActivityToTopAndFinish(
						QuestionnaireActivity.this, WebActivity.class, bd5);
			} else {
				toast.show("保存中医体质问卷失败", Toast.LENGTH_SHORT);
			}
		}
	}

	// 设置问题选项（从xml获取）
	private void setQuestions() {
		InputStream fis = null;
		try {
			if (flag == 1 || flag == 2 || flag == 5) {
				fis = getResources().getAssets().open("life_style_questions.xml");
			} else if (flag == 3) {
				fis = getResources().getAssets().open("life_style_questions.xml");
			} else if (flag == 4) {
				fis = getResources().getAssets().open("tcm_questions.xml");
			}

			list_question = readXML(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the stream after parsing. If parsing or closing throws, the exception is printed and
	 * the result is null or the parsed list, depending on which step failed.
	 */
	public static List<Question> readXML(InputStream inStream) {
		List<Question> list = null;
		try {

			list = XMLPullUtil.ReadXmlQuestionByPull(inStream);
			inStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	// 生成家族史字符串
	private String getFamilyPSString(String fam, String age) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (!TextUtils.isEmpty(fam)) {
			// fam holds '#'-joined 1-based positions in familyArr and familyIllId, which must stay
			// parallel. For example, "1#4" gives two entries, both carrying the same age. An empty
			// or null fam, or a JSON failure, yields "".
			String[] tmp = fam.split("#");
			for (int i = 0; i < tmp.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Positions are 1-based, so "1" reads index 0 of both parallel arrays.
				int idx = Integer.valueOf(tmp[i]) - 1;
				map.put("IllName", familyArr[idx]);
				map.put("IllnessID", familyIllId[idx]);
				map.put("PatientID", SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
				map.put("PatientName", SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_name", ""));
				map.put("Age", age);
				list.add(map);
			}

			try {
				return JsonUtil.packageJsonArray(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	// 把已选答案用"$"拼接成提交用的字符串
	private void setSurvey(List<Question> list, int[] hour) {
		StringBuilder issuesubjectIDsBuilder = new StringBuilder();
		StringBuilder issueOptIDsBuilder = new StringBuilder();
		StringBuilder issueOptNamesBuilder = new StringBuilder();
		StringBuilder issueOptStatusesBuilder = new StringBuilder();
		StringBuilder issueOptDescrsBuilder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			Question q = list.get(i);
			// With answers on questions 0 and 2 and hour = {7, 22}, issuesubjectIDs becomes
			// "id0$id2$id19$id20", where idN is question N's subject ID. The status and
			// description strings get only two fields, so at least one question other than 19 and
			// 20 must be answered or substring(1) on those empty builders throws.
			if (q.getCheckedId() != -1 && i != 19 && i != 20)// 19,20是时间选择器，其数据单独设置
			{
				// checkedId indexes the question's options, so it must be within the option list.
				QuestionItem item = (QuestionItem) q.getOptions().get(q.getCheckedId());
				issuesubjectIDsBuilder.append("$").append(q.getSubjectID());
				issueOptIDsBuilder.append("$").append(item.getOptID());
				issueOptNamesBuilder.append("$").append(item.getOptName());
				// A missing option status is sent as "0", and a missing description as an empty
				// field, so both stay aligned with the ID list.
				if (item.getOptStatuse() == null
						|| TextUtils.isEmpty(item.getOptStatuse())) {
					issueOptStatusesBuilder.append("$").append("0");
				} else {
					issueOptStatusesBuilder.append("$").append(
							item.getOptStatuse());
				}
				if (item.getOptDescr() == null
						|| TextUtils.isEmpty(item.getOptDescr())) {
					issueOptDescrsBuilder.append("$").append("");
				} else {
					issueOptDescrsBuilder.append("$").append(
							item.getOptDescr());
				}
			}
		}
		// The list must hold at least 21 questions. The wheel index is sent as both the option ID
		// and the option name.
		Question q = list.get(19);
		if (hour != null) {
			issuesubjectIDsBuilder.append("$").append(q.getSubjectID());
			issueOptIDsBuilder.append("$").append(hour[0]);
			issueOptNamesBuilder.append("$").append(hour[0]);
		}
		Question q10 = list.get(20);
		if (hour != null) {
			issuesubjectIDsBuilder.append("$").append(q10.getSubjectID());
			issueOptIDsBuilder.append("$").append(hour[1]);
			issueOptNamesBuilder.append("$").append(hour[1]);
		}
		issuesubjectIDs = issuesubjectIDsBuilder.substring(1);
		issueOptIDs = issueOptIDsBuilder.substring(1);
		issueOptNames = issueOptNamesBuilder.substring(1);
		issueOptStatuses = issueOptStatusesBuilder.substring(1);
		issueOptDescrs = issueOptDescrsBuilder.substring(1);
	}

	/**
	 * Joins the chosen option IDs and names of answered TCM questions with '$'.
	 */
	private void setIssuePhysiqueSurvey(List<Question> list) {
		StringBuilder physiqueOptIDsBuilder = new StringBuilder();
		StringBuilder physiqueOptNamesBuilder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			Question q = list.get(i);
			if (q.getCheckedId() != -1) {
				QuestionItem item = (QuestionItem) q.getOptions().get(q.getCheckedId());
				physiqueOptIDsBuilder.append("$").append(item.getOptID());
				physiqueOptNamesBuilder.append("$").append(item.getOptName());
				// The extra "$" fills the place of the question that sex pruning removed: after
				// index 34 for men (female question 35 removed), after index 35 for women (male
				// question 36 removed), e.g. "a34$$a36" or "a34$a35$$a37". Unanswered questions are
				// skipped entirely, which shifts the positions of later fields.
				if(i==(list.get(0).getCheckedId() == 1 ? 35 : 34))
				{
					physiqueOptIDsBuilder.append("$");
					physiqueOptNamesBuilder.append("$");
				}
			}
		}
		// If nothing was answered the builders are empty and the previous physique strings are
		// kept, since substring(1) would throw.
		if(!TextUtils.isEmpty(physiqueOptIDsBuilder))
		{
			physiqueOptIDs = physiqueOptIDsBuilder.substring(1);
		}
		if(!TextUtils.isEmpty(physiqueOptNamesBuilder))
		{
			physiqueOptNames = physiqueOptNamesBuilder.substring(1);
		}
	}

	// 初始化每个问卷的子页面
	private ArrayList<View> initListQViews() {
		ArrayList<View> lv = new ArrayList<View>();
		if (flag == 1 || flag == 5) {
			lv.add(layout_header_view);
		}
		for (int i = 0; i < list_question.size(); i++) {
			QuestionnaireView view = new QuestionnaireView(this);
			view.setListener(new QuestionnaireView.OnBackBtnClickListener() {
				@Override
				public void onBackBtnClickListener(int position) {
					// position is the question index. With the header, question 3 is on page 4, so
					// setCurrentItem(3) shows question 2. Without the header, page equals question
					// index, hence position - 1.
					if (flag == 1 || flag == 5) {
						viewpager_questionnaire.setCurrentItem(position);
					} else {
						viewpager_questionnaire.setCurrentItem(position - 1);
					}
				}
			}, new QuestionnaireView.OnNextBtnClickListener() {
				@Override
				public void onNextBtnClickListener(int position) {
					// Next on the last question submits. Otherwise it moves one question ahead:
					// page position + 2 with the header, position + 1 without.
					if (position == list_question.size() - 1) {
						submitData();
					} else {
						if (flag == 1 || flag == 5) {
							viewpager_questionnaire
									.setCurrentItem(position + 2);
						} else {
							viewpager_questionnaire
									.setCurrentItem(position + 1);
						}
					}
				}
			}, new QuestionnaireView.OnQuestionnaireRadioGroupCheckedChangedListener() {

				@Override
				public void onQuestionnaireRadioGroupCheckedChangedListener(
						int i, int value) {
					// For TCM, question 0 is the sex choice. 0 removes the female question at
					// index 35, otherwise the male question at 36, and the pager is rebuilt with
					// one page fewer. The size check skips this once a question has been removed.
					list_question.get(i).setCheckedId(value);
					if (flag == 4 && i == 0 && list_question.size() > 60) {
						if (value == 0) {
							list_question.remove(35); // 女性特有问题
						} else {
							list_question.remove(36);
						}
						listQViews = initListQViews();
						adapter = new QuestionnaireViewPagerAdapter(listQViews);
						viewpager_questionnaire.setAdapter(adapter);
					}
				}
			});
			// Gives the view the full list and its own index, which the callbacks report back as
			// position or i.
			view.initData(list_question, i);
			// Restores the sex choice on question 0 when the list holds exactly 60 questions.
			if (list_question.size() == 60 && i == 0) {
				view.setGenderChecked(list_question.get(i).getCheckedId());
			}
			// In the lifestyle and nutrition lists, questions 19 and 20 are wheel pickers with no
			// radio choice, so their next button is enabled directly.
			if (flag != 4 && (i == 19 || i == 20)) {
				view.setNextButtonClickable();
			}
			// Lets the first question page return to the header page.
			if ((flag == 1 || flag == 5) && i == 0) {
				view.setBackVisible();
			}
			lv.add(view);
		}
		return lv;
	}

	// 提交问卷答案
	private void submitData() {
		if (flag != 4) {
			birthday = inputview_birthday.getValue();
			// The age passed to getFamilyPSString is derived from the birthday in the input, so
			// each illness entry carries the current age.
			familyIllPS = getFamilyPSString(familyValue,
					new StringBuilder().append(DateUtil.getAge(birthday))
							.toString()); // 这里年龄重新获取，不用sp中存储的了
			height = inputview_height.getValue();
			weight = inputview_weight.getValue();
			waist = inputview_waistline.getValue();
			SpUtil.putSPValue(QuestionnaireActivity.this, SpUtil.getSPValue(
					HApplication.context, "userinfo_share", 0,
					"patient_id", "0"), 0, "patient_height",
					height);
			SpUtil.putSPValue(QuestionnaireActivity.this, SpUtil.getSPValue(
					HApplication.context, "userinfo_share", 0,
					"patient_id", "0"), 0, "patient_weight",
					weight);
			SpUtil.putSPValue(QuestionnaireActivity.this, SpUtil.getSPValue(
					HApplication.context, "userinfo_share", 0,
					"patient_id", "0"), 0, "patient_waistline",
					waist);
			// 保存第19、20题时间选择器的答案（有首页时题目页在其后）
			int first = listQViews.size() - list_question.size();
			QuestionnaireView view1 = (QuestionnaireView) listQViews.get(first + 19);
			QuestionnaireView view2 = (QuestionnaireView) listQViews.get(first + 20);
			int[] tmp = new int[2];
			tmp[0] = view1.getWheelViewCurrentIndex();
			tmp[1] = view2.getWheelViewCurrentIndex();
			setSurvey(list_question, tmp);
			// Flags 1 and 5 submit as "Lf", and flags 2 and 3 submit as "illNutrition".
			if (flag != 2 && flag != 3) { // 生活方式问卷
				saveSurveyPHF("Lf");
			} else {
				saveSurveyPHF("illNutrition");
			}
		} else { // 中医体质
			// setIssuePhysiqueSurvey must run before savePhysiqueSurvey, because the worker thread
			// reads the strings it sets.
			setIssuePhysiqueSurvey(list_question);
			savePhysiqueSurvey();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any toast still showing so it does not linger after the screen leaves the
		// foreground.
		toast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the toast again when the activity is destroyed.
		toast.cancel();
	}
}
