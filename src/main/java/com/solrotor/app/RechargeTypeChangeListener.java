/*
 * Keeps the recharge type and amount list in step with the radio buttons. eRadio sets rechargeType
 * to "01" and offers moneyOptions; the phone option sets "00" and offers the full list only for an
 * 安徽 location or a 电信 carrier, and smallMoneyOptions otherwise.
 */
package com.solrotor.app;

import android.widget.RadioGroup;

class RechargeTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	final IntergralRechargeActivity activity;
	
	RechargeTypeChangeListener(IntergralRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.phoneChecked = activity.phoneRadio.isChecked();
		activity.eChecked = activity.eRadio.isChecked();
		if(activity.eChecked){
			activity.rechargeType = "01";
			// Every rebuild puts the prompt first, so spinner position 0 stays the no-choice
			// entry.
			activity.spinnerAdapter.clear();
			activity.spinnerAdapter.add("请选择充值金额");
			activity.spinnerAdapter.addAll(activity.moneyOptions);
		}else{
			activity.rechargeType = "00";
			if(!activity.defaultAddress.contains("安徽")&&!activity.typeName.contains("电信")){
				activity.spinnerAdapter.clear();
				activity.spinnerAdapter.add("请选择充值金额");
				activity.spinnerAdapter.addAll(activity.smallMoneyOptions);
			}else{
				activity.spinnerAdapter.clear();
				activity.spinnerAdapter.add("请选择充值金额");
				activity.spinnerAdapter.addAll(activity.moneyOptions);
			}
		}
	}

}
