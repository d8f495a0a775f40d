/*
 * Handles the button press on MainActivity's logout confirmation dialog. On the positive button it
 * clears the login flags in AppConfig, asks ActivityManager to restart the package, sends the user
 * to the home screen and exits the process.
 */
package com.solrotor.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solrotor.xml.support.AppConfig;

class LogoutDialogListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;
	
	LogoutDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
			// Resets the shared AppConfig state first, so the logged-out values are set before the
			// process is torn down.
			AppConfig.messageKey = AppConfig.userIdKey;
			AppConfig.loggedIn = false;
			final ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.restartPackage(activity.getPackageName());
			// go back to the home screen before shutting the process down
			final Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(startMain);
			// Ends the VM. The following default branch is reached only for buttons other than
			// positive.
			System.exit(0);
		}
		default:
			break;
		}
	}

}
