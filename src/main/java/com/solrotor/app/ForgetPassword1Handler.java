/*
 * Takes the code request reply from ForgetPassword1SendCodeTask: success opens ForgetPassword2
 * with the phone number and finishes this screen, failure shows the error.
 */
package com.solrotor.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ForgetPassword1Handler extends Handler{
    final ForgetPassword1 activity;
    ForgetPassword1Handler(ForgetPassword1 act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.progressDialog.dismiss();
        if (activity.parseResponse(activity.lastMessage)) {
            Intent intent = new Intent(activity.getApplicationContext(), ForgetPassword2.class);
            intent.putExtra("PhoneNumber", activity.phoneNumber);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // Clearing requesting lets the user ask for a code again; on success the flag stays
            // set because the activity finishes.
            activity.requesting = false;
            Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
