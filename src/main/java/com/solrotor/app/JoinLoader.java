package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 注册加载器
 */
class JoinLoader implements Runnable {
	
	final JoininActivity h;
	
	private final String account;
	
	private final String password;
	
	JoinLoader(JoininActivity h, String account, String password) {
		this.h = h;
		this.account = account;
		this.password = password;
	}

	@Override
	public void run() {
		// The credentials are used only to build the request; the response lands in phoneNumber.
		String request = h.buildJoinRequest(account, password);
		HttpRequester r = new HttpRequester();
		h.phoneNumber = r.request(request);
		h.handler.sendEmptyMessage(0);
	}

}
