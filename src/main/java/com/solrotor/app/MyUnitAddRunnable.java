/*
 * Sends the add request for one unit name from a worker thread, storing the raw reply in the
 * activity's addResponse before posting message 1 so the handler reads it already filled.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyUnitAddRunnable implements Runnable {
	private final String unitName;
	
	private final MyUnitAllActivity activity;
	
	MyUnitAddRunnable(MyUnitAllActivity activity, String unitName) {
		this.activity = activity;
		this.unitName = unitName;
	}
	
	@Override
	public void run() {
		// The add result is read by MyUnitHandler under message 1.
		activity.addResponse = new HttpRequester().request(activity.buildAddRequest(unitName));
		activity.handler.sendEmptyMessage(1);
	}
}
