/*
 * Sends the logout request built by MyinfoActivity on a background thread.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class MyinfoLogoutRunnable implements Runnable {
	final MyinfoLogoutListener listener;
	
	MyinfoLogoutRunnable(MyinfoLogoutListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// The response is ignored. Local logout state is handled by MyinfoLogoutListener.
		new HttpRequester().request(listener.activity.buildLogoutRequest());
	}
}
