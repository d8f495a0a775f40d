package com.solrotor.app;

import android.os.SystemClock;

/**
 * 倒计时消息发送器
 */
class CountdownRunnable implements Runnable {
	
	final IntergralRechargeActivity h;
	
	CountdownRunnable(IntergralRechargeActivity h) {
		this.h = h;
	}

	@Override
	public void run() {
		int t = h.sendSmsTime;
		// Sends sendSmsTime+1 ticks a second apart; the last one re-enables resend.
		for (; t >= 0; t--) {
			h.handler.sendEmptyMessage(3);
			SystemClock.sleep(1000);
		}
	}
}
