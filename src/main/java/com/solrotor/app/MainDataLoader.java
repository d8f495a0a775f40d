/*
 * Worker-thread startup check: sends the InitClient init request, stores in initSuccess whether
 * the reply counts as success, then posts message 13 so the main handler can warn on failure.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;
import com.solrotor.xml.support.InitClient;

/**
 * 主屏幕初始数据加载器
 */
class MainDataLoader implements Runnable {
	
	final MainActivity activity;
	
	MainDataLoader(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InitClient ic = new InitClient();
		String request = ic.buildInitRequest();
		HttpRequester r = new HttpRequester();
		String lastMessage = r.request(request);
		activity.initSuccess = ic.isInitSuccess(lastMessage);
		activity.handler.sendEmptyMessage(13);
	}

}
