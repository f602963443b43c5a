/*
 * Tests the login screen against the test backend. A good login stores the patient id in the
 * "userinfo_share" preferences, opens MainActivity and seeds the local alert tables. A later start
 * skips login and keeps the reminders from being inserted twice. Each failure reply from the
 * server and each local check shows its own message. `login` fills the form and taps the button;
 * assertions follow through started intents, toasts, preferences and DataBaseUtil.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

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
		// The seeded alert data holds 13 alert types; type 1 is the daily eight-glasses-of-water
		// reminder, and it comes with at least one alert row.
		assertEquals(13, DataBaseUtil.getAlertType().size());
		assertEquals("每天八杯水提醒", DataBaseUtil.getAlertType(1).getTypeName());
		assertTrue(DataBaseUtil.getAlertListByType(1).size() > 0);
	}

	/**
	 * Counts the rows on a fresh AlertListActivity once its adapter is set.
	 */
	private static int reminders() {
		ListView lv = (ListView) Robolectric.setupActivity(AlertListActivity.class).findViewById(R.id.lv_alert);
		waitFor(() -> lv.getAdapter() != null);
		return lv.getAdapter().getCount();
	}

	@Test
	public void laterStartKeepsTheLoginAndInsertsRemindersOnce() throws Exception {
		signIn("13800000004", "secret1");
		// After signIn, LoginActivity goes straight on to MainActivity without any typing.
		Robolectric.setupActivity(LoginActivity.class);
		waitForStarted(MainActivity.class);
		Robolectric.setupActivity(MainActivity.class);
		// Still 13 after logging out and in again, so reminders are inserted once, not once per
		// login.
		assertEquals(13, reminders());

		click(Robolectric.setupActivity(MineSettingsActivity.class), R.id.btn_logout);
		Screens.clickDialog("确定");
		waitForStarted(LoginActivity.class);
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		// After logout the login form is prefilled with the saved account and password.
		assertEquals("13800000004", ((TextView) again.findViewById(R.id.et_accont)).getText().toString());
		assertEquals("secret1", ((TextView) again.findViewById(R.id.et_password)).getText().toString());
		click(again, R.id.btn_login);
		waitForStarted(MainActivity.class);
		assertEquals(13, reminders());
	}

	@Test
	public void answersEachResultCode() throws Exception {
		account("13800000002", "secret2");
		login("13800000002", "wrong!");
		waitForToast(HApplication.context.getString(R.string.login_password_err));
		login("13900000000", "secret2");
		waitForToast(HApplication.context.getString(R.string.login_no_account));
		// Makes Login reply "5", which the screen maps to the account-error message.
		backend.endpoints.put("Login", p -> stub.server.Backend.reply("5"));
		login("13800000002", "secret2");
		waitForToast(HApplication.context.getString(R.string.login_account_err));
	}

	@Test
	public void emptyFieldsAndNoServer() {
		login("", "secret");
		// The empty account is caught before any request, so the toast is read at once.
		assertEquals(HApplication.context.getString(R.string.login_is_empty), ShadowToast.getTextOfLatestToast());
		// Port 1 on localhost refuses connections, giving the "network error" toast.
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		login("13800000003", "secret3");
		waitForToast("网络异常");
	}
}
