/*
 * Queries the server for activity.barcode off the UI thread, keeps the reply in
 * activity.queryResponse and posts message 0 so ScanResultHandler fills the screen.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class ScanResultLoadTask implements Runnable{
    final ScanResultActivity activity;
    ScanResultLoadTask(ScanResultActivity act){
        activity = act;
    }
    @Override
    public void run() {
        /* 向服务器申请查询密儒码 */
        HttpRequester httpRequester = new HttpRequester();
        activity.queryResponse = httpRequester.request(activity.buildQueryRequest(activity.barcode));
        activity.handler.sendEmptyMessage(0);
    }
}
