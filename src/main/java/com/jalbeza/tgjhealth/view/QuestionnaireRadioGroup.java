/*
 * Makes RadioButtons behave as one single-choice group even when they sit inside nested layouts.
 * After inflation, each RadioButton found at any depth gets the shared childListener. When one
 * button becomes checked, the listener walks the whole tree to uncheck the rest, then reports the
 * checked button's id.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：其中的 RadioButton 可以嵌在任意层的子布局里，选中一个时取消其他的。
 */
public class QuestionnaireRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(QuestionnaireRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener listener;
	/**
	 * True while uncheckOthers runs, so any callback raised by its setChecked(false) calls returns
	 * at once instead of starting another pass.
	 */
	private boolean updating;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (!isChecked || updating) {
				return;
			}
			updating = true;
			uncheckOthers(QuestionnaireRadioGroup.this, button);
			updating = false;
			if (listener != null) {
				listener.onCheckedChanged(QuestionnaireRadioGroup.this, button.getId());
			}
		}
	};

	public QuestionnaireRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Buttons are wired only here, so buttons added after inflation are not part of the group.
		attach(this);
	}

	private void attach(View v) {
		if (v instanceof RadioButton) {
			((RadioButton) v).setOnCheckedChangeListener(childListener);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				attach(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private void uncheckOthers(View v, CompoundButton checked) {
		if (v instanceof RadioButton && v != checked) {
			((RadioButton) v).setChecked(false);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				uncheckOthers(((ViewGroup) v).getChildAt(i), checked);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}
}
