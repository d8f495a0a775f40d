/*
 * On the positive button of the recharge confirmation dialog, shows the progress dialog and
 * submits the recharge on a new RechargeSubmitLoader thread; other buttons do nothing.
 */
package com.solrotor.app;

import android.content.DialogInterface;

/**
 * 提交充值确认监听器
 */
class RechargeConfirmListener implements DialogInterface.OnClickListener {
	
	final IntergralRechargeActivity activity;
	
	RechargeConfirmListener(IntergralRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.progressDialog.show();
			new Thread(new RechargeSubmitLoader(this)).start();
			break;
		default:
			break;
		}
	}
}
