/*
 * Runs the announcement request off the UI thread, stores the raw reply in activity.statusMessage
 * and then posts message 0, so the handler reads the field only after it is set.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class AnnouncementAllLoadTask implements Runnable{
    final AnnouncementAllActivity activity;
    AnnouncementAllLoadTask(AnnouncementAllActivity act){
        activity = act;
    }
    @Override
    public void run() {
        HttpRequester httpRequester = new HttpRequester();
        activity.statusMessage = httpRequester.request(activity.buildRequest());
        activity.handler.sendEmptyMessage(0);
    }
}
