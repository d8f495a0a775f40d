/*
 * Shows register and login buttons only while logged out, a menu list, and runs three server
 * operations built by buildRequest. Worker threads fetch replies into versionResponse or
 * pageUrlsResponse and post to handler; the parse methods then fill serverVersion, apkUrl,
 * usageGuideUrl and aboutUrl, or leave errorMessage. An update goes showUpdateDialog, then
 * startDownload, then updateApk on the saved file.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xor.HexXorCipher;

/**
 * 我的信息界面
 */
public class MyinfoActivity extends Activity implements View.OnClickListener {

	Button registerButton, loginButton;

	/**
	 * downloadDialog is a reusable 0 to 100 horizontal bar built in initViews; loadingDialog
	 * covers the page-url fetch.
	 */
	ProgressDialog loadingDialog, downloadDialog;

	AlertDialog updateDialog;

	/**
	 * Set by parseResParam: the server's trimmed ResultMsg, or AppConfig.networkErrorMessage on
	 * every other failure.
	 */
	String errorMessage = "";

	/**
	 * Written on worker threads: versionResponse by MyinfoVersionRunnable before message 0,
	 * pageUrlsResponse by MyinfoPageUrlsRunnable before message 1.
	 */
	String versionResponse = "";
	String pageUrlsResponse = "";

	/** 服务器发布的版本号和安装包地址 */
	String serverVersion = "";
	/**
	 * Set only by parseVersionResponse and read by startDownload, so the version reply must be
	 * parsed before a download starts.
	 */
	private String apkUrl = "";

	String usageGuideUrl = "";
	String aboutUrl = "";
	boolean pageUrlsLoaded = false;

	Handler handler = new MyinfoHandler(this);

	private void initViews() {
		registerButton = (Button) findViewById(R.id.bt_myinfo_register);
		loginButton = (Button) findViewById(R.id.bt_myinfo_login);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		ListView menuList = (ListView) findViewById(R.id.lv_myinfo);
		menuList.setAdapter(new MyinfoMenuAdapter(this));

		downloadDialog = new ProgressDialog(this);
		downloadDialog.setTitle("正在下载");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		downloadDialog.setOnCancelListener(new MyinfoCancelListener(this));

		// Shown before the thread starts so it covers the whole fetch; the final true lets the
		// user cancel it.
		loadingDialog = ProgressDialog.show(MyinfoActivity.this, "",
				"正在加载,请稍候...", true, true);
		new Thread(new MyinfoPageUrlsRunnable(MyinfoActivity.this)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.myinfo);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, not only at creation, so coming back from login or logout
		// updates the buttons.
		int visibility = AppConfig.loggedIn ? View.GONE : View.VISIBLE;
		registerButton.setVisibility(visibility);
		loginButton.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_myinfo_register:
			startActivity(new Intent(getApplicationContext(), Register1.class));
			break;
		case R.id.bt_myinfo_login:
			startActivity(new Intent(getApplicationContext(), JoininActivity.class));
			break;
		default:
			break;
		}
	}

	void callPhone(String number) {
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/**
	 * 已安装的版本号
	 */
	String installedVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	void showUpdateDialog() {
		MyinfoUpdateDialogListener listener = new MyinfoUpdateDialogListener(this);
		// serverVersion must already hold the parsed reply, or the message shows no version.
		updateDialog = new AlertDialog.Builder(this).setTitle("版本更新")
				.setMessage("发现新版本" + serverVersion + ",是否更新?")
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", listener).create();
		updateDialog.show();
	}

	void startDownload() {
		// getExternalFilesDir returns null when external storage is unavailable, so the app's
		// internal cache directory is used instead.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		// The file name is always update.apk in the chosen directory; ApkDownloadCallback receives
		// the outcome.
		new FinalHttp().download(apkUrl, new File(dir, "update.apk").getPath(),
				new ApkDownloadCallback(this));
	}

	void updateApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type marks the file as an Android package so an installer can open it.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	void showLogoutDialog() {
		// A null listener on Cancel means that button only closes the dialog.
		new AlertDialog.Builder(this).setTitle("注销")
				.setMessage("确定要注销当前账户吗?")
				.setPositiveButton("确定", new MyinfoLogoutListener(this))
				.setNegativeButton("取消", null).show();
	}

	/** 版本检查的请求 */
	public String buildVersionRequest() {
		return buildRequest("0030");
	}

	/** 使用说明和关于我们地址的请求 */
	public String buildPageUrlsRequest() {
		return buildRequest("0031");
	}

	/** 注销的请求 */
	public String buildLogoutRequest() {
		return buildRequest("0007");
	}

	/**
	 * Builds the signed envelope with no parameters beyond the WSOPCode and ReqParam pairs:
	 * encrypted user id, a fresh request id, and today's yyyyMMdd date encrypted with messageKey.
	 */
	private String buildRequest(String opCode) {
		RequestBuilder request = new RequestBuilder();
		request.setUserId(new Encryptor().encrypt(AppConfig.userId,
				AppConfig.userIdKey));
		String requestId = new RequestIdGenerator().generateRequestId(opCode);
		request.setCharacter(requestId);
		String msgTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
		request.setDate(new Encryptor().encrypt(msgTime, AppConfig.messageKey));
		List<String> requestBody = new ArrayList<String>();
		requestBody.add("WSOPCode");
		requestBody.add(opCode);
		requestBody.add("ReqParam");
		requestBody.add("0000");
		request.setParams(requestBody);
		// The signature passes the MD5 hex of the request id and of messageKey through
		// HexXorCipher.xor, so it differs per request id.
		request.setSignature(new HexXorCipher().xor(
				new Md5Hasher().md5Hex(requestId),
				new Md5Hasher().md5Hex(AppConfig.messageKey)));
		return request.toXml();
	}

	protected boolean parseVersionResponse(String xmldata) {
		Element resParam = parseResParam(xmldata, "0030");
		if (resParam == null) {
			return false;
		}
		serverVersion = resParam.getChild("Version").getValue().trim();
		apkUrl = resParam.getChild("Url").getValue().trim();
		return true;
	}

	protected boolean parsePageUrlsResponse(String xmldata) {
		Element resParam = parseResParam(xmldata, "0031");
		if (resParam == null) {
			return false;
		}
		usageGuideUrl = resParam.getChild("UsageGuideUrl").getValue().trim();
		aboutUrl = resParam.getChild("AboutUrl").getValue().trim();
		return true;
	}

	/**
	 * 解密响应, OPResult为00时返回ResParam, 否则记下errorMessage并返回null
	 */
	private Element parseResParam(String xmldata, String opCode) {
		SAXBuilder builder = new SAXBuilder();
		/** 禁止解析外部实体 */
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Document doc = builder.build(new InputSource(new StringReader(xmldata)));
			Element resMessage = doc.getRootElement().getChild("ResMessage");
			String message = new Decryptor().decrypt(resMessage.getValue(),
					AppConfig.messageKey);
			// An empty decryption falls through to the network error text below.
			if (!"".equals(message)) {
				// Wrapped so the decrypted sibling elements parse as one document under a
				// ResMessage root.
				message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<ResMessage>" + message + "</ResMessage>";
				Element root = builder.build(new InputSource(new StringReader(message))).getRootElement();
				Element resParam = root.getChild("ResParam");
				// A reply for another operation is rejected even if its OPResult is 00.
				if (root.getChild("WSOPCode").getValue().equals(opCode)
						&& resParam.getChild("OPResult").getValue().equals("00")) {
					return resParam;
				}
				// If ResultMsg is missing this throws, and the catch replaces the text with the
				// network error message.
				errorMessage = resParam.getChild("ResultMsg").getValue().trim();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception or an empty decryption; a server-reported failure has
		// already returned above.
		errorMessage = AppConfig.networkErrorMessage;
		return null;
	}
}
