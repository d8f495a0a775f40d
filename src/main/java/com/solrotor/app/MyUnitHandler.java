/*
 * Dispatches the results of the unit list load (0), add (1) and delete (2) on the handler's looper
 * thread. Each case parses the response field that its runnable filled in, closes the progress
 * dialog, and then updates the list or shows activity.errorMessage. A successful add or delete
 * calls loadList, which leads back to message 0.
 */
package com.solrotor.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class MyUnitHandler extends Handler {
	private final MyUnitAllActivity activity;
	
	MyUnitHandler(MyUnitAllActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// Clears the list before parsing, so a reload rebuilds units from scratch instead of
			// appending duplicates.
			activity.units.clear();
			if (activity.parseList(activity.listResponse)) {
				activity.progressDialog.dismiss();
				
				// With zero units no adapter is set and a toast says none have been added. Any
				// adapter already on the list view stays attached.
				if (activity.unitCount > 0) {
					activity.listView.setAdapter(new MyUnitAdapter(activity));
				}
				else {
					Toast.makeText(activity.getApplicationContext(), "您还没有添加付款单位!!", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		// Message 1 comes from MyUnitAddRunnable. On success the input is cleared and hidden,
		// and the list reloads.
		case 1:
			if (activity.parseAdd(activity.addResponse)) {
				activity.progressDialog.dismiss();
				activity.addInput.setText("");
				activity.addInput.setVisibility(View.GONE);
				activity.adding = false;
				Toast.makeText(activity.getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
				activity.loadList();
			}
			else {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		// Delete result from MyUnitDeleteRunnable. On success the list reloads so the removed unit
		// disappears.
		case 2:
			if (activity.parseDelete(activity.deleteResponse)) {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), "成功删除", Toast.LENGTH_SHORT).show();
				activity.loadList();
			}
			else {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
