/*
 * Submits a password change off the UI thread: the old and the confirmed new password are each
 * trimmed and MD5-hexed before buildRequest, and the reply goes to activity.lastMessage before
 * message 0 is posted.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;
import com.solrotor.xml.support.Md5Hasher;

class ChangePasswordSubmitTask implements Runnable{
    final ChangePasswordActivity activity;
    ChangePasswordSubmitTask(ChangePasswordActivity act){
        activity = act;
    }
    @Override
    public void run() {
                /* 向服务器提交修改密码申请 */
        HttpRequester httpRequester = new HttpRequester();
        activity.lastMessage = httpRequester.request(activity.buildRequest(new Md5Hasher().md5Hex(activity.oldPasswordEdit.getText().toString().trim()),
                                new Md5Hasher().md5Hex(activity.confirmPasswordEdit.getText().toString().trim())));
        activity.handler.sendEmptyMessage(0);
    }
}
