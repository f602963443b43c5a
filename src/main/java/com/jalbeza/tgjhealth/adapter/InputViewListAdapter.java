/*
 * Builds the resident record form. Each InputBean row shows one of three layouts: a toggle with a
 * value text, an edit box with a unit, or a value text with a list icon. Rows are inflated anew on
 * each call, but two pieces of state outlive them and getView restores both: map holds entered
 * text by position, and list_bool holds toggle states by position. updateView and showMoreView
 * change rows already on screen through the ListView given to setListView, so setListView must be
 * called first.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.InputBean;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 居民档案表单界面的ListView适配器
 */
public class InputViewListAdapter extends BaseAdapter {

	private ArrayList<InputBean> list;
	private Context context;
	/**
	 * Null until setListView runs; updateView and showMoreView both read it.
	 */
	private ListView listview;

	private View layout_more;

	private OnInputViewCheckedChangeListener listener;

	public InputViewListAdapter(Context context, ArrayList<InputBean> list,
			OnInputViewCheckedChangeListener listener) {
		super();
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.item_view_input, null);

		ViewHolder holder = new ViewHolder();

		holder.tv_input_title = (TextView) view
				.findViewById(R.id.tv_input_title);
		holder.tv_input_unit = (TextView) view.findViewById(R.id.tv_input_unit);
		holder.et_input_value = (EditText) view
				.findViewById(R.id.et_input_value);
		holder.imgview_input_list = (ImageView) view
				.findViewById(R.id.imgview_input_list);
		holder.tv_list_value = (TextView) view.findViewById(R.id.tv_list_value);
		holder.tb_check = (ToggleButton) view.findViewById(R.id.tb_check);

		holder.layout_smoking_more = (LinearLayout) view
				.findViewById(R.id.layout_smoking_more);
		holder.layout_drink_more = (LinearLayout) view
				.findViewById(R.id.layout_drink_more);
		holder.layout_illness_history_more = (LinearLayout) view
				.findViewById(R.id.layout_illness_history_more);
		holder.layout_illness_family_more = (LinearLayout) view
				.findViewById(R.id.layout_illness_family_more);
		layout_more = LayoutInflater.from(context).inflate(
				R.layout.view_more_smoking, null);

		holder.tv_input_title.setText(list.get(position).getTitle());
		// hasCheckBox wins over hasUnit: a bean with both set still gets the toggle layout.
		// hasUnit chooses between the edit box and the list value only when hasCheckBox is false.
		if (list.get(position).getHasCheckBox()) {
			holder.tv_input_unit.setVisibility(View.GONE);
			holder.et_input_value.setVisibility(View.GONE);
			holder.imgview_input_list.setVisibility(View.GONE);
			holder.tv_list_value.setVisibility(View.VISIBLE);
			holder.tb_check.setVisibility(View.VISIBLE);
		} else {
			if (list.get(position).getHasUnit()) {
				holder.tv_input_unit.setVisibility(View.VISIBLE);
				holder.et_input_value.setVisibility(View.VISIBLE);
				holder.imgview_input_list.setVisibility(View.GONE);
				holder.tv_list_value.setVisibility(View.GONE);
				holder.tb_check.setVisibility(View.GONE);
			} else {
				holder.tv_input_unit.setVisibility(View.GONE);
				holder.et_input_value.setVisibility(View.GONE);
				holder.imgview_input_list.setVisibility(View.VISIBLE);
				holder.tv_list_value.setVisibility(View.VISIBLE);
				holder.tb_check.setVisibility(View.GONE);
			}
		}
		// tb isCheck监听
		if (position < list_bool.size()) {
			holder.tb_check.setChecked(list_bool.get(position));
		}
		// Attached after the restore above, so restoring a state does not fire the callback.
		holder.tb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Pads with false up to this position before storing. For example, the
						// first toggle at position 3 on an empty list adds four entries, then sets
						// index 3.
						while (list_bool.size() <= position) {
							list_bool.add(false);
						}
						list_bool.set(position, isChecked);
						// The listener gets the adapter's own list instance, holding every toggle
						// state recorded so far.
						listener.onInputViewCheckedChangeListener(list_bool);
					}
				});
		//填充值
		if (map.get(position)!=null) {
			holder.tv_list_value.setText(map.get(position));
			holder.et_input_value.setText(map.get(position));
		}
		return view;
	}

	private class ViewHolder {
		TextView tv_input_title;// 标题
		TextView tv_input_unit;// 单位
		EditText et_input_value;// hasUnit==true时填入值
		ImageView imgview_input_list;// hasUnit==false时更多
		TextView tv_list_value;// hasUnit==false时填入值
		ToggleButton tb_check;// hasCheckBox==true时填值

		LinearLayout layout_smoking_more;
		LinearLayout layout_drink_more;
		LinearLayout layout_illness_history_more;
		LinearLayout layout_illness_family_more;
	}
	
	/**
	 * Keyed by adapter position; setMap swaps in the caller's map, which the adapter then reads
	 * and writes directly.
	 */
	private HashMap<Integer, String> map = new HashMap<Integer, String>();
	// 更新view
	public void updateView(int itemIndex,String text) {
		int visiblePostion = listview.getFirstVisiblePosition();
		View view = (View) listview.getChildAt(itemIndex - visiblePostion);

		ViewHolder holder = new ViewHolder();
		holder.tv_input_title = (TextView) view
				.findViewById(R.id.tv_input_title);
		holder.tv_input_unit = (TextView) view.findViewById(R.id.tv_input_unit);
		holder.et_input_value = (EditText) view
				.findViewById(R.id.et_input_value);
		holder.imgview_input_list = (ImageView) view
				.findViewById(R.id.imgview_input_list);
		holder.tv_list_value = (TextView) view.findViewById(R.id.tv_list_value);
		holder.tb_check = (ToggleButton) view.findViewById(R.id.tb_check);

		if (list.get(itemIndex).getHasUnit()) {
			holder.et_input_value.setText(text);
		} else {
			holder.tv_list_value.setText(text);
		}
		map.put(itemIndex, text);
	}
	
	/**
	 * Returns null for a position that has no saved text.
	 */
	public String getItemText(int itemIndex){
		return map.get(itemIndex);
	}
	
	public void setMap(HashMap<Integer, String> map){
		this.map = map;
	}
	public void setListView(ListView listview){
		this.listview = listview;
	}
	
	// 显示更多的布局
	public void showMoreView(int itemIndex, int tag) {
		int visiblePostion = listview.getFirstVisiblePosition();
		View view = (View) listview.getChildAt(itemIndex - visiblePostion);
		ViewHolder holder = new ViewHolder();
		holder.layout_smoking_more = (LinearLayout) view
				.findViewById(R.id.layout_smoking_more);
		holder.layout_drink_more = (LinearLayout) view
				.findViewById(R.id.layout_drink_more);
		holder.layout_illness_history_more = (LinearLayout) view
				.findViewById(R.id.layout_illness_history_more);
		holder.layout_illness_family_more = (LinearLayout) view
				.findViewById(R.id.layout_illness_family_more);

		switch (tag) {
		case 1:
			holder.layout_smoking_more.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.layout_drink_more.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.layout_illness_history_more.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.layout_illness_family_more.setVisibility(View.VISIBLE);
			break;
		}

	}

	// tb是否选中的监听回调
	private ArrayList<Boolean> list_bool = new ArrayList<Boolean>();

	/**
	 * Called on every toggle with the full list of states.
	 */
	public interface OnInputViewCheckedChangeListener {
		void onInputViewCheckedChangeListener(ArrayList<Boolean> list_bool);
	}

}
