package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 提交充值加载器
 */
class RechargeSubmitLoader implements Runnable {
	
	final RechargeConfirmListener h;
	
	RechargeSubmitLoader(RechargeConfirmListener h) {
		this.h = h;
	}

	@Override
	public void run() {
		String request = h.h.buildRechargeRequest(h.h.captchaEdit.getText().toString());
		HttpRequester r = new HttpRequester();
		// Store the response before posting message 0 so the handler parses this result.
		h.h.pendingPhone = r.request(request);
		h.h.handler.sendEmptyMessage(0);
	}
}
