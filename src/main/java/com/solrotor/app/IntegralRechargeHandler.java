package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * 积分充值列表消息处理器
 */
class IntegralRechargeHandler extends Handler {
	
	final IntegralRechargeListActivity h;
	
	IntegralRechargeHandler(IntegralRechargeListActivity h) {
		this.h = h;
	}

	/**
	 * Any message is taken as the load result; both paths dismiss the dialog.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (h.parseResponse(h.statusMessage)) {
			h.progressDialog.dismiss();
			h.listView.setAdapter(new IntegralRechargeAdapter(h));
			h.bottomView.setVisibility(View.VISIBLE);
			// Zero records still shows the consumed total, with a different lead text.
			if(h.count>0){
				String str = "显示最近的"+h.count+"条记录,已消费积分为"+h.consumeIntegral;
				h.bottomView.setText(str);
			}else{
				String str = "您近期没有消费记录,已消费积分为"+h.consumeIntegral;
				h.bottomView.setText(str);
			}
		} else {
			h.progressDialog.dismiss();
			// An empty error message falls back to the fixed no-recharge text.
			if(h.errorMessage.length()>0){
				Toast.makeText(h.getApplicationContext(), h.errorMessage, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(h.getApplicationContext(), "您还没有充值记录!", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
