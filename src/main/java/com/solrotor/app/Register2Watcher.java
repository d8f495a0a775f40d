/*
 * Enables submitButton exactly when the watched field is non-empty after an edit, spaces included;
 * before any edit the button keeps the state it started with.
 */
package com.solrotor.app;

import android.text.Editable;
import android.text.TextWatcher;

class Register2Watcher implements TextWatcher {

	final Register2 activity;

	Register2Watcher(Register2 activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 输入框有内容时才可以提交
		activity.submitButton.setEnabled(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
