package com.solrotor.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 注册消息处理器
 */
class JoinHandler extends Handler {
	
	final JoininActivity h;
	
	JoinHandler(JoininActivity h) {
		this.h = h;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Parse before dismissing so both paths close the dialog once.
		boolean joinSuccess = h.parseJoinResponse(h.phoneNumber);
		h.progressDialog.dismiss();
		if (joinSuccess) {
			Intent intent = new Intent(h.getApplicationContext(), MainActivity.class);
			h.startActivity(intent);
			// Finishing keeps back from returning to registration.
			h.finish();
		} else {
			Toast.makeText(h.getApplicationContext(), h.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
