/*
 * Holds one scan result: bill code, number, purchase time, unit, scan time, scan message and
 * integralInfo, all strings starting empty. It has the same fields as ScanHistory plus
 * integralInfo, but the types are unrelated, so one cannot be passed where the other is expected.
 * With serialVersionUID fixed at 1, serialized copies survive added or removed fields but not
 * changed field types.
 */
package com.solrotor.fc.model;

import java.io.Serializable;

public class CapchaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String billCode = "";
	private String billNumber = "";
	private String purchaseTime = "";
	private String billUnit = "";
	private String scanTime = "";
	private String scanMessage = "";
	private String integralInfo = "";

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

	public String getScanMessage() {
		return scanMessage;
	}

	public void setScanMessage(String scanMessage) {
		this.scanMessage = scanMessage;
	}

	public String getIntegralInfo() {
		return integralInfo;
	}

	public void setIntegralInfo(String integralInfo) {
		this.integralInfo = integralInfo;
	}
}
