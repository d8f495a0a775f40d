/*
 * Enables joinButton whenever the watched text is non-empty after an edit and disables it when
 * cleared; whitespace counts, and the first change is what sets the state.
 */
package com.solrotor.app;

import android.text.Editable;
import android.text.TextWatcher;

class JoininWatcher implements TextWatcher {

	final JoininActivity activity;

	JoininWatcher(JoininActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 输入框有内容时才可以提交
		activity.joinButton.setEnabled(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
