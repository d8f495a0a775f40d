/*
 * Runs the action for one menu entry of MyinfoActivity, chosen by the row position. Some entries
 * open other activities, some place phone calls, and others start the version check or show the
 * logout dialog. Profile, units, messages and feedback require AppConfig.loggedIn. The usage and
 * about pages require pageUrlsLoaded.
 */
package com.solrotor.app;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.solrotor.xml.support.AppConfig;

class MyinfoMenuClickListener implements View.OnClickListener {	
	private final int position;

	final MyinfoMenuAdapter adapter;
	
	MyinfoMenuClickListener(MyinfoMenuAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Case numbers follow the label order in MyinfoMenuAdapter: 0 profile, 1 units, 2
			// messages, 3 and 4 phone lines, 5 usage, 6 about, 7 version update, 8 feedback, 9
			// logout.
			switch (position) {
			case 0:
				if (AppConfig.loggedIn) {
					intent = new Intent(adapter.activity.getApplicationContext(), MyselfinfoActivity.class);
					adapter.activity.startActivity(intent);
					// MyinfoActivity finishes after launching, so it is not left underneath the
					// new screen. Entries 5, 6 and 8 leave it open.
					adapter.activity.finish();
				}
				else {
					Toast.makeText(adapter.activity.getApplicationContext(), "您还未登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (AppConfig.loggedIn) {
					intent = new Intent(adapter.activity.getApplicationContext(), MyUnitAllActivity.class);
					adapter.activity.startActivity(intent);
					adapter.activity.finish();
				}
				else {
					Toast.makeText(adapter.activity.getApplicationContext(), "您还未登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if (AppConfig.loggedIn) {
					intent = new Intent(adapter.activity.getApplicationContext(), MessageListActivity.class);
					adapter.activity.startActivity(intent);
					adapter.activity.finish();
				}
				else {
					Toast.makeText(adapter.activity.getApplicationContext(), "您还未登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// Entries 3 and 4 need no login and go straight to callPhone with a fixed number.
				adapter.activity.callPhone("4001234567");
				break;
			case 4:
				adapter.activity.callPhone("012345678");
				break;
			case 5:
				// Entries 5 and 6 do nothing until the page URLs response has set pageUrlsLoaded and the
				// URLs.
				if (adapter.activity.pageUrlsLoaded) {
					// The URL comes from activity.usageGuideUrl. WebActivity receives it under
					// "Uri", with the page title under "Title".
					intent = new Intent(adapter.activity.getApplicationContext(), WebActivity.class);
					intent.putExtra("Uri", adapter.activity.usageGuideUrl);
					intent.putExtra("Title", "使用说明");
					adapter.activity.startActivity(intent);
				}
				break;
			case 6:
				if (adapter.activity.pageUrlsLoaded) {
					intent = new Intent(adapter.activity.getApplicationContext(), WebActivity.class);
					intent.putExtra("Uri", adapter.activity.aboutUrl);
					intent.putExtra("Title", "关于我们");
					adapter.activity.startActivity(intent);
				}
				break;
			case 7:
				// The loading dialog is shown before the thread starts. MyinfoHandler dismisses it
				// when message 0 arrives, whatever the result.
				adapter.activity.loadingDialog.show();
				new Thread(new MyinfoVersionRunnable(this)).start();
				break;
			case 8:
				if (AppConfig.loggedIn) {
					// Feedback needs a login but does not finish MyinfoActivity, unlike entries 0
					// to 2.
					intent = new Intent(adapter.activity.getApplicationContext(), SuggestionActivity.class);
					adapter.activity.startActivity(intent);
				}
				else {
					Toast.makeText(adapter.activity.getApplicationContext(), "您还未登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case 9:
				// The logout dialog's positive button is handled by MyinfoLogoutListener.
				adapter.activity.showLogoutDialog();
				break;
			default:
				break;
			}
		}
	}
