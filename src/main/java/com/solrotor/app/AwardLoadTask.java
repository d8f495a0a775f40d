/*
 * Requests the exchangeable points off the UI thread, storing the reply in
 * activity.exchangeResponse before posting message 0 so AwardHandler dismisses the dialog and
 * parses it.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class AwardLoadTask implements Runnable{
    final AwardActivity activity;
    AwardLoadTask(AwardActivity act){
        activity = act;
    }
    @Override
    public void run() {
                /* 向服务器提交查询申请 */
        HttpRequester httpRequester = new HttpRequester();
        activity.exchangeResponse = httpRequester.request(activity.buildExchangeRequest());
        activity.handler.sendEmptyMessage(0);
    }
}
