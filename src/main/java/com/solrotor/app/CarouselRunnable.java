package com.solrotor.app;

import android.os.SystemClock;

/**
 * 图片循环消息发生器
 */
class CarouselRunnable implements Runnable {
	
	final MainActivity h;
	
	CarouselRunnable(MainActivity h) {
		this.h = h;
	}

	@Override
	public void run() {
		// There is no exit; the pager advances every four seconds until the process ends.
		while (true) {
			SystemClock.sleep(4000);
			h.handler.sendEmptyMessage(11);
		}
	}
}
