/*
 * Holds one recharge record: phone number, money, recharge time and status, all strings starting
 * empty, plus an index that can be set but not read. Money stays text, so any arithmetic needs an
 * explicit parse.
 */
package com.solrotor.fc.message;

public class IntegralRechargeRecord {

	private int index;
	private String phoneNumber = "";
	private String money = "";
	private String rechargeTime = "";
	private String status = "";

	public void setIndex(int index) {
		this.index = index;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRechargeTime() {
		return rechargeTime;
	}

	public void setRechargeTime(String rechargeTime) {
		this.rechargeTime = rechargeTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
