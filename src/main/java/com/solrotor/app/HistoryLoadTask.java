/*
 * Builds the activity's history request, sends it through HttpRequester, stores the reply in
 * historyResponse and only then sends message 0, so the handler reads the stored reply.
 */
package com.solrotor.app;

import com.solrotor.xml.net.HttpRequester;

class HistoryLoadTask implements Runnable {

	final HistoryAllActivity activity;

	HistoryLoadTask(HistoryAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		String xmlString = activity.buildRequest();

		HttpRequester httpRequester = new HttpRequester();

		activity.historyResponse = httpRequester.request(xmlString);

		activity.handler.sendEmptyMessage(0);
	}

}
