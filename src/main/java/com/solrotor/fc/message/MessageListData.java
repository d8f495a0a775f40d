/*
 * Holds a list of UserMessage entries and a record count; setMessages stores the caller's list
 * itself, so later changes to that list show through.
 */
package com.solrotor.fc.message;

import java.util.ArrayList;
import java.util.List;

public class MessageListData {

	private int recordCount;
	private List<UserMessage> messages = new ArrayList<UserMessage>();

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public List<UserMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<UserMessage> messages) {
		this.messages = messages;
	}
}
