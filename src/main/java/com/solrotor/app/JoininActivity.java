/*
 * Logs a user in: the entered phone number and an MD5 hash of the password are sent as an 0006
 * request built like the app's other signed XML requests, on a background thread. A successful
 * reply marks AppConfig as logged in, stores the phone number and password hash there, and saves
 * the number in the "SDAX" preferences so the next start pre-fills it. A failed reply or a parse
 * error leaves a message in errorMessage. The forgot-password text opens ForgetPassword1.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

import com.solrotor.xor.HexXorCipher;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;

public class JoininActivity extends Activity implements OnClickListener {
	ProgressDialog progressDialog;
	Button joinButton;
	private EditText passwordEdit,phoneEdit;
	private TextView forgetText;

	String joinResponse = "";
	/**
	 * Holds the server's ResultMsg, or AppConfig.networkErrorMessage when the reply can't be read
	 * or decrypts to empty.
	 */
	String errorMessage = "";
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	Handler handler = new JoinHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.joinin);
		// The same "SDAX" file is read in initViews and written after a successful login, so a
		// saved number pre-fills the next visit.
		preferences = getSharedPreferences("SDAX", MODE_PRIVATE);
		// 获取SharedPreferences的编辑器
		preferencesEditor = preferences.edit();
		initViews();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		// Created cancelable and dismissed at once so onClick can reuse it with show().
		progressDialog = ProgressDialog.show(JoininActivity.this, "",
				"正在加载,请稍候...", true, true);
		progressDialog.dismiss();
		phoneEdit = (EditText) findViewById(R.id.et_joinin_phonenumber);
		// An empty string means no number has been saved, and the field is left as it is.
		String phoneStr = preferences.getString("PhoneNumber", "");
		if (!phoneStr.equals("")) {
			phoneEdit.setText(phoneStr);
		}
		passwordEdit = (EditText) findViewById(R.id.et_joinin_password);
		joinButton = (Button) findViewById(R.id.bt_joinin);
		forgetText = (TextView) findViewById(R.id.tv_joinin_forget);
		joinButton.setOnClickListener(this);
		forgetText.setOnClickListener(this);
		passwordEdit.addTextChangedListener(new JoininWatcher(this));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_joinin:
			String phone = phoneEdit.getText().toString().trim();
			// The hash is computed before the empty checks; the password check below tests the raw
			// text, not the hash.
			String password = new Md5Hasher().md5Hex(passwordEdit.getText()
					.toString().trim());
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "用户名为空",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "密码为空",
						Toast.LENGTH_SHORT).show();
			} else {
				// 加入系统
				progressDialog.show();

				// The phone and hashed password are passed in when the loader is created, so they
				// match the fields at click time.
				Thread thread = new Thread(new JoinLoader(
						JoininActivity.this, phone, password));
				thread.start();
			}
			break;
		case R.id.tv_joinin_forget:
			startActivity(new Intent(getApplicationContext(),
						ForgetPassword1.class));
			break;
		}
	}

	/**
	 * 构建登录请求xml
	 * 
	 * @return
	 */
	public String buildJoinRequest(String phoneNumber, String password) {
		RequestBuilder builder = new RequestBuilder();
		builder.setUserId(new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey));
		// The request ID is used as the Character field and again in the signature, so both belong
		// to one request.
		String requestId = new RequestIdGenerator().generateRequestId("0006");
		builder.setCharacter(requestId);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		builder.setDate(new Encryptor().encrypt(sdf.format(new Date()),
				AppConfig.messageKey));

		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0006");
		params.add("ReqParam");
		params.add("0000");
		// Parameters alternate name and value after WSOPCode 0006 and ReqParam 0000; the password
		// is the MD5 hex from onClick.
		params.add("PhoneNumber");
		params.add(phoneNumber);
		// 密码
		params.add("Password");
		params.add(password);
		builder.setParams(params);
		builder.setSignature(new HexXorCipher().xor(
				new Md5Hasher().md5Hex(requestId),
				new Md5Hasher().md5Hex(AppConfig.messageKey)));

		return builder.toXml();
	}

	/**
	 * 解析登录返回
	 * 
	 * @param xml
	 * @return
	 */
	protected boolean parseJoinResponse(String xml) {
		SAXBuilder sxb = new SAXBuilder();
		StringReader read = new StringReader(xml);
		InputSource source = new InputSource(read);
		try {
			Document doc = sxb.build(source);
			Element root = doc.getRootElement();

			Element resMessage = root.getChild("ResMessage");

			String resMessageValue = new Decryptor().decrypt(
					resMessage.getValue(), AppConfig.messageKey);
			// An empty decrypted body skips the inner parse and falls through to the network-error
			// return at the end.
			if (!"".equals(resMessageValue)) {
				// 解析ResMessage
				String resMessageXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>"
						+ resMessageValue + "</ResMessage>";
				read = new StringReader(resMessageXml);
				source = new InputSource(read);
				doc = sxb.build(source);
				root = doc.getRootElement();

				Element wsopCode = root.getChild("WSOPCode");
				Element resParam = root.getChild("ResParam");

				Element opResult = resParam.getChild("OPResult");
				Element resultMsg = resParam.getChild("ResultMsg");
				// 如果终端输入错误将在这里返回
				if (wsopCode.getValue().equals("0006")
						&& opResult.getValue().equals("00")) {
					// Login state is held in static AppConfig fields, shared with every other
					// screen that reads them.
					AppConfig.loggedIn = true;
					// The phone and password are re-read from the fields at parse time, not taken
					// from the request's arguments.
					AppConfig.phoneNumber = phoneEdit.getText().toString().trim();
					preferencesEditor.putString("PhoneNumber", AppConfig.phoneNumber);
					// commit() writes the number synchronously, before true is returned.
					preferencesEditor.commit();
					AppConfig.password = new Md5Hasher().md5Hex(passwordEdit.getText().toString()
							.trim());
					return true;
				} else {
					errorMessage = resultMsg.getValue().trim();
					return false;
				}
			}
		} catch (Exception e) {
			// Any error, including a missing ResMessage or ResParam child, reports the network
			// error message rather than a server message.
			e.printStackTrace();
			errorMessage = AppConfig.networkErrorMessage;
			return false;
		}
		errorMessage = AppConfig.networkErrorMessage;
		return false;
	}
}
