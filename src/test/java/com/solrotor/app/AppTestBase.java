/*
 * Base for the app's Robolectric tests. Before each test it starts a new StubServer and resets
 * AppConfig's static fields, so no login, key or date carries over; after each test it stops the
 * server. Subclasses get helpers to start the app, log in, trap System.exit, get an address where
 * nothing listens and wait on asynchronous work. waitFor underlies all of them: the app's requests
 * run on other threads that post back to the main looper, and that looper only advances when the
 * test idles it.
 */
package com.solrotor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.solrotor.stub.StubServer;
import com.solrotor.xml.support.AppConfig;

import java.net.ServerSocket;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Starts the server stand-in for each test and points the app at it with a fresh AppConfig. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start();
		AppConfig.serverUrl = server.url();
		AppConfig.pageUrl = server.url();
		AppConfig.userId = "";
		// Puts the session key back to the fixed key it holds before init replaces it.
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

	/** Starts the app as a user does: the flash screen inits, and the main screen opens. */
	protected MainActivity startApp() throws Exception {
		// With these preferences written, the flash screen's next start is the main screen. AppRun
		// writes none and gets the terms screen instead.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("FIRST_SHOW", 1).putInt("VERSION_KEY", 1).commit();
		final ShadowActivity flash = shadowOf(Robolectric.buildActivity(FlashActivity.class).setup().get());
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = flash.getNextStartedActivity()) != null);
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/** Logs a user that the server knows in through JoininActivity, as the login button does. */
	protected void login(String phone, String password) throws Exception {
		// Creates the account when missing, so any phone can be logged in. An existing account
		// keeps its own password.
		if (!server.accounts.containsKey(phone)) {
			server.addAccount(phone, password);
		}
		final JoininActivity join = Robolectric.buildActivity(JoininActivity.class).setup().get();
		((EditText) join.findViewById(R.id.et_joinin_phonenumber)).setText(phone);
		((EditText) join.findViewById(R.id.et_joinin_password)).setText(password);
		join.findViewById(R.id.bt_joinin).performClick();
		// JoininActivity finishing is the sign of success. A wrong password shows a toast instead,
		// and this wait then times out after 10 seconds.
		waitFor(() -> join.isFinishing());
	}

	/** Runs an action that may end the process, and tells whether it tried to. */
	protected static boolean exits(Runnable action) {
		final boolean[] exited = new boolean[1];
		// Allows every permission except exit, which is recorded and then blocked by throwing. The
		// SecurityException ends the action early and is caught below, and the finally block
		// removes the manager whatever happens.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("exit");
			}
		});
		try {
			action.run();
			// Idles the looper once, so an exit posted to the main thread is trapped as well.
			waitFor(() -> true);
		} catch (Exception e) {
			// the trapped System.exit
		} finally {
			System.setSecurityManager(null);
		}
		return exited[0];
	}

	/** An address where nothing listens, as when the network is down. */
	protected static String nowhere() throws Exception {
		// Port 0 picks a free port, and the socket closes on return, so connecting to it
		// afterwards is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	/** Runs the main looper until the condition holds, as the app's worker threads post to it. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round idles the looper, checks the condition, then sleeps 20 ms. After 10 seconds
		// it throws an AssertionError rather than hanging the test.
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
