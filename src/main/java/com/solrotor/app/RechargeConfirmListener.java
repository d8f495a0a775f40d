package com.solrotor.app;

import android.content.DialogInterface;

/**
 * 提交充值确认监听器
 */
class RechargeConfirmListener implements DialogInterface.OnClickListener {
	
	final IntergralRechargeActivity h;
	
	RechargeConfirmListener(IntergralRechargeActivity h) {
		this.h = h;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Shown before the thread starts; message 0 in the handler dismisses it.
			h.progressDialog.show();
			new Thread(new RechargeSubmitLoader(this)).start();
			break;
		default:
			break;
		}
	}
}
