/*
 * Pairs a list of scan-history items with a count; the count is stored separately and is not
 * derived from the list.
 */
package com.solrotor.fc.message;

import java.util.ArrayList;
import java.util.List;

public class HistoryList {

	private int count;
	private List<ScanHistory> items = new ArrayList<ScanHistory>();

	public void setCount(int count) {
		this.count = count;
	}

	public List<ScanHistory> getItems() {
		return items;
	}

	public void setItems(List<ScanHistory> items) {
		this.items = items;
	}
}
