/*
 * Handles the logout confirmation in MyinfoActivity. On the positive button it starts the server
 * logout on a thread, clears the login state in AppConfig and shows the register and login buttons
 * again.
 */
package com.solrotor.app;

import android.content.DialogInterface;
import android.view.View;

import com.solrotor.xml.support.AppConfig;

class MyinfoLogoutListener implements DialogInterface.OnClickListener {
	final MyinfoActivity activity;
	
	MyinfoLogoutListener(MyinfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// The logout request runs in the background while the UI updates right away.
			new Thread(new MyinfoLogoutRunnable(this)).start();
			AppConfig.loggedIn = false;
			AppConfig.userId = "";
			AppConfig.password = "";
			// The register and login buttons become visible again once the user is logged out.
			activity.registerButton.setVisibility(View.VISIBLE);
			activity.loginButton.setVisibility(View.VISIBLE);
			break;
		}
	}
}
