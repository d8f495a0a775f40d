/*
 * Finishes registration once Register3SubmitTask has stored the reply; msg.what is not checked.
 * Success turns on auto login, saves the phone number and the MD5 hex of the trimmed password in
 * AppConfig and opens MainActivity; failure clears submitting and shows the error.
 */
package com.solrotor.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;

class Register3Handler extends Handler{
    final Register3 activity;
    Register3Handler(Register3 act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.parseRegisterResponse(activity.registerResponse)) {
            /* 返回到登录界面登录 */
            Toast.makeText(activity.getApplicationContext(), "用户注册成功", Toast.LENGTH_SHORT).show();
            AppConfig.autoLogin = true;
            AppConfig.phoneNumber = activity.phoneNumber;
            // Hashing the same trimmed field as the task keeps the stored value equal to the one
            // that was sent.
            AppConfig.password = new Md5Hasher().md5Hex(activity.confirmPasswordField.getText().toString().trim());
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.submitting = false;
            Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
