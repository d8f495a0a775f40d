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
	
	final IntergralRechargeActivity h;
	
	RechargeHandler(IntergralRechargeActivity h) {
		this.h = h;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Message 0 is the submit result, 1 the SMS send result, 2 the phone lookup and 3 a
		// countdown tick.
		switch (msg.what) {
		case 0:
			if (h.parseRechargeResponse(h.pendingPhone)) {
				h.progressDialog.dismiss();
				Toast.makeText(h.getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(h.getApplicationContext(), MainActivity.class);
				h.startActivity(intent);
				// Finishing removes this screen, so back does not return to it after success.
				h.finish();
			} else {
				h.progressDialog.dismiss();
				Toast.makeText(h.getApplicationContext(), h.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			if (h.parseSmsResponse(h.pendingCaptcha)) {
				h.progressDialog.dismiss();
				// Resend stays disabled until a case 3 tick finds the count at zero.
				h.timeEnabled = false;
				h.startCaptchaRequest();
				Toast.makeText(h.getApplicationContext(), "充值短信发送成功", Toast.LENGTH_SHORT).show();
			} else {
				h.progressDialog.dismiss();
				Toast.makeText(h.getApplicationContext(), h.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (h.parseAddressResponse(h.pendingAddress)) {
				h.progressDialog.dismiss();
				h.addressView.setText(h.defaultAddress+"  "+h.typeName);
				h.phoneRadio.setChecked(true);
				
				// 安徽或电信号码可选完整金额列表
				if(!h.defaultAddress.contains("安徽")&&!h.typeName.contains("电信")){
					h.spinnerAdapter.clear();
					h.spinnerAdapter.add("请选择充值金额");
					h.spinnerAdapter.addAll(h.smallMoneyOptions);
				}else{
					h.spinnerAdapter.clear();
					h.spinnerAdapter.add("请选择充值金额");
					h.spinnerAdapter.addAll(h.moneyOptions);
				}
				
				// The option list was rebuilt, so clear the selection and the chosen amount.
				h.moneySpinner.setSelection(0);
				h.rechargeMoney = "";
			} else {
				h.progressDialog.dismiss();
				Toast.makeText(h.getApplicationContext(), h.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			if (h.sendSmsTime > 0) {
				// Post-decrement shows the current value and then lowers it; 60 shows 60 and
				// leaves 59.
				h.captchaButton.setText("重新发送(" + (h.sendSmsTime--) + ")");
			} else {
				h.captchaButton.setText(Html.fromHtml("<font color=\"red\">重新发送</font>"));
				h.timeEnabled = true;
			}
			break;
		default:
			break;
		}
	}
}
