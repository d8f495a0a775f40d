/*
 * Click handler for one row of the message list. It marks an unread message as read, both locally
 * and on the server, and then opens MessageActivity with the message text.
 */
package com.solrotor.app;

import android.content.Intent;
import android.view.View;

class MessageItemClickListener implements View.OnClickListener {
	private final int position;

	final MessageListAdapter adapter;
	
	MessageItemClickListener(MessageListAdapter adapter, int pos) {
		this.adapter = adapter;
		position = pos;
	}
	
	@Override
	public void onClick(View v) {
		// Status "01" means unread. The local model changes to "02" at once, and the server call
		// runs on its own thread so the UI thread does not block on the network.
		if ("01".equals(adapter.activity.messageModel.getMessages().get(position).getReadStatus())) {
			adapter.activity.messageModel.getMessages().get(position).setReadStatus("02");
			new Thread(new MarkReadRunnable(this, position)).start();
		}
		
		Intent intent = new Intent(adapter.activity.getApplicationContext(), MessageActivity.class);
		// Only the message text goes to MessageActivity, under the extra key "Msg".
		intent.putExtra("Msg", adapter.activity.messageModel.getMessages().get(position).getMsg());
		adapter.activity.startActivity(intent);
	}

}
