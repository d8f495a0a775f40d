/*
 * Checks invoice lookup, the bill-password prize claim, the scan history, and the login rules
 * around them. The result screen is built with a barcode extra, the way the capture screen would
 * start it, and its views are read once its progress dialog closes. Claims and history share the
 * stub server's per-account records. A claimed prize therefore shows up on the points screen and
 * in the earned list, and a scan made while logged in shows up in history.
 */
package com.solrotor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class InvoiceTest extends AppTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the query screen as the capture screen does, and waits until its answer is shown. */
	ScanResultActivity query(String barcode) throws Exception {
		final ScanResultActivity result = Robolectric
				.buildActivity(ScanResultActivity.class, new Intent().putExtra("result", barcode)).setup().get();
		// The lookup runs in the background under progressDialog. Once it is hidden, either the
		// result fields or the error toast are in place.
		waitFor(() -> !result.progressDialog.isShowing());
		return result;
	}

	/** Clicks a view as the user does and returns the screen it starts, or null. */
	static Intent click(Activity a, int id) {
		// Toasts and queued started screens are cleared first, so a toast or a null result can be
		// tied to this click alone.
		ShadowToast.reset();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Types the bill password, presses 兑奖 and waits for the toast or the next screen. */
	static Intent claim(final ScanResultActivity result, String password) throws Exception {
		((EditText) result.findViewById(R.id.et_scan_verify_result_password)).setText(password);
		click(result, R.id.bt_scan_verify_result);
		// A claim ends either with a toast (a refusal) or with the screen finishing after it
		// starts the prize screen. click has reset the toast, so a stale one cannot end the wait
		// early.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || result.isFinishing());
		return shadowOf(result).getNextStartedActivity();
	}

	@Test
	public void queryShowsTheInvoiceAndAnUnknownBarcodeShowsTheServersMessage() throws Exception {
		startApp();
		ScanResultActivity result = query("INV-3200-0001");
		assertEquals("032001900111", text(result, R.id.tv_scan_verify_result_issue));
		assertEquals("00012345", text(result, R.id.tv_scan_verify_result_number));
		assertEquals("示例商贸有限公司", text(result, R.id.tv_scan_verify_result_unit));
		assertEquals("2026-11-20 14:30:00.0", text(result, R.id.tv_scan_verify_result_time));
		assertEquals("此发票为真票,第1次查询", text(result, R.id.tv_scan_verify_result_details));

		query("INV-0000-0000");
		assertEquals("查无此发票,请核对后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billPasswordClaimsThePointsOnce() throws Exception {
		startApp();
		login("13800000002", "abc123");
		ScanResultActivity result = query("INV-3200-0002");
		// A wrong password and a blank one are refused with different toasts. The correct
		// password, typed here in lower case, succeeds.
		assertEquals(null, claim(result, "XX99"));
		assertEquals("发票密码错误,请核对后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(null, claim(result, " "));
		assertEquals("请输入正确的验证码!", ShadowToast.getTextOfLatestToast());

		Intent prize = claim(result, "cd34");
		assertEquals(ScanCapchaResultActivity.class.getName(), prize.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(ScanCapchaResultActivity.class, prize).setup().get();
		assertEquals("032001900111", text(shown, R.id.tv_scan_verify_result_capcha_issue));
		assertEquals("00012346", text(shown, R.id.tv_scan_verify_result_capcha_number));
		assertEquals("示例餐饮有限公司", text(shown, R.id.tv_scan_verify_result_capcha_unit));
		assertEquals("2026-11-28 12:05:00.0", text(shown, R.id.tv_scan_verify_result_capcha_time));
		assertEquals("兑奖成功", text(shown, R.id.tv_scan_verify_result_capcha_details));
		assertEquals("获得积分50分", text(shown, R.id.tv_scan_verify_result_capcha_integral));

		// A later claim on a fresh lookup of the same bill, typed in upper case, is refused as
		// already claimed.
		assertEquals(null, claim(query("INV-3200-0002"), "CD34"));
		assertEquals("此发票已兑过奖", ShadowToast.getTextOfLatestToast());
		// The 50 prize points show on the points screen and as a row in the earned list. The wait
		// also checks that the row view exists, because list rows arrive after the reply.
		final IntergralActivity points = Robolectric.buildActivity(IntergralActivity.class).setup().get();
		waitFor(() -> text(points, R.id.tv_intergral_userIntergral).equals("50分"));
		points.findViewById(R.id.tv_integral_scan_lv).performClick();
		final Activity earned = Robolectric.buildActivity(IntegralGetListActivity.class,
				shadowOf(points).getNextStartedActivity()).setup().get();
		waitFor(() -> earned.findViewById(R.id.tv_intergral_get_lv_item2) != null
				&& text(earned, R.id.tv_intergral_get_lv_item2).equals("50"));
		assertEquals("00012346", text(earned, R.id.tv_intergral_get_lv_item1));
	}

	@Test
	public void historyListsTheUsersScansAndARowOpensItsDetails() throws Exception {
		MainActivity main = startApp();
		login("13800000003", "abc123");
		// A lookup made while logged in is recorded on that account. The history row's time must
		// equal the ScanTime the stub recorded.
		query("INV-3200-0003");
		Intent history = click(main, R.id.main_m_1_2);
		assertEquals(HistoryAllActivity.class.getName(), history.getComponent().getClassName());
		final HistoryAllActivity all = Robolectric.buildActivity(HistoryAllActivity.class, history).setup().get();
		final ListView list = (ListView) all.findViewById(R.id.hist_all_lv);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("示例超市", text(all, R.id.tv_history_item1));
		String scanTime = server.accounts.get("13800000003").scans.get(0).get("ScanTime");
		assertEquals(scanTime, text(all, R.id.tv_history_item2));

		// Queued intents are cleared so that the next one read comes from the row click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		list.getChildAt(0).performClick();
		Intent details = shadowOf(all).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), details.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(HistoryActivity.class, details).setup().get();
		assertEquals("032001900222", text(shown, R.id.tv_historyInfo_issue));
		assertEquals("00098765", text(shown, R.id.tv_historyInfo_number));
		assertEquals("示例超市", text(shown, R.id.tv_historyInfo_unit));
		assertEquals("2026-12-02 18:40:00.0", text(shown, R.id.tv_historyInfo_time));
		assertEquals(scanTime, text(shown, R.id.tv_historyInfo_scanTime));
		assertEquals("此发票为真票,第1次查询", text(shown, R.id.tv_historyInfo_msg));
	}

	@Test
	public void aUserWithNoScansGetsTheHint() throws Exception {
		MainActivity main = startApp();
		login("13800000004", "abc123");
		// A user with no scans gets a hint toast when history opens.
		Robolectric.buildActivity(HistoryAllActivity.class, click(main, R.id.main_m_1_2)).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您还没有查询记录,快去扫扫吧!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutLoginNeitherHistoryNorAPrizeIsGiven() throws Exception {
		MainActivity main = startApp();
		// Logged out, the history tile starts nothing and toasts. A lookup still works, but its
		// claim is refused.
		assertEquals(null, click(main, R.id.main_m_1_2));
		assertEquals("您还未登录,请登录账户!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, claim(query("INV-3200-0001"), "AB12"));
		assertEquals("请先登录后再兑奖", ShadowToast.getTextOfLatestToast());
	}
}
