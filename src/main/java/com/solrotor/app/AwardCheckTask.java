/*
 * Sends the score query off the UI thread, keeps the reply in activity.statusMessage and posts
 * message 1, which AwardHandler treats as the score result.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class AwardCheckTask implements Runnable{
    final AwardActivity activity;
    AwardCheckTask(AwardActivity act){
        activity = act;
    }
    @Override
    public void run() {
                /* 向服务器申请查询 */
        HttpRequester httpRequester = new HttpRequester();
        activity.statusMessage = httpRequester.request(activity.buildScoreRequest());
        activity.handler.sendEmptyMessage(1);
    }
}
