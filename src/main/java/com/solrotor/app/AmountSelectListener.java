/*
 * Checks each amount picked in the spinner against the user's recharge points, and either records
 * the amount in the activity or resets the spinner and shows a warning toast.
 */
package com.solrotor.app;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class AmountSelectListener implements AdapterView.OnItemSelectedListener {
	
	final IntergralRechargeActivity activity;
	
	AmountSelectListener(IntergralRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the prompt entry, so real choices start at 1 and are read from
		// moneyOptions[position - 1].
		if (position > 0) {
			double need=Integer.parseInt(activity.moneyOptions[position - 1].replace("元", "")) / activity.exchangeRatio;
			// Math.ceil rounds any fractional need up, so a partial point counts as a whole one.
			int needIntegral=(int) Math.ceil(need);
			if (needIntegral<= activity.integralRecharge) {
				activity.rechargeMoney = activity.moneyOptions[position - 1].replace("元", "");
			} else {
				activity.moneySpinner.setSelection(0);
				activity.rechargeMoney = "";
				Toast.makeText(activity.getApplicationContext(), Html.fromHtml("<font color=\"#00ff00\">积分不足!</font>"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
