/*
 * Caches a recharge row's four text views: phone, amount, time and status.
 */
package com.solrotor.app;

import android.widget.TextView;

/**
 * 积分充值列表数据项持有对象
 */
class IntegralRechargeItemHolder {
	
	TextView text1;
	
	TextView text2;
	
	TextView text3;
	
	TextView text4;
}
