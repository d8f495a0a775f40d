/*
 * Fetches the init reply off the UI thread into activity.message, then posts message 0 so
 * FlashHandler parses it only after the field is set.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class FlashLoadTask implements Runnable{
    final FlashActivity activity;
    FlashLoadTask(FlashActivity flashActivity){
        activity = flashActivity;
    }
    @Override
    public void run() {
                /* 使用线程进行网络操作 */
        HttpRequester hr = new HttpRequester();
        activity.message = hr.request(activity.buildInitRequest());

        /* 完成网络操作后发送消息给Handler处理 */
        activity.handler.sendEmptyMessage(0);
    }
}
