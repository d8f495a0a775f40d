/*
 * Feeds the activity's historyList items to a list view, one row per item, and reuses recycled
 * rows through a ListItemHolder kept as the view tag, so findViewById runs only when a row is
 * first inflated. Each row shows the item's bill unit and scan time plus a fixed status text, and
 * gets a HistoryClickListener bound to its position.
 */
package com.solrotor.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;


class HistoryAdapter extends BaseAdapter {

	/**
	 * v and holder are scratch fields overwritten on every getView call; they carry nothing from
	 * one row to the next.
	 */
	private View v = null;

	private ListItemHolder holder = null;

	final HistoryAllActivity activity;

	HistoryAdapter(HistoryAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.historyList.getItems().size();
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

		if (convertView != null) {

			v = convertView;

			holder = (ListItemHolder) v.getTag();

		} else {

			v = View.inflate(activity.getApplicationContext(),
					R.layout.history_all_lv, null);

			holder = new ListItemHolder();

			holder.text1 = (TextView) v.findViewById(R.id.tv_history_item1);

			holder.text2 = (TextView) v.findViewById(R.id.tv_history_item2);

			holder.text3 = (TextView) v.findViewById(R.id.tv_history_item3);

			v.setTag(holder);
		}

		holder.text1.setText(activity.historyList.getItems()
				.get(position).getBillUnit());

		holder.text2.setText(activity.historyList.getItems()
				.get(position).getScanTime());

		holder.text3.setText("(正常)");

		v.setOnClickListener(new HistoryClickListener(HistoryAdapter.this, position));

		return v;

	}
}
