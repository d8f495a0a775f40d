/*
 * Keeps Robolectric's paused-clock sleep on the main looper, but makes SystemClock.sleep block for
 * real on other threads.
 */
package com.solrotor.app;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** Off the main thread SystemClock.sleep really sleeps, as on a device, so the app's loops keep time. */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepingSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		// A thread with no looper gets null here, which never equals the main looper, so plain
		// worker threads take the real sleep.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
