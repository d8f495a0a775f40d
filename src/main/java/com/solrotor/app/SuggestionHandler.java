/*
 * Handles the feedback reply once SuggestionSubmitTask has set activity.feedbackResponse: the
 * dialog closes, success thanks the user and leaves through onBackPressed, and failure shows
 * activity.errorMessage and stays so the text can be sent again.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SuggestionHandler extends Handler{
    final SuggestionActivity activity;
    SuggestionHandler(SuggestionActivity act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.progressDialog.dismiss();
        if (activity.parseFeedbackResponse(activity.feedbackResponse)) {
            Toast.makeText(activity.getApplicationContext(), "感谢您的宝贵意见!!", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
