/*
 * Background delete of one unit. It sends the delete request and signals MyUnitHandler with
 * message 2.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyUnitDeleteRunnable implements Runnable {
	private final int position;
	
	final MyUnitDeleteDialogListener listener;
	
	MyUnitDeleteRunnable(MyUnitDeleteDialogListener listener, int pos) {
		this.listener = listener;
		position = pos;
	}
	
	@Override
	public void run() {
		// Reads the unit's id at run time by position, so the units list must still hold that
		// entry.
		int unitId = listener.activity.units.get(position).getId();
		listener.activity.deleteResponse = new HttpRequester().request(listener.activity.buildDeleteRequest(String.valueOf(unitId)));
		// deleteResponse is stored before the signal, so message 2 is handled with the response in
		// place.
		listener.activity.handler.sendEmptyMessage(2);
	}
}
