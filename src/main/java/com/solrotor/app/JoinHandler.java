/*
 * Handles the registration reply on the UI thread whatever the message code. It parses
 * joinResponse and dismisses the progress dialog, then either opens MainActivity and finishes this
 * screen or toasts errorMessage.
 */
package com.solrotor.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 注册消息处理器
 */
class JoinHandler extends Handler {
	
	final JoininActivity activity;
	
	JoinHandler(JoininActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		boolean joinSuccess = activity.parseJoinResponse(activity.joinResponse);
		activity.progressDialog.dismiss();
		if (joinSuccess) {
			Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
