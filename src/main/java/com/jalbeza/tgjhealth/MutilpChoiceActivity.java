/*
 * Lets the user tick several entries from a list passed in the intent, with an optional free-text
 * footer, and returns the picks to the caller. The incoming value is "#"-separated 1-based indices
 * in ascending order, possibly followed by custom text; setInitCheck turns it into the adapter's
 * boolean array and fills the footer. On leaving, by the title's back action or the back key,
 * setList2Str rebuilds that string and a space-joined label text. Both go back in the result
 * intent under VALUE_KEY and BACK_KEY.
 */
package com.jalbeza.tgjhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.MultipleChoiceAdapter;
import com.jalbeza.tgjhealth.view.TitleView;

/**
 * 多项选择View
 */
public class MutilpChoiceActivity extends BaseActivity {

	private TitleView titleview;
	private ListView lv_mutilp_choice;
	private MultipleChoiceAdapter adapter;
	private View layout_other;
	private EditText et_other;

	private boolean hasOther = true;// 选项是否含有私有输入部分，如果有则在列表底部增加一个自定义输入的EditText
	private String choiceVal = "";// 所有选择的值，val#val#val
	private String[] choices;// listview中的文字描述
	private String lastChoice = "";// 所有选择的文字拼接
	private String other;// 其他输入的自定义内容

	public static final String HAS_OTHER_KEY = "hasOther";
	public static final String CHOICES_KEY = "choice";
	public static final String BACK_KEY = "back";
	public static final String VALUE_KEY = "value";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mutilp_choice);
		hasOther = getIntent().getExtras().getBoolean(HAS_OTHER_KEY);
		choices = getIntent().getExtras().getStringArray(CHOICES_KEY);
		choiceVal = getIntent().getExtras().getString(VALUE_KEY);
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		lv_mutilp_choice = (ListView) findViewById(R.id.lv_mutilp_choice);
		// The footer is inflated even when hasOther is false, because setInitCheck writes custom
		// text into et_other either way.
		layout_other = LayoutInflater.from(this).inflate(R.layout.layout_input_other, null);
		et_other = (EditText) layout_other.findViewById(R.id.et_input_value);

		if (hasOther) {
			lv_mutilp_choice.addFooterView(layout_other);
		}

		// setInitCheck must run after et_other is found, since it may set the footer text.
		adapter = new MultipleChoiceAdapter(this, choices, setInitCheck(choiceVal));
		lv_mutilp_choice.setAdapter(adapter);

		registerEvent();

	}

	private void registerEvent() {
		titleview.setLeftAction(R.drawable.back_arrow, R.string.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-read from the EditText so setList2Str includes text typed after setup.
				other = et_other.getText().toString();
				setList2Str(adapter.getB());
				Intent intent = getIntent();
				// The custom text is appended to the labels, so picks A and C plus "walk" give "A
				// C  walk".
				if (!TextUtils.isEmpty(et_other.getText())) {
					lastChoice += " " + et_other.getText().toString();
				}
				intent.putExtra(BACK_KEY, lastChoice);
				intent.putExtra(VALUE_KEY, choiceVal);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
			}
		});

		lv_mutilp_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// With a footer, position choices.length is the input row, not a choice, and must
				// not index the boolean array.
				if (!(hasOther && position == choices.length)) {
					boolean b = adapter.getB()[position];
					if (b) {
						adapter.getB()[position] = false;
					} else {
						adapter.getB()[position] = true;
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			other = et_other.getText().toString();
			setList2Str(adapter.getB());
			Intent intent = getIntent();
			if (!TextUtils.isEmpty(et_other.getText())) {
				lastChoice += " " + et_other.getText().toString();
			}
			intent.putExtra(BACK_KEY, lastChoice);
			intent.putExtra(VALUE_KEY, choiceVal);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
			// Returns false after finishing; other keys also return false.
			return false;
		}
		return false;
	}

	/**
	 * 设置Listview各项选项初始值；
	 */
	private boolean[] setInitCheck(String val) {
		boolean[] map = new boolean[choices.length];
		for (int i = 0; i < choices.length; i++) {
			map[i] = false;
		}
		if (!TextUtils.isEmpty(val)) {
			// Example with four choices: "1#3#walk" marks entries 0 and 2, and "walk" parses to
			// -1, so it becomes the custom text; "3#2" keeps 3 and treats "2" as custom text
			// because it is not larger than the previous index.
			String[] tmp = val.split("#");
			int prev = 0;
			for (int j = 0; j < tmp.length; j++) {
				int idx = parseIndex(tmp[j]);
				// Positions are written in ascending order, so anything else is custom text.
				if (idx <= prev || idx > choices.length) {
					other = tmp[j];
					et_other.setText(other);
				} else {
					map[idx - 1] = true;
					prev = idx;
				}
			}
		}
		return map;
	}

	/** A stored code as its 1-based index, or -1 when the token is not a number (custom text). */
	public static int parseIndex(String s) {
		// isDigitsOnly rejects signs and other characters; digit strings too long for an int still
		// fail in parseInt and also give -1.
		if (TextUtils.isEmpty(s) || !TextUtils.isDigitsOnly(s)) {
			return -1;
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 把选中项映射成#分隔的序号（含自定义内容），并拼接选中项的文字；
	 */
	private void setList2Str(boolean[] list) {
		// Each picked index is written with a leading "#", later dropped by substring(1): entries
		// 0 and 2 with "walk" give "#1#3#walk", then "1#3#walk".
		StringBuilder builder = new StringBuilder();
		StringBuilder builder2 = new StringBuilder();
		for (int i = 0; i < list.length; i++) {
			if (list[i]) {
				builder.append("#");
				builder.append(i + 1 + "");
				builder2.append(choices[i] + " ");
			}
		}

		if (!TextUtils.isEmpty(other)) {
			builder.append("#");
			builder.append(other);
		}
		// When nothing is selected and there is no custom text, choiceVal becomes "".
		if (builder.toString().length() > 1) {
			choiceVal = builder.toString().substring(1);
		} else {
			choiceVal = "";
		}
		lastChoice = builder2.toString();
	}

}
