/*
 * Shows the web page named by the Uri extra, with no title view. onCreate reads and trims that
 * extra, so a missing one throws NullPointerException; initViews enables JavaScript, automatic
 * image loading and file access, installs a WebNoTitleProgressClient, loads the URL, shows a
 * spinner dialog and sends message 0 to the WebNoTitleHandler.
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

public class WebNoTitleActivity extends Activity {

	private String url;

	private WebView webview;

	ProgressDialog progressDialog;

	private void initViews() {

		webview = (WebView) findViewById(R.id.wv_webview);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中，请稍候!！");
		webview.setWebChromeClient(new WebChromeClient());

		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setAllowFileAccess(true);

		webview.setWebChromeClient(new WebNoTitleProgressClient(this));

		webview.loadUrl(url);

		progressDialog.show();

		handler.sendEmptyMessage(0);

	}

	Handler handler = new WebNoTitleHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede setContentView, or Android rejects the window feature.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.webnotitle);
		Intent intent = this.getIntent();
		url = intent.getStringExtra("Uri").trim();
		initViews();
	}
}
