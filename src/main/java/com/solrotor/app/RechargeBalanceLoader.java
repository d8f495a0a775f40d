package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 发送充值短信加载器
 */
class RechargeBalanceLoader implements Runnable {
	
	final IntergralRechargeActivity h;
	
	RechargeBalanceLoader(IntergralRechargeActivity h) {
		this.h = h;
	}

	@Override
	public void run() {
		String request = h.buildSendSmsRequest();
		HttpRequester r = new HttpRequester();
		// Store the response before posting message 1 so the handler parses this result.
		h.pendingCaptcha = r.request(request);
		h.handler.sendEmptyMessage(1);
	}
}
