/*
 * Background load of the unit list. It stores the response on the activity and signals
 * MyUnitHandler.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyUnitLoadRunnable implements Runnable {
	private final MyUnitAllActivity activity;
	
	MyUnitLoadRunnable(MyUnitAllActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.listResponse = new HttpRequester().request(activity.buildRequest());
		// Message 0 follows the assignment, so the handler's parseList sees this response.
		activity.handler.sendEmptyMessage(0);
	}
}
