/*
 * Robolectric tests of asking a doctor. One test sends two messages from the ask screen and checks
 * that the backend keeps them in one thread. The other puts a message in through the SendMsg
 * endpoint and finds it on the consultation history reached from the 我的 page.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.jalbeza.tgjhealth.bean.ConsultDetailBean;
import com.jalbeza.tgjhealth.bean.DoctorBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConsultTest extends AppTest {

	@Test
	public void asksTheDoctorAndKeepsOneThread() throws Exception {
		String pid = login("13600000001");
		// The doctor goes in as the DOCTOR_BEAN extra with only ID and name set; D7 is what the
		// stored messages carry as ToID.
		DoctorBean doctor = new DoctorBean();
		doctor.setDrID("D7");
		doctor.setDrName("李医生");
		DoctorDescActivity desc = Robolectric.buildActivity(DoctorDescActivity.class,
				new Intent().putExtra("DOCTOR_BEAN", doctor)).setup().get();
		click(desc, R.id.btn_start_ask);
		Intent toAsk = waitForStarted(AskDoctorActivity.class);

		AskDoctorActivity ask = Robolectric.buildActivity(AskDoctorActivity.class, toAsk).setup().get();
		ListView list = (ListView) ask.findViewById(R.id.lv_ask_communication);
		type(ask, R.id.et_ask_doctor_input, "最近血压偏高");
		click(ask, R.id.btn_ask_docotr_send);
		// Each send adds one row to the conversation list, so the second message is item 1.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		type(ask, R.id.et_ask_doctor_input, "需要复查吗");
		click(ask, R.id.btn_ask_docotr_send);
		waitFor(() -> list.getAdapter().getCount() == 2);

		assertEquals("需要复查吗", ((ConsultDetailBean) list.getAdapter().getItem(1)).getMsgContent());
		// Both DrMsg rows belong to this patient and share the first row's DrMsgID, so the second
		// send joined the thread the first one opened.
		assertEquals(2, backend.where("DrMsg", "PatientID", pid).size());
		assertEquals(backend.table("DrMsg").get(0).getString("DrMsgID"), backend.table("DrMsg").get(1).getString("DrMsgID"));
		assertEquals("D7", backend.table("DrMsg").get(1).getString("ToID"));
	}

	@Test
	public void theMinePageListsTheConsultations() throws Exception {
		String pid = login("13600000002");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		showPage(main, "我的");
		// The message goes straight into the backend through the SendMsg handler rather than being
		// typed, so the history screen has one consultation to list.
		backend.endpoints.get("SendMsg").handle(java.util.Map.of("PatientID", pid, "PatientName", "张三", "MsgContent", "头晕怎么办", "DrID", "D7", "DrName", "李医生"));
		click(main, R.id.personal_center_ll_mine_consult);
		MineConsultHistoryActivity history = Robolectric.buildActivity(MineConsultHistoryActivity.class,
				waitForStarted(MineConsultHistoryActivity.class)).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lv_consult_hisotry);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("头晕怎么办", ((com.jalbeza.tgjhealth.bean.ConsultBean) list.getAdapter().getItem(0)).getMsgContent());
	}
}
