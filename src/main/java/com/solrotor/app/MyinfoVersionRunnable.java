package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyinfoFetchRunnable implements Runnable {
	final MyinfoMenuClickListener clickListener;
	
	MyinfoFetchRunnable(MyinfoMenuClickListener listener) {
		this.clickListener = listener;
	}
	
	@Override
	public void run() {
			// Runs on a worker thread and pairs with message 0 in MyinfoHandler.
			clickListener.adapter.activity.infoResponse = new HttpRequester().request(clickListener.adapter.activity.buildInfoRequest());
			clickListener.adapter.activity.handler.sendEmptyMessage(0);
	}
}
