/*
 * Dispatches main-screen messages on the UI thread by code: 11 advances the carousel page, 12
 * shows parsed announcements, 13 warns when startup init failed, and 14 opens the notice dialog;
 * other codes are ignored.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrotor.fc.message.Announcement;

/**
 * 主屏幕消息处理器
 */
class MainHandler extends Handler {
	
	final MainActivity activity;
	
	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 11:
			activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
			break;
		case 12:
			if (activity.parseAnnouncements(activity.lastMessage)&&!activity.announcements.isEmpty()) {
				// At most two announcements are shown, so showMsgs needs at least two slots.
				int length=activity.announcements.size()>2?2:activity.announcements.size();
				String str="";
				// Numbering starts at 1, so with three announcements A, B and C the text is
				// "1.平台公告:A2.平台公告:B", and each entry is also stored alone in showMsgs with a
				// trailing backspace character.
				for(int i=1;i<=length;i++){
					Announcement announcement = activity.announcements.get(i - 1);
					str+=i+".平台公告:"+announcement.getTitle();
					activity.showMsgs[i-1]=i+".平台公告:"+announcement.getTitle()+"\b";
				}
				activity.scrollTextView .setText(str);
			}
			break;
		case 13:
			if (!activity.initSuccess) {
				Toast.makeText(activity.getApplicationContext(), "网络异常,请稍后再试!!", Toast.LENGTH_SHORT).show();
			}
			break;
		case 14:
			activity.showNoticeDialog();
			break;
		default:
			break;
		}
	}
}
