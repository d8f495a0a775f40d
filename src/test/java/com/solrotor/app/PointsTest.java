/*
 * Covers the points features reached from the main screen: balance and frozen points, the earned
 * and spent record lists, recharging a phone with points, buying lottery tickets, and a test
 * recharge screen that only logs. The recharge flow goes through number lookup, captcha and
 * confirmation. Each test seeds a logged-in account's points in the stub server after login. It
 * then follows the started screens by loading the class named in each intent, and finally checks
 * the account's points and records on the server.
 */
package com.solrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.solrotor.stub.StubServer;
import com.solrotor.xml.support.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PointsTest extends AppTestBase {

	static final String PHONE = "13800000005";

	/**
	 * Set by user; openFromMain reads it, so user must run before openFromMain.
	 */
	private MainActivity main;

	/** Starts the app and logs a user with these points in. */
	private StubServer.Account user(int points) throws Exception {
		// Points are written after login, so the screens opened later fetch these values from the
		// stub.
		main = startApp();
		login(PHONE, "abc123");
		server.accounts.get(PHONE).points = points;
		return server.accounts.get(PHONE);
	}

	/** Clicks a main-screen entry and opens the screen it starts. */
	private Activity openFromMain(int entry) throws Exception {
		main.findViewById(entry).performClick();
		return open(main);
	}

	/** Builds the activity the given one started last. */
	private static Activity open(Activity from) throws Exception {
		// The class is loaded from the intent's component name, so any started screen can be built
		// without naming its type. If nothing was started, the null intent makes this throw.
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of a list row. */
	private static String row(Activity a, int listId, int position, int... ids) {
		ListView list = (ListView) a.findViewById(listId);
		// The row view is built from the adapter rather than from attached children, so it does
		// not depend on layout or scrolling. Each text is followed by |, so two ids give "a|b|".
		android.view.View row = list.getAdapter().getView(position, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return s.toString();
	}

	private IntergralActivity openPoints(int points) throws Exception {
		user(points);
		final IntergralActivity p = (IntergralActivity) openFromMain(R.id.main_m_2_2);
		// Any non-empty balance means the fetch finished.
		waitFor(() -> text(p, R.id.tv_intergral_userIntergral).length() > 0);
		return p;
	}

	@Test
	public void pointsScreenShowsUsableAndFrozenPointsAndExplainOpensTheWebPage() throws Exception {
		// Usable points (120) and frozen points (30) show separately. The earned list's footer
		// with no rows reports their sum, 150.
		user(120).frozen = 30;
		final Activity p = openFromMain(R.id.main_m_2_2);
		waitFor(() -> text(p, R.id.tv_intergral_userIntergral).equals("120分"));
		assertEquals("30分", text(p, R.id.tv_intergral_freezeIntergral));
		p.findViewById(R.id.tv_integral_explain).performClick();
		Activity web = open(p);
		assertEquals("积分充值说明", text(web, R.id.tv_web_title));
		assertEquals(server.url() + "jifenshuoming.htm",
				shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl());

		p.findViewById(R.id.tv_integral_scan_lv).performClick();
		final Activity got = open(p);
		waitFor(() -> text(got, R.id.tv_integral_get_bottom).length() > 0);
		assertEquals("您近期没有扫票记录,总积分为150", text(got, R.id.tv_integral_get_bottom));
	}

	@Test
	public void earnedListShowsRowsAndTotalAndEmptyRechargeListShowsItsHint() throws Exception {
		StubServer.Account a = user(70);
		a.frozen = 20;
		// Two earned rows and 20 frozen points. The footer counts 2 rows and a total of 90, which
		// matches 70 usable plus 20 frozen, as in the previous test.
		a.earned.add(StubServer.row("BillIssue", "032001900111", "BillNumber", "00012345", "Score", "20",
				"QueryTime", "2026-12-01 10:00:00.0"));
		a.earned.add(StubServer.row("BillIssue", "032001900111", "BillNumber", "00012346", "Score", "50",
				"QueryTime", "2026-12-02 11:00:00.0"));
		final Activity p = openFromMain(R.id.main_m_2_2);
		waitFor(() -> text(p, R.id.tv_intergral_userIntergral).length() > 0);

		p.findViewById(R.id.tv_integral_scan_lv).performClick();
		final Activity got = open(p);
		waitFor(() -> text(got, R.id.tv_integral_get_bottom).length() > 0);
		assertEquals("显示最近的2条记录,总积分为90", text(got, R.id.tv_integral_get_bottom));
		assertEquals("00012346|50|2026-12-02 11:00:00.0|", row(got, R.id.intergral_lv, 1,
				R.id.tv_intergral_get_lv_item1, R.id.tv_intergral_get_lv_item2, R.id.tv_intergral_get_lv_item3));

		p.findViewById(R.id.tv_integral_recharge_lv).performClick();
		final Activity spent = open(p);
		waitFor(() -> text(spent, R.id.tv_integral_recharge_bottom).length() > 0);
		assertEquals("您近期没有消费记录,已消费积分为0", text(spent, R.id.tv_integral_recharge_bottom));
		// An empty spent list has an adapter with zero rows and shows the hint in its footer.
		assertEquals(0, ((ListView) spent.findViewById(R.id.intergral_recharge_lv)).getAdapter().getCount());
	}

	/** From the points screen, 充值 opens the recharge screen. */
	private IntergralRechargeActivity openRecharge(int points) throws Exception {
		IntergralActivity p = openPoints(points);
		p.findViewById(R.id.tv_integral_recharge).performClick();
		// Opening recharge finishes the points screen.
		assertTrue(p.isFinishing());
		return (IntergralRechargeActivity) open(p);
	}

	private void enterNumber(final IntergralRechargeActivity r, String number) throws Exception {
		EditText edit = (EditText) r.findViewById(R.id.et_integralrecharge_number);
		// The number field gets focus before its text changes, as it would while a user types. The
		// carrier lookup is then awaited through progressDialog.
		shadowOf(r).setCurrentFocus(edit);
		edit.setText(number);
		waitFor(() -> !r.progressDialog.isShowing());
	}

	private static int options(IntergralRechargeActivity r) {
		return ((Spinner) r.findViewById(R.id.Spinner)).getAdapter().getCount();
	}

	private static void choose(IntergralRechargeActivity r, int position) throws Exception {
		((Spinner) r.findViewById(R.id.Spinner)).setSelection(position);
		// The always-true wait only passes once through waitFor after the selection, before the
		// caller checks its effects.
		waitFor(() -> true);
	}

	@Test
	public void rechargeLooksTheNumberUpSendsTheCaptchaAndSpendsThePoints() throws Exception {
		final IntergralRechargeActivity r = openRecharge(500);
		enterNumber(r, "13821234567");
		// The lookup fills the address line. The option count depends on the number and on the
		// chosen recharge type: 3 for the first number with the phone type, and 6 with type E or
		// for the second number.
		assertEquals("江苏南京  中国移动", text(r, R.id.tv_intergralcharge_address));
		assertEquals(3, options(r));
		r.findViewById(R.id.rb_integral_E).performClick();
		assertEquals(6, options(r));
		r.findViewById(R.id.rb_integral_phone).performClick();
		assertEquals(3, options(r));
		enterNumber(r, "18912345678");
		assertEquals("安徽合肥  中国电信", text(r, R.id.tv_intergralcharge_address));
		assertEquals(6, options(r));
		// According to the later confirmation, option 1 here is an amount of 100 for 200 points.
		choose(r, 1);

		final Button time = (Button) r.findViewById(R.id.bt_integralrecharge_time);
		time.performClick();
		// Sending the captcha starts a countdown on the button. Submit stays disabled until a
		// captcha is typed. The countdown must run out, leaving timeEnabled true, before the test
		// submits.
		waitFor(() -> time.getText().toString().startsWith("重新发送("));
		assertEquals("充值短信发送成功", ShadowToast.getTextOfLatestToast());
		Button submit = (Button) r.findViewById(R.id.bt_integralrecharge);
		assertFalse(submit.isEnabled());
		((EditText) r.findViewById(R.id.et_integralrecharge_captcha)).setText(server.captcha(PHONE));
		assertTrue(submit.isEnabled());
		waitFor(() -> time.getText().toString().equals("重新发送"));
		assertTrue(r.timeEnabled);
		submit.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming spends the points: 500 - 200 leaves 300. The app returns to the main screen,
		// and the spent list shows one successful row with 200 consumed.
		assertEquals("被充值手机:  18912345678\r\n充值金额:  100\r\n消费的积分:200",
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> r.isFinishing());
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertEquals(300, server.accounts.get(PHONE).points);

		IntergralActivity p = (IntergralActivity) Robolectric.buildActivity(IntergralActivity.class).setup().get();
		waitFor(() -> text(p, R.id.tv_intergral_userIntergral).equals("300分"));
		p.findViewById(R.id.tv_integral_recharge_lv).performClick();
		final Activity spent = open(p);
		waitFor(() -> text(spent, R.id.tv_integral_recharge_bottom).length() > 0);
		assertEquals("显示最近的1条记录,已消费积分为200", text(spent, R.id.tv_integral_recharge_bottom));
		assertEquals("18912345678|100|成功|", row(spent, R.id.intergral_recharge_lv, 0,
				R.id.tv_intergral_recharge_lv_item1, R.id.tv_intergral_recharge_lv_item2,
				R.id.tv_intergral_recharge_lv_item4));
	}

	@Test
	public void tooFewPointsNoAmountAShortNumberAndAWrongCaptchaEachGetTheirMessage() throws Exception {
		// With 100 points, choosing option 1 (200 points) is refused and the spinner returns to 0.
		// Submitting with no amount, with a 10-digit number, and with a wrong captcha each stops
		// with its own toast. Points stay at 100.
		final IntergralRechargeActivity r = openRecharge(100);
		enterNumber(r, "18912345678");
		choose(r, 1);
		assertEquals("积分不足!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((Spinner) r.findViewById(R.id.Spinner)).getSelectedItemPosition());
		((EditText) r.findViewById(R.id.et_integralrecharge_captcha)).setText("0000");
		r.findViewById(R.id.bt_integralrecharge).performClick();
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

		choose(r, 2);
		((EditText) r.findViewById(R.id.et_integralrecharge_number)).setText("1891234567");
		r.findViewById(R.id.bt_integralrecharge).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		enterNumber(r, "18912345678");
		choose(r, 2);
		r.findViewById(R.id.bt_integralrecharge).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(r.isFinishing());
		assertEquals(100, server.accounts.get(PHONE).points);
	}

	@Test
	public void awardShowsTicketPointsTheLotteryBuysTicketsAndTheRecordListsThem() throws Exception {
		// Each lottery tap costs 100 points: 250 → 150 → 50. The third tap is refused because 50
		// is below 100.
		user(250);
		final Activity award = openFromMain(R.id.main_m_3_1);
		waitFor(() -> text(award, R.id.tv_award_integral).equals("可兑换奖券的积分:250"));
		for (final int left : new int[] {150, 50}) {
			award.findViewById(R.id.tv_award_lottery).performClick();
			waitFor(() -> server.accounts.get(PHONE).points == left);
		}
		award.findViewById(R.id.tv_award_lottery).performClick();
		waitFor(() -> "积分不足100,不能兑换奖券".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(50, server.accounts.get(PHONE).points);

		award.findViewById(R.id.tv_award_recordlist).performClick();
		final Activity tickets = open(award);
		final ListView list = (ListView) tickets.findViewById(R.id.intergral_ticket_lv);
		// The ticket list's adapter is set only once the reply arrives. It holds two tickets, and
		// the first shows the number the stub recorded.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(server.accounts.get(PHONE).tickets.get(0).get("TicketNumber") + "|",
				row(tickets, R.id.intergral_ticket_lv, 0, R.id.tv_intergral_ticket_lv_item1));

		// Pointing serverUrl at an unreachable address makes the record screen end with the
		// network error toast.
		AppConfig.serverUrl = nowhere();
		award.findViewById(R.id.tv_award_recordlist).performClick();
		open(award);
		waitFor(() -> AppConfig.networkErrorMessage.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void testRechargeScreenSendsTheCheckThenTheRechargeAndReadsTheStubsRefusal() throws Exception {
		user(0);
		// RechargeActivity shows only a toast and prints the reply. stdout is therefore captured
		// as UTF-8, and restored in finally even if the wait fails.
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			Robolectric.buildActivity(RechargeActivity.class).setup();
			assertEquals("进入充值", ShadowToast.getTextOfLatestToast());
			// the screen shows nothing more: it logs the decrypted reply
			waitFor(() -> log.toString("UTF-8").contains("<WSOPCode>0015</WSOPCode>"));
		} finally {
			System.setOut(out);
		}
		// The check request 0014 must come before the recharge request 0015. The stub answers the
		// recharge with result 01, and the account's consumed points stay 0.
		assertTrue(server.received.indexOf("0014") >= 0
				&& server.received.indexOf("0014") < server.received.indexOf("0015"));
		assertTrue(log.toString("UTF-8").contains("<WSOPCode>0015</WSOPCode><ResParam><OPResult>01</OPResult>"));
		assertEquals(0, server.accounts.get(PHONE).consumed);
	}
}
