package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyselfinfoSaveRunnable implements Runnable {
	private final MyselfinfoActivity activity;
	
	MyselfinfoSaveRunnable(MyselfinfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Input is trimmed before sending. The response overwrites response and is read under
		// message 1.
		activity.response = new HttpRequester().request(activity.buildUpdateRequest(activity.phoneNumber,
																		activity.nameEdit.getText().toString().trim(),
																		activity.idNumberEdit.getText().toString().trim(),
																		activity.emailEdit.getText().toString().trim()));
		activity.handler.sendEmptyMessage(1);
	}
}
