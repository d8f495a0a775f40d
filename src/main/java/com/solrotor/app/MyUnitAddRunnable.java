package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyUnitQueryRunnable implements Runnable {
	private final String query;
	
	private final MyUnitAllActivity activity;
	
	MyUnitQueryRunnable(MyUnitAllActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}
	
	@Override
	public void run() {
		// The add result is read by MyUnitHandler under message 1.
		activity.addResponse = new HttpRequester().request(activity.buildAddRequest(query));
		activity.handler.sendEmptyMessage(1);
	}
}
