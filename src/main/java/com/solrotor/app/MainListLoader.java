package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 主屏幕公告信息加载器
 */
class MainListLoader implements Runnable {
	
	final MainActivity h;
	
	MainListLoader(MainActivity h) {
		this.h = h;
	}
	
	@Override
	public void run() {
		String request = h.buildAnnouncementRequest();
		HttpRequester r = new HttpRequester();
		// Store the response before posting message 12 so the handler parses this result.
		h.lastMessage = r.request(request);
		h.handler.sendEmptyMessage(12);
	}
}
