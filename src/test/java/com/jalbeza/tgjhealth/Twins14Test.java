package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.bean.DoctorBean;
import com.jalbeza.tgjhealth.headerfragment.HealthRecordPSActivity;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Twins14Test extends AppTest {

	/** From the record hub: the checkup doctors come from the server, and a tap opens the consultation with that doctor. */
	@Test
	public void checkupDoctorsLeadToTheConsultationWithTheTappedDoctor() throws Exception {
		String pid = login("13800000141");
		HealthRecordPSActivity hub = Robolectric.buildActivity(HealthRecordPSActivity.class).setup().get();
		click(hub, R.id.hra_examination_info);
		ExaminationInfoActivity info = Robolectric
				.buildActivity(ExaminationInfoActivity.class, waitForStarted(ExaminationInfoActivity.class)).setup().get();
		ListView lv = (ListView) info.findViewById(R.id.lv_doctor);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("陈静", ((TextView) row.findViewById(R.id.tv_doctor_name)).getText().toString());
		assertEquals("内分泌科", ((TextView) row.findViewById(R.id.tv_doctor_subject)).getText().toString());

		lv.performItemClick(row, 1, 1);
		Intent toAsk = waitForStarted(AskDoctorActivity.class);
		assertEquals("dr_chenjing", toAsk.getStringExtra("userId"));
		assertEquals("12", ((DoctorBean) toAsk.getSerializableExtra("drBean")).getDrID());
		AskDoctorActivity ask = Robolectric.buildActivity(AskDoctorActivity.class, toAsk).setup().get();
		type(ask, R.id.et_ask_doctor_input, "体检报告需要复查吗");
		click(ask, R.id.btn_ask_docotr_send);
		waitFor(() -> backend.where("DrMsg", "PatientID", pid).size() == 1);
		assertEquals("12", backend.table("DrMsg").get(0).getString("ToID"));
	}

	/** No server: the doctor list says so and stays empty. */
	@Test
	public void checkupDoctorsWithoutTheServerSayTheNetworkFailed() throws Exception {
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		ExaminationInfoActivity info = Robolectric.buildActivity(ExaminationInfoActivity.class).setup().get();
		waitForToast("网络异常");
		assertEquals(null, ((ListView) info.findViewById(R.id.lv_doctor)).getAdapter());
	}
}
