/*
 * Handles the SMS code reply from Register1SendCodeTask and dismisses the dialog either way.
 * Success opens Register2 with the phone number and activity.waitTime as "Time" and finishes this
 * screen; failure clears requesting so another request can be made and shows errorMsg.
 */
package com.solrotor.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class Register1Handler extends Handler{
    final Register1 activity;
    Register1Handler(Register1 act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.progressDialog.dismiss();
        if (activity.parseSmsResponse(activity.smsResponse)) {
            Intent intent = new Intent(activity.getApplicationContext(), Register2.class);
            intent.putExtra("PhoneNumber", activity.phone);
            intent.putExtra("Time", activity.waitTime);
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.requesting = false;
            Toast.makeText(activity.getApplicationContext(), activity.errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
