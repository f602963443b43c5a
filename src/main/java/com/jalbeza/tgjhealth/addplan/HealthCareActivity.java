/*
 * Lists the items of one health-care category with each item's stored flag. onCreate reads the
 * btn_id and title extras. initData parses that category's items from an assets XML into list.
 * queryDataFromDB then works on a worker thread: it stores any item not yet in table newplan,
 * reads back every row for this category and posts them through WeakRefHandler. On the main
 * thread, executeNewPlan sets a MyAdapter on the ListView, and getDetail looks up an item's detail
 * text in the same list.
 */
package com.jalbeza.tgjhealth.addplan;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.HealthCareBean;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.newplan.MyAdapter;
import com.jalbeza.tgjhealth.newplan.NewPlanBean;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.OperationDataBaseUtil;
import com.jalbeza.tgjhealth.utils.XMLPullUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthCareActivity extends BaseActivity{
	
	private TitleView mTitleView;
	/**
	 * Set in initView to the application context rather than the activity, so this static field
	 * does not keep the activity itself reachable.
	 */
	private static Context context;

	/**
	 * Starts null, becomes an empty list in initView and is replaced by the parsed items in
	 * initData; the worker thread and getDetail both read it.
	 */
	private List<HealthCareBean> list = null;
	private ListView mListView;
	
	/**
	 * Chooses which assets file initData parses; title is the category name and is stored in the
	 * difference column to group this category's rows.
	 */
	private String btn_id;
	private String title;
	private static final int WHAT_DO_TASK_SITUATION_RESPONSE = 1;
	
	/**
	 * Holds the activity only weakly, so a result that arrives after the activity is gone is
	 * dropped.
	 */
	private WeakRefHandler handler = new HealthCareActivity.WeakRefHandler(this);
	private OperationDataBaseUtil odbu;
	private SQLiteDatabase database;
	
	private HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_care);
		// The starting intent must carry extras: getExtras returns null otherwise, and the next
		// line would throw.
		Bundle bundle = this.getIntent().getExtras();
		btn_id = bundle.getString("btn_id");
		title = bundle.getString("title");
		// Order matters: initView creates list and the views, initData fills list, and only then
		// may the worker thread iterate list.
		initView();
		initData();
		queryDataFromDB();
	}
	
	/**
	 * 在子线程中按 title 查询计划，并交给 handler 显示
	 */
	private void queryDataFromDB() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NewPlanBean> arrayList = new ArrayList<NewPlanBean>();
				// Each call opens the database anew; the worker closes it after reading.
				odbu = new OperationDataBaseUtil(HApplication.context, "CHYHealth_Database", null, 1);
				database = odbu.getWritableDatabase();
				// 分类的条目来自其 assets 文件（initData 读入 list）：表中还没有的以未添加存入
				for (HealthCareBean care : list) {
					// A count of 0 means this item has no row yet for this category. For example,
					// with items A and B and a stored row for A, only B is inserted with flag 0,
					// and A keeps whatever flag it already had.
					if (DatabaseUtils.queryNumEntries(database, "newplan", "title=? and difference=?", new String[]{care.getHealth_care_title(), title}) == 0) {
						ContentValues values = new ContentValues();
						values.put("title", care.getHealth_care_title());
						values.put("flag", 0);
						values.put("difference", title);
						database.insert("newplan", null, values);
					}
				}
				
				// Reads every stored row for this category, including rows whose title no longer
				// appears in the assets file.
				Cursor cursor = database.rawQuery("select * from newplan where difference=?", new String[]{title});
				
				while (cursor.moveToNext()) {
					NewPlanBean newplanbean = new NewPlanBean();
					newplanbean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					// The flag is passed to the bean as a string, so 0 becomes "0".
					newplanbean.setFlag(cursor.getInt(cursor.getColumnIndex("flag"))+"");
					newplanbean.setDifference(title);
					
					arrayList.add(newplanbean);
					System.out.println("==flag===HealthCareActivity="+cursor.getInt(cursor.getColumnIndex("flag"))+"----"+newplanbean.getDifference());
				}
				// Cursor and database are closed before the result is posted, so the main thread
				// never touches the database.
				cursor.close();
				database.close();
				// The list must be handed to the main thread, because the ListView may only be
				// changed there.
				HandlerUtil.sendMessage(handler, WHAT_DO_TASK_SITUATION_RESPONSE, arrayList);
			}
		}).start();
	}

	private static class WeakRefHandler extends Handler {
        private WeakReference<HealthCareActivity> ref;
        public WeakRefHandler(HealthCareActivity activity) {
            ref = new WeakReference<HealthCareActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, so the message is ignored.
            HealthCareActivity act = ref.get();
            if (act == null) {
                return;
            }
            switch (msg.what) {
            case WHAT_DO_TASK_SITUATION_RESPONSE:
            	// msg.obj is the ArrayList built in queryDataFromDB.
            	act.executeNewPlan((ArrayList<NewPlanBean>)msg.obj);
            	
            default:
                break;
            }
        }
	}
	
	public void executeNewPlan(ArrayList<NewPlanBean> list) {
		registerEvent(list);
	}
	

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.health_care_titleview);
		context = getApplicationContext();

		list = new ArrayList<HealthCareBean>();
		mListView = (ListView) findViewById(R.id.health_care_listview);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		mTitleView.setTitle(getIntent().getExtras().getString("title"));
		try {
			// Each fixed btn_id value selects one assets XML. If none match, list stays the empty
			// list from initView, so nothing is inserted and only rows already stored for this
			// title are shown.
			if (btn_id.equals("2131165471")) {
				InputStream is1 = getResources().getAssets().open("health_care_info_ysbj.xml");
				list = XMLPullUtil.readXmlHealthCareByPull(is1);
			} else if (btn_id.equals("2131165472")) {
				InputStream is2 = getResources().getAssets().open("health_care_info_shfs.xml");
				list = XMLPullUtil.readXmlHealthCareByPull(is2);
			} else if (btn_id.equals("2131165473")) {
				InputStream is3 = getResources().getAssets().open("health_care_info_jsdl.xml");
				list = XMLPullUtil.readXmlHealthCareByPull(is3);
			} else if (btn_id.equals("2131165474")) {
				InputStream is4 = getResources().getAssets().open("health_care_info_jfss.xml");
				list = XMLPullUtil.readXmlHealthCareByPull(is4);
			} else if (btn_id.equals("2131165475")) {
				InputStream is5 = getResources().getAssets().open("health_care_info_garx.xml");
				list = XMLPullUtil.readXmlHealthCareByPull(is5);
			} else if (btn_id.equals("2131165476")) {
				InputStream is6 = getResources().getAssets().open("health_care_info_znl.xml");
				list = XMLPullUtil.readXmlHealthCareByPull(is6);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 条目的说明文字（本分类 assets 文件中同标题的 method），没有时为 null
	 */
	public String getDetail(String itemTitle) {
		// Linear search where the first match wins, so with duplicate titles the earlier item's
		// detail is returned; a null itemTitle never matches and yields null.
		for (HealthCareBean care : list) {
			if (care.getHealth_care_title().equals(itemTitle)) {
				return care.getHealth_care_detail();
			}
		}
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// database is opened and closed by the worker thread once it has finished with it.
	}
	
	/**
	 * 设置列表适配器
	 */
	private void registerEvent(ArrayList<NewPlanBean> list){
		// A new adapter is built for each result list.
		mListView.setAdapter(new MyAdapter(HealthCareActivity.this, list));
	}
	

	
}
