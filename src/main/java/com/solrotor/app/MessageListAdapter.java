/*
 * Binds MessageListActivity's messageModel to list rows. Each row shows the message type, the text
 * and the read state. It reuses row views through a tagged MessageViewHolder and attaches a
 * MessageItemClickListener that carries the row position.
 */
package com.solrotor.app;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class MessageListAdapter extends BaseAdapter {
	final MessageListActivity activity;
	
	MessageListAdapter(MessageListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Scratch references that every getView call overwrites. They carry no state from one row to
	 * the next.
	 */
	private View cachedView;
	private MessageViewHolder holder;
	
	@Override
	public int getCount() {
		return activity.messageModel.getMessages().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item. Callers read messages straight from activity.messageModel by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag. Only a new row is inflated, and
		// its three TextViews are looked up once and stored with setTag.
		if (convertView != null) {
			cachedView = convertView;
			holder = (MessageViewHolder)cachedView.getTag();
		}
		else {
			cachedView = View.inflate(activity.getApplicationContext(), R.layout.message_lv, null);
			
			holder = new MessageViewHolder();
			holder.typeView = (TextView)cachedView.findViewById(R.id.tv_message_lv_item1);
			holder.contentView = (TextView)cachedView.findViewById(R.id.tv_message_lv_item2);
			holder.statusView = (TextView)cachedView.findViewById(R.id.tv_message_lv_item3);
			
			cachedView.setTag(holder);
			
		}
		// Target tag "00" labels the row as a system message. Any other value, including null,
		// labels it as a user message.
		if ("00".equals(activity.messageModel.getMessages().get(position).getTargetTag())) {
			holder.typeView.setText("系统消息");
		}
		else {
			holder.typeView.setText("用户消息");
		}
		holder.contentView.setText(activity.messageModel.getMessages().get(position).getMsg());
		// Read status "01" shows a red unread label built with Html.fromHtml. Every other status
		// shows the read label.
		if ("01".equals(activity.messageModel.getMessages().get(position).getReadStatus())) {
			holder.statusView.setText(Html.fromHtml("<font color=\"red\">未读</font>"));
		}
		else {
			holder.statusView.setText("已读");
		}
		// A new listener is set on each bind, because a recycled view may now stand for a
		// different position.
		cachedView.setOnClickListener(new MessageItemClickListener(this, position));
		return cachedView;
	}

}
