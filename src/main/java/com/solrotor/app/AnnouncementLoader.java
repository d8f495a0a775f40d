/*
 * Runs on a worker thread: builds the request for one announcement tag, stores the reply in
 * statusMessage, then posts message 0 to the activity's handler.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 平台公告信息加载器
 */
class AnnouncementLoader implements Runnable {
	
	final AnnouncementActivity activity;
	
	private final String announTag;
	
	AnnouncementLoader(AnnouncementActivity activity, String announTag) {
		this.activity = activity;
		this.announTag = announTag;
	}

	@Override
	public void run() {
		String request = activity.buildRequest(announTag);
		HttpRequester r = new HttpRequester();
		activity.statusMessage = r.request(request);
		activity.handler.sendEmptyMessage(0);
	}

}
