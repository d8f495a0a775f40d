/*
 * Shows the terms-of-use screen. The web button opens the terms page in WebNoTitleActivity. The
 * agree button stores FIRST_SHOW as 1 in the default shared preferences and moves to MainActivity.
 * The back button, or a second back key, leaves the app, while backPressCount makes the first back
 * key only show a warning toast.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.solrotor.xml.support.AppConfig;

/**
 * 首页 使用条例
 * 
 */
public class FirstShowActivity extends Activity implements View.OnClickListener {

	
	private Button webButton;

	
	private Button agreeButton;

	
	private Button backButton;

	/**
	 * Stays 0 until the first back key. After that, any back key takes the exit path in onKeyDown.
	 */
	private int backPressCount = 0;


	/**
	 * 初始化Activity的控件
	 */
	private void initViews() {

		webButton = (Button) findViewById(R.id.bt_firstshow_web);
		agreeButton = (Button) findViewById(R.id.bt_firstshow_agree);
		backButton = (Button) findViewById(R.id.bt_firstshow_back);

		webButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}


	/**
	 * Only shows the warning and never finishes the activity, so the system back action is
	 * swallowed.
	 */
	@Override
	public void onBackPressed() {
		Toast.makeText(getApplicationContext(),
				"请阅读并同意使用协议,再次点击返回退出!", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bt_firstshow_web:
			Intent intent = new Intent(getApplicationContext(),
					WebNoTitleActivity.class);
			intent.putExtra("Uri",
					AppConfig.pageUrl + "InvoiceCheck/Page/disclaimer.htm");//使用条例
			startActivity(intent);
			break;
		case R.id.bt_firstshow_agree://"我同意主界面"
			// commit writes the flag synchronously before MainActivity starts, and finish then
			// removes this screen from the back stack.
			PreferenceManager
			.getDefaultSharedPreferences(getApplicationContext())
			.edit()
			.putInt("FIRST_SHOW",
					1).commit();
			Intent mainIntent = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(mainIntent);
			finish();
			break;
		case R.id.bt_firstshow_back:
			// Exit path: asks ActivityManager to restart the package, brings the home screen to
			// the front, then ends the process with System.exit. onKeyDown repeats the same steps
			// on the second back key.
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
			System.exit(0);
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_firstshow);

		initViews();

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && backPressCount == 0) {// 模拟连续点击

			backPressCount = 1;
			onBackPressed();

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			 ActivityManager am = (ActivityManager)
			 getSystemService(Context.ACTIVITY_SERVICE);
			 am.restartPackage(getPackageName());
			 Intent intent = new Intent(Intent.ACTION_MAIN);
			 intent.addCategory(Intent.CATEGORY_HOME);
			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(intent);
			 System.exit(0);
		}

		return super.onKeyDown(keyCode, event);
	}

}
