/*
 * Holds one shared partial wake lock so the CPU stays on while an alert plays. A second acquire
 * does nothing until releaseCpuLock clears the lock.
 */
package com.jalbeza.tgjhealth.alert;

import android.content.Context;
import android.os.PowerManager;

/**
 * 提醒响铃期间保持 CPU 唤醒
 */
public class AlertWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	public static void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tgjhealth:alert");
		sCpuWakeLock.acquire();
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
