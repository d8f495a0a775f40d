/*
 * Recharge flow run on a background thread. It builds and sends a charge check through
 * ChargeRequest, and only if that check passes does it send RechargeActivity's recharge request
 * and hand the reply to parseRechargeResponse.
 */
package com.solrotor.app;

import com.solrotor.xml.charge.ChargeRequest;
import com.solrotor.xml.net.HttpRequester;

class RechargeRunnable implements Runnable {
	final RechargeActivity activity;
	
	RechargeRunnable(RechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String chargeResponse;
		// A ChargeRequest builds the check request and also judges its response.
		ChargeRequest chargeRequest = new ChargeRequest();
		String request = chargeRequest.buildChargeRequest();
		// the recharge request is only sent once the charge check has succeeded
		if (chargeRequest.isChargeSuccess(new HttpRequester().request(request))) {
			chargeResponse = new HttpRequester().request(activity.buildRechargeRequest());
			// Parsing runs on this background thread, not the UI thread.
			activity.parseRechargeResponse(chargeResponse);
		}
	}
}
