/*
 * After every change to the watched field, registerButton is enabled if the text has length above
 * zero, so a lone space is enough; untouched, the button keeps its initial state.
 */
package com.solrotor.app;

import android.text.Editable;
import android.text.TextWatcher;

class Register3Watcher implements TextWatcher {

	final Register3 activity;

	Register3Watcher(Register3 activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 输入框有内容时才可以提交
		activity.registerButton.setEnabled(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
