/*
 * Sends a pay request for the activity's barcode with the password upper-cased, from a worker
 * thread; the reply lands in payResponse before message 1 is posted, and password must be
 * non-null.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class ScanResultPayTask implements Runnable{
    final ScanResultActivity activity;
    private final String password;
    ScanResultPayTask(ScanResultActivity act, String password){
        activity = act;
        this.password = password;
    }
    @Override
    public void run() {
                /* 向服务器申请返奖 */
        HttpRequester httpRequester = new HttpRequester();
        activity.payResponse = httpRequester.request(activity.buildPayRequest(activity.barcode,password.toUpperCase()));
        activity.handler.sendEmptyMessage(1);
    }
}
