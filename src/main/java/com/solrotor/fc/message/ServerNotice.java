/*
 * Holds a server notice's status, title and content as strings that start empty; status is text,
 * so callers compare it as a string.
 */
package com.solrotor.fc.message;

public class ServerNotice {

	private String status = "";
	private String title = "";
	private String content = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
