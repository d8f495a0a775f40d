/*
 * Serves the second password reset screen: message 0 is the reset reply from
 * ForgetPassword2SubmitTask, and message 1 is a countdown tick from ForgetPassword2CountdownTask.
 */
package com.solrotor.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

import com.solrotor.xml.support.AppConfig;

class ForgetPassword2Handler extends Handler{
    final ForgetPassword2 activity;
    ForgetPassword2Handler(ForgetPassword2 act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (activity.parseResponse(activity.lastMessage)) {
                    Toast.makeText(activity.getApplicationContext(), "用户重置密码成功", Toast.LENGTH_SHORT).show();
                    // Stores the trimmed new password as typed, not its MD5 hex, although the
                    // request itself carried the hash.
                    AppConfig.password = activity.confirmPasswordEdit.getText().toString().trim();
                    Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // Clearing submitting allows another submit after a failure.
                    activity.submitting = false;
                    Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (activity.countdown > 0) {
                    // Shows the current value, then decrements it; e.g. countdown 3 shows 3, 2 and
                    // 1 on three ticks, and the fourth reaches the else branch.
                    activity.timerButton.setText("重新发送(" + activity.countdown -- + ")");
                } else {
                    activity.timerButton.setText(Html.fromHtml("<font color=\"red\">稍后再试</font>"));
                    // canResend is set here only once the count has reached 0.
                    activity.canResend = true;
                }
                break;
            default:
                break;
        }
    }
}
