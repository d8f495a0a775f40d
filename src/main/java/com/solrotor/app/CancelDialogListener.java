/*
 * Dialog button handler for the main screen that cancels the dialog whichever button was pressed.
 */
package com.solrotor.app;

import android.content.DialogInterface;

/**
 * 取消对话框监听器
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	CancelDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
