/*
 * Worker-thread job: sends a prebuilt phone-lookup request, stores the reply in the recharge
 * activity's addressResponse and posts message 2 so the handler parses it.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 手机号码查询加载器
 */
class PhoneQueryLoader implements Runnable {
	
	final PhoneTextWatcher watcher;
	
	private final String request;
	
	PhoneQueryLoader(PhoneTextWatcher watcher, String request) {
		this.watcher = watcher;
		this.request = request;
	}

	@Override
	public void run() {
		HttpRequester r = new HttpRequester();
		watcher.activity.addressResponse = r.request(request);
		watcher.activity.handler.sendEmptyMessage(2);
	}
}
