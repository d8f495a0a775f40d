/*
 * Handles message 0, which HistoryLoadTask sends once the reply is stored: it parses
 * historyResponse and, on success, attaches a fresh HistoryAdapter to the list. On failure it
 * toasts errorMessage, or a fixed no-records prompt when errorMessage is empty. Other what values
 * are ignored.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class HistoryHandler extends Handler {

	final HistoryAllActivity activity;

	HistoryHandler(HistoryAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		case 0:
			if (activity.parseResponse(activity.historyResponse)) {
				activity.progressDialog.dismiss();
				activity.listView.setAdapter(new HistoryAdapter(activity));
			} else {
				activity.progressDialog.dismiss();
				if(activity.errorMessage.length()>0){
					Toast.makeText(activity.getApplicationContext(),
							activity.errorMessage, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity.getApplicationContext(), "您还没有查询记录,快去扫扫吧!", Toast.LENGTH_SHORT).show();
				}
				
			}
			break;

		default:
			break;

		}

	}

}
