/*
 * Handles the delete confirmation for the unit at a fixed position by starting a background
 * delete.
 */
package com.solrotor.app;

import android.content.DialogInterface;

class MyUnitDeleteDialogListener implements DialogInterface.OnClickListener {
	private final int position;
	
	final MyUnitAllActivity activity;
	
	MyUnitDeleteDialogListener(MyUnitAllActivity activity, int pos) {
		this.activity = activity;
		position = pos;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked, so whichever button triggers this listener starts the
		// delete thread.
		new Thread(new MyUnitDeleteRunnable(this, position)).start();
	}
}
