/*
 * Shows or hides WebActivity's progress dialog on the handler's thread: message 0 shows it,
 * message 1, sent by WebProgressClient at full load, dismisses it, and other numbers are ignored.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;

class WebHandler extends Handler{
    final WebActivity activity;
    WebHandler(WebActivity act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
					/* 显示加载框 */
                activity.progressDialog.show();
                break;

            case 1:
					/* 关闭加载框 */
                activity.progressDialog.dismiss();
                break;
            default:
                break;
        }

    }
}
