package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 积分信息消息处理器
 */
class IntergralInfoHandler extends Handler {
	
	final IntergralActivity h;
	
	IntergralInfoHandler(IntergralActivity h) {
		this.h = h;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only message 0, the info load result, is handled; others are ignored.
		switch (msg.what) {
		case 0:
			// The dialog is dismissed on both paths.
			if (h.parseResponse(h.pendingText)) {
				h.progressDialog.dismiss();
				h.userIntegralView.setText(h.integralRecharge+"分");
				h.freezeIntegralView.setText(h.freezeIntegral+"分");
			} else {
				h.progressDialog.dismiss();
				Toast.makeText(h.getApplicationContext(), h.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
