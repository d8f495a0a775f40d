/*
 * Fetches the help-page urls on a worker thread, storing the raw reply in pageUrlsResponse before
 * posting message 1, so the handler reads a filled field.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyinfoPageUrlsRunnable implements Runnable {
	final MyinfoActivity activity;
	
	MyinfoPageUrlsRunnable(MyinfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// The result is read under message 1 in MyinfoHandler.
		activity.pageUrlsResponse = new HttpRequester().request(activity.buildPageUrlsRequest());
		activity.handler.sendEmptyMessage(1);
	}
}
