/*
 * Tests the main screen: the announcement ticker and its chooser, the auto-advancing banner pager,
 * which tiles need login, the exit dialog, and the server status notice and offline message shown
 * at start. Login is simulated by setting AppConfig.loggedIn directly. Leaving through the exit
 * dialog is expected to set messageKey back to userIdKey and clear loggedIn.
 */
package com.solrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.solrotor.fc.scan.camera.CaptureActivity;
import com.solrotor.xml.support.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

	/**
	 * The next started intent is consumed, so each call must follow exactly one started screen.
	 */
	private static String nextScreen(MainActivity main, int tile) {
		main.findViewById(tile).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/** Clicks a dialog button whose listener ends the process, and tells whether it tried to. */
	private static boolean exits(AlertDialog dialog, int button) {
		return exits(() -> dialog.getButton(button).performClick());
	}

	@Test
	public void mainScreenShowsBannersTickerAndOpensItsScreens() throws Exception {
		final MainActivity main = startApp();
		final TextView ticker = (TextView) main.findViewById(R.id.tv_main_scrolltext);
		// The ticker fills in only after the announcements load, so its text is awaited before the
		// focus and chooser checks.
		waitFor(() -> ticker.getText().toString().equals("1.平台公告:新用户须知2.平台公告:积分充值开通"));
		assertTrue(ticker.isFocused());
		ticker.performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Chooser items are the ticker entries, each followed by a backspace character. Tapping
		// the ticker must not toast.
		assertEquals("1.平台公告:新用户须知\b", chooser.getListView().getAdapter().getItem(0));
		assertNull(ShadowToast.getTextOfLatestToast());

		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(6, main.bannerViews.size());
		// The banner pager advances by itself; the test waits for one step past the current item.
		final int first = pager.getCurrentItem();
		waitFor(() -> pager.getCurrentItem() == first + 1);

		// Logged out, these three tiles toast and start nothing. Capture, announcements and info
		// open without login, and the other three open once loggedIn is set.
		for (int tile : new int[] { R.id.main_m_1_2, R.id.main_m_2_2, R.id.main_m_3_1 }) {
			main.findViewById(tile).performClick();
			assertEquals("您还未登录,请登录账户!", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		assertEquals(CaptureActivity.class.getName(), nextScreen(main, R.id.main_m_1_1));
		assertEquals(AnnouncementAllActivity.class.getName(), nextScreen(main, R.id.main_m_2_1));
		assertEquals(MyinfoActivity.class.getName(), nextScreen(main, R.id.main_m_3_2));
		AppConfig.loggedIn = true;
		assertEquals(HistoryAllActivity.class.getName(), nextScreen(main, R.id.main_m_1_2));
		assertEquals(IntergralActivity.class.getName(), nextScreen(main, R.id.main_m_2_2));
		assertEquals(AwardActivity.class.getName(), nextScreen(main, R.id.main_m_3_1));

		// Back asks before leaving. The negative button keeps the app running, and the positive
		// button ends it.
		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出程序吗?", shadowOf(exit).getMessage());
		assertFalse(exits(exit, DialogInterface.BUTTON_NEGATIVE));
		main.onBackPressed();
		assertTrue(exits(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE));
		assertEquals(AppConfig.userIdKey, AppConfig.messageKey);
		assertFalse(AppConfig.loggedIn);
	}

	@Test
	public void serverStatusNoticeAndNetworkMessage() throws Exception {
		// A status other than Yes makes the main screen show a notice with the server's title in
		// red, its content, and an exit button.
		server.status = "No";
		server.statusTitle = "停机公告";
		server.statusContent = "系统升级中";
		startApp();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统升级中", shadowOf(notice).getMessage());
		Spanned title = (Spanned) shadowOf(notice).getTitle();
		assertEquals("停机公告", title.toString());
		assertEquals(Color.RED, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals("退出", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertTrue(exits(notice, DialogInterface.BUTTON_POSITIVE));

		ShadowAlertDialog.reset();
		server.status = "Yes";
		server.received.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> server.received.contains("QueryServerStatus"));
		// With status Yes, the test waits until the status request is received. It then sleeps and
		// passes through waitFor once more, so any dialog the reply would show has had time to
		// appear.
		Thread.sleep(200);
		waitFor(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the main screen toasts the network error message right away,
		// without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(AppConfig.networkErrorMessage, ShadowToast.getTextOfLatestToast());
	}
}
