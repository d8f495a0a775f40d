package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * 积分获取列表消息处理器
 */
class IntegralGetHandler extends Handler {
	
	final IntegralGetListActivity h;
	
	IntegralGetHandler(IntegralGetListActivity h) {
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
			h.listView.setAdapter(new IntegralGetAdapter(h));
			h.bottomView.setVisibility(View.VISIBLE);
			if(h.count>0){
				String tmp = "显示最近的"+h.count+"条记录,总积分为"+h.allIntegral; 
				h.bottomView.setText(tmp);
			}else{
				String tmp = "您近期没有扫票记录,总积分为"+h.allIntegral; 
				h.bottomView.setText(tmp);
			}
		} else {
			h.progressDialog.dismiss();
			// An empty error message falls back to the fixed no-records text.
			if(h.errorMessage.length()>0){
				Toast.makeText(h.getApplicationContext(), h.errorMessage, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(h.getApplicationContext(), "您还没有获得积分记录!", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
