/*
 * Inflates the checkup layout and looks up its title view. A weakly held handler is set up for
 * response messages, and a message that arrives after the activity has been collected is dropped.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;

public class ExaminationCheckActivity extends BaseActivity {

	public static final int WHAT_GET_EXAMINATION_CHECK_RESPONSE = 1;
	private TitleView titleview;

	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Keeps only a weak reference, so queued messages cannot keep a finished activity in memory.
	 */
	private static class WeakRefHandler extends Handler {

		private WeakReference<ExaminationCheckActivity> ref;

		public WeakRefHandler(ExaminationCheckActivity ref) {
			this.ref = new WeakReference<ExaminationCheckActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			ExaminationCheckActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_EXAMINATION_CHECK_RESPONSE:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_check);
		initViews();
	}

	private void initViews() {
		titleview = (TitleView) findViewById(R.id.titleview);
		registerEvent();
	}

	private void registerEvent() {
	}

}
