/*
 * Worker-thread job: builds the points-info request, stores the reply in infoResponse, then posts
 * message 0 to the activity's handler.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

/**
 * 积分信息加载器
 */
class IntergralInfoLoader implements Runnable {
	
	final IntergralActivity activity;
	
	IntergralInfoLoader(IntergralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String request = activity.buildRequest();
		HttpRequester r = new HttpRequester();
		activity.infoResponse = r.request(request);
		activity.handler.sendEmptyMessage(0);
	}
}
