/*
 * Sends the phone number, the captcha and the MD5 hex of the trimmed confirmed password off the UI
 * thread, storing the reply in activity.registerResponse before posting message 1.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;
import com.solrotor.xml.support.Md5Hasher;

class Register3SubmitTask implements Runnable{
    final Register3 activity;
    Register3SubmitTask(Register3 act){
        activity = act;
    }
    @Override
    public void run() {
        HttpRequester httpRequester = new HttpRequester();
        activity.registerResponse = httpRequester.request(activity.buildRegisterRequest(activity.phoneNumber, activity.captcha,
                         new Md5Hasher().md5Hex(activity.confirmPasswordField.getText().toString().trim())));
        activity.handler.sendEmptyMessage(1);
    }
}
