/*
 * Receives the result of the message list load on the handler's looper thread. It parses
 * listResponse, closes the progress dialog, and then either installs a new MessageListAdapter or
 * shows the activity's error message.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MessageListHandler extends Handler {
	private final MessageListActivity activity;
	
	MessageListHandler(MessageListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 0 is sent by MessageListLoadRunnable once listResponse is filled in.
		case 0:
			if (activity.parseMessageList(activity.listResponse)) {
				activity.progressDialog.dismiss();
				// refresh is set only on a successful parse, before the new adapter is attached.
				activity.refresh = true;
				activity.listView.setAdapter(new MessageListAdapter(activity));
			}
			else {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
