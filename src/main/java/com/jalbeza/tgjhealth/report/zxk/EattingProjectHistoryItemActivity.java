/*
 * Lists every meal recorded for a single date. The launcher passes a serializable map from date
 * strings to JSON meal arrays, plus the chosen date under "HistoryTime". initData parses that
 * date's array into beans, and MyAdapter shows each meal's name and picture. Tapping a row opens
 * the detail screen with that meal's description, picture and name. It reuses the history screen's
 * layout and only fills the title and list from it.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.EattingProjectBean;
import com.jalbeza.tgjhealth.headerfragment.EattingProjectDetailActivity;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 每个日期所含有的列表
 */
public class EattingProjectHistoryItemActivity extends BaseActivity {

	private Context context;
	private Bundle mBundle;
	private ArrayList<EattingProjectBean> lists;
	private TitleView mTitleView;
	private ListView mListView;
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eat_project_detail_history);

		// initView must run first because it sets mBundle and mListView, which initData reads.
		initView();
		initData();
	}

	private void initView() {
		mBundle = getIntent().getExtras();
		context = this;
		mTitleView = (TitleView) findViewById(R.id.activity_eat_history_titleview);
		mTitleView.setTitle(mBundle.getString(mBundle.getString("HistoryTime")));
		mListView = (ListView) findViewById(R.id.activity_eat_history_listview);
	}

	private void initData() {
		map = (HashMap<String, String>) mBundle.getSerializable("Data");

		try {
			// lists is created before parsing, so if parseJsonArray throws, the adapter still gets
			// an empty list and getCount returns 0 instead of failing.
			lists = new ArrayList<EattingProjectBean>();
			// Unlike the history screen, every meal in the date's array becomes a row, not just
			// the first.
			ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get(mBundle.getString("HistoryTime")));
			for (int i = 0; i < list.size(); i++) {
				EattingProjectBean eatBean = new EattingProjectBean();
				HashMap<String, String> map3 = list.get(i);
				eatBean.setMealName(map3.get("MealName"));
				eatBean.setDescr(map3.get("Descr"));
				eatBean.setMealTypeId(map3.get("MealTypeId"));
				eatBean.setPic(map3.get("Pic"));
				eatBean.setCreateDate(map3.get("CreateDate"));
				eatBean.setMealId(map3.get("MealId"));
				eatBean.setAllotDate(map3.get("AllotDate"));

				lists.add(eatBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		mListView.setAdapter(new MyAdapter());
	}

	class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply positions in lists.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled; the holder caches the meal name and picture views in the row's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_fragment_eatting_project, null);
				viewHolder.mealName = (TextView) convertView
						.findViewById(R.id.item_eatting_project_iv_mealname);
				viewHolder.pic = (ImageView) convertView
						.findViewById(R.id.item_eatting_project_iv_pic);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			EattingProjectBean bean = lists.get(position);
			viewHolder.mealName.setText(bean.getMealName());

			// The picture path comes from FileUtil.getDownLoadPhotoPath, with
			// R.drawable.icon_touxiangmoren passed as the default image for the recycled
			// ImageView.
			Net.downloadPhotoFromNet(
					FileUtil.getDownLoadPhotoPath(bean.getPic()),
					viewHolder.pic, R.drawable.icon_touxiangmoren);

			mListView.setOnItemClickListener(this);

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each tap builds a fresh bundle with just three strings from the tapped bean, not the
			// whole list.
			Bundle bundle = new Bundle();
			bundle.putString("Descr", lists.get(position).getDescr());
			bundle.putString("Pic", lists.get(position).getPic());
			bundle.putString("MealName", lists.get(position).getMealName()); // 名字
			IntentUtil.gotoActivity(context,
					EattingProjectDetailActivity.class, bundle);
		}

		class ViewHolder {
			private TextView mealName; // 餐名
			private ImageView pic; // 餐图片
		}
	}
}
