/*
 * Cancel listener for a MyinfoActivity dialog. Its onCancel takes no action.
 */
package com.solrotor.app;

import android.content.DialogInterface;

class MyinfoCancelListener implements DialogInterface.OnCancelListener {
	final MyinfoActivity activity;
	
	MyinfoCancelListener(MyinfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
