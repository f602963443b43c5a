/*
 * Shows a fixed grid of recipe category labels. initData copies the strings array into mList, and
 * initView attaches an adapter that renders each entry as a button's text. initData runs first so
 * the adapter sees a filled list.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.fragment.BaseFragment;

import java.util.ArrayList;

public class EattingFragment extends BaseFragment {
	private GridView mGridView;
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Array order is grid order; one label appears twice, and both copies are shown.
	 */
	private String[] strings = new String[]{"补钙食谱","润肺止咳","润肠通便","名目","痛经","祛湿","滋阴补阳","消暑解渴",
			"提高免疫","消食","养发","减压","骨质疏松","口腔溃疡","感冒发烧","减肥食谱",
			"美白食谱","排毒养颜","补钙食谱","紧致肌肤","祛痘祛斑","贫血","更年期","延缓衰老"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view_parent = inflater.inflate(R.layout.fragment_eatting, null);
		initData();
		initView();
		return view_parent;
	}
	private void initData() {
		// Clearing first keeps the list at the array's 24 entries when the view is created again.
		mList.clear();
		for (int i = 0; i < strings.length; i++) {
			mList.add(strings[i]);
		}
	}
	private void initView() {
		mGridView = (GridView) view_parent.findViewById(R.id.fragment_eat_gridview);
		mGridView.setAdapter(new MyGridViewAdapter());
		
	}
	class MyGridViewAdapter extends BaseAdapter{

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * When convertView is given, it is reused together with its tagged ViewHolder, so recycled
		 * rows skip inflate and findViewById; only the button text is rebound for each position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_eating, null);
				holder.mButton = (Button) convertView.findViewById(R.id.item_fragment_eating_btn);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mButton.setText(mList.get(position));
			return convertView;
		}
		
		class ViewHolder{
			private Button mButton;
		}
		
	}
}
