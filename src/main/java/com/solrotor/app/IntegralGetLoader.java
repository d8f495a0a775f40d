/*
 * Worker-thread job: sends the activity's list request, stores the reply in statusMessage, then
 * posts message 0 so the activity's handler parses it on the UI thread.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 积分获取列表加载器
 */
class IntegralGetLoader implements Runnable {
	
	final IntegralGetListActivity activity;
	
	IntegralGetLoader(IntegralGetListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String request = activity.buildRequest();
		HttpRequester r = new HttpRequester();
		activity.statusMessage = r.request(request);
		activity.handler.sendEmptyMessage(0);
	}

}
