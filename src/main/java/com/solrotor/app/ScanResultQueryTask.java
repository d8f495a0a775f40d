package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class ScanResultQueryTask implements Runnable{
    final ScanResultActivity activity;
    private final String code;
    ScanResultQueryTask(ScanResultActivity act, String code){
        activity = act;
        this.code = code;
    }
    @Override
    public void run() {
                /* 向服务器申请返奖 */
        HttpRequester httpRequester = new HttpRequester();
        activity.payResponse = httpRequester.request(activity.buildPayRequest(activity.barcode,code.toUpperCase()));
        activity.handler.sendEmptyMessage(1);
    }
}
