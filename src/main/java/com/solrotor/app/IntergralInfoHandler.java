/*
 * Handles the points-info reply on the UI thread. For message 0 it parses infoResponse, dismisses
 * the progress dialog, and shows recharge and frozen points with the 分 suffix, or toasts
 * errorMessage on failure; other codes are ignored.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 积分信息消息处理器
 */
class IntergralInfoHandler extends Handler {
	
	final IntergralActivity activity;
	
	IntergralInfoHandler(IntergralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if (activity.parseResponse(activity.infoResponse)) {
				activity.progressDialog.dismiss();
				activity.userIntegralView.setText(activity.integralRecharge+"分");
				activity.freezeIntegralView.setText(activity.freezeIntegral+"分");
			} else {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
