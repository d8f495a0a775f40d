/*
 * Handles the ticket history reply whatever message number arrives: a parsed reply gets a new
 * AwardTicketAdapter, and otherwise a toast tells why.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AwardTicketHandler extends Handler{
final AwardTicketActivity activity;
AwardTicketHandler(AwardTicketActivity act){
    activity = act;
}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.parseResponse(activity.ticketResponse)) { /* 成功，初始化数据 */
            activity.ticketListView.setAdapter(new AwardTicketAdapter(activity));
        } else {
            // After a failed parse, an empty errorMessage is taken to mean no records, so a fixed
            // message is shown instead; errorMessage must not be null here.
            if (activity.errorMessage.length() > 0) {
                Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
            } else { /* 没有记录 */
                Toast.makeText(activity.getApplicationContext(), "您还没有兑奖记录!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
