package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 积分获取列表加载器
 */
class IntegralGetLoader implements Runnable {
	
	final IntegralGetListActivity h;
	
	IntegralGetLoader(IntegralGetListActivity h) {
		this.h = h;
	}

	@Override
	public void run() {
		String request = h.buildRequest();
		HttpRequester r = new HttpRequester();
		// Store the response before posting message 0 so the handler parses this result.
		h.statusMessage = r.request(request);
		h.handler.sendEmptyMessage(0);
	}

}
