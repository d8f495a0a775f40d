/*
 * Exercises the screens reached from the main screen's announcement tile and its info menu:
 * announcements, messages, payment units with their QR code, hotlines and web pages, version
 * updates, suggestions, and the login gate. Each test starts the app, logs a fixture account in
 * when needed, and opens the info screen through myinfo. It then taps menu entries by list
 * position, so the entry numbers in the tests follow the menu's order. Each screen is built by
 * hand from the intent the previous screen started. Results are checked both on the views and in
 * the stub server's accounts and received requests.
 */
package com.solrotor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solrotor.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InfoMenuTest extends AppTestBase {

	/**
	 * Account used by the tests that log in; the stub server's accounts map is read back by this
	 * key.
	 */
	private static final String PHONE = "13800000002";

	/**
	 * getNextStartedActivity removes the intent it returns from the queue. Each call therefore
	 * yields the next started screen, or null when none is left.
	 */
	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Checks that the started screen is of the expected type before building it through setup.
	 * Building it with the captured intent is what makes the intent's extras reach the screen.
	 */
	private static <T extends Activity> T open(Class<T> type, Activity from) {
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows n rows and returns row i. */
	private static View row(final ListView list, final int n, int i) throws Exception {
		// Rows arrive only after the server's reply, so the count is polled. getChildAt returns
		// attached rows only, so i must be below n.
		waitFor(() -> list.getChildCount() == n);
		return list.getChildAt(i);
	}

	/** The main screen's 我的信息, with the page addresses loaded; logged in when phone is given. */
	private MyinfoActivity myinfo(String phone) throws Exception {
		MainActivity main = startApp();
		// A null phone skips login so that the logged-out menu can be tested.
		if (phone != null) {
			login(phone, "abc123");
		}
		main.findViewById(R.id.main_m_3_2).performClick();
		final MyinfoActivity info = open(MyinfoActivity.class, main);
		// The info screen loads its page addresses (request 0031) under a loading dialog.
		// Returning before the request was seen and the dialog closed would let menu taps race
		// that load.
		waitFor(() -> server.received.contains("0031") && !info.loadingDialog.isShowing());
		return info;
	}

	/** Scrolls 我的信息's menu to an entry and taps it. */
	private static void menu(MyinfoActivity info, int entry) throws Exception {
		// setSelection scrolls asynchronously, so the test waits until the entry is in the visible
		// range. The child index is relative to the first visible position; for example, entry 7
		// with position 3 shown first is child 4.
		final ListView list = (ListView) info.findViewById(R.id.lv_myinfo);
		list.setSelection(entry);
		waitFor(() -> list.getFirstVisiblePosition() <= entry && entry <= list.getLastVisiblePosition());
		list.getChildAt(entry - list.getFirstVisiblePosition()).performClick();
	}

	@Test
	public void announcementsListWithoutFractionAndOpenFromARowAndFromTheTicker() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.main_m_2_1).performClick();
		AnnouncementAllActivity all = open(AnnouncementAllActivity.class, main);
		// Three announcements are expected, and row 1 is the second.
		View second = row((ListView) all.findViewById(R.id.announcement_all_lv), 3, 1);
		assertEquals("积分充值开通", text(second, R.id.tv_announcement_name));
		assertEquals("2026-12-05 09:30:00", text(second, R.id.tv_announcement_time));
		second.performClick();
		final AnnouncementActivity page = open(AnnouncementActivity.class, all);
		waitFor(() -> text(page.getWindow().getDecorView(), R.id.tv_announcement_title).equals("积分充值开通"));
		assertEquals("积分现可兑换手机话费, 详见积分记录页面。", text(page.getWindow().getDecorView(), R.id.tv_announcement_data));

		// The ticker on the main screen joins the announcement titles. Tapping it opens a chooser
		// whose item 1 leads to the same announcement as the list row.
		final TextView ticker = (TextView) main.findViewById(R.id.tv_main_scrolltext);
		waitFor(() -> ticker.getText().toString().startsWith("1.平台公告:新用户须知"));
		ticker.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final AnnouncementActivity chosen = open(AnnouncementActivity.class, main);
		waitFor(() -> text(chosen.getWindow().getDecorView(), R.id.tv_announcement_title).equals("积分充值开通"));
	}

	@Test
	public void messagesShowTypeAndUnreadAndATapMarksOneRead() throws Exception {
		MyinfoActivity info = myinfo(PHONE);
		menu(info, 2);
		Intent intent = next(info);
		assertEquals(MessageListActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class, intent).setup();
		MessageListActivity list = controller.get();
		ListView lv = (ListView) list.findViewById(R.id.message_lv);
		// Two messages are expected. The first is a system message shown as unread, with the
		// label's first two characters colored red.
		View first = row(lv, 2, 0);
		assertEquals("系统消息", text(first, R.id.tv_message_lv_item1));
		assertEquals("欢迎使用发票查询验证系统!", text(first, R.id.tv_message_lv_item2));
		assertEquals("用户消息", text(lv.getChildAt(1), R.id.tv_message_lv_item1));
		Spanned unread = (Spanned) ((TextView) first.findViewById(R.id.tv_message_lv_item3)).getText();
		assertEquals("未读", unread.toString());
		assertEquals(Color.RED, unread.getSpans(0, 2, ForegroundColorSpan.class)[0].getForegroundColor());

		first.performClick();
		MessageActivity message = open(MessageActivity.class, list);
		assertEquals("欢迎使用发票查询验证系统!", text(message.getWindow().getDecorView(), R.id.tv_message));
		final StubServer.Account account = server.accounts.get(PHONE);
		// Opening a message reports it as read to the server in the background, so the test waits
		// until the account records message 1 as read.
		waitFor(() -> account.readMessages.contains("1"));
		// The list is paused and stopped as if the message screen covered it, then restarted after
		// back. This checks the refresh on return: only the opened row turns read.
		controller.pause().stop();
		message.onBackPressed();
		assertTrue(message.isFinishing());
		controller.restart().start().resume();
		assertEquals("已读", text(row(lv, 2, 0), R.id.tv_message_lv_item3));
		assertEquals("未读", text(lv.getChildAt(1), R.id.tv_message_lv_item3));
	}

	@Test
	public void paymentUnitsListAddDeleteAndShowTheirCode() throws Exception {
		MyinfoActivity info = myinfo(PHONE);
		menu(info, 1);
		final MyUnitAllActivity units = open(MyUnitAllActivity.class, info);
		// An account without units gets a toast as soon as the list opens.
		waitFor(() -> "您还没有添加付款单位!!".equals(ShadowToast.getTextOfLatestToast()));
		EditText input = (EditText) units.findViewById(R.id.et_myunit_add);
		View add = units.findViewById(R.id.bt_myunit_add);
		ListView lv = (ListView) units.findViewById(R.id.lv_myunit_all);
		// Adding takes two clicks: the first shows the hidden input, and the second sends the
		// name. After success the input is hidden again. The toast is reset so the next round
		// waits on a fresh one.
		for (String name : new String[] { "示例商贸有限公司", "示例超市" }) {
			add.performClick();
			assertEquals(View.VISIBLE, input.getVisibility());
			input.setText(name);
			add.performClick();
			waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && input.getVisibility() == View.GONE);
			ShadowToast.reset();
		}
		assertEquals("示例超市", text(row(lv, 2, 1), R.id.tv_myunit_lv_item));

		// A long press asks for confirmation. The positive button deletes the unit on the server,
		// leaving the second unit as the only row.
		row(lv, 2, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "成功删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("示例超市", text(row(lv, 1, 0), R.id.tv_myunit_lv_item));
		assertEquals(1, server.accounts.get(PHONE).units.size());

		// performItemClick runs the list's item listener for position 0, which opens the code
		// screen.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		MyUnitActivity code = open(MyUnitActivity.class, units);
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_two_dimension_code)).getDrawable()).getBitmap();
		// The QR image is read back into ARGB pixels and decoded with ZXing, to prove it encodes
		// the unit name.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		assertEquals("示例超市", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
		assertEquals("示例超市", text(code.getWindow().getDecorView(), R.id.tv_corporation));
	}

	@Test
	public void hotlinesCallTheirNumbersAndPagesOpenTheServedAddresses() throws Exception {
		// Hotline and page entries work when logged out. Entries 3 and 4 start dial intents with
		// tel: URIs, and entries 5 and 6 open the web screen at addresses relative to the stub
		// server's URL.
		MyinfoActivity info = myinfo(null);
		menu(info, 3);
		assertEquals("tel:4001234567", next(info).getData().toString());
		menu(info, 4);
		assertEquals("tel:012345678", next(info).getData().toString());
		String[][] pages = { { "使用说明", "pages/guide.html" }, { "关于我们", "pages/about.html" } };
		for (int i = 0; i < 2; i++) {
			menu(info, 5 + i);
			WebActivity web = open(WebActivity.class, info);
			assertEquals(pages[i][0], text(web.getWindow().getDecorView(), R.id.tv_web_title));
			assertEquals(server.url() + pages[i][1],
					shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void versionUpdateToastsTheSameVersionAndDownloadsAndInstallsANewerOne() throws Exception {
		// Which files the stub serves decides the outcome of the update check, so the test edits
		// server.files between taps. Without the 1.0 file there is no version info; with it back,
		// the app reports that it is current.
		byte[] released = server.files.remove("/apk/invoice-1.0.apk");
		MyinfoActivity info = myinfo(null);
		menu(info, 7);
		waitFor(() -> "暂无版本信息".equals(ShadowToast.getTextOfLatestToast()));
		server.files.put("/apk/invoice-1.0.apk", released);
		menu(info, 7);
		waitFor(() -> "是最新版本!!".equals(ShadowToast.getTextOfLatestToast()));

		// Serving a 1.1 file of 30000 bytes, all set to 7, makes a newer version available. Its
		// bytes are later compared with the file handed to the installer.
		byte[] apk = new byte[30000];
		Arrays.fill(apk, (byte) 7);
		server.files.put("/apk/invoice-1.1.apk", apk);
		menu(info, 7);
		waitFor(() -> info.updateDialog != null && info.updateDialog.isShowing());
		// The file is removed after the dialog shows, so the download fails. The failure must
		// close the download dialog and toast.
		server.files.remove("/apk/invoice-1.1.apk");
		info.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.downloadDialog.isShowing());

		server.files.put("/apk/invoice-1.1.apk", apk);
		menu(info, 7);
		waitFor(() -> info.updateDialog.isShowing());
		assertEquals("发现新版本1.1,是否更新?", shadowOf(info.updateDialog).getMessage().toString());
		Button ok = info.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		// The install intent is started only after the background download finishes, so it is
		// captured inside the wait through a one-element array.
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = next(info)) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file at the install intent's URI path must hold exactly the served bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		// The progress dialog is the last dialog shown; it must have reached 100 and be closed.
		assertEquals(info.downloadDialog, ShadowDialog.getLatestDialog());
		assertEquals(100, info.downloadDialog.getProgress());
		assertFalse(info.downloadDialog.isShowing());
		assertEquals("下载成功,替换安装", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void suggestionIsSentThankedAndBlankTextIsRefusedByTheScreen() throws Exception {
		// The submit button starts disabled. Whitespace-only text is refused on the screen with a
		// toast. Real text is sent, stored once on the account, and closes the screen with a
		// thank-you toast.
		MyinfoActivity info = myinfo(PHONE);
		menu(info, 8);
		final SuggestionActivity suggestion = open(SuggestionActivity.class, info);
		View submit = suggestion.findViewById(R.id.bt_suggestion);
		EditText input = (EditText) suggestion.findViewById(R.id.et_suggestion);
		assertFalse(submit.isEnabled());
		input.setText("   ");
		submit.performClick();
		assertEquals("请提出您的意见!!", ShadowToast.getTextOfLatestToast());
		input.setText("希望增加电子发票查询");
		submit.performClick();
		waitFor(() -> suggestion.isFinishing());
		assertEquals("感谢您的宝贵意见!!", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("希望增加电子发票查询"), server.accounts.get(PHONE).suggestions);
	}

	@Test
	public void entriesWithTheUsersOwnDataAskALoggedOutUserToLogIn() throws Exception {
		// Logged out, the login button is visible. Entries 1, 2 and 8 only toast and start
		// nothing. The toast is reset each round, so each entry must produce its own.
		MyinfoActivity info = myinfo(null);
		assertEquals(View.VISIBLE, info.findViewById(R.id.bt_myinfo_login).getVisibility());
		for (int entry : new int[] { 1, 2, 8 }) {
			ShadowToast.reset();
			menu(info, entry);
			assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
			assertEquals(null, next(info));
		}
	}

	@Test
	public void addingAUnitRefusesAnEmptyNameAndTheServerRefusesADuplicate() throws Exception {
		// The account gets one unit before login, so the list shows it. The first click opens the
		// input and the second, with no name, is refused on the screen. A duplicate name is
		// refused by the server, which leaves the input open and the unit count at 1.
		server.addAccount(PHONE, "abc123").units.add(StubServer.row("UnitID", "7", "UnitName", "示例超市"));
		MyinfoActivity info = myinfo(PHONE);
		menu(info, 1);
		MyUnitAllActivity units = open(MyUnitAllActivity.class, info);
		ListView lv = (ListView) units.findViewById(R.id.lv_myunit_all);
		assertEquals("示例超市", text(row(lv, 1, 0), R.id.tv_myunit_lv_item));
		EditText input = (EditText) units.findViewById(R.id.et_myunit_add);
		View add = units.findViewById(R.id.bt_myunit_add);
		add.performClick();
		add.performClick();
		assertEquals("请输入付款单位名称!!", ShadowToast.getTextOfLatestToast());
		input.setText("示例超市");
		add.performClick();
		waitFor(() -> "该付款单位已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, input.getVisibility());
		assertEquals(1, server.accounts.get(PHONE).units.size());
	}
}
