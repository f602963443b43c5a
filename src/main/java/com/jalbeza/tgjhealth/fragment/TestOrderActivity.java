/*
 * Activity that adds nothing beyond BaseActivity's onCreate.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;

import com.jalbeza.tgjhealth.BaseActivity;

public class TestOrderActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
