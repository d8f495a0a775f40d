/*
 * Walks the app's screens in order and writes a 480 by 800 PNG for each one, naming every file
 * with a two-digit order prefix. FlashActivity's started intent leads to the terms screen, and
 * agreeing there leads to the main screen, whose texts printTexts lists. Later screens are built
 * directly with a null or hand-made intent. After a demo user logs in and the account is given 500
 * points, the three links on the points screen are followed by resolving each started intent's
 * class. The remaining screens are then numbered from 15 by their position in the loop.
 */
package com.solrotor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Not a test: the README's start command. It runs the app in its host against the server stand-in,
 * goes through its screens as a user would, saves a PNG of each under target/screens and prints
 * the main screen's texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTestBase {

	private static void screenshot(Activity activity, String name) throws Exception {
		// An always-true condition makes waitFor idle the main looper exactly once, so posted work
		// runs before drawing.
		waitFor(() -> true);
		View root = activity.getWindow().getDecorView();
		// Forces an exact 480 by 800 size so the layout matches the bitmap it is drawn into, and
		// every PNG has the same dimensions.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// mkdirs leaves an existing directory alone, so repeated runs overwrite the files.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/screens/" + name + ".png");
	}

	private static void printTexts(View view) {
		// Depth-first walk: a TextView with text is printed and not searched further. Buttons and
		// EditTexts are TextViews, so their labels print too, while empty ones print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent, String name) throws Exception {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Gives threads started during setup half a second to answer before the screenshot idles
		// the looper and draws.
		Thread.sleep(500);
		screenshot(activity, name);
		return activity;
	}

	@Test
	public void run() throws Exception {
		System.out.println("server stand-in at " + server.url());
		// Unlike startApp, this writes no preferences first, and here the flash screen leads to
		// the terms screen.
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		screenshot(flash, "01-flash");
		final ShadowActivity shadow = shadowOf(flash);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		FirstShowActivity terms = open(FirstShowActivity.class, next[0], "02-terms");
		terms.findViewById(R.id.bt_firstshow_agree).performClick();
		MainActivity main = open(MainActivity.class, shadowOf(terms).getNextStartedActivity(), "03-main");
		System.out.println("main screen:");
		printTexts(main.getWindow().getDecorView());
		open(AnnouncementAllActivity.class, null, "04-announcements");
		open(AnnouncementActivity.class, new Intent().putExtra("AnnounTag", "1"), "05-announcement");
		open(MyinfoActivity.class, null, "06-myinfo");
		open(Register1.class, null, "07-register");
		open(JoininActivity.class, null, "08-login");
		open(com.solrotor.fc.scan.camera.CaptureActivity.class, null, "09-scan");

		System.out.println("logging in the demo user 13800000001 / abc123");
		// login adds the account with this password if the server lacks it.
		login("13800000001", "abc123");
		open(ScanResultActivity.class, new Intent().putExtra("result", "INV-3200-0001"), "10-invoice");
		// Set after login and before the points screen opens, so that screen shows 500.
		server.accounts.get("13800000001").points = 500;
		IntergralActivity points = open(IntergralActivity.class, null, "11-points");
		String[] names = { "12-points-earned", "13-points-spent", "14-recharge" };
		int[] links = { R.id.tv_integral_scan_lv, R.id.tv_integral_recharge_lv, R.id.tv_integral_recharge };
		for (int i = 0; i < links.length; i++) {
			points.findViewById(links[i]).performClick();
			Intent intent = shadowOf(points).getNextStartedActivity();
			// The link's intent names its target. Class.forName with asSubclass turns that name
			// into an Activity class that open can build with the intent's extras.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			open(screen, intent, names[i]);
		}
		Class<?>[] screens = { HistoryAllActivity.class, AwardActivity.class, AwardTicketActivity.class,
				MessageListActivity.class, MyUnitAllActivity.class, SuggestionActivity.class,
				MyselfinfoActivity.class, ChangePasswordActivity.class, ForgetPassword1.class };
		for (int i = 0; i < screens.length; i++) {
			// Index 0 gives 15-historyallactivity and the ninth screen gives 23-forgetpassword1,
			// leaving 24 and 25 for the two screens below that need extras.
			open(screens[i].asSubclass(Activity.class), null,
					(15 + i) + "-" + screens[i].getSimpleName().toLowerCase());
		}
		open(MyUnitActivity.class, new Intent().putExtra("UnitStr", "示例商贸有限公司"), "24-unit-code");
		open(MessageActivity.class, new Intent().putExtra("Msg", "欢迎使用发票查询验证系统!"), "25-message");
	}
}
