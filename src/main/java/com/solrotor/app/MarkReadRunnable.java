/*
 * Background task that reports one message as read to the server, using the message at a fixed
 * list position.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MarkReadRunnable implements Runnable {
	final MessageItemClickListener clickListener;
	private final int position;
	
	MarkReadRunnable(MessageItemClickListener listener, int pos) {
		clickListener = listener;
		position = pos;
	}
	
	@Override
	public void run() {
		// Builds the detail request from the message's tag, turned into a String. The response is
		// discarded.
		new HttpRequester().request(clickListener.adapter.activity.buildMessageDetailRequest(String.valueOf(clickListener.adapter.activity.messageModel.getMessages().get(position).getMsgTag())));
	}
}
