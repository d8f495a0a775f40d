/*
 * Drives the account screens through Robolectric against StubServer, clicking and typing as a user
 * would. It then checks the toasts and texts on screen and also the server's state: its accounts,
 * its sessions and the list of operation codes it received. Every screen hop goes through next,
 * which waits for the started intent and builds that activity with it. Every asynchronous step
 * goes through AppTestBase.waitFor, which idles the main looper until a condition holds.
 * clickForToast and tryLogin compare the toast count before and after a click, so an older toast
 * is never mistaken for the answer.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotor.stub.StubServer;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs as a user does them, against the server stand-in. */
public class AccountTest extends AppTestBase {

	/**
	 * Both are 11-digit numbers. A test that needs either one to exist adds it through
	 * server.addAccount or login.
	 */
	private static final String PHONE = "13900000001", OTHER = "13900000002";

	@Test
	public void registerCountsDownResendsVerifiesAndCreatesTheUser() throws Exception {
		Register1 r1 = register1(startApp());
		r1.findViewById(R.id.tv_register1_explain).performClick();
		assertEquals("使用条款和约定", shadowOf(r1).getNextStartedActivity().getStringExtra("Title"));
		// Submit stays disabled until a phone number is typed.
		assertFalse(r1.submitButton.isEnabled());
		type(r1, R.id.et_regist1, PHONE);
		assertTrue(r1.submitButton.isEnabled());
		r1.submitButton.performClick();
		final Register2 r2 = next(r1, Register2.class);
		assertTrue(text(r2, R.id.tv_register2).contains(PHONE));
		// First waits for the countdown label to appear, then for canResend, which comes with the
		// plain "重新发送" label.
		waitFor(() -> text(r2, R.id.bt_regist2_time).startsWith("重新发送("));
		waitFor(() -> r2.canResend);
		assertEquals("重新发送", text(r2, R.id.bt_regist2_time));
		r2.timeButton.performClick();
		// An earlier 0003 plus the one this resend sends make 2, and the countdown must restart.
		waitFor(() -> Collections.frequency(server.received, "0003") == 2
				&& text(r2, R.id.bt_regist2_time).startsWith("重新发送("));
		assertFalse(r2.submitButton.isEnabled());
		// server.captcha returns the code the server issued for that phone, so the correct one can
		// be typed.
		type(r2, R.id.et_regist2_captcha, server.captcha(PHONE));
		r2.submitButton.performClick();
		Register3 r3 = next(r2, Register3.class);
		type(r3, R.id.et_regist3_1, "pw1234");
		assertFalse(r3.registerButton.isEnabled());
		type(r3, R.id.et_regist3_2, "pw1234");
		assertEquals("用户注册成功", clickForToast(r3, R.id.bt_regist3));
		assertEquals(PHONE, text(next(r3, MainActivity.class), R.id.tv_main_isjoin));
		// The server keeps the MD5 hex of the password, so it is compared with Md5Hasher's digest
		// rather than the plain text.
		assertEquals(new Md5Hasher().md5Hex("pw1234"), server.accounts.get(PHONE).password);
		assertEquals("登录成功", tryLogin(PHONE, "pw1234"));
	}

	@Test
	public void registrationMistakesGetTheirMessages() throws Exception {
		server.addAccount(OTHER, "pw2222");
		Register1 r1 = register1(startApp());
		// Ten digits fails the number check before the already-registered check gets a chance.
		type(r1, R.id.et_regist1, "1390000000");
		assertEquals("请输入正确的手机号码!!", clickForToast(r1, R.id.bt_regist1));
		// OTHER was added at the start, so it reports as taken.
		type(r1, R.id.et_regist1, OTHER);
		assertEquals("该手机号码已注册", clickForToast(r1, R.id.bt_regist1));
		type(r1, R.id.et_regist1, PHONE);
		r1.submitButton.performClick();
		Register2 r2 = next(r1, Register2.class);
		// Three digits fails the captcha format check. "0000" has the right shape but does not
		// match the issued code.
		type(r2, R.id.et_regist2_captcha, "123");
		assertEquals("请输入正确的验证码!", clickForToast(r2, R.id.bt_regist2));
		type(r2, R.id.et_regist2_captcha, "0000");
		assertEquals("验证码错误", clickForToast(r2, R.id.bt_regist2));
		type(r2, R.id.et_regist2_captcha, server.captcha(PHONE));
		r2.submitButton.performClick();
		Register3 r3 = next(r2, Register3.class);
		type(r3, R.id.et_regist3_1, "pw1234");
		type(r3, R.id.et_regist3_2, "pw1243");
		assertEquals("两次密码不一致", clickForToast(r3, R.id.bt_regist3));
		// A single space counts as no password.
		type(r3, R.id.et_regist3_1, " ");
		type(r3, R.id.et_regist3_2, " ");
		assertEquals("请输入密码", clickForToast(r3, R.id.bt_regist3));
		// None of the refused attempts created the account.
		assertFalse(server.accounts.containsKey(PHONE));
		type(r3, R.id.et_regist3_1, "pw1234");
		type(r3, R.id.et_regist3_2, "pw1234");
		// A closed port makes the request fail and show networkErrorMessage. Restoring the URL
		// lets the same screen retry and succeed.
		AppConfig.serverUrl = nowhere();
		assertEquals(AppConfig.networkErrorMessage, clickForToast(r3, R.id.bt_regist3));
		AppConfig.serverUrl = server.url();
		assertEquals("用户注册成功", clickForToast(r3, R.id.bt_regist3));
	}

	@Test
	public void loginRemembersThePhoneAndOpensTheGatedTiles() throws Exception {
		server.addAccount(PHONE, "pw1111");
		server.addAccount(OTHER, "pw2222");
		MainActivity main = startApp();
		// This tile is refused while nobody is logged in.
		assertEquals("您还未登录,请登录账户!", clickForToast(main, R.id.main_m_2_2));
		MyinfoActivity myinfo = myinfo(main);
		myinfo.loginButton.performClick();
		JoininActivity join = next(myinfo, JoininActivity.class);
		type(join, R.id.et_joinin_phonenumber, PHONE);
		// Login stays disabled until both phone and password are typed.
		assertFalse(join.joinButton.isEnabled());
		type(join, R.id.et_joinin_password, "pw2222");
		assertEquals("密码错误", clickForToast(join, R.id.bt_joinin));
		assertFalse(AppConfig.loggedIn);
		type(join, R.id.et_joinin_password, "pw1111");
		join.joinButton.performClick();
		main = next(join, MainActivity.class);
		assertTrue(join.isFinishing());
		// The server's session for the new AppConfig.userId now belongs to PHONE.
		assertEquals(PHONE, server.sessions.get(AppConfig.userId).phone);
		assertEquals(PHONE, text(main, R.id.tv_main_isjoin));
		// After login the same tile opens IntergralActivity.
		main.findViewById(R.id.main_m_2_2).performClick();
		assertEquals(IntergralActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		myinfo = myinfo(main);
		// Once logged in, the register and login buttons are gone.
		assertEquals(View.GONE, myinfo.registerButton.getVisibility());
		assertEquals(View.GONE, myinfo.loginButton.getVisibility());
		// A fresh JoininActivity prefills the last phone, which shows it was remembered.
		join = Robolectric.buildActivity(JoininActivity.class).setup().get();
		assertEquals(PHONE, text(join, R.id.et_joinin_phonenumber));
	}

	@Test
	public void forgottenPasswordResetsOnlyThatUsersPassword() throws Exception {
		server.addAccount(PHONE, "old111");
		server.addAccount(OTHER, "other1");
		startApp();
		JoininActivity join = Robolectric.buildActivity(JoininActivity.class).setup().get();
		join.findViewById(R.id.tv_joinin_forget).performClick();
		ForgetPassword1 f1 = next(join, ForgetPassword1.class);
		assertFalse(f1.nextButton.isEnabled());
		// This number was never added, so it is refused.
		type(f1, R.id.et_forget1, "13900000009");
		assertEquals("该手机号码未注册", clickForToast(f1, R.id.bt_forget1));
		type(f1, R.id.et_forget1, PHONE);
		f1.nextButton.performClick();
		final ForgetPassword2 f2 = next(f1, ForgetPassword2.class);
		waitFor(() -> text(f2, R.id.bt_forgetpassword2_time).startsWith("重新发送(1"));
		type(f2, R.id.et_forgetpassword2_captcha, "0000");
		type(f2, R.id.et_forgetpassword2_1, "new222");
		// Submit stays disabled until the second password is typed.
		assertFalse(f2.submitButton.isEnabled());
		type(f2, R.id.et_forgetpassword2_2, "new222");
		assertEquals("验证码错误", clickForToast(f2, R.id.bt_forgetpassword2));
		type(f2, R.id.et_forgetpassword2_captcha, server.captcha(PHONE));
		type(f2, R.id.et_forgetpassword2_1, " ");
		type(f2, R.id.et_forgetpassword2_2, " ");
		assertEquals("请输入密码", clickForToast(f2, R.id.bt_forgetpassword2));
		type(f2, R.id.et_forgetpassword2_1, "new222");
		type(f2, R.id.et_forgetpassword2_2, "new222");
		assertEquals("用户重置密码成功", clickForToast(f2, R.id.bt_forgetpassword2));
		next(f2, MainActivity.class);
		// Only PHONE's password changed: its old one now fails, the new one works, and OTHER still
		// logs in with its own.
		assertEquals("密码错误", tryLogin(PHONE, "old111"));
		assertEquals("登录成功", tryLogin(PHONE, "new222"));
		assertEquals("登录成功", tryLogin(OTHER, "other1"));
	}

	@Test
	public void profileLoadsTheStoredFieldsAndSavesChanges() throws Exception {
		MainActivity main = startApp();
		login(PHONE, "pw1111");
		StubServer.Account account = server.accounts.get(PHONE);
		// Set straight on the server's account, so the profile screen can only show them if it
		// loads them from the server.
		account.realName = "张三";
		account.idNumber = "110101199001011234";
		// Wraps the server's 0028 handler so that its reply waits on answer. This holds the
		// profile's progress dialog open long enough to press back on it.
		final StubServer.Op load = server.ops.get("0028");
		final CountDownLatch answer = new CountDownLatch(1);
		server.ops.put("0028", (q, r) -> {
			try {
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			load.handle(q, r);
		});
		final MyselfinfoActivity info = openProfile(main);
		// Back must not dismiss the dialog while the load is pending.
		info.progressDialog.onBackPressed();
		assertTrue(info.progressDialog.isShowing());
		// Releases the held reply, so the dialog closes and the fields fill.
		answer.countDown();
		waitFor(() -> !info.progressDialog.isShowing());
		assertEquals("张三", text(info, R.id.et_myselfinfo_IDname));
		assertEquals("110101199001011234", text(info, R.id.et_myselfinfo_IDnumber));
		// No email was stored, so the field is empty.
		assertEquals("", text(info, R.id.et_myselfinfo_email));
		type(info, R.id.et_myselfinfo_IDname, "张三丰");
		type(info, R.id.et_myselfinfo_email, "zs@example.com");
		assertEquals("设置成功", clickForToast(info, R.id.bt_myselfinfo));
		// Reopening loads from the server again, so the saved values must have reached it.
		MyselfinfoActivity reopened = profile(main);
		assertEquals("张三丰", text(reopened, R.id.et_myselfinfo_IDname));
		assertEquals("zs@example.com", text(reopened, R.id.et_myselfinfo_email));
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		MainActivity main = startApp();
		login(PHONE, "pw1111");
		// OTHER, logged in last, is the current user. That is why pw1111 is refused as the old
		// password and pw2222 is accepted.
		login(OTHER, "pw2222");
		MyselfinfoActivity info = profile(main);
		info.findViewById(R.id.ll_myserlfinfo_changepassword).performClick();
		ChangePasswordActivity change = next(info, ChangePasswordActivity.class);
		type(change, R.id.et_changepassword_old, "pw1111");
		type(change, R.id.et_changepassword_new1, "pw3333");
		assertFalse(change.submitButton.isEnabled());
		type(change, R.id.et_changepassword_new2, "pw3333");
		assertEquals("原密码错误", clickForToast(change, R.id.bt_changepassword));
		type(change, R.id.et_changepassword_old, "pw2222");
		type(change, R.id.et_changepassword_new1, " ");
		type(change, R.id.et_changepassword_new2, " ");
		assertEquals("请输入密码", clickForToast(change, R.id.bt_changepassword));
		type(change, R.id.et_changepassword_new1, "pw3333");
		type(change, R.id.et_changepassword_new2, "pw3333");
		assertEquals("修改密码成功", clickForToast(change, R.id.bt_changepassword));
		next(change, MainActivity.class);
		assertEquals("密码错误", tryLogin(OTHER, "pw2222"));
		assertEquals("登录成功", tryLogin(OTHER, "pw3333"));
		// PHONE's password is untouched.
		assertEquals("登录成功", tryLogin(PHONE, "pw1111"));
	}

	@Test
	public void logoutEndsTheSessionAndTheNextStartInitsAgain() throws Exception {
		MainActivity main = startApp();
		login(PHONE, "pw1111");
		final String userId = AppConfig.userId;
		// Kept so the test can watch the server clear this session's phone.
		final StubServer.Session session = server.sessions.get(userId);
		MyinfoActivity myinfo = myinfo(main);
		// Row 9 brings up a confirm dialog, and its positive button logs out.
		row(myinfo, 9);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		waitFor(() -> session.phone == null);
		assertFalse(AppConfig.loggedIn);
		assertEquals(View.VISIBLE, myinfo.registerButton.getVisibility());
		assertEquals(View.VISIBLE, myinfo.loginButton.getVisibility());
		// Row 0, the profile, is now refused.
		row(myinfo, 0);
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
		// A new MainActivity must init again: the result is an 8-character userId different from
		// the old one and a second 0002 request.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> AppConfig.userId.length() == 8 && !AppConfig.userId.equals(userId));
		assertEquals(2, Collections.frequency(server.received, "0002"));
	}

	/** The screen the last one started, once the app has started it. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		final ShadowActivity shadow = shadowOf(from);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a view and returns the toast the click leads to. */
	private static String clickForToast(Activity activity, int id) throws Exception {
		final int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 我的信息 from the main screen, once it has loaded. */
	private static MyinfoActivity myinfo(MainActivity main) throws Exception {
		main.findViewById(R.id.main_m_3_2).performClick();
		final MyinfoActivity myinfo = next(main, MyinfoActivity.class);
		// Returns only after the loading dialog closes, so the buttons' visibility reflects the
		// login state.
		waitFor(() -> !myinfo.loadingDialog.isShowing());
		return myinfo;
	}

	private static void row(MyinfoActivity myinfo, int position) {
		ListView menu = (ListView) myinfo.findViewById(R.id.lv_myinfo);
		// Clicks the view the adapter builds for that position, so the row's own click listener
		// runs rather than any ListView item listener.
		menu.getAdapter().getView(position, null, menu).performClick();
	}

	private static Register1 register1(MainActivity main) throws Exception {
		MyinfoActivity myinfo = myinfo(main);
		myinfo.registerButton.performClick();
		return next(myinfo, Register1.class);
	}

	/** 个人资料, as it opens. */
	private static MyselfinfoActivity openProfile(MainActivity main) throws Exception {
		MyinfoActivity myinfo = myinfo(main);
		row(myinfo, 0);
		return next(myinfo, MyselfinfoActivity.class);
	}

	/** 个人资料, once it has loaded. */
	private static MyselfinfoActivity profile(MainActivity main) throws Exception {
		final MyselfinfoActivity info = openProfile(main);
		waitFor(() -> !info.progressDialog.isShowing());
		return info;
	}

	/** Logs in through JoininActivity: "登录成功" when it lets the user in, else its toast. */
	private static String tryLogin(String phone, String password) throws Exception {
		// A fresh JoininActivity every time keeps earlier attempts from leaking in. Success shows
		// as finishing and failure as a new toast, so the test waits for whichever comes first.
		final JoininActivity join = Robolectric.buildActivity(JoininActivity.class).setup().get();
		type(join, R.id.et_joinin_phonenumber, phone);
		type(join, R.id.et_joinin_password, password);
		final int shown = ShadowToast.shownToastCount();
		join.joinButton.performClick();
		waitFor(() -> join.isFinishing() || ShadowToast.shownToastCount() > shown);
		return join.isFinishing() ? "登录成功" : ShadowToast.getTextOfLatestToast();
	}
}
