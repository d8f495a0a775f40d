package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 积分信息加载器
 */
class IntergralInfoLoader implements Runnable {
	
	final IntergralActivity h;
	
	IntergralInfoLoader(IntergralActivity h) {
		this.h = h;
	}

	@Override
	public void run() {
		String request = h.buildRequest();
		HttpRequester r = new HttpRequester();
		// Store the response before posting message 0 so the handler parses this result.
		h.pendingText = r.request(request);
		h.handler.sendEmptyMessage(0);
	}
}
