/*
 * Reacts to any message, whatever its what value, by parsing the activity's statusMessage; on
 * success it fills the title and detail views, otherwise it toasts errorMessage, and the progress
 * dialog is dismissed either way.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AnnouncementHandler extends Handler {

	final AnnouncementActivity activity;

	AnnouncementHandler(AnnouncementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		if (activity.parseResponse(activity.statusMessage)) {
			activity.progressDialog.dismiss();
			activity.titleView.setText(activity.title);
			activity.dataView.setText(activity.detail);
		} else {
			activity.progressDialog.dismiss();
			Toast.makeText(activity.getApplicationContext(),
					activity.errorMessage, Toast.LENGTH_SHORT).show();
		}

	}

}
