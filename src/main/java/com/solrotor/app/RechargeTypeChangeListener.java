package com.solrotor.app;

import android.widget.RadioGroup;

class RechargeTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	final IntergralRechargeActivity h;
	
	RechargeTypeChangeListener(IntergralRechargeActivity h) {
		this.h = h;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		group.getCheckedRadioButtonId();
		h.phoneEnabled = h.phoneRadio.isChecked();
		h.captchaSent = h.eRadio.isChecked();
		if(h.captchaSent){
			// eRadio always gets type 01 and the full amount list.
			h.rechargeType = "01";
			h.spinnerAdapter.clear();
			h.spinnerAdapter.add("请选择充值金额");
			h.spinnerAdapter.addAll(h.moneyOptions);
		}else{
			h.rechargeType = "00";
			// This is the same region rule as message 2 in RechargeHandler; keep the two in step.
			if(!h.defaultAddress.contains("安徽")&&!h.typeName.contains("电信")){
				h.spinnerAdapter.clear();
				h.spinnerAdapter.add("请选择充值金额");
				h.spinnerAdapter.addAll(h.smallMoneyOptions);
			}else{
				h.spinnerAdapter.clear();
				h.spinnerAdapter.add("请选择充值金额");
				h.spinnerAdapter.addAll(h.moneyOptions);
			}
		}
	}

}
