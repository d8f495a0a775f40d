/*
 * Row click handler that opens HistoryActivity for the history item at this listener's position,
 * passing the item as the serializable extra "HistoryInfo". Each instance stays bound to the
 * position it was built with.
 */
package com.solrotor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;


class HistoryClickListener implements View.OnClickListener {

	final HistoryAdapter adapter;

	private final int position;
	
	HistoryClickListener(HistoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity.getApplicationContext(), HistoryActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("HistoryInfo", adapter.activity.historyList.getItems().get(position));
		intent.putExtras(bundle);
		
		adapter.activity.startActivity(intent);
	}

}
