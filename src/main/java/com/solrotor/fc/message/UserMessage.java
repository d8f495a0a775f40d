/*
 * Holds one user message: an int msgTag plus time, text, read status and target tag as strings
 * starting empty. Only msgTag is numeric, so comparisons on readStatus and targetTag are string
 * comparisons.
 */
package com.solrotor.fc.message;

public class UserMessage {

	private int msgTag;
	private String dateTime = "";
	private String msg = "";
	private String readStatus = "";
	private String targetTag = "";

	public int getMsgTag() {
		return msgTag;
	}

	public void setMsgTag(int msgTag) {
		this.msgTag = msgTag;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getTargetTag() {
		return targetTag;
	}

	public void setTargetTag(String targetTag) {
		this.targetTag = targetTag;
	}
}
