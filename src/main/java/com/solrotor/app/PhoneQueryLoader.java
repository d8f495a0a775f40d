package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 手机号码查询加载器
 */
class PhoneQueryLoader implements Runnable {
	
	final PhoneTextWatcher h;
	
	private final String request;
	
	PhoneQueryLoader(PhoneTextWatcher h, String request) {
		this.h = h;
		this.request = request;
	}

	@Override
	public void run() {
		HttpRequester r = new HttpRequester();
		// Store the response before posting message 2 so the handler parses this result.
		h.h.pendingAddress = r.request(request);
		h.h.handler.sendEmptyMessage(2);
	}
}
