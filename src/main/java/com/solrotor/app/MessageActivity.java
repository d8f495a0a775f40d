/*
 * Shows the text from the launching intent's Msg extra on a screen without a title bar, using an
 * empty string when the extra is absent.
 */
package com.solrotor.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class MessageActivity extends Activity {
	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come after requestWindowFeature, which throws once content has been set.
		this.setContentView(R.layout.message);
		messageView = (TextView) findViewById(R.id.tv_message);
		// 消息内容由 MessageItemClickListener 放在 "Msg" 里
		String msg = this.getIntent().getStringExtra("Msg");
		messageView.setText(msg == null ? "" : msg);
	}
}
