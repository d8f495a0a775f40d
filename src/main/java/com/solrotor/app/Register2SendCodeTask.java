/*
 * Re-requests a verification SMS for the activity's phoneNumber on a worker thread, stores the
 * reply in response, then posts message 2.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class Register2SendCodeTask implements Runnable{
    final Register2 activity;
    Register2SendCodeTask(Register2 act){
        activity = act;
    }
    @Override
    public void run() {
                /* 向服务器重新提交获取验证码 */
        HttpRequester hr = new HttpRequester();
        activity.response = hr.request(activity.buildSmsRequest(activity.phoneNumber));
        activity.handler.sendEmptyMessage(2);
    }
}
