/*
 * Applies worker-thread results on the recharge screen's UI thread, chosen by message code: 0 is
 * the recharge reply, 1 the SMS send reply, 2 the phone lookup reply, and 3 a countdown tick. Each
 * reply case dismisses the progress dialog and shows errorMessage in a toast when parsing fails.
 */
package com.solrotor.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

/**
 * 积分充值消息处理器
 */
class RechargeHandler extends Handler {
	
	final IntergralRechargeActivity activity;
	
	RechargeHandler(IntergralRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if (activity.parseRechargeResponse(activity.rechargeResponse)) {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			if (activity.parseSmsResponse(activity.smsResponse)) {
				activity.progressDialog.dismiss();
				// timeEnabled stays false until a message 3 finds sendSmsTime at zero.
				activity.timeEnabled = false;
				activity.startCaptchaRequest();
				Toast.makeText(activity.getApplicationContext(), "充值短信发送成功", Toast.LENGTH_SHORT).show();
			} else {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (activity.parseAddressResponse(activity.addressResponse)) {
				activity.progressDialog.dismiss();
				activity.addressView.setText(activity.defaultAddress+"  "+activity.typeName);
				activity.phoneRadio.setChecked(true);
				
				// 安徽或电信号码可选完整金额列表
				if(!activity.defaultAddress.contains("安徽")&&!activity.typeName.contains("电信")){
					activity.spinnerAdapter.clear();
					activity.spinnerAdapter.add("请选择充值金额");
					activity.spinnerAdapter.addAll(activity.smallMoneyOptions);
				}else{
					activity.spinnerAdapter.clear();
					activity.spinnerAdapter.add("请选择充值金额");
					activity.spinnerAdapter.addAll(activity.moneyOptions);
				}
				
				// Resetting to the prompt and clearing rechargeMoney forces a fresh amount choice
				// against the newly loaded list.
				activity.moneySpinner.setSelection(0);
				activity.rechargeMoney = "";
			} else {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			if (activity.sendSmsTime > 0) {
				// Shows the current value and then decrements it: starting from 3, the ticks show
				// 3, 2 and 1, and the fourth tick turns the button red and sets timeEnabled.
				activity.captchaButton.setText("重新发送(" + (activity.sendSmsTime--) + ")");
			} else {
				activity.captchaButton.setText(Html.fromHtml("<font color=\"red\">重新发送</font>"));
				activity.timeEnabled = true;
			}
			break;
		default:
			break;
		}
	}
}
