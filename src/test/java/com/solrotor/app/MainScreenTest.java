package com.solrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solrotor.xml.support.AppConfig;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

	@Test
	public void tickerShowsTheFirstTwoAnnouncements() throws Exception {
		final MainActivity main = startApp();
		final TextView ticker = (TextView) main.findViewById(R.id.tv_main_scrolltext);
		waitFor(() -> ticker.getText().toString().startsWith("1.平台公告:新用户须知"));
		assertEquals("1.平台公告:新用户须知2.平台公告:积分充值开通", ticker.getText().toString());
		login("13800000001", "abc123");
		assertTrue(AppConfig.loggedIn);
	}
}
