package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 积分充值列表加载器
 */
class IntegralRechargeLoader implements Runnable {
	
	final IntegralRechargeListActivity h;
	
	IntegralRechargeLoader(IntegralRechargeListActivity h) {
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
