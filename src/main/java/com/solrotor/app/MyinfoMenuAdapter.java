/*
 * Builds MyinfoActivity's ten-entry menu. Each row has an icon and a label, and a
 * MyinfoMenuClickListener is bound to the row's position, which decides the action.
 */
package com.solrotor.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class MyinfoMenuAdapter extends BaseAdapter {
	final MyinfoActivity activity;
	
	MyinfoMenuAdapter(MyinfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// Fixed at 10, matching the length of both arrays in getView.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		View newView = View.inflate(activity.getApplication(), R.layout.myinfo_lv, null);
		ImageView iconView = (ImageView)newView.findViewById(R.id.myinfo_lv_1);
		TextView labelView = (TextView)newView.findViewById(R.id.myinfo_lv_2);
		// Labels and icon ids are index-aligned with each other and with the case numbers in
		// MyinfoMenuClickListener. Adding or reordering an entry means changing all three
		// together.
		String[] labels = {"个人资料", "付款单位", "我的消息", "客户热线", "举报电话", "使用说明", "关于我们", "版本更新", "意见反馈", "注销"};
		int[] iconIds = {R.drawable.myinfo_1, R.drawable.myinfo_2, R.drawable.myinfo_3, R.drawable.myinfo_5,
				R.drawable.myinfo_6, R.drawable.myinfo_7, R.drawable.myinfo_8, R.drawable.myinfo_9, R.drawable.myinfo_10, R.drawable.myinfo_11};
		iconView.setImageResource(iconIds[position]);
		labelView.setText(labels[position]);
		// A fresh listener captures this row's position, which selects the action.
		newView.setOnClickListener(new MyinfoMenuClickListener(this, position));
		return newView;
	}

}
