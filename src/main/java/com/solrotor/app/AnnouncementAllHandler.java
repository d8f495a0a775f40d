/*
 * Parses the activity's statusMessage whenever a message arrives: success installs a fresh
 * AnnouncementAdapter on the list, failure toasts errorMessage, and either way the progress dialog
 * closes, so statusMessage must be set before the message is posted.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AnnouncementAllHandler extends Handler {
	private final AnnouncementAllActivity activity;
	
	AnnouncementAllHandler(AnnouncementAllActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.what is ignored, so any message parses statusMessage and rebuilds the list.
		if (activity.parseResponse(activity.statusMessage)) {
			activity.progressDialog.dismiss();
			activity.listView.setAdapter(new AnnouncementAdapter(activity));
		}
		else {
			activity.progressDialog.dismiss();
			Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
