/*
 * Feeds a dialog list of text items with checkboxes, taking the items either from an ArrayList or
 * from a String array, with an optional map of checked positions. ITEMS_TYPE is fixed by the
 * constructor and picks the source in getCount, getItem and getView. The adapter only reads the
 * map, so the owner must update it and call notifyDataSetChanged for the checks to change.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogMultipleItemsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list_Items;
	private String[] array_Items;
	/**
	 * 0 means list_Items is the source and 1 means array_Items. Only the matching field is set, so
	 * the other stays null.
	 */
	private int ITEMS_TYPE = 0;
	private HashMap<Integer, Boolean> map;

	public DialogMultipleItemsAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.list_Items = items;
		ITEMS_TYPE = 0;
	}

	public DialogMultipleItemsAdapter(Context context, ArrayList<String> items, HashMap<Integer, Boolean> isSelected) {
		this.context = context;
		this.list_Items = items;
		ITEMS_TYPE = 0;
		map = isSelected;
	}

	public DialogMultipleItemsAdapter(Context context, String[] items) {
		this.context = context;
		this.array_Items = items;
		ITEMS_TYPE = 1;
	}

	public DialogMultipleItemsAdapter(Context context, String[] items, HashMap<Integer, Boolean> isSelected) {
		this.context = context;
		this.array_Items = items;
		ITEMS_TYPE = 1;
		map = isSelected;
	}

	@Override
	public int getCount() {
		return ITEMS_TYPE == 0 ? list_Items.size() : array_Items.length;
	}

	@Override
	public Object getItem(int position) {
		return ITEMS_TYPE == 0 ? list_Items.get(position) : array_Items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_multiple_listview, null);
			viewHolder = new viewHolder();
			viewHolder.item_dialog_listview_txt_name = (TextView) convertView
					.findViewById(R.id.item_dialog_listview_txt_name);
			viewHolder.item_dialog_listview_cb = (CheckBox) convertView.findViewById(R.id.item_dialog_listview_cb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (viewHolder) convertView.getTag();
		}
		// List items fill the separate name TextView, while array items set the CheckBox's own
		// label.
		if (ITEMS_TYPE == 0) {
			viewHolder.item_dialog_listview_txt_name.setText(list_Items.get(position));
		} else {
			viewHolder.item_dialog_listview_cb.setText(array_Items[position]);
		}
		// Keys are row positions. A missing key, a false value or no map at all gives an unchecked
		// box, and the else branch clears a check left on a recycled view.
		if (map != null && map.get(position) != null && map.get(position)) {
			viewHolder.item_dialog_listview_cb.setChecked(true);
		} else {
			viewHolder.item_dialog_listview_cb.setChecked(false);
		}
		return convertView;
	}

	private class viewHolder {
		CheckBox item_dialog_listview_cb;
		TextView item_dialog_listview_txt_name;
	}
}
