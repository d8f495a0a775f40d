/*
 * Holds one IntegralGetRecord row: bill issue, bill number, score and query time as strings
 * starting empty, plus an index. index and billIssue can be set but have no getters here, so only
 * the other three are readable.
 */
package com.solrotor.fc.message;

public class IntegralGetRecord {

	private int index;
	private String billIssue = "";
	private String billNumber = "";
	private String score = "";
	private String queryTime = "";

	public void setIndex(int index) {
		this.index = index;
	}

	public void setBillIssue(String billIssue) {
		this.billIssue = billIssue;
	}

	public String getBillNumber() {
		return billNumber;
	}

	public void setBillNumber(String billNumber) {
		this.billNumber = billNumber;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}
}
