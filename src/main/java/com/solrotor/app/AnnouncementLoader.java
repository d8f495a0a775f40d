package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 平台公告信息加载器
 */
class AnnouncementLoader implements Runnable {
	
	final AnnouncementActivity h;
	
	private final String type;
	
	AnnouncementLoader(AnnouncementActivity h, String type) {
		this.h = h;
		this.type = type;
	}

	@Override
	public void run() {
		// type passes through unchanged; the response goes to statusMessage, then message 0 is
		// posted.
		String request = h.buildRequest(type);
		HttpRequester r = new HttpRequester();
		h.statusMessage = r.request(request);
		h.handler.sendEmptyMessage(0);
	}

}
