package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyinfoUpdateRunnable implements Runnable {
	final MyinfoActivity activity;
	
	MyinfoUpdateRunnable(MyinfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// The result is read under message 1 in MyinfoHandler.
		activity.updateResponse = new HttpRequester().request(activity.buildUpdateRequest());
		activity.handler.sendEmptyMessage(1);
	}
}
