/*
 * Watches the phone number field. Once its trimmed text is exactly 11 characters, it hides the
 * keyboard, shows the progress dialog and starts a PhoneQueryLoader thread to look the number up;
 * any other length resets the address label to unknown.
 */
package com.solrotor.app;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class PhoneTextWatcher implements TextWatcher {
	
	final IntergralRechargeActivity activity;
	
	PhoneTextWatcher(IntergralRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after every edit, so every change that leaves 11 characters starts a new
		// lookup.
		if (activity.numberEdit.getText().toString().trim().length() == 11) {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			activity.progressDialog.show();
			String request = activity.buildAddressRequest(activity.numberEdit.getText().toString().trim());
			new Thread(new PhoneQueryLoader(this, request)).start();
		} else {
			activity.addressView.setText("手机号码 未知");
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
