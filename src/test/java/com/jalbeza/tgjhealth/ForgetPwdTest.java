/*
 * Tests the forgot-password screen: a registered phone gets an SMS with its stored password and
 * the screen finishes, while an empty or unknown number gets its toast.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetPwdTest extends AppTest {

	@Test
	public void sendsThePasswordToARegisteredPhone() throws Exception {
		account("13700000001", "mypass1");
		ForgetPwdActivity a = Robolectric.setupActivity(ForgetPwdActivity.class);
		type(a, R.id.et_phone_input, "13700000001");
		click(a, R.id.btn_apply);
		waitFor(a::isFinishing);
		// Only the latest SMS is read, so messages sent earlier in the run do not matter.
		assertEquals("您的密码是：mypass1", backend.sms.get(backend.sms.size() - 1).getString("Content"));
	}

	@Test
	public void unknownAndEmptyPhones() {
		ForgetPwdActivity a = Robolectric.setupActivity(ForgetPwdActivity.class);
		click(a, R.id.btn_apply);
		// The empty field is checked before any request, so the toast is already there; the
		// unknown number needs the backend, so that case uses waitForToast.
		assertEquals("请将您的手机号码输入完整。", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_phone_input, "13700000009");
		click(a, R.id.btn_apply);
		waitForToast("不存在该用户，请先注册。");
	}
}
