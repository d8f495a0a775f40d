/*
 * Plain holder for one announcement's tag, time and title, all kept as strings that start empty
 * rather than null.
 */
package com.solrotor.fc.message;

public class Announcement {

	private String tag = "";
	private String dateTime = "";
	private String title = "";

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
