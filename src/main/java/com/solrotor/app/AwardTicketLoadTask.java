/*
 * Loads the ticket history off the UI thread, keeping the reply in activity.ticketResponse before
 * posting message 0 to AwardTicketHandler.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class AwardTicketLoadTask implements Runnable{
final AwardTicketActivity activity;
AwardTicketLoadTask(AwardTicketActivity act){
    activity = act;
}
    @Override
    public void run() {
        HttpRequester httpRequester = new HttpRequester();
        activity.ticketResponse = httpRequester.request(activity.buildRequest());
        activity.handler.sendEmptyMessage(0);
    }
}
