/*
 * Posts message 0 each second, waitTime+1 times, while Register2Handler decrements waitTime and
 * allows resending once it reaches 0.
 */
package com.solrotor.app;

import android.os.SystemClock;

class Register2CountdownTask implements Runnable{
    final Register2 activity;
    Register2CountdownTask(Register2 act){
        activity = act;
    }
    @Override
    public void run() {
        for (int i = activity.waitTime; i >= 0; i--) {
            activity.handler.sendEmptyMessage(0);
            SystemClock.sleep(1000);
        }
    }
}
