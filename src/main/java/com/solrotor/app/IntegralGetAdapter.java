/*
 * Feeds the points-earned list: one row per entry in the activity's records, each showing bill
 * number, score and query time. Rows are recycled through a holder stored as the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.solrotor.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 积分获取列表数据适配器
 */
class IntegralGetAdapter extends BaseAdapter {
	
	/**
	 * The row view and holder fields are overwritten on every getView call and only ever hold the
	 * row being bound.
	 */
	private View convertView;
	
	private IntegralGetItemHolder holder;
	
	final IntegralGetListActivity activity;
	
	IntegralGetAdapter(IntegralGetListActivity activity) {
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
			holder = (IntegralGetItemHolder) this.convertView.getTag();
		} else {
			this.convertView = View.inflate(activity.getApplicationContext(), R.layout.intergral_get_lv, null);
			holder = new IntegralGetItemHolder();
			
			holder.text1 = (TextView) this.convertView.findViewById(R.id.tv_intergral_get_lv_item1);
			holder.text2 = (TextView) this.convertView.findViewById(R.id.tv_intergral_get_lv_item2);
			holder.text3 = (TextView) this.convertView.findViewById(R.id.tv_intergral_get_lv_item3);
			
			this.convertView.setTag(holder);
		}
		holder.text1.setText(activity.records.get(position).getBillNumber());
		holder.text2.setText(activity.records.get(position).getScore());
		holder.text3.setText(activity.records.get(position).getQueryTime());
		
		return this.convertView;
	}

}
