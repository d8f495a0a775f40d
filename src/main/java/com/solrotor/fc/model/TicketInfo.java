/*
 * Holds one ticket's number, time and status strings plus an index. The strings start empty, so
 * each getter returns "" rather than null until a setter stores something else.
 */
package com.solrotor.fc.model;

public class TicketInfo {

	private int index;
	private String ticketNumber = "";
	private String ticketTime = "";
	private String status = "";

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTicketNumber() {
		return ticketNumber;
	}

	public void setTicketNumber(String ticketNumber) {
		this.ticketNumber = ticketNumber;
	}

	public String getTicketTime() {
		return ticketTime;
	}

	public void setTicketTime(String ticketTime) {
		this.ticketTime = ticketTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
