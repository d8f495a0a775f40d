/*
 * Watches page load progress in WebNoTitleActivity and, at 100 percent, posts message 1 so
 * WebNoTitleHandler dismisses the progress dialog; lower values only reach the base class.
 */
package com.solrotor.app;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebNoTitleProgressClient extends WebChromeClient{
    final WebNoTitleActivity activity;
    WebNoTitleProgressClient(WebNoTitleActivity act){
        activity = act;
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(newProgress == 100) {
            /* 发送隐藏加载框 */
				activity.handler.sendEmptyMessage(1);
			}
			super.onProgressChanged(view, newProgress);
    }
}
