/*
 * Worker-thread job: builds the announcement request, stores the reply in lastMessage, then posts
 * message 12 so the main handler parses and shows it.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 主屏幕公告信息加载器
 */
class MainListLoader implements Runnable {
	
	final MainActivity activity;
	
	MainListLoader(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String request = activity.buildAnnouncementRequest();
		HttpRequester r = new HttpRequester();
		activity.lastMessage = r.request(request);
		activity.handler.sendEmptyMessage(12);
	}
}
