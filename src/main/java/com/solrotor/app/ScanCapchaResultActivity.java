/*
 * Displays a CapchaInfo passed as the serializable ResultCapchaInfo extra: onCreate sets the
 * layout, then bindViews copies its code, number, unit, purchase time, integral info and scan
 * message into text views. The screen only shows data and sends no requests.
 */
package com.solrotor.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.solrotor.fc.model.CapchaInfo;

public class ScanCapchaResultActivity extends Activity {
	private TextView billCodeTextView;

	private TextView billNumberTextView;

	private TextView billUnitTextView;

	private TextView purchaseTimeTextView;

	private TextView scanMessageTextView;

	private TextView integralInfoTextView;

	/**
	 * Needs the extras bundle and a non-null info; otherwise a NullPointerException is thrown
	 * before any text is set. Must run after setContentView so the view lookups find the layout's
	 * views.
	 */
	private void bindViews() {

		CapchaInfo info = (CapchaInfo) getIntent().getExtras()
				.getSerializable("ResultCapchaInfo");

		billCodeTextView = (TextView) findViewById(R.id.tv_scan_verify_result_capcha_issue);

		billNumberTextView = (TextView) findViewById(R.id.tv_scan_verify_result_capcha_number);

		billUnitTextView = (TextView) findViewById(R.id.tv_scan_verify_result_capcha_unit);

		purchaseTimeTextView = (TextView) findViewById(R.id.tv_scan_verify_result_capcha_time);

		scanMessageTextView = (TextView) findViewById(R.id.tv_scan_verify_result_capcha_details);
		
		integralInfoTextView = (TextView) findViewById(R.id.tv_scan_verify_result_capcha_integral);
		
		billCodeTextView.setText(info.getBillCode());

		billNumberTextView.setText(info.getBillNumber());

		billUnitTextView.setText(info.getBillUnit());

		purchaseTimeTextView.setText(info.getPurchaseTime());
		
		integralInfoTextView.setText(info.getIntegralInfo());
		
		scanMessageTextView.setText(info.getScanMessage());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android refuses the feature
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_verify_capcha_result);
		bindViews();
	}
}
