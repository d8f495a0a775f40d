/*
 * Applies the two award replies on the handler's thread: message 0 carries the exchange reply from
 * AwardLoadTask and message 1 the score reply from AwardCheckTask, each read from the activity
 * field the task filled before posting.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

class AwardHandler extends Handler{
    final AwardActivity activity;
    AwardHandler(AwardActivity act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            /* 更新可兑换积分 */
            case 0:
                activity.progressDialog.dismiss();
                if (activity.parseExchangeResponse(activity.exchangeResponse)) {
                    // On success shows the exchangeable points, with the value from
                    // activity.ticketExchange in red.
                    activity.integralView.setText(Html.fromHtml("<font >可兑换奖券的积分:</font>"+ "<font color=\"red\">"
                            + activity.ticketExchange +"</font>"));
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.resultMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            /* 更新已兑换积分 */
            case 1:
                // Only a failure is shown here, and this case leaves the progress dialog
                // untouched.
                if (!activity.parseScoreResponse(activity.statusMessage)) {
                    Toast.makeText(activity.getApplicationContext(), activity.resultMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
