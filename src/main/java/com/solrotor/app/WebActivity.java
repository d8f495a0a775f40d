/*
 * Shows the web page named by the Uri extra under a heading taken from the Title extra. onCreate
 * reads and trims both extras, so either one missing throws NullPointerException; initViews then
 * enables JavaScript, automatic image loading and file access, installs a WebProgressClient,
 * starts loading, shows a spinner dialog and sends message 0 to the WebHandler in handler.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class WebActivity extends Activity {
	private String title;

	private String url;

	private WebView webView;

	private TextView titleView;

	ProgressDialog progressDialog;

	private void initViews() {

		titleView = (TextView) findViewById(R.id.tv_web_title);

		webView = (WebView) findViewById(R.id.wv_webview);
		titleView.setText(title);

		// Built here but shown only after loadUrl; WebProgressClient and WebHandler both receive
		// this activity and can reach the dialog through the package-visible field.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中，请稍候!！");

		webView.setWebChromeClient(new WebChromeClient());

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setAllowFileAccess(true);

		webView.setWebChromeClient(new WebProgressClient(this));

		webView.loadUrl(url);

		progressDialog.show();

		handler.sendEmptyMessage(0);
	}

	Handler handler = new WebHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);
		Intent intent = this.getIntent();
		url = intent.getStringExtra("Uri").trim();
		title = intent.getStringExtra("Title").trim();
		initViews();

	}
}
