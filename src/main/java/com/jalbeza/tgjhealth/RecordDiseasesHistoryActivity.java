/*
 * Shows a patient's disease history as one list split into sections: the patient's own illnesses
 * first, then family illnesses grouped by relation 0 to 3 (father, mother, siblings, children). On
 * start it fetches both histories on background threads. Each reply comes back through a handler
 * on the main thread, is turned into beans and added to its group, and updateList rebuilds the
 * shown list from the groups with a header row before each non-empty group. Beans returned from
 * AddDiseasesActivity join the same groups the same way. Save turns the shown rows into two lists
 * of maps and sends them on two threads.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.DiseasesHistoryAdapter;
import com.jalbeza.tgjhealth.bean.DiseasesHistoryBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.RecordBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordDiseasesHistoryActivity extends BaseActivity {
	private TitleView titleview;
	private ListView lv_illness;
	private Button btn_add_illness; 	//添加疾病项目
	private DiseasesHistoryAdapter adapter;
	
	/**
	 * Rows the adapter shows, header rows included. updateList and initList rebuild it, and
	 * updateList rebuilds it from the five group lists, so a row must sit in a group to survive a
	 * rebuild.
	 */
	private ArrayList<DiseasesHistoryBean> list = new ArrayList<DiseasesHistoryBean>();
	/**
	 * The patient's own illnesses, in arrival order: rows added by the user and rows loaded from
	 * the server, whichever came first.
	 */
	private ArrayList<DiseasesHistoryBean> illList = new ArrayList<DiseasesHistoryBean>();
	/**
	 * Family illnesses by relation: 0 father, 1 mother, 2 siblings, 3 children, matching the
	 * header names updateList gives each group. Any other relation joins no group and is not
	 * shown.
	 */
	private ArrayList<DiseasesHistoryBean> familyIllList0 = new ArrayList<DiseasesHistoryBean>();
	private ArrayList<DiseasesHistoryBean> familyIllList1 = new ArrayList<DiseasesHistoryBean>();
	private ArrayList<DiseasesHistoryBean> familyIllList2 = new ArrayList<DiseasesHistoryBean>();
	private ArrayList<DiseasesHistoryBean> familyIllList3 = new ArrayList<DiseasesHistoryBean>();
	/**
	 * Save payloads, one map per row; reset and refilled on each save click.
	 */
	private ArrayList<HashMap<String, String>> illnessList = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> familyIllnessList = new ArrayList<HashMap<String,String>>();
	/**
	 * Filled by initList from resources; names and ids are paired by index, so each id array must
	 * be at least as long as its name array.
	 */
	private String[] ill_arr,illId_arr;
	private String[] family_arr,familyId_arr;
	private ToastUtil toast = null;
	
	/** 初始疾病数量，用于区分患病史与家族病史  */
	private int illnessLength;
	/**
	 * Request code matched in onActivityResult.
	 */
	private final static int REQUEST_ADD_ILLNESS = 1;

	private final static int  WHAT_GET_ILL_HISTORY_RESPONSE = 1;
	private final static int  WHAT_GET_FAMILY_HISTORY_RESPONSE = 2;
	private final static int  WHAT_GET_FEMALE = 3;
	private final static int  WHAT_SAVE_ILL_HISTORY_RESPONSE = 4;
	private final static int  WHAT_SAVE_FAMILY_HISTORY_RESPONSE = 5;
	private final static int  WHAT_SAVE_FEMALE = 6;
	/**
	 * Created during field setup on the main thread, so it runs on the main looper and every reply
	 * is handled there; that keeps all changes to the lists on one thread.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	
	/**
	 * Holds the activity weakly so a pending reply does not keep a closed screen alive; once the
	 * activity is collected, replies are dropped.
	 */
	private static class WeakRefHandler extends Handler {
        private WeakReference<RecordDiseasesHistoryActivity> ref;
 
        public WeakRefHandler(RecordDiseasesHistoryActivity ref) {
            this.ref = new WeakReference<RecordDiseasesHistoryActivity>(ref);
        }
 
        @Override
        public void handleMessage(Message msg) {
            RecordDiseasesHistoryActivity f = ref.get();
            if (f == null) {
                return;
            }
            // Casts msg.obj to ResponseBean for each known code; a code with no case here falls
            // through and does nothing.
            switch(msg.what){
				case WHAT_GET_ILL_HISTORY_RESPONSE:
					f.executeIllHistory((ResponseBean)msg.obj);
					break;
				case WHAT_GET_FAMILY_HISTORY_RESPONSE:
					f.executeFamilyHistory((ResponseBean)msg.obj);
					break;
				case WHAT_SAVE_ILL_HISTORY_RESPONSE:
					f.executeSaveIllHistory((ResponseBean)msg.obj);
					break;
				case WHAT_SAVE_FAMILY_HISTORY_RESPONSE:
					f.executeSaveFamilyHistory((ResponseBean)msg.obj);
					break;
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_diseases_history);
		
		// init must come first: registerEvent starts loads whose replies use adapter and toast.
		init();
		registerEvent();
	}
	
	private void init(){
		titleview=(TitleView) findViewById(R.id.titleview);
		lv_illness=(ListView) findViewById(R.id.lv_illness);
		btn_add_illness=(Button) findViewById(R.id.btn_add_illness);
		toast = new ToastUtil(this);
		
		// list is only cleared and refilled, never replaced, before updateList notifies the
		// adapter.
		adapter = new DiseasesHistoryAdapter(this, list);
		lv_illness.setAdapter(adapter);
	}
	
	private void registerEvent(){
		titleview.setRightActionNoImage(R.string.save, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The two saves run on separate threads, so their replies can arrive in either
				// order. Each reply shows its own success or failure toast. The rows shown now are
				// collected afresh, so a second save does not repeat them.
				illnessList = new ArrayList<HashMap<String,String>>();
				familyIllnessList = new ArrayList<HashMap<String,String>>();
				// Must run after the two resets above, since it appends to whatever illnessList
				// and familyIllnessList hold.
				getIllnessList(list);
				saveIllHistory();
				saveFamilyHistory();
			}
		});
		
		btn_add_illness.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back in onActivityResult under REQUEST_ADD_ILLNESS.
				IntentUtil.gotoActivityForResult(RecordDiseasesHistoryActivity.this,
												 AddDiseasesActivity.class, 
												 REQUEST_ADD_ILLNESS);
			}
		});
		
		// Both loads run at once and may reply in either order; each reply fills only its own
		// group and updateList fixes the section order, so the screen ends up the same either way.
		getIllHistory();
		getFamilyHistory();
	}
	
	private void getIllHistory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RecordBiz biz=new RecordBiz();
				// The patient id is read from the userinfo_share preferences, with "0" passed as
				// the fallback.
				ResponseBean bean = biz.getIllhistory(SpUtil.getSPValue(HApplication.context,
						"userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_ILL_HISTORY_RESPONSE, bean);
			}
		}).start();
	}
	
	private void getFamilyHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The outer thread only starts this inner one, which makes the request and posts
                // the reply.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final RecordBiz biz = new RecordBiz();
                        ResponseBean bean = biz.getFamilyhistory(
                        		SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"));
                        HandlerUtil.sendMessage(handler, WHAT_GET_FAMILY_HISTORY_RESPONSE, bean);
                    }
                }).start();
            }
        }).start();
    }
	
	private void saveIllHistory() {
        // Captures the list built for this click, so the thread sends it even if a later click
        // replaces the field.
        final ArrayList<HashMap<String, String>> data = illnessList;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecordBiz biz = new RecordBiz();
                ResponseBean bean = biz.saveIll(data);
                HandlerUtil.sendMessage(handler, WHAT_SAVE_ILL_HISTORY_RESPONSE, bean);
            }
        }).start();
    }
	
	private void saveFamilyHistory() {
        // Same capture as saveIllHistory, for the family payload.
        final ArrayList<HashMap<String, String>> data = familyIllnessList;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecordBiz biz = new RecordBiz();
                ResponseBean bean = biz.saveFamilyIll(data);
                HandlerUtil.sendMessage(handler, WHAT_SAVE_FAMILY_HISTORY_RESPONSE, bean);
            }
        }).start();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or another request code changes nothing.
		if (requestCode == REQUEST_ADD_ILLNESS &&  resultCode == RESULT_OK) {
			// Runs before the add: the new bean is not in list yet, so retainAll would drop it
			// from its group.
			dropDeleted();
			// Expects the AddDiseasesActivity result to carry a DiseasesHistoryBean under the
			// "bean" extra.
			DiseasesHistoryBean bean = (DiseasesHistoryBean) data.getExtras().getSerializable("bean");
			if (!bean.getIsFamilyIll()) {
				illList.add(bean);
			}else {
				// A relation outside 0 to 3 reaches default and the bean is added nowhere, though
				// the rebuild still runs.
				switch (bean.getRelation()) {
				case 0:
					familyIllList0.add(bean);
					break;
				case 1:
					familyIllList1.add(bean);
					break;
				case 2:
					familyIllList2.add(bean);
					break;
				case 3:
					familyIllList3.add(bean);
					break;
				default:
					break;
				}
			}
			
			updateList();
		}
	}
	
	private void executeIllHistory(ResponseBean bean){
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		// Rows are read only when the status is 200 and ResultCode is "1"; any other reply is
		// ignored and the shown list stays as it was.
		if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
			// Each row map carries IllName, IllnessID, StartTime and Result.
			ArrayList<HashMap<String, String>> list_value = (ArrayList<HashMap<String, String>>) bean.getObject2();
			dropDeleted();
			DiseasesHistoryBean dbean;
			for(int i=0;i<list_value.size();i++){
				dbean = new DiseasesHistoryBean();
				dbean.setIllnessName(list_value.get(i).get("IllName"));
				dbean.setIllnessId(list_value.get(i).get("IllnessID"));
				dbean.setIsFamilyIll(false);
				// Keeps the part before the first "T", e.g. "yyyy-MM-ddTHH:mm:ss" becomes
				// "yyyy-MM-dd". A value with no "T" is kept whole; a row saved without a date has
				// none.
				if (!TextUtils.isEmpty(list_value.get(i).get("StartTime")))
					dbean.setDate(list_value.get(i).get("StartTime").split("T")[0]);
				// Loaded rows start expanded, unlike header rows.
				dbean.setIsExpanded(true);
				dbean.setIsOther(false);
				// Result is parsed as an int only when present; a non-numeric value throws
				// NumberFormatException.
				if (!TextUtils.isEmpty(list_value.get(i).get("Result"))) {
					dbean.setLapseto(Integer.valueOf(list_value.get(i).get("Result")));
				}
				dbean.setIsSection(false);
				// Appended after rows already in the group, so a bean added before the load
				// arrived stays ahead of the loaded ones.
				illList.add(dbean);
			}
			updateList();
		}
	}
	
	private void executeFamilyHistory(ResponseBean bean){
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		// Same status and ResultCode test as executeIllHistory.
		if (bean.getStatus() == 200 && map.get("ResultCode").equals("1")) {
			ArrayList<HashMap<String, String>> list_value = (ArrayList<HashMap<String, String>>) bean
					.getObject2();
			dropDeleted();
			for (int i = 0; i < list_value.size(); i++) {
				// Relation is parsed first, so a row with a missing or non-numeric Relation throws
				// NumberFormatException.
				int relation = Integer.valueOf(list_value.get(i).get("Relation"));
				DiseasesHistoryBean dbean = new DiseasesHistoryBean();
				dbean.setIllnessName(list_value.get(i).get("IllName"));
				dbean.setIllnessId(list_value.get(i).get("IllnessID"));
				dbean.setIsExpanded(true);
				// Age is set only when present; otherwise the bean keeps its own default.
				if (!TextUtils.isEmpty(list_value.get(i).get("Age"))) {
					dbean.setAge(Integer.valueOf(list_value.get(i).get("Age")));
				}
				dbean.setIsFamilyIll(true);
				dbean.setIsOther(false);
				dbean.setIsSection(false);
				dbean.setRelation(relation);
				
				// No default case: a relation outside 0 to 3 builds a bean that joins no group and
				// is not shown.
				switch (relation) {
				case 0:
					familyIllList0.add(dbean);
					break;
				case 1:
					familyIllList1.add(dbean);
					break;
				case 2:
					familyIllList2.add(dbean);
					break;
				case 3:
					familyIllList3.add(dbean);
					break;
				}
			}
			updateList();
		}
	}

	private void executeSaveIllHistory(ResponseBean bean){
		// Logs the status, ResultCode and whole reply map before deciding which toast to show.
		Log.e("处理疾病史保存_status", bean.getStatus()+"");
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		Log.e("处理疾病史保存ResultCode", map.get("ResultCode") + "");
		Log.e("处理疾病史保存", map.toString());
		// Success needs status 200 and a ResultCode of "1"; anything else shows the failure toast,
		// so one click can show a success and a failure together.
		if (bean.getStatus() == 200 && map.get("ResultCode").equalsIgnoreCase("1")) {
			toast.show("保存成功", Toast.LENGTH_SHORT);
		}else {
			toast.show("保存失败", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Same test and toasts as executeSaveIllHistory, for the family save.
	 */
	private void executeSaveFamilyHistory(ResponseBean bean){
		Log.e("处理保存家族病史_status", bean.getStatus()+"");
		HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
		Log.e("处理保存家族病史ResultCode", map.get("ResultCode") + "");
		Log.e("处理保存家族病史", map.toString());
		if (bean.getStatus() == 200 && map.get("ResultCode").equalsIgnoreCase("1")) {
			toast.show("保存成功", Toast.LENGTH_SHORT);
		}else {
			toast.show("保存失败", Toast.LENGTH_SHORT);
		}
	}
	
	/** 组装疾病史保存数据  */
	private void getIllnessList(ArrayList<DiseasesHistoryBean> list){
		// Header rows have isFamilyIll false and isSection true, so they fail both tests and are
		// skipped. Example: a header, two own illnesses, a second header and one father's illness
		// give two maps in illnessList and one in familyIllnessList.
		for (int i = 0; i < list.size(); i++) {
			DiseasesHistoryBean bean = list.get(i);
			if(!bean.getIsFamilyIll() && !bean.getIsSection()){	//患病疾病史、不是section
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("IllnessID", bean.getIllnessId());
				map.put("IllName", bean.getIllnessName());
				// Holds whatever date the bean has; a loaded row with no StartTime has none set.
				map.put("StartTime", bean.getDate());
				// Result here, and Relation and Age below, are sent in string form through +"".
				map.put("Result", bean.getLapseto()+"");
				// Patient id and name are read from userinfo_share for every row, each with "0"
				// passed as the fallback.
				map.put("PatientID",SpUtil.getSPValue(HApplication.context,"userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"));
				map.put("PatientName",SpUtil.getSPValue(HApplication.context,"userinfo_share", Context.MODE_PRIVATE, "patient_name", "0"));
				illnessList.add(map);
			}else if(bean.getIsFamilyIll()){	//家族疾病史
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("IllnessID", bean.getIllnessId());
				map.put("IllName", bean.getIllnessName());
				map.put("Relation", bean.getRelation()+"");
				map.put("Age", bean.getAge()+"");
				map.put("PatientID",SpUtil.getSPValue(HApplication.context,"userinfo_share", Context.MODE_PRIVATE, "patient_id", "0"));
				map.put("PatientName",SpUtil.getSPValue(HApplication.context,"userinfo_share", Context.MODE_PRIVATE, "patient_name", "0"));
				familyIllnessList.add(map);
			}
		}
	}
	
	/**
	 * The adapter's delete button removes rows from list only; this drops them from the groups too,
	 * so updateList does not bring them back. Called before new rows join the groups.
	 */
	private void dropDeleted(){
		// retainAll keeps only entries that list still contains, judged by DiseasesHistoryBean's
		// equals.
		illList.retainAll(list);
		familyIllList0.retainAll(list);
		familyIllList1.retainAll(list);
		familyIllList2.retainAll(list);
		familyIllList3.retainAll(list);
	}

	private void updateList(){
		// Rebuilds from scratch: for each non-empty group, a new header bean followed by that
		// group's beans, in the order own illnesses, then relations 0, 1, 2, 3. Example: one own
		// illness and two mother's illnesses give header, 1 row, header, 2 rows, five rows in all.
		list.clear();
		if (illList.size() > 0) {
			//分组
			DiseasesHistoryBean section1 = new DiseasesHistoryBean();
			// Header rows are marked by isSection true; getIllnessList skips rows by that flag, so
			// it must stay set.
			section1.setIsSection(true);
			section1.setIsExpanded(false);
			section1.setIsFamilyIll(false);
			section1.setIsOther(false);
			section1.setIllnessName("患病史");
			list.add(section1);
			list.addAll(illList);
		}
		
		if (familyIllList0.size() > 0) {
			DiseasesHistoryBean section2 = new DiseasesHistoryBean();
			section2.setIsSection(true);
			section2.setIsExpanded(false);
			section2.setIsFamilyIll(false);
			section2.setIsOther(false);
			section2.setIllnessName("家族病史(父亲)");
			list.add(section2);
			list.addAll(familyIllList0);
		}
		
		if (familyIllList1.size() > 0) {
			DiseasesHistoryBean section3 = new DiseasesHistoryBean();
			section3.setIsSection(true);
			section3.setIsExpanded(false);
			section3.setIsFamilyIll(false);
			section3.setIsOther(false);
			section3.setIllnessName("家族病史(母亲)");
			list.add(section3);
			list.addAll(familyIllList1);
		}
		
		if (familyIllList2.size() > 0) {
			DiseasesHistoryBean section4 = new DiseasesHistoryBean();
			section4.setIsSection(true);
			section4.setIsExpanded(false);
			section4.setIsFamilyIll(false);
			section4.setIsOther(false);
			section4.setIllnessName("家族病史(兄弟姐妹)");
			list.add(section4);
			list.addAll(familyIllList2);
		}
		
		if (familyIllList3.size() > 0) {
			DiseasesHistoryBean section5 = new DiseasesHistoryBean();
			section5.setIsSection(true);
			section5.setIsExpanded(false);
			section5.setIsFamilyIll(false);
			section5.setIsOther(false);
			section5.setIllnessName("家族病史(子女)");
			list.add(section5);
			list.addAll(familyIllList3);
		}
		// Runs on the main thread, since updateList is called only from handler replies and
		// onActivityResult.
		adapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings("unused")
	private void initList(){
		list.clear();
		Resources res=getResources();
		ill_arr = res.getStringArray(R.array.ill_arr);
		illId_arr = res.getStringArray(R.array.ill_id_arr);
		family_arr = res.getStringArray(R.array.famliy_illness);
		familyId_arr = res.getStringArray(R.array.famliy_illness_id);
		// With ill_arr of length n, the illness header is row 0 and its entries are rows 1 to n,
		// so checkSaveType splits at n + 1.
		illnessLength = ill_arr.length;
		
		DiseasesHistoryBean section1 = new DiseasesHistoryBean();
		section1.setIsSection(true);
		section1.setIsExpanded(false);
		section1.setIsFamilyIll(false);
		section1.setIsOther(false);
		section1.setIllnessName("患病史");
		list.add(section1);
		for (int i = 0; i < ill_arr.length; i++) {
			DiseasesHistoryBean bean = new DiseasesHistoryBean();
			bean.setIllnessName(ill_arr[i]);
			bean.setIllnessId(illId_arr[i]);
			bean.setIsFamilyIll(false);
			if (ill_arr[i].equalsIgnoreCase("其他")) {
				bean.setIsOther(true);
			}else {
				bean.setIsOther(false);
			}
			bean.setIsSection(false);
			bean.setIsExpanded(false);
			list.add(bean);
		}
		
		DiseasesHistoryBean section2 = new DiseasesHistoryBean();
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
			}else {
				bean.setIsOther(false);
			}
			bean.setIsSection(false);
			bean.setIsExpanded(false);
			bean.setRelation(0);
			list.add(bean);
		}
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
			}else {
				bean.setIsOther(false);
			}
			bean.setIsSection(false);
			bean.setIsExpanded(false);
			bean.setRelation(1);
			list.add(bean);
		}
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
			}else {
				bean.setIsOther(false);
			}
			bean.setIsSection(false);
			bean.setIsExpanded(false);
			bean.setRelation(2);
			list.add(bean);
		}
		DiseasesHistoryBean section5 = new DiseasesHistoryBean();
		section5.setIsSection(true);
		section5.setIsExpanded(false);
		section5.setIsFamilyIll(false);
		section5.setIsOther(false);
		section5.setIllnessName("家族病史(子女)");
		list.add(section5);
		for (int i = 0; i < family_arr.length; i++) {
			if (!family_arr[i].equalsIgnoreCase("老年痴呆症")) {
				DiseasesHistoryBean bean = new DiseasesHistoryBean();
				bean.setIllnessName(family_arr[i]);
				bean.setIllnessId(familyId_arr[i]);
				bean.setIsFamilyIll(true);
				if (family_arr[i].equalsIgnoreCase("其他")) {
					bean.setIsOther(true);
				}else {
					bean.setIsOther(false);
				}
				bean.setIsSection(false);
				bean.setIsExpanded(false);
				bean.setRelation(3);
				list.add(bean);
			}
			
		}
	}
	
	/**
	 * Returns 0 when no row is expanded, 1 when only rows 0 to illnessLength are, 2 when only
	 * later rows are, 3 when both are. It assumes the layout initList builds. Example: with
	 * illnessLength 5, rows 0 to 5 decide the 1 and rows 6 onward decide the 2.
	 */
	private int checkSaveType(){
		int t1 = 0,t2 = 0;
		// list must hold at least illnessLength + 1 rows, or get throws IndexOutOfBoundsException.
		for (int i = 0 ; i < illnessLength + 1 ; i++) {
			if (list.get(i).getIsExpanded()) {
				t1 = 1;
				break;
			}
		}
		// Starts right after the last illness row, at the father header that initList places
		// there.
		for(int i = illnessLength + 1 ; i < list.size() ; i++){
			if (list.get(i).getIsExpanded()) {
				t2 = 2;
				break;
			}
		}
		return t1 + t2;
	}
}
