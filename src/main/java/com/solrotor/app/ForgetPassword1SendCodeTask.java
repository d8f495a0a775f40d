/*
 * Asks the server for a verification code for activity.phoneNumber off the UI thread, stores the
 * reply in activity.lastMessage and posts message 0.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class ForgetPassword1SendCodeTask implements Runnable{
    final ForgetPassword1 activity;
    ForgetPassword1SendCodeTask(ForgetPassword1 act){
        activity = act;
    }
    @Override
    public void run() {
                /* 向服务器提交要验证码 */
        HttpRequester hr = new HttpRequester();
        activity.lastMessage = hr.request(activity.buildRequest(activity.phoneNumber));
        activity.handler.sendEmptyMessage(0);
    }
}
