/*
 * Runs on the UI thread after the recharge-list loader posts: parses statusMessage, then either
 * fills the list and footer or shows an error toast. The progress dialog is dismissed in both
 * branches.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * 积分充值列表消息处理器
 */
class IntegralRechargeHandler extends Handler {
	
	final IntegralRechargeListActivity activity;
	
	IntegralRechargeHandler(IntegralRechargeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.parseResponse(activity.statusMessage)) {
			activity.progressDialog.dismiss();
			activity.listView.setAdapter(new IntegralRechargeAdapter(activity));
			activity.bottomView.setVisibility(View.VISIBLE);
			// count and consumeIntegral are read only after parseResponse has returned true.
			if(activity.count>0){
				activity.bottomView.setText("显示最近的"+activity.count+"条记录,已消费积分为"+activity.consumeIntegral);
			}else{
				activity.bottomView.setText("您近期没有消费记录,已消费积分为"+activity.consumeIntegral);
			}
		} else {
			activity.progressDialog.dismiss();
			// An empty errorMessage falls back to a no-records message.
			if(activity.errorMessage.length()>0){
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activity.getApplicationContext(), "您还没有充值记录!", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
