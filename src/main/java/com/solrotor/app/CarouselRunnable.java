/*
 * Loops without end, posting message 11 to the main screen's handler every four seconds so it
 * advances the carousel.
 */
package com.solrotor.app;

import android.os.SystemClock;

/**
 * 图片循环消息发生器
 */
class CarouselRunnable implements Runnable {
	
	final MainActivity activity;
	
	CarouselRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (true) {
			SystemClock.sleep(4000);
			activity.handler.sendEmptyMessage(11);
		}
	}
}
