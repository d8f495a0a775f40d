/*
 * Handles the version check result (message 0) and the page URLs result (message 1) for
 * MyinfoActivity on the handler's looper thread. Each case parses the stored response and always
 * dismisses loadingDialog. It then either continues the flow or shows errorMessage.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MyinfoHandler extends Handler {
	private final MyinfoActivity activity;
	
	MyinfoHandler(MyinfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 0 comes from MyinfoVersionRunnable after the version-check request.
		case 0:
			if (activity.parseVersionResponse(activity.versionResponse)) {
				activity.loadingDialog.dismiss();
				// Versions are compared as doubles, e.g. server "2.1" against installed "2.0"
				// gives 2.1 > 2.0 and opens the update dialog. A string that does not parse as a
				// number throws NumberFormatException.
				if (Double.parseDouble(activity.serverVersion) > Double.parseDouble(activity.installedVersion())) {
					activity.showUpdateDialog();
				}
				else {
					Toast.makeText(activity.getApplicationContext(), "是最新版本!!", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				activity.loadingDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			// pageUrlsLoaded gates the usage and about entries in MyinfoMenuClickListener.
			activity.pageUrlsLoaded = activity.parsePageUrlsResponse(activity.pageUrlsResponse);
			if (activity.pageUrlsLoaded) {
				// The dialog is dismissed on both paths. Only failure adds a toast.
				activity.loadingDialog.dismiss();
			}
			else {
				activity.loadingDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
