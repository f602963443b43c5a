/*
 * Shows a fixed set of choice labels, each with a check box. The boolean array is shared with the
 * caller: each row reads its state from it and each toggle writes back at the row's index. It must
 * have at least as many entries as there are choices, and getB returns that same array.
 */
package com.jalbeza.tgjhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

/**
 * 多选选项适配器
 */
public class MultipleChoiceAdapter extends BaseAdapter {

	private Context context;
	private String[] choice;
	private boolean [] map;

	public MultipleChoiceAdapter(Context context, String[] choice,boolean [] map) {
		super();
		this.context = context;
		this.choice = choice;
		this.map = map;
	}

	@Override
	public int getCount() {
		return choice.length;
	}

	@Override
	public Object getItem(int position) {
		return choice[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.item_mutiple_choice, null);

		ViewHolder holder = new ViewHolder();
		holder.tv_choice = (TextView) view.findViewById(R.id.tv_choice_text);
		holder.cb_choice = (CheckBox) view.findViewById(R.id.cb_choice);

		holder.tv_choice.setText(choice[position]);
		// Set before the listener is attached, so binding a row writes nothing back.
		if (map[position]) {
			holder.cb_choice.setChecked(true);
		}else{
			holder.cb_choice.setChecked(false);
		}
			
		holder.cb_choice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						map[position] = isChecked;
					}
				});

		return view;
	}

	private class ViewHolder {
		TextView tv_choice;
		CheckBox cb_choice;
	}
	
	public boolean[] getB(){
		return map;
	}
}
