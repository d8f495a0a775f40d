/*
 * Drives the code check step of registration with three message numbers: 0 is a countdown tick, 1
 * the verify reply from Register2SubmitTask and 2 a resend reply. Both kinds of reply are read
 * from activity.response, one field that each request writes.
 */
package com.solrotor.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

class Register2Handler extends Handler{
    final Register2 activity;
    Register2Handler(Register2 act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            /* 更新时间按钮文字 */
            case 0:
                if (activity.waitTime > 0) {
                    // Post-decrement: waitTime 2 shows 2, the next tick shows 1, and the one after
                    // finds 0 and switches to the red resend text.
                    activity.timeButton.setText("重新发送(" + activity.waitTime-- + ")");
                } else {
                    activity.timeButton.setText(Html.fromHtml("<font color=\"red\">重新发送</font>"));
                    activity.canResend = true;
                }
                break;
            /* 提交验证码到服务器 */
            case 1:
                activity.progressDialog.dismiss();
                if (activity.parseRegisterResponse(activity.response)) {
                    Intent intent = new Intent(activity.getApplicationContext(), Register3.class);
                    intent.putExtra("PhoneNumber", activity.phoneNumber);
                    // The captcha is read again from the field and handed to Register3 along with
                    // the phone number.
                    intent.putExtra("Captcha",activity.captchaEdit.getText().toString().trim());
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.errorMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            /* 接收服务器返回的重新发送验证码结果 */
            case 2:
                activity.progressDialog.dismiss();
                if (activity.parseSmsResponse(activity.response)) {
                    // A successful resend starts a new countdown through the activity.
                    activity.startCountdown();
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.errorMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
