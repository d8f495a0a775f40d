/*
 * Background load of the message list. It stores the raw response on the activity and signals
 * MessageListHandler.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MessageListLoadRunnable implements Runnable {
	private final MessageListActivity activity;
	
	MessageListLoadRunnable(MessageListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.listResponse = new HttpRequester().request(activity.buildMessageListRequest());
		// listResponse is assigned before the signal, so the handler finds the response already in
		// place when it handles message 0.
		activity.handler.sendEmptyMessage(0);
	}
}
