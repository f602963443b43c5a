/*
 * Tests the health-management page of MainActivity: its banner, the entries that open their
 * screens, and the advice badge. The badge follows the "push_advice_num" preference and the
 * add/remove broadcasts. The plan categories reached through HealthMissionActivity and
 * HealthCareActivity keep an "added" flag in the local newplan table. `page` logs in and returns
 * the page view, and `category` walks from that page to a category's list. `flag` reads the table
 * directly, so tests check what a tap stored, not just what the row shows.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalbeza.tgjhealth.addplan.HealthCareActivity;
import com.jalbeza.tgjhealth.addplan.HealthCareDetailActivity;
import com.jalbeza.tgjhealth.headerfragment.HealthRecordPSActivity;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.OperationDataBaseUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ManagerTest extends AppTest {

	/** Logs in and returns the health-management page of MainActivity. */
	private static View page() throws Exception {
		login("13800000031");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The page is taken as the direct parent of the banner container.
		return (View) main.findViewById(R.id.layout_bannerview).getParent();
	}

	private static Intent tap(View page, int id, Class<? extends Activity> cls) {
		page.findViewById(id).performClick();
		return waitForStarted(cls);
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens a category from the page's plan entry and waits for its rows. */
	private static ListView category(View page, int entry) {
		HealthMissionActivity hm = open(HealthMissionActivity.class, tap(page, R.id.tv_health_mission, HealthMissionActivity.class));
		View v = hm.findViewById(entry);
		// The mission screen sets the entry's click listener later; performClick on a view without
		// one does nothing, so the test waits for it.
		waitFor(v::hasOnClickListeners);
		v.performClick();
		HealthCareActivity hc = open(HealthCareActivity.class, waitForStarted(HealthCareActivity.class));
		ListView lv = (ListView) hc.findViewById(R.id.health_care_listview);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int flag(String title) {
		// Reads the stored flag for the first newplan row with this title; with no matching row,
		// moveToFirst fails and getInt on the empty cursor throws.
		Cursor c = new OperationDataBaseUtil(HApplication.context, "CHYHealth_Database", null, 1).getWritableDatabase()
				.rawQuery("select flag from newplan where title=?", new String[] { title });
		c.moveToFirst();
		return c.getInt(0);
	}

	@Test
	public void pageShowsTheBannerAndOpensEachEntry() throws Exception {
		View page = page();
		ViewGroup banner = (ViewGroup) page.findViewById(R.id.layout_bannerview);
		assertEquals(BannerView.class, banner.getChildAt(0).getClass());
		// two pictures, padded at both ends for the wrap-around, and one dot each
		assertEquals(4, ((ViewPager) ((ViewGroup) banner.findViewById(R.id.layout_viewpater_content)).getChildAt(0)).getAdapter().getCount());
		// The dots match the two pictures, not the four padded pages.
		assertEquals(2, ((RadioGroup) banner.findViewById(R.id.rg_points)).getChildCount());

		tap(page, R.id.tv_data_monitor, DataMonitorActivity.class);
		tap(page, R.id.tv_health_assessment, HealthAssessmentActivity.class);
		tap(page, R.id.tv_health_alert, AlertListActivity.class);
		tap(page, R.id.tv_health_advice, HealthInstructorActivity.class);
		tap(page, R.id.tv_health_mission, HealthMissionActivity.class);
		// the record entry opens the record hub as an activity
		HealthRecordPSActivity record = open(HealthRecordPSActivity.class, tap(page, R.id.tv_health_record, HealthRecordPSActivity.class));
		assertNotNull(record.findViewById(R.id.hra_life_style));
	}

	@Test
	public void adviceBadgeFollowsTheStoredCountAndBroadcasts() throws Exception {
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "push_advice_num", 3);
		View page = page();
		View advice = page.findViewById(R.id.tv_health_advice);
		// The badge is the second child of the advice entry's parent.
		TextView badge = (TextView) ((ViewGroup) advice.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());

		// The broadcast only makes the page reread the stored count, so the count is changed
		// first; 5 is then shown, and the remove action hides the badge.
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "push_advice_num", 5);
		page.getContext().sendBroadcast(new Intent("push_add_advice_action"));
		waitFor(() -> "5".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
		page.getContext().sendBroadcast(new Intent("push_remove_advice_action"));
		waitFor(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void anAddedItemStaysAddedWhenItsCategoryIsOpenedAgain() throws Exception {
		View page = page();
		// 养生保健 is filled first, so the rows of 生活方式 do not start at _id 1
		assertEquals(3, category(page, R.id.tv_mission_diet).getAdapter().getCount());
		ListView lv = category(page, R.id.tv_mission_sport);
		assertEquals("生活方式", ((TextView) ((Activity) lv.getContext()).findViewById(R.id.tv_title_text)).getText().toString());
		View row = lv.getAdapter().getView(1, null, lv);
		// Row 1 of this category shows its title with an "+add" button, still unadded.
		assertEquals("少盐少油 +添加", text(row, R.id.health_care_tv) + " " + text(row, R.id.health_care_btn_finish));
		row.findViewById(R.id.health_care_btn_finish).performClick();
		// The tap sets flag 1 for that title only; the neighbouring item keeps 0.
		assertEquals(1, flag("少盐少油"));
		assertEquals(0, flag("戒烟限酒"));

		lv = category(page, R.id.tv_mission_sport);
		// Reopening lists the same three rows, not duplicates, and the row now reads "added".
		assertEquals(3, lv.getAdapter().getCount());
		row = lv.getAdapter().getView(1, null, lv);
		assertEquals("已添加", text(row, R.id.health_care_btn_finish));
		// a second tap takes it out again
		row.findViewById(R.id.health_care_btn_finish).performClick();
		assertEquals(0, flag("少盐少油"));
	}

	@Test
	public void anItemOpensItsDetail() throws Exception {
		ListView lv = category(page(), R.id.tv_mission_relax);
		// The tap target is the row's info area, which opens HealthCareDetailActivity for item 0.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.health_care_info_ll).performClick();
		HealthCareDetailActivity d = open(HealthCareDetailActivity.class, waitForStarted(HealthCareDetailActivity.class));
		View root = d.getWindow().getDecorView();
		assertEquals("每月自查", text(root, R.id.health_care_detail_tv_title));
		assertEquals("月经结束后一周内对镜观察并触摸乳房，发现肿块及时就医。", text(root, R.id.health_care_detail_tv_detail));
	}
}
