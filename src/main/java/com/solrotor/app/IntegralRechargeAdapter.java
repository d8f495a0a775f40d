/*
 * Feeds the recharge list: one row per record, showing phone number, amount, recharge time and a
 * status label. Rows reuse an inflated layout through a holder kept in the view's tag, so the four
 * text views are looked up only when a row is first inflated.
 */
package com.solrotor.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 积分充值列表数据适配器
 */
class IntegralRechargeAdapter extends BaseAdapter {
	
	/**
	 * The row view and holder fields are replaced on every getView call and hold only the row
	 * currently being bound.
	 */
	private View convertView;
	
	private IntegralRechargeItemHolder holder;
	
	final IntegralRechargeListActivity activity;
	
	IntegralRechargeAdapter(IntegralRechargeListActivity activity) {
		this.activity = activity;
	}

	/**
	 * One row for each record.
	 */
	@Override
	public int getCount() {
		return activity.records.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its holder as the tag, set below when it was inflated.
		if (convertView != null) {
			this.convertView = convertView;
			holder = (IntegralRechargeItemHolder) this.convertView.getTag();
		} else {
			this.convertView = View.inflate(activity.getApplicationContext(), R.layout.intergral_recharge_lv, null);
			holder = new IntegralRechargeItemHolder();
			
			holder.text1 = (TextView) this.convertView.findViewById(R.id.tv_intergral_recharge_lv_item1);
			holder.text2 = (TextView) this.convertView.findViewById(R.id.tv_intergral_recharge_lv_item2);
			holder.text3 = (TextView) this.convertView.findViewById(R.id.tv_intergral_recharge_lv_item3);
			holder.text4 = (TextView) this.convertView.findViewById(R.id.tv_intergral_recharge_lv_item4);
			
			this.convertView.setTag(holder);
		}
		holder.text1.setText(activity.records.get(position).getPhoneNumber());
		holder.text2.setText(activity.records.get(position).getMoney());
		// 去掉时间末尾的小数部分
		String rechargeTime = activity.records.get(position).getRechargeTime();
		// Cuts at the last dot, so a time such as "12:30:45.0" is shown as "12:30:45".
		int last = rechargeTime.lastIndexOf(".");
		holder.text3.setText(rechargeTime.substring(0,last));
		
		// Status "01" maps to success, "02" to failure, and any other code, including null, to the
		// in-progress label, since equals is called on the literal.
		if("01".equals(activity.records.get(position).getStatus())){
			holder.text4.setText("成功");
		}else if("02".equals(activity.records.get(position).getStatus())){
			holder.text4.setText("失败");
		}else{
			holder.text4.setText("处理中");
		}
		
		return this.convertView;
	}

}
