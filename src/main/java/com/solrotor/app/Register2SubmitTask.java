/*
 * Submits the phone number and the trimmed captcha off the UI thread, keeps the reply in
 * activity.response and posts message 1, the verify case in Register2Handler.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class Register2SubmitTask implements Runnable{
    final Register2 activity;
    Register2SubmitTask(Register2 act){
        activity = act;
    }
    @Override
    public void run() {
                /* 向服务器提交验证码并进行验证 */
        HttpRequester httpRequester = new HttpRequester();
        activity.response = httpRequester.request(activity.buildRegisterRequest(activity.phoneNumber,activity.captchaEdit.getText().toString().trim()));
        activity.handler.sendEmptyMessage(1);
    }
}
