/*
 * Lists examination centres for the user to choose from. Each row reads a hospital name, price and
 * address from indices 0, 1 and 2 of one inner list in mLists. initData fills mLists before
 * initView sets the adapter, so the first layout pass already has every entry. The confirm button
 * opens Medial_appointmentActivity, and no row choice is passed along.
 */
package com.jalbeza.tgjhealth.report.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.report.zxk.Medial_appointmentActivity;
import com.jalbeza.tgjhealth.utils.IntentUtil;

import java.util.ArrayList;

/**
 * 
 * 类描述：选择体检中心地点
 * */
public class LocationActivity extends BaseActivity implements View.OnClickListener {

	private Button mMakeSure;

	private ListView mListView;
	private DataAdapter mAdapter = null;
	/**
	 * One inner list per row, read at indices 0, 1 and 2 by getView.
	 */
	private ArrayList<ArrayList<String>> mLists = new ArrayList<ArrayList<String>>();
	/**
	 * A single list that initData appends to on every loop pass.
	 */
	private ArrayList<String> mList = new ArrayList<String>();

	/**
	 * Set in onCreate before the adapter inflates any row with it.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationactivity_layout);
		context = this;
		// Runs before initView so the adapter sees all 20 entries when it is attached.
		initData();
		initView();

	}

	private void initData() {
		// The same mList object is added 20 times and grows by three strings each pass, ending at
		// 60. Every row therefore shows the first triple.
		for (int i = 0; i < 20; i++) {
			mList.add("爱康国宾深圳罗湖体检分区");
			mList.add("3489.2元");
			mList.add("深圳市罗湖区宝安南路3044号天地大厦一、三楼");
			mLists.add(mList);
		}

	}

	private void initView() {
		mMakeSure = (Button) findViewById(R.id.location_activity_btn_makesure);
		mListView = (ListView) findViewById(R.id.location_activity_listview);

		mMakeSure.setOnClickListener(this);

		mAdapter = new DataAdapter();
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View view) {
		// Only mMakeSure is registered with this listener, so the clicked view is not inspected.
		IntentUtil.gotoActivity(this, Medial_appointmentActivity.class);
	}

	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 20 after initData, one per loop pass.
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.location_activity_listview_item, null);
				vh.rb = (RadioButton) convertView
						.findViewById(R.id.location_activity_item_rb);
				vh.tv_hospital_name = (TextView) convertView
						.findViewById(R.id.location_activity_item_tv_hospital_name);
				vh.tv_price = (TextView) convertView
						.findViewById(R.id.location_activity_item_tv_price);
				vh.tv_address = (TextView) convertView
						.findViewById(R.id.location_activity_item_tv_address);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Only the first three strings are read, whatever the inner list's length.
			ArrayList<String> list = mLists.get(position);
			vh.tv_hospital_name.setText(list.get(0));
			vh.tv_price.setText(list.get(1));
			vh.tv_address.setText(list.get(2));
			return convertView;
		}

	}

	class ViewHolder {
		/**
		 * getView never sets the radio button, so a recycled row keeps whatever checked state it
		 * had.
		 */
		private RadioButton rb;
		private TextView tv_hospital_name;
		private TextView tv_price;
		private TextView tv_address;
	}
}
