/*
 * Holds one scanned bill's history row: code, number, purchase time, unit, scan time and scan
 * message as strings starting empty, plus an index that can be set but not read here. It is
 * Serializable with serialVersionUID fixed at 1, so copies written before a field is added or
 * removed still read back, while changing a field's type breaks reading them.
 */
package com.solrotor.fc.message;

import java.io.Serializable;

public class ScanHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private int index;
	private String billCode = "";
	private String billNumber = "";
	private String purchaseTime = "";
	private String billUnit = "";
	private String scanTime = "";
	private String scanMsg = "";

	public void setIndex(int index) {
		this.index = index;
	}

	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public String getBillNumber() {
		return billNumber;
	}

	public void setBillNumber(String billNumber) {
		this.billNumber = billNumber;
	}

	public String getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public String getBillUnit() {
		return billUnit;
	}

	public void setBillUnit(String billUnit) {
		this.billUnit = billUnit;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public String getScanMsg() {
		return scanMsg;
	}

	public void setScanMsg(String scanMsg) {
		this.scanMsg = scanMsg;
	}
}
