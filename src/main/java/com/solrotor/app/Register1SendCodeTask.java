/*
 * Requests an SMS code for activity.phone off the UI thread; the reply lands in
 * activity.smsResponse before message 0 reaches Register1Handler.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class Register1SendCodeTask implements Runnable{
    final Register1 activity;
    Register1SendCodeTask(Register1 act){
        activity = act;
    }
    @Override
    public void run() {
                /* 向服务器提交要验证码 */
        HttpRequester httpRequester = new HttpRequester();
        activity.smsResponse = httpRequester.request(activity.buildSmsRequest(activity.phone));
        activity.handler.sendEmptyMessage(0);
    }
}
