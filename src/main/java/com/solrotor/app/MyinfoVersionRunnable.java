/*
 * Worker-thread task that reaches the activity through the click listener's adapter, writes the
 * version-check reply into versionResponse and only then posts message 0.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyinfoVersionRunnable implements Runnable {
	final MyinfoMenuClickListener clickListener;
	
	MyinfoVersionRunnable(MyinfoMenuClickListener listener) {
		this.clickListener = listener;
	}
	
	@Override
	public void run() {
			// Runs on a worker thread and pairs with message 0 in MyinfoHandler.
			clickListener.adapter.activity.versionResponse = new HttpRequester().request(clickListener.adapter.activity.buildVersionRequest());
			clickListener.adapter.activity.handler.sendEmptyMessage(0);
	}
}
