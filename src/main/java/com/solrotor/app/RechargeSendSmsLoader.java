/*
 * Builds the send-SMS request from the recharge activity, sends it on a worker thread, then leaves
 * the raw reply in smsResponse and posts message 1.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 发送充值短信加载器
 */
class RechargeSendSmsLoader implements Runnable {
	
	final IntergralRechargeActivity activity;
	
	RechargeSendSmsLoader(IntergralRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String request = activity.buildSendSmsRequest();
		HttpRequester r = new HttpRequester();
		// Store the response before posting message 1 so the handler parses this result.
		activity.smsResponse = r.request(request);
		activity.handler.sendEmptyMessage(1);
	}
}
