/*
 * Drives the app's launch flow under Robolectric against the stub server. The flash screen
 * registers a session and then routes to the terms screen on a first start, and straight to the
 * main screen on a later start. A refused registration ends with the network error toast. The
 * tests share state through the stub server and AppConfig's static fields, so the second launch in
 * the first test is checked only after the agree button was pressed.
 */
package com.solrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.solrotor.stub.StubServer;
import com.solrotor.xml.support.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FirstStartTest extends AppTestBase {

	/**
	 * The flash screen starts its next screen asynchronously, so the intent is captured inside the
	 * waitFor condition. It goes through a one-element array because a lambda can write to an
	 * array element but cannot assign a captured local.
	 */
	private Intent startFlash() throws Exception {
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		final ShadowActivity shadow = shadowOf(flash);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstStartInitsThenTermsThenMainAndSecondStartGoesStraightToMain() throws Exception {
		Intent terms = startFlash();
		// A fresh start is expected to create exactly one session, so the first value of the
		// sessions map is the one the flash screen registered. Its user id and key must be what
		// AppConfig stored.
		StubServer.Session session = server.sessions.values().iterator().next();
		assertEquals(session.userId, AppConfig.userId);
		assertEquals(session.key, AppConfig.messageKey);
		assertEquals(8, AppConfig.date.length());
		assertEquals(FirstShowActivity.class.getName(), terms.getComponent().getClassName());

		FirstShowActivity first = Robolectric.buildActivity(FirstShowActivity.class, terms).setup().get();
		first.findViewById(R.id.bt_firstshow_web).performClick();
		Intent web = shadowOf(first).getNextStartedActivity();
		assertEquals(WebNoTitleActivity.class.getName(), web.getComponent().getClassName());
		WebNoTitleActivity page = Robolectric.buildActivity(WebNoTitleActivity.class, web).setup().get();
		assertEquals(web.getStringExtra("Uri"),
				shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());

		// A key other than back is not consumed as an exit. The first back press only warns with a
		// toast, and the second one tries to leave and starts the home screen.
		assertFalse(exits(() -> first.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(exits(() -> first.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertEquals("请阅读并同意使用协议,再次点击返回退出!", ShadowToast.getTextOfLatestToast());
		assertTrue(exits(() -> first.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertTrue(shadowOf(first).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		first.findViewById(R.id.bt_firstshow_agree).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		// After agreement, a new launch skips the terms screen.
		assertEquals(MainActivity.class.getName(), startFlash().getComponent().getClassName());
	}

	@Test
	public void refusedInitTellsTheUserAndClosesTheFlashScreen() throws Exception {
		// With registration refused, the flash screen finishes itself, starts nothing, and leaves
		// userId as an empty string.
		server.refuseInit = true;
		final FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		waitFor(() -> flash.isFinishing());
		assertEquals(AppConfig.networkErrorMessage, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(flash).getNextStartedActivity());
		assertEquals("", AppConfig.userId);
	}
}
