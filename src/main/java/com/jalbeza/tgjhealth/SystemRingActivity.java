/*
 * Lists the device's alarm ringtones and returns the one the user taps. onCreate fills two
 * parallel lists from the RingtoneManager cursor before init() builds the adapter, so the list is
 * full when first shown. A tap saves the title and URI to the "alert_share" preferences, puts the
 * title in the result intent and finishes.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.SystemRingAdapter;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.util.ArrayList;

public class SystemRingActivity extends BaseActivity
{

	private TitleView titleview;
	private ListView lv_system_ring;
	private SystemRingAdapter adapter;
	public static final String SYSTEM_RING_KEY = "system_ring";
	public static final int WHAT_GET_RESPONSE = 1;
	private Cursor cursor;
	/**
	 * Titles and URIs are stored in parallel: index i in list and list_uri always describes the
	 * same ringtone, and the click handler relies on this.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<String> list_uri = new ArrayList<String>();
	private RingtoneManager rm;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_ring);
		rm = new RingtoneManager(this);
		rm.setType(RingtoneManager.TYPE_ALARM);
		cursor = rm.getCursor();
		// Walks every cursor row; column 1 is RingtoneManager's title column, and getRingtoneUri
		// uses the same row position. If there are no alarm ringtones, both lists stay empty.
		if (cursor.moveToFirst())
		{
			do
			{
				list.add(cursor.getString(1));
				list_uri.add(rm.getRingtoneUri(cursor.getPosition()).toString());
			} while (cursor.moveToNext());
		}
		init();
	}

	private void init()
	{
		titleview = (TitleView) findViewById(R.id.titleview);
		lv_system_ring = (ListView) findViewById(R.id.lv_system_ring);
		adapter = new SystemRingAdapter(this, list);
		lv_system_ring.setAdapter(adapter);
		registerEvent();
	}

	private void registerEvent()
	{
		lv_system_ring.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
			{
				SpUtil.putSPValue(HApplication.context, "alert_share", Context.MODE_PRIVATE,
						"alert_system_ring", list.get(position));
				SpUtil.putSPValue(HApplication.context, "alert_share", Context.MODE_PRIVATE,
						"alert_ring_uri", list_uri.get(position));
				// Reuses the launching intent as the result, so the caller reads the title under
				// SYSTEM_RING_KEY while the URI is only in preferences.
				Intent intent = getIntent();
				intent.putExtra(SYSTEM_RING_KEY, list.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
