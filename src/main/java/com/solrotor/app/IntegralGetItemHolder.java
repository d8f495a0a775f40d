/*
 * Caches a points-earned row's three text views: bill number, score and query time.
 */
package com.solrotor.app;

import android.widget.TextView;

/**
 * 积分获取列表数据项持有对象
 */
class IntegralGetItemHolder {
	
	TextView text1;
	
	TextView text2;
	
	TextView text3;

}
