/*
 * Walks the three registration screens and then logs in with the new account, and separately
 * checks the phone, code and password errors. Each screen is built from the Intent that the
 * previous screen started, as returned by waitForStarted, so extras such as the phone number carry
 * through. The inherited backend object is read directly to get the sent SMS and the stored
 * password.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	@Test
	public void registersThroughTheThreeScreensThenLogsIn() throws Exception {
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		type(reg, R.id.et_phone_input, "13512345678");
		click(reg, R.id.btn_obtain_auth_code);
		Intent toAuth = waitForStarted(RegisterAuthActivity.class);

		RegisterAuthActivity auth = Robolectric.buildActivity(RegisterAuthActivity.class, toAuth).setup().get();
		// The code typed in is taken from the last SMS the backend recorded, so this step passes
		// only if the screen accepts what the server sent.
		String code = backend.sms.get(backend.sms.size() - 1).getString("Content");
		type(auth, R.id.et_code_input, code);
		click(auth, R.id.btn_next_step);
		Intent toPwd = waitForStarted(RegisterPasswordActivity.class);

		RegisterPasswordActivity pwd = Robolectric.buildActivity(RegisterPasswordActivity.class, toPwd).setup().get();
		type(pwd, R.id.et_input_password, "newpass1");
		type(pwd, R.id.et_affirm_password, "newpass1");
		click(pwd, R.id.btn_register_finish);
		Intent toLogin = waitForStarted(LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP must be set on the Intent to the login screen that ends
		// registration.
		assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("newpass1", backend.accounts.get("13512345678").getString("Password"));

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_accont, "13512345678");
		type(login, R.id.et_password, "newpass1");
		click(login, R.id.btn_login);
		waitForStarted(MainActivity.class);
	}

	@Test
	public void checksPhoneCodeAndPasswords() throws Exception {
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		// This 11-digit number is rejected while 17712345678 is accepted, so the check looks at
		// more than the length.
		type(reg, R.id.et_phone_input, "12345678901");
		click(reg, R.id.btn_obtain_auth_code);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_phone_input, "17712345678");
		click(reg, R.id.btn_obtain_auth_code);
		assertEquals("17712345678", waitForStarted(RegisterAuthActivity.class).getStringExtra("phone_num"));

		// The screen is built straight from extras with a known verification_code of 123456, so
		// typing 654321 has to give the code-error toast.
		Intent toAuth = new Intent().putExtra("phone_num", "13512345679").putExtra("verification_code", "123456");
		RegisterAuthActivity auth = Robolectric.buildActivity(RegisterAuthActivity.class, toAuth).setup().get();
		type(auth, R.id.et_code_input, "654321");
		click(auth, R.id.btn_next_step);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// The number is registered beforehand, so the final step has to report it as taken.
		account("13512345679", "oldpass1");
		Intent toPwd = new Intent().putExtra("phone_num", "13512345679");
		RegisterPasswordActivity pwd = Robolectric.buildActivity(RegisterPasswordActivity.class, toPwd).setup().get();
		type(pwd, R.id.et_input_password, "abcdef1");
		type(pwd, R.id.et_affirm_password, "abcdef2");
		click(pwd, R.id.btn_register_finish);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.et_affirm_password, "abcdef1");
		click(pwd, R.id.btn_register_finish);
		// A password mismatch is toasted at once, but the already-registered answer comes back
		// from the server, so the test waits for that toast instead of reading the latest one.
		waitForToast("该号码已注册");
	}
}
