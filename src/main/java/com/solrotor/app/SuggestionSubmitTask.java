/*
 * Posts feedback text off the UI thread and stores the reply in activity.feedbackResponse before
 * posting message 0.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class SuggestionSubmitTask implements Runnable{
    final SuggestionActivity activity;
    /**
     * The text is captured when the task is made, so the worker thread never reads the input view.
     */
    private final String content;
    SuggestionSubmitTask(SuggestionActivity act, String content){
        activity = act;
        this.content = content;
    }
    @Override
    public void run() {
        /* 向服务器提交反馈意见 */
        HttpRequester httpRequester = new HttpRequester();
        activity.feedbackResponse = httpRequester.request(activity.buildFeedbackRequest(content));
        activity.handler.sendEmptyMessage(0);
    }
}
