/*
 * Shows one scan-history record passed in by the launching screen: onCreate hides the title bar,
 * inflates scan_history_result and only then calls showHistoryInfo, which takes the ScanHistory
 * stored under the "HistoryInfo" extra and copies its six text fields into the layout's views.
 */
package com.solrotor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.solrotor.fc.message.ScanHistory;

/**
 *  查看历史记录结果的activity
 *
 */
public class HistoryActivity extends Activity {
	
	private ScanHistory historyInfo;
	
	/**
	 * 显示结果
	 */
	private void showHistoryInfo(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching screen must put the record in the intent as a Serializable under exactly
		// the key "HistoryInfo". The view lookups below rely on setContentView having already run,
		// so the ids resolve.
		historyInfo = (ScanHistory)bundle.getSerializable("HistoryInfo"); 
		TextView tvIssue = (TextView)findViewById(R.id.tv_historyInfo_issue);
		TextView tvNum = (TextView)findViewById(R.id.tv_historyInfo_number);
		TextView tvUnit = (TextView)findViewById(R.id.tv_historyInfo_unit);
		TextView tvTime = (TextView)findViewById(R.id.tv_historyInfo_time);
		TextView tvScanTime = (TextView)findViewById(R.id.tv_historyInfo_scanTime);
		TextView tvMsg = (TextView)findViewById(R.id.tv_historyInfo_msg);
		
		tvIssue.setText(historyInfo.getBillCode());
		tvNum.setText(historyInfo.getBillNumber());
		tvUnit.setText(historyInfo.getBillUnit());
		tvTime.setText(historyInfo.getPurchaseTime());
		tvScanTime.setText(historyInfo.getScanTime());
		tvMsg.setText(historyInfo.getScanMsg());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.scan_history_result);		
		
		showHistoryInfo();
	}

	
	
}
