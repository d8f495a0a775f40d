/*
 * Worker-thread job holding the account and password entered at registration: it builds the join
 * request from them, stores the reply in joinResponse and posts message 0 to the activity's
 * handler.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 注册加载器
 */
class JoinLoader implements Runnable {
	
	final JoininActivity activity;
	
	private final String account;
	
	private final String password;
	
	JoinLoader(JoininActivity activity, String account, String password) {
		this.activity = activity;
		this.account = account;
		this.password = password;
	}

	@Override
	public void run() {
		String request = activity.buildJoinRequest(account, password);
		HttpRequester r = new HttpRequester();
		activity.joinResponse = r.request(request);
		activity.handler.sendEmptyMessage(0);
	}

}
