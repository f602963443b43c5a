package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Rest14Test extends AppTest {

	/** From the health-advice page: a tapped advice opens its messages, the advice and its follow-up. */
	@Test
	public void aTappedAdviceOpensItsMessages() throws Exception {
		login("13800000151");
		HealthInstructorActivity hi = Robolectric.setupActivity(HealthInstructorActivity.class);
		ListView advices = (ListView) hi.findViewById(R.id.lv_advices);
		waitFor(() -> advices.getAdapter() != null);
		// newest first: row 1 of 2016-05 is the salt advice
		advices.performItemClick(null, 1, 1);
		Intent intent = waitForStarted(NewMsgListActivity.class);
		assertEquals("2", intent.getStringExtra(NewMsgListActivity.SOURCE_MSG_ID));

		NewMsgListActivity detail = Robolectric.buildActivity(NewMsgListActivity.class, intent).setup().get();
		ListView lv = (ListView) detail.findViewById(R.id.lv_subject);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		View reply = lv.getAdapter().getView(1, null, lv);
		assertEquals("补充：酱油、咸菜和腌制食品也含盐，请一并少吃。", ((TextView) reply.findViewById(R.id.tv_info_content)).getText().toString());
		assertEquals("新 2016-05-08T16:20:00", ((TextView) reply.findViewById(R.id.tv_info_time)).getText().toString());
	}

	/** A message the server doesn't hold shows "无数据"; no server shows "网络异常". */
	@Test
	public void unknownMessageOrNoServerSaySo() throws Exception {
		Intent unknown = new Intent().putExtra(NewMsgListActivity.SOURCE_MSG_ID, "99");
		NewMsgListActivity a = Robolectric.buildActivity(NewMsgListActivity.class, unknown).setup().get();
		waitForToast("无数据");
		assertEquals(null, ((ListView) a.findViewById(R.id.lv_subject)).getAdapter());

		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		Robolectric.buildActivity(NewMsgListActivity.class, unknown).setup();
		waitForToast("网络异常");
	}
}
