package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 平台公告信息加载器
 */
class AnnouncementLoader implements Runnable {
	
	final AnnouncementActivity activity;
	
	private final String type;
	
	AnnouncementLoader(AnnouncementActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		// type passes through unchanged; the response goes to statusMessage, then message 0 is
		// posted.
		String request = activity.buildRequest(type);
		HttpRequester r = new HttpRequester();
		activity.statusMessage = r.request(request);
		activity.handler.sendEmptyMessage(0);
	}

}
