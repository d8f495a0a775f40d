package com.solrotor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrotor.stub.StubServer;
import com.solrotor.xml.support.AppConfig;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the server stand-in for each test and points the app at it with a fresh AppConfig. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start();
		AppConfig.serverUrl = server.url();
		AppConfig.userId = "";
		AppConfig.messageKey = AppConfig.userIdKey;
		AppConfig.date = "";
		AppConfig.password = "";
		AppConfig.phoneNumber = "";
		AppConfig.loggedIn = false;
		AppConfig.autoLogin = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's worker threads post to it. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}
}
