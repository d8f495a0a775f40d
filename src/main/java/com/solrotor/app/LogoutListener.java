/*
 * Handles the logout confirmation. Only the positive button acts: it resets the login state in
 * AppConfig, asks ActivityManager to restart the package, sends the user to the home screen and
 * ends the process.
 */
package com.solrotor.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solrotor.xml.support.AppConfig;

/**
 * 注销监听器
 */
class LogoutListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	LogoutListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:

			AppConfig.messageKey = AppConfig.userIdKey;
			AppConfig.loggedIn = false;
			
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE); 
			am.restartPackage(activity.getPackageName());
			
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
			
			// System.exit ends the whole process, so none of this app's code keeps running after
			// the home intent is sent.
			System.exit(0);
			break;
		default:
			break;
		}

	}

}
