package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyselfinfoLoadRunnable implements Runnable {
	private final MyselfinfoActivity activity;
	
	MyselfinfoLoadRunnable(MyselfinfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Shares response with the save runnable. The message number tells the handler which
		// parse to use.
		activity.response = new HttpRequester().request(activity.buildInfoRequest());
		activity.handler.sendEmptyMessage(0);
	}
}
