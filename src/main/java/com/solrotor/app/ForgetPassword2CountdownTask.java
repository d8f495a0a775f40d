/*
 * Posts message 1 once a second, countdown+1 times in all, while ForgetPassword2Handler counts the
 * field down; e.g. 60 gives 61 ticks, the last one showing the try-later text.
 */
package com.solrotor.app;

import android.os.SystemClock;

class ForgetPassword2CountdownTask implements Runnable{
    final ForgetPassword2 activity;
    ForgetPassword2CountdownTask(ForgetPassword2 act){
        activity = act;
    }
    @Override
    public void run() {
        for (int i = activity.countdown; i >= 0; i--) {
            activity.handler.sendEmptyMessage(1);
            SystemClock.sleep(1000);
        }
    }
}
