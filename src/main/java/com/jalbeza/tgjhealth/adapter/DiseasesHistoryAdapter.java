/*
 * Renders an editable disease history list in which each DiseasesHistoryBean is a section header,
 * a family-illness row with an age field, or a row with a confirmed date and a lapse choice. Edits
 * are written straight into the beans in list, which callers read back through getList. Changes
 * made through the date dialog, the popup or delete call notifyDataSetChanged to rebind. The age
 * EditText needs the most care: its TextWatcher is detached when the view is recycled and
 * reattached after binding, and index keeps the last touched row so focus can come back after a
 * refresh.
 */
package com.jalbeza.tgjhealth.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.DiseasesHistoryBean;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.view.PopChoiceView;

import java.util.ArrayList;

public class DiseasesHistoryAdapter extends BaseAdapter {
	public ArrayList<DiseasesHistoryBean> list = new ArrayList<DiseasesHistoryBean>();
	private Context context;
	private PopChoiceView pop;
	/**
	 * Labels indexed by a bean's lapseto value. -1 means none has been chosen; any other value
	 * must be 0 to 3.
	 */
	private String[] lapse = { "痊愈", "好转", "后遗", "恶化" };
	private int index = -1;// 记录点的哪一个,这样用于setFocusable的

	public DiseasesHistoryAdapter(Context context, ArrayList<DiseasesHistoryBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_diseases_history, null);
			viewHolder = new ViewHolder();
			// pop is a single field that is overwritten whenever a new row view is inflated, so
			// lapse clicks open the popup created for the most recently inflated view.
			pop = new PopChoiceView(HApplication.context, convertView);
			viewHolder.tv_section = (TextView) convertView.findViewById(R.id.tv_section);
			viewHolder.layout_value = (RelativeLayout) convertView.findViewById(R.id.layout_value);
			viewHolder.tv_diseases_title = (TextView) convertView.findViewById(R.id.tv_diseases_title);
			viewHolder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			viewHolder.layout_confirmed_date = (LinearLayout) convertView.findViewById(R.id.layout_confirmed_date);
			viewHolder.layout_confirmed_age = (LinearLayout) convertView.findViewById(R.id.layout_confirmed_age);
			viewHolder.layout_lapse_to = (LinearLayout) convertView.findViewById(R.id.layout_lapse_to);
			viewHolder.et_confirmed_age = (EditText) convertView.findViewById(R.id.et_confirmed_age);
			viewHolder.tv_confirmed_date = (TextView) convertView.findViewById(R.id.tv_confirmed_date);
			viewHolder.tv_lapse_to = (TextView) convertView.findViewById(R.id.tv_lapse_to);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// The old watcher is removed before the setText calls below, so binding a new row does
			// not write its age into the bean this view showed before.
			if (viewHolder.ageWatcher != null) {
				viewHolder.et_confirmed_age.removeTextChangedListener(viewHolder.ageWatcher);
			}
		}
		viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured when the row was bound. Removing it shifts the later
				// items, and the refresh rebinds them with their new positions.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		// Section rows show only the header text. Every visibility is reset because a view can be
		// recycled between row kinds.
		if (list.get(position).getIsSection()) {
			viewHolder.tv_section.setVisibility(View.VISIBLE);
			viewHolder.layout_value.setVisibility(View.GONE);
			viewHolder.layout_confirmed_age.setVisibility(View.GONE);
			viewHolder.layout_confirmed_date.setVisibility(View.GONE);
			viewHolder.layout_lapse_to.setVisibility(View.GONE);
			viewHolder.tv_section.setText(list.get(position).getIllnessName());
		} else {
			viewHolder.tv_section.setVisibility(View.GONE);
			viewHolder.layout_value.setVisibility(View.VISIBLE);
			// 判断是否是遗传史
			if (list.get(position).getIsFamilyIll()) {
				viewHolder.layout_confirmed_date.setVisibility(View.GONE);
				viewHolder.layout_lapse_to.setVisibility(View.GONE);
				viewHolder.layout_confirmed_age.setVisibility(View.VISIBLE);

				// -1 means no age entered yet, so the field is cleared.
				if (list.get(position).getAge() != -1) {
					viewHolder.et_confirmed_age.setText(list.get(position).getAge() + "");
				} else {
					viewHolder.et_confirmed_age.setText("");
				}
			} else {
				viewHolder.layout_confirmed_date.setVisibility(View.VISIBLE);
				viewHolder.layout_lapse_to.setVisibility(View.VISIBLE);
				viewHolder.layout_confirmed_age.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(list.get(position).getDate())) {
					viewHolder.tv_confirmed_date.setText(list.get(position).getDate());
				} else {
					viewHolder.tv_confirmed_date.setText("");
				}
				if (list.get(position).getLapseto() != -1) {
					viewHolder.tv_lapse_to.setText(lapse[list.get(position).getLapseto()]);
				} else {
					viewHolder.tv_lapse_to.setText("");
				}
			}
			viewHolder.tv_diseases_title.setText(list.get(position).getIllnessName());
		}
		viewHolder.et_confirmed_age.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a finger lift records the row. Returning false lets the EditText still
					// handle the touch and take focus.
					index = position;
				}
				return false;
			}
		});
		// Places the cursor after the bound text, for example after both digits of an age of 45.
		viewHolder.et_confirmed_age.setSelection(viewHolder.et_confirmed_age.getText().length());
		// A new watcher is created on each bind, so it captures this row's position. It saves ages
		// without calling notifyDataSetChanged, so typing does not rebuild the list.
		viewHolder.ageWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable age) {
				// isDigitsOnly is true for empty text, hence the second check. Clearing the field
				// leaves the previous age in the bean. A digit string beyond int range is ignored,
				// also leaving the previous age.
				if (TextUtils.isDigitsOnly(age)) {
					if (!TextUtils.isEmpty(age)) {
						try {
							list.get(position).setAge(Integer.valueOf(age.toString()));
						} catch (NumberFormatException e) {
							// out of int range, keep the previous age
						}
					}
				}
			}
		};
		viewHolder.et_confirmed_age.addTextChangedListener(viewHolder.ageWatcher);
		viewHolder.et_confirmed_age.clearFocus();//每一次刷新时  清除焦点,防止乱跳
		// After a rebuild, only the last touched row gets focus back, which keeps editing on that
		// field.
		if (index != -1 && index == position) {
			viewHolder.et_confirmed_age.requestFocus();
		}
		viewHolder.layout_confirmed_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showDatePickDialog(context, "1970-1-1", new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						// The picker's month is zero-based, so month 0 is saved as 1, with no zero
						// padding. If DateUtil.isBeforeCurrentDate is false, a toast is shown and
						// the bean is left unchanged.
						if (DateUtil.isBeforeCurrentDate(year, month, day)) {
							list.get(position).setDate(year + "-" + (month + 1) + "-" + day);
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, "请正确输入日期", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

		viewHolder.layout_lapse_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row position goes to init with the labels. The shared listener treats its
				// tag argument as the list index and whichContent as the label index.
				pop.init(position, lapse, listener);
				pop.show();
			}
		});
		return convertView;
	}

	/**
	 * One listener serves every row: it stores the chosen label index and refreshes so tv_lapse_to
	 * shows the label.
	 */
	PopChoiceView.OnPopWindowItemClickListener listener = new PopChoiceView.OnPopWindowItemClickListener() {
		@Override
		public void onPopWindowItemClickListener(String content, int whichContent, int tag) {
			list.get(tag).setLapseto(whichContent);
			notifyDataSetChanged();
		}
	};

	private class ViewHolder {
		TextView tv_section;
		RelativeLayout layout_value;
		TextView tv_diseases_title;
		Button btn_delete;
		LinearLayout layout_confirmed_date;
		LinearLayout layout_confirmed_age;
		LinearLayout layout_lapse_to;
		EditText et_confirmed_age;
		TextWatcher ageWatcher;
		TextView tv_confirmed_date;
		TextView tv_lapse_to;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must refresh
	 * the view.
	 */
	public void setList(ArrayList<DiseasesHistoryBean> list) {
		this.list = list;
	}
	
	public ArrayList<DiseasesHistoryBean> getList() {
		return this.list;
	}

}
