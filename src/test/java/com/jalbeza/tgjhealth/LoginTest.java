package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	private LoginActivity login(String account, String pwd) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.et_accont, account);
		type(a, R.id.et_password, pwd);
		click(a, R.id.btn_login);
		return a;
	}

	@Test
	public void logsInStoresThePatientAndOpensMain() throws Exception {
		account("13800000001", "secret1");
		login("13800000001", "secret1");
		waitForStarted(MainActivity.class);
		String pid = backend.accounts.get("13800000001").getString("PatientID");
		assertEquals(pid, SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", ""));
		assertEquals(13, DataBaseUtil.getAlertType().size());
		assertEquals("每天八杯水提醒", DataBaseUtil.getAlertType(1).getTypeName());
		assertTrue(DataBaseUtil.getAlertListByType(1).size() > 0);

		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("13800000001", ((android.widget.TextView) again.findViewById(R.id.et_accont)).getText().toString());
		assertEquals("secret1", ((android.widget.TextView) again.findViewById(R.id.et_password)).getText().toString());
	}

	@Test
	public void answersEachResultCode() throws Exception {
		account("13800000002", "secret2");
		login("13800000002", "wrong!");
		waitForToast(HApplication.context.getString(R.string.login_password_err));
		login("13900000000", "secret2");
		waitForToast(HApplication.context.getString(R.string.login_no_account));
		backend.endpoints.put("Login", p -> stub.server.Backend.reply("5"));
		login("13800000002", "secret2");
		waitForToast(HApplication.context.getString(R.string.login_account_err));
	}

	@Test
	public void emptyFieldsAndNoServer() {
		login("", "secret");
		assertEquals(HApplication.context.getString(R.string.login_is_empty), ShadowToast.getTextOfLatestToast());
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		login("13800000003", "secret3");
		waitForToast("网络异常");
	}
}
