/*
 * Finishes a password change once ChangePasswordSubmitTask has filled activity.lastMessage:
 * success turns on auto login, saves the new password's hash and restarts at MainActivity, and
 * failure shows activity.errorMessage.
 */
package com.solrotor.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;

class ChangePasswordHandler extends Handler{
    final ChangePasswordActivity activity;
    ChangePasswordHandler(ChangePasswordActivity act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.parseResponse(activity.lastMessage)) {
            Toast.makeText(activity.getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
            AppConfig.autoLogin = true;
            // Hashes the same trimmed confirm field the task sent, so the stored value equals the
            // submitted hash; the field is read again here, so its text must not change between
            // submit and reply.
            AppConfig.password = new Md5Hasher().md5Hex(activity.confirmPasswordEdit.getText().toString().trim());
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
