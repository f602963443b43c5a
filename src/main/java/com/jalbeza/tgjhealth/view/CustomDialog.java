/*
 * Builds a dialog in code: a vertical column whose last child is always a horizontal button row,
 * with message and input views inserted above that row in the order they are added. addOkButton
 * passes each click to the caller's listener along with the dialog, BUTTON_OK and the object given
 * when the button was added.
 */
package com.jalbeza.tgjhealth.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容（或输入框）、确定和可选的取消按钮。确定按钮回调 OnClickListener，取消按钮关闭对话框。
 */
public class CustomDialog extends Dialog {

	public static final int BUTTON_OK = 1;

	public interface OnClickListener {
		void onClick(CustomDialog dialog, int which, Object object);
	}

	private LinearLayout layout;
	private LinearLayout layout_buttons;

	public CustomDialog(Context context, String title) {
		super(context);
		setTitle(title);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 24, 32, 24);
		layout_buttons = new LinearLayout(context);
		layout.addView(layout_buttons);
		setContentView(layout);
	}

	/** 在按钮之上加入内容视图 */
	public void setContent(View content) {
		// Inserting at childCount - 1 keeps the button row last: right after construction the
		// count is 1, so the first content goes to index 0 and the next to index 1.
		layout.addView(content, layout.getChildCount() - 1);
	}

	public void setMessage(String message) {
		TextView tv = new TextView(getContext());
		tv.setText(message);
		setContent(tv);
	}

	public EditText addInput() {
		EditText et = new EditText(getContext());
		setContent(et);
		return et;
	}

	public void addOkButton(final OnClickListener listener, final Object object) {
		Button btn = addButton("确定");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the listener runs here; the dialog stays open unless the listener dismisses
				// it.
				listener.onClick(CustomDialog.this, BUTTON_OK, object);
			}
		});
	}

	public Button addButton(String text) {
		Button btn = new Button(getContext());
		btn.setText(text);
		layout_buttons.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return btn;
	}
}
