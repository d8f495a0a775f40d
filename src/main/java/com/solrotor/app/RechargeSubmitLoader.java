/*
 * Worker-thread recharge submission: reads the captcha field, builds the recharge request with it,
 * stores the reply in rechargeResponse and posts message 0 to the activity's handler.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 提交充值加载器
 */
class RechargeSubmitLoader implements Runnable {
	
	final RechargeConfirmListener listener;
	
	RechargeSubmitLoader(RechargeConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		String request = listener.activity.buildRechargeRequest(listener.activity.captchaEdit.getText().toString());
		HttpRequester r = new HttpRequester();
		listener.activity.rechargeResponse = r.request(request);
		listener.activity.handler.sendEmptyMessage(0);
	}
}
