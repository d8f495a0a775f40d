/*
 * Sends the phone number, the captcha and the MD5 hex of the trimmed new password off the UI
 * thread, then stores the reply in activity.lastMessage and posts message 0 for
 * ForgetPassword2Handler.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;
import com.solrotor.xml.support.Md5Hasher;

class ForgetPassword2SubmitTask implements Runnable{
    final ForgetPassword2 activity;
    ForgetPassword2SubmitTask(ForgetPassword2 act){
        activity = act;
    }
    @Override
    public void run() {
                /* 向服务器提交验证码并进行验证 */
        HttpRequester httpRequester = new HttpRequester();
        activity.lastMessage = httpRequester.request(activity.buildRequest(activity.phoneNumber,activity.captcha,
                new Md5Hasher().md5Hex(activity.confirmPasswordEdit.getText().toString().trim())));
        activity.handler.sendEmptyMessage(0);
    }
}
