/*
 * Builds a sectioned checklist of the patient's own past illnesses and of family illnesses for
 * father, mother, siblings and children from string-array resources, and shows it in a ListView
 * through DiseasesHistoryAdapter. initData fetches the saved records on worker threads, and
 * WeakRefHandler hands each response back to the execute methods. Those methods expand the
 * matching rows of the shared `list` and fill in their details. submitData turns the expanded rows
 * into request maps and saves past and family history separately. onCreateView must run before
 * initData or submitData, because it builds `list`, `illnessLength` and `adapter`.
 */
package com.jalbeza.tgjhealth.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.DiseasesHistoryAdapter;
import com.jalbeza.tgjhealth.bean.DiseasesHistoryBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.RecordBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordDiseasesHistoryFragment extends Fragment {

	private View view;
	private ListView lv_illness;
	/**
	 * Flat row list shared with the adapter, laid out as one header, illnessLength past-illness
	 * rows, then four family sections of a header plus their rows; the execute methods change it
	 * in place.
	 */
	private ArrayList<DiseasesHistoryBean> list = new ArrayList<DiseasesHistoryBean>();
	/**
	 * Rebuilt by getIllnessList on each submit and read by the save threads when they run.
	 */
	private ArrayList<HashMap<String, String>> illnessList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> familyIllnessList = new ArrayList<HashMap<String, String>>();
	private DiseasesHistoryAdapter adapter;
	/**
	 * Parallel resource arrays: the name at index i pairs with the id at the same index in its id
	 * array.
	 */
	private String[] ill_arr;
	private String[] illId_arr;
	private String[] family_arr;
	private String[] familyId_arr;
	// 既往病史部分的病史长度
	private int illnessLength;

	/**
	 * Values of Message.what that tag each worker-thread result for WeakRefHandler.handleMessage.
	 */
	private static final int WHAT_GET_ILL_HISTORY_RESPONSE = 1;
	private static final int WHAT_GET_FAMILY_HISTORY_RESPONSE = 2;
	private static final int WHAT_GET_FEMALE = 3;
	private static final int WHAT_SAVE_ILL_HISTORY_RESPONSE = 4;
	private static final int WHAT_SAVE_FAMILY_HISTORY_RESPONSE = 5;
	private static final int WHAT_SAVE_FEMALE = 6;

	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that constructs
	 * the fragment, so results are processed there and not on the worker threads.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_record_diseases_history, container, false);
		// initList must come before initViews, since the adapter is constructed with the already
		// filled `list`.
		initList();
		initViews();
		return view;
	}

	private void initViews() {
		lv_illness = (ListView) view.findViewById(R.id.lv_illness);
		// The adapter gets the same list instance, so changes made by the execute methods appear
		// after notifyDataSetChanged.
		adapter = new DiseasesHistoryAdapter(getActivity(), list);
		lv_illness.setAdapter(adapter);
		registerEvent();
	}

	/**
	 * 提交数据
	 */
	public void submitData() {
		// Request maps are built first, so the save threads send the current selections;
		// checkSaveType then returns 1 for past only, 2 for family only, 3 for both, and 0 sends
		// nothing.
		getIllnessList(adapter.getList());
		switch (checkSaveType()) {
		// 保存既往病史
		case 1:
			saveIllHistory();
			break;
		// 保存家族病史
		case 2:
			saveFamilyHistory();
			break;
		// 保存既往病史和家族病史
		case 3:
			// Two independent threads; each response shows its own toast, so saving both shows two
			// toasts in whatever order they finish.
			saveIllHistory();
			saveFamilyHistory();
			break;
		default:
			break;
		}

	}

	/**
	 * 注册事件
	 */
	private void registerEvent() {
		
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Both requests run in parallel and may answer in either order, which is harmless because
		// one fills only past-illness rows and the other only family rows.
		getIllHistory();
		getFamilyHistory();
	}

	/**
	 * 获取既往病史
	 */
	private void getIllHistory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				// Patient id comes from the "userinfo_share" preferences, falling back to "0" when
				// absent.
				ResponseBean bean = biz.getIllhistory(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_ILL_HISTORY_RESPONSE,
						bean);
			}
		}).start();
	}

	/**
	 * 获取家族病史
	 */
	private void getFamilyHistory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The outer thread only starts an inner thread, and the fetch runs on that inner
				// one.
				new Thread(new Runnable() {

					@Override
					public void run() {
						RecordBiz biz = new RecordBiz();
						ResponseBean bean = biz.getFamilyhistory(SpUtil
								.getSPValue(HApplication.context,
										"userinfo_share", 0, "patient_id", "0"));
						HandlerUtil.sendMessage(handler,
								WHAT_GET_FAMILY_HISTORY_RESPONSE, bean);
					}
				}).start();
			}
		}).start();
	}

	/**
	 * 获取女性情况
	 */
	private void getFemale() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				ResponseBean bean = biz.getFemale(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_FEMALE, bean);
			}
		}).start();
	}

	/**
	 * 保存既往病史
	 */
	private void saveIllHistory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				// Reads the illnessList field at run time, as last set by getIllnessList.
				ResponseBean bean = biz.saveIll(illnessList);
				HandlerUtil.sendMessage(handler,
						WHAT_SAVE_ILL_HISTORY_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * 保存家族病史
	 */
	private void saveFamilyHistory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RecordBiz biz = new RecordBiz();
				ResponseBean bean = biz.saveFamilyIll(familyIllnessList);
				HandlerUtil.sendMessage(handler,
						WHAT_SAVE_FAMILY_HISTORY_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * 保存女性情况
	 */
	private void saveFemale() {

	}

	/**
	 * 执行既往病史
	 * 
	 * @param bean
	 */
	private void executeIllHistory(ResponseBean bean) {
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		// ResultCode is read only when status is 200, because && short-circuits; the cast above
		// needs getObject to return a map.
		if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {

			// Each server record is a map with IllName, StartTime, Result and IllnessID keys.
			ArrayList<HashMap<String, String>> list_value = (ArrayList<HashMap<String, String>>) bean
					.getObject2();
			for (int j = 0; j < list.size(); j++) {
				// Only past-illness data rows are filled; headers and family rows are skipped.
				if (!list.get(j).getIsFamilyIll() && !list.get(j).getIsSection()) {					
					for (int i = 0; i < list_value.size(); i++) {
						if (list.get(j).getIllnessName()
								.equals(list_value.get(i).get("IllName"))) {
							// A name match expands the row and keeps the part of StartTime before
							// the first "T", the date part of an ISO-style timestamp.
							list.get(j).setIsExpanded(true);
							list.get(j).setDate(
									list_value.get(i).get("StartTime")
											.split("T")[0]);
							if (!TextUtils.isEmpty(list_value.get(i).get(
									"Result"))) {
								// Result is parsed as an integer outcome only when non-empty; a
								// non-numeric value would throw NumberFormatException.
								list.get(j).setLapseto(
										Integer.valueOf(list_value.get(i).get(
												"Result")));
							}
						} else if (list_value.get(i).get("IllnessID")
								.equals("0")) {
							// A record whose name matches no row but whose IllnessID is "0" is
							// free text, so it goes to the row with id "0". For example, a record
							// named "X" gives that row otherIllnessName "X".
							if (list.get(j).getIllnessId().equals("0")) {
								list.get(j).setOtherIllnessName(
										list_value.get(i).get("IllName"));
								list.get(j).setIsExpanded(true);
								list.get(j).setDate(
										list_value.get(i).get("StartTime")
												.split("T")[0]);
								if (!TextUtils.isEmpty(list_value.get(i).get(
										"Result"))) {
									list.get(j).setLapseto(
											Integer.valueOf(list_value.get(i)
													.get("Result")));
								}
							}
						}
					}
				}
			}
			// One refresh after all rows are updated.
			adapter.notifyDataSetChanged();			
		}
	}
	
	/**
	 * 执行家族病史
	 * @param bean
	 */
	private void executeFamilyHistory(ResponseBean bean) {
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		if(bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
			
			ArrayList<HashMap<String, String>> list_value = (ArrayList<HashMap<String, String>>) bean.getObject2();
			for(int j = 0; j < list.size(); j++) {
				// Family rows only; each illness appears once per relation section, 0 to 3.
				if(list.get(j).getIsFamilyIll()) {					
					for(int i = 0; i < list_value.size(); i++) {
						if(list.get(j).getIllnessName().equals(list_value.get(i).get("IllName"))) {
							int relation = 0;
							relation = Integer.valueOf(list_value.get(i).get("Relation"));							
							// The relation must match as well as the name. For example, a record
							// with Relation "1" expands only the mother-section row of that name.
							if(relation == list.get(j).getRelation()) {
								list.get(j).setIsExpanded(true);
								if(!TextUtils.isEmpty(list_value.get(i).get("Age"))){
									// Age is set only when the server sent a non-empty value.
									list.get(j).setAge(Integer.valueOf(list_value.get(i).get("Age")));
								}
							}
						} else if (list_value.get(i).get("IllnessID").equals("0")) {
							// Free-text family records go to the id "0" row of the same relation
							// section.
							if (list.get(j).getIllnessId().equals("0")) {
								int relation = 0;
								relation = Integer.valueOf(list_value.get(i).get("Relation"));
								if(relation == list.get(j).getRelation()){
									list.get(j).setIsExpanded(true);
									list.get(j).setOtherIllnessName(list_value.get(i).get("IllName"));
									if(!TextUtils.isEmpty(list_value.get(i).get("Age"))){
										list.get(j).setAge(Integer.valueOf(list_value.get(i).get("Age")));
									}
								}
							}
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 执行女性情况
	 * 
	 * @param bean
	 */
	private void executeFemale(ResponseBean bean) {

	}

	/**
	 * 执行保存既往病史
	 * 
	 * @param bean
	 */
	private void executeSaveIllHistory(ResponseBean bean) {
		// Skips the toast when the fragment is no longer attached to an activity by the time the
		// response arrives.
		if (getActivity() == null) {
			return;
		}
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		// Success needs HTTP-style status 200 and ResultCode "1"; anything else shows the failure
		// toast.
		if (bean.getStatus() == 200 && map.get("ResultCode").equalsIgnoreCase("1")) {
			Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 执行保存家族病史
	 * 
	 * @param bean
	 */
	private void executeSaveFamilyHistory(ResponseBean bean) {
		// Same detach check and success rule as executeSaveIllHistory.
		if (getActivity() == null) {
			return;
		}
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		if (bean.getStatus() == 200 && map.get("ResultCode").equalsIgnoreCase("1")) {
			Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 执行保存女性情况
	 * 
	 * @param bean
	 */
	private void executeSaveFemale(ResponseBean bean) {

	}

	/**
	 * 从集合中解析提交数据 1、获取既往病史 2、获取家族病史
	 */
	private void getIllnessList(ArrayList<DiseasesHistoryBean> list) {
		// Fresh lists are created so each submit starts empty; the previous list objects are left
		// as they were.
		illnessList = new ArrayList<HashMap<String, String>>();
		familyIllnessList = new ArrayList<HashMap<String, String>>();
		// This parameter shadows the `list` field; it is whatever adapter.getList() returns.
		for (int i = 0; i < list.size(); i++) {
			DiseasesHistoryBean bean = list.get(i);
			// Past-illness rows are sent only when expanded; section headers are excluded by the
			// isSection test.
			if (!bean.getIsFamilyIll() && !bean.getIsSection()
					&& bean.getIsExpanded()) {

				// 既往病史：疾病ID、病史名称、开始时间、结果（临床转归）、患者信息
				HashMap<String, String> map = new HashMap<String, String>();
				// 疾病ID
				map.put("IllnessID", bean.getIllnessId());
				// 病史名称
				map.put("IllName", bean.getIllnessName());
				// 开始时间
				map.put("StartTime", bean.getDate());
				// 结果（临床转归）
				map.put("Result", bean.getLapseto() + "");
				// 患者信息
				map.put("PatientID", SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0, "patient_id", "0"));
				// Patient name also falls back to "0" when not stored.
				map.put("PatientName", SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0, "patient_name", "0"));
				illnessList.add(map);
			} else if (bean.getIsFamilyIll() && bean.getIsExpanded()) {
				// 家族病史：疾病ID、病史名称、与患者的关系（0.父亲 1.母亲 2.兄弟姐妹 3.子女）、年龄、患者信息
				HashMap<String, String> map = new HashMap<String, String>();
				// Family branch: headers carry isFamilyIll false, so only expanded family data
				// rows land here.
				map.put("IllnessID", bean.getIllnessId());
				map.put("IllName", bean.getIllnessName());
				// Relation and age are sent as decimal strings of the bean's values.
				map.put("Relation", bean.getRelation() + "");
				map.put("Age", bean.getAge() + "");
				map.put("PatientID", SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0, "patient_id", "0"));
				map.put("PatientName", SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0, "patient_name", "0"));
				familyIllnessList.add(map);
			}
		}
	}

	/**
	 * 初始化List； 1、既往病史数据
	 * 2、家族病史数据
	 */
	private void initList() {
		// Cleared first so that recreating the view does not append a second copy of every row.
		list.clear();
		Resources res = getResources();
		// Each id array must be at least as long as its name array, or the loops below throw
		// ArrayIndexOutOfBoundsException.
		ill_arr = res.getStringArray(R.array.ill_arr);
		illId_arr = res.getStringArray(R.array.ill_id_arr);
		family_arr = res.getStringArray(R.array.famliy_illness);
		familyId_arr = res.getStringArray(R.array.famliy_illness_id);
		//illnessLength 为既往病史的长度
		illnessLength = ill_arr.length;
		// 既往病史
		DiseasesHistoryBean section1 = new DiseasesHistoryBean();
		// Header rows are never expanded, so checkSaveType can scan by position without checking
		// isSection.
		section1.setIsSection(true);
		section1.setIsExpanded(false);
		section1.setIsFamilyIll(false);
		section1.setIsOther(false);
		section1.setIllnessName("疾病史");
		list.add(section1);
		// Past-illness rows occupy positions 1 to illnessLength, right after header 0.
		for (int i = 0; i < ill_arr.length; i++) {
			DiseasesHistoryBean bean = new DiseasesHistoryBean();
			bean.setIllnessName(ill_arr[i]);
			bean.setIllnessId(illId_arr[i]);
			bean.setIsFamilyIll(false);
			// The "其他" entry is flagged as the free-text row.
			if (ill_arr[i].equalsIgnoreCase("其他")) {
				bean.setIsOther(true);
			} else {
				bean.setIsOther(false);
			}
			bean.setIsSection(false);
			bean.setIsExpanded(false);
			list.add(bean);
		}
		// 家族病史(父亲)
		DiseasesHistoryBean section2 = new DiseasesHistoryBean();
		// Family headers keep isFamilyIll false so executeFamilyHistory and getIllnessList skip
		// them.
		section2.setIsSection(true);
		section2.setIsExpanded(false);
		section2.setIsFamilyIll(false);
		section2.setIsOther(false);
		section2.setIllnessName("家族病史(父亲)");
		list.add(section2);
		for (int i = 0; i < family_arr.length; i++) {
			DiseasesHistoryBean bean = new DiseasesHistoryBean();
			bean.setIllnessName(family_arr[i]);
			bean.setIllnessId(familyId_arr[i]);
			bean.setIsFamilyIll(true);
			if (family_arr[i].equalsIgnoreCase("其他")) {
				bean.setIsOther(true);
			} else {
				bean.setIsOther(false);
			}
			bean.setIsSection(false);
			bean.setIsExpanded(false);
			// Relation codes follow the order of the sections: 0 father, 1 mother, 2 siblings, 3
			// children.
			bean.setRelation(0);
			list.add(bean);
		}

		// 家族病史(母亲)
		DiseasesHistoryBean section3 = new DiseasesHistoryBean();
		section3.setIsSection(true);
		section3.setIsExpanded(false);
		section3.setIsFamilyIll(false);
		section3.setIsOther(false);
		section3.setIllnessName("家族病史(母亲)");
		list.add(section3);
		for (int i = 0; i < family_arr.length; i++) {
			DiseasesHistoryBean bean = new DiseasesHistoryBean();
			bean.setIllnessName(family_arr[i]);
			bean.setIllnessId(familyId_arr[i]);
			bean.setIsFamilyIll(true);
			if (family_arr[i].equalsIgnoreCase("其他")) {
				bean.setIsOther(true);
			} else {
				bean.setIsOther(false);
			}
			bean.setIsSection(false);
			bean.setIsExpanded(false);
			// Mother section rows carry relation 1.
			bean.setRelation(1);
			list.add(bean);
		}
		// 家族病史（兄弟姐妹）
		DiseasesHistoryBean section4 = new DiseasesHistoryBean();
		section4.setIsSection(true);
		section4.setIsExpanded(false);
		section4.setIsFamilyIll(false);
		section4.setIsOther(false);
		section4.setIllnessName("家族病史(兄弟姐妹)");
		list.add(section4);
		for (int i = 0; i < family_arr.length; i++) {
			DiseasesHistoryBean bean = new DiseasesHistoryBean();
			bean.setIllnessName(family_arr[i]);
			bean.setIllnessId(familyId_arr[i]);
			bean.setIsFamilyIll(true);
			if (family_arr[i].equalsIgnoreCase("其他")) {
				bean.setIsOther(true);
			} else {
				bean.setIsOther(false);
			}
			bean.setIsSection(false);
			bean.setIsExpanded(false);
			// Siblings section rows carry relation 2.
			bean.setRelation(2);
			list.add(bean);
		}
		// 家族病史（子女）
		DiseasesHistoryBean section5 = new DiseasesHistoryBean();
		section5.setIsSection(true);
		section5.setIsExpanded(false);
		section5.setIsFamilyIll(false);
		section5.setIsOther(false);
		section5.setIllnessName("家族病史(子女)");
		list.add(section5);
		for (int i = 0; i < family_arr.length; i++) {
			// The children section leaves out the "老年痴呆症" entry, so it can be one row shorter than
			// the other family sections.
			if(!family_arr[i].equalsIgnoreCase("老年痴呆症")){
				DiseasesHistoryBean bean = new DiseasesHistoryBean();
				bean.setIllnessName(family_arr[i]);
				bean.setIllnessId(familyId_arr[i]);
				bean.setIsFamilyIll(true);
				if (family_arr[i].equalsIgnoreCase("其他")) {
					bean.setIsOther(true);
				} else {
					bean.setIsOther(false);
				}
				bean.setIsSection(false);
				bean.setIsExpanded(false);
				// Children section rows carry relation 3.
				bean.setRelation(3);
				list.add(bean);
			}
		}
	}

	/**
	 * 检查最后要保存的类型 
	 * 0 不保存 
	 * 1 保存既往病史 
	 * 2 保存家族病史 
	 * 3 都保存
	 */
	private int checkSaveType() {
		int ill = 0;
		int family = 0;
		// Indices 0 to illnessLength cover the past-illness header and rows. For example, with ten
		// illnesses it checks 0 to 10, and the family part starts at 11.
		for(int i = 0; i < illnessLength + 1; i ++){
			if(list.get(i).getIsExpanded()){
				ill = 1;
				break;
			}
		}
		// Every position after the past-illness block belongs to a family section.
		for(int i = illnessLength + 1; i < list.size(); i ++){			
			if(list.get(i).getIsExpanded()){
				family = 2;
				break;
			}
		}
		// The flags add up without overlap, so expanded rows in both parts give 1 + 2 = 3.
		return ill + family;
	}

	/**
	 * Holds only a weak reference, so queued results do not keep a discarded fragment alive; they
	 * are dropped once it is collected.
	 */
	private static class WeakRefHandler extends Handler {

		private WeakReference<RecordDiseasesHistoryFragment> ref;

		public WeakRefHandler(RecordDiseasesHistoryFragment ref) {
			this.ref = new WeakReference<RecordDiseasesHistoryFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			RecordDiseasesHistoryFragment f = ref.get();
			if (f == null) {
				return;
			}
			// Dispatches the four handled result codes to their execute methods; any other code is
			// ignored.
			switch (msg.what) {
			case WHAT_GET_ILL_HISTORY_RESPONSE:
				f.executeIllHistory((ResponseBean) (msg.obj));
				break;

			case WHAT_GET_FAMILY_HISTORY_RESPONSE:
				f.executeFamilyHistory((ResponseBean)(msg.obj));
				break;

			case WHAT_SAVE_ILL_HISTORY_RESPONSE:
				f.executeSaveIllHistory((ResponseBean) (msg.obj));
				break;

			case WHAT_SAVE_FAMILY_HISTORY_RESPONSE:
				f.executeSaveFamilyHistory((ResponseBean) (msg.obj));
				break;

			default:
				break;
			}
		}
	}
}
