/*
 * Cancel callback for the recharge submission dialog; it takes no action when the dialog is
 * cancelled.
 */
package com.solrotor.app;

import android.content.DialogInterface;

/**
 * 提交充值取消监听器
 */
class RechargeCancelListener implements DialogInterface.OnCancelListener {
	
	final IntergralRechargeActivity activity;
	
	RechargeCancelListener(IntergralRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
}
