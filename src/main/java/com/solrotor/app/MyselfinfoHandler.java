/*
 * Handles MyselfinfoActivity's profile load (message 0) and profile save (message 1) on the
 * handler's looper thread. Both parse the same shared response field. Every path dismisses
 * progressDialog, and failures show errorMsg.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MyselfinfoHandler extends Handler {
	private final MyselfinfoActivity activity;
	
	MyselfinfoHandler(MyselfinfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 0 is the profile load. Both cases read the shared response field.
		case 0:
			if (activity.parseInfoResponse(activity.response)) {
				activity.progressDialog.dismiss();
				// Fills the three edit fields from realName, idNumber and email only after a
				// successful parse.
				activity.nameEdit.setText(activity.realName);
				activity.idNumberEdit.setText(activity.idNumber);
				activity.emailEdit.setText(activity.email);
			}
			else {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMsg, Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			// The save result is read from the same response field that the load uses. Message 1
			// tells the handler to parse it as an update.
			if (activity.parseUpdateResponse(activity.response)) {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
			}
			else {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMsg, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
