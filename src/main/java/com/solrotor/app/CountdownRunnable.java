/*
 * Posts message 3 once a second, sendSmsTime + 1 times in all, so the handler ticks down the
 * resend button; the last tick, at zero, re-enables it.
 */
package com.solrotor.app;

import android.os.SystemClock;

/**
 * 倒计时消息发送器
 */
class CountdownRunnable implements Runnable {
	
	final IntergralRechargeActivity activity;
	
	CountdownRunnable(IntergralRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int t = activity.sendSmsTime;
		for (; t >= 0; t--) {
			activity.handler.sendEmptyMessage(3);
			SystemClock.sleep(1000);
		}
	}
}
