package com.jalbeza.tgjhealth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.server.Backend;

/** Starts the backend stand-in for each test and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static Backend backend;

	/** The threads alive when the test began: a worker an earlier test left hanging is not this test's. */
	protected static java.util.Set<Thread> earlier;

	/** On a random free port: another one when the port or the next one is taken. */
	@Before
	public void startBackend() throws Exception {
		earlier = new java.util.HashSet<Thread>(Thread.getAllStackTraces().keySet());
		int port;
		for (int tries = 1;; tries++) {
			port = 20000 + (int) (Math.random() * 20000);
			try {
				backend = Backend.start(port);
				break;
			} catch (Exception e) {
				if (tries == 10) {
					throw e;
				}
			}
		}
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:" + port + "/");
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "ftp_port", port + 1);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds, while worker threads do their part. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected static Intent waitForStarted(Class<? extends Activity> cls) {
		final Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(cls.getName())) {
				started[0] = i;
			}
			return started[0] != null;
		});
		return started[0];
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** Registers the account in the backend stand-in and logs in through the login screen; returns the patient id. */
	protected static String login(String phone) throws Exception {
		return signIn(phone, "secret1");
	}

	/** Taps the bottom button with this label. */
	protected static void showPage(MainActivity main, String title) {
		android.widget.LinearLayout tabs = (android.widget.LinearLayout) main.findViewById(R.id.layout_main_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
				tabs.getChildAt(i).performClick();
			}
		}
	}

	/** Registers an account directly in the backend stand-in. */
	protected static void account(String phone, String pwd) throws Exception {
		backend.endpoints.get("Register").handle(java.util.Map.of("PatientAccount", phone, "Password", pwd));
	}

	/** Registers the account, logs in through the real login screen and returns the patient id. */
	protected static String signIn(String phone, String pwd) throws Exception {
		account(phone, pwd);
		// A second account in one test logs in as after a log-out.
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "isLogin", false);
		LoginActivity a = org.robolectric.Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.et_accont, phone);
		type(a, R.id.et_password, pwd);
		click(a, R.id.btn_login);
		waitForStarted(MainActivity.class);
		return backend.accounts.get(phone).getString("PatientID");
	}
}
