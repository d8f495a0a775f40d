package com.solrotor.app;

import android.os.Handler;
import android.os.Message;

class WebNoTitleHandler extends Handler{
    final WebNoTitleActivity activity;

    WebNoTitleHandler(WebNoTitleActivity act){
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
					/* 隐藏加载框 */
                activity.progressDialog.hide();
                break;
            default:
                break;
        }

    }
}
