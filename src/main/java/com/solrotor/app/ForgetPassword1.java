/*
 * First step of password recovery: the user enters a phone number, and onClick checks it and
 * starts ForgetPassword1SendCodeTask on a new thread while a progress dialog shows. buildRequest
 * sends the number under WSOPCode "0012", and parseResponse decrypts and checks the reply, filling
 * errorMessage on failure. The requesting flag stops a second request from starting while one is
 * running. ForgetPassword1Watcher is attached to the phone field, and the task and handler both
 * receive this activity.
 */
package com.solrotor.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solrotor.xor.HexXorCipher;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 忘记密码第1步（输入手机号码）
 * 
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ForgetPassword1 extends Activity implements View.OnClickListener {

	private EditText phoneEdit;

	Button nextButton;

	ProgressDialog progressDialog;

	String phoneNumber;

	/**
	 * Set to true when a request starts, and onClick ignores clicks while it is true. Nothing in
	 * this class sets it back to false.
	 */
	boolean requesting = false;

	String lastMessage = "";

	/**
	 * 初始化ACtivity的控件
	 */
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.et_forget1);
		nextButton = (Button) findViewById(R.id.bt_forget1);
		nextButton.setOnClickListener(this);

		// Calling show and then dismiss at once creates the dialog (indeterminate and cancelable)
		// without leaving it on screen, so onClick can simply call show on the same instance.
		progressDialog = ProgressDialog.show(this, "", "正在加载,请稍候...", true,
				true);
		progressDialog.dismiss();

		phoneEdit.addTextChangedListener(new ForgetPassword1Watcher(this));
	}

	String errorMessage = "";

	Handler handler = new ForgetPassword1Handler(this);

	/**
	 * Params alternate names and values: WSOPCode/0012, ReqParam/0000 and PhoneNumber/phone.
	 * Encryption and signature follow the same scheme as the other screens: the user id under
	 * userIdKey, and the date and MD5-based signature under messageKey.
	 */
	public String buildRequest(String phone) {
		RequestBuilder builder = new RequestBuilder();

		String encryptedUserId = new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey);

		RequestIdGenerator rig = new RequestIdGenerator();

		String requestId = rig.generateRequestId("0012");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String dateString = sdf.format(curDate);
		String encryptedDate = new Encryptor().encrypt(dateString, AppConfig.messageKey);

		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0012");

		params.add("ReqParam");
		params.add("0000");

		params.add("PhoneNumber");
		params.add(phone);

		builder.setUserId(encryptedUserId);
		builder.setCharacter(requestId);
		builder.setDate(encryptedDate);
		builder.setParams(params);
		builder.setSignature(new HexXorCipher().xor(
				new Md5Hasher().md5Hex(requestId),
				new Md5Hasher().md5Hex(AppConfig.messageKey)));

		return builder.toXml();
	}

	/**
	 * Returns true only for WSOPCode "0012" with OPResult "00"; otherwise ResultMsg is trimmed
	 * into errorMessage. An empty decryption returns false with errorMessage unchanged, while any
	 * exception sets it to AppConfig.networkErrorMessage.
	 */
	protected boolean parseResponse(String xmlString) {
		SAXBuilder parser = new SAXBuilder();
		// 禁止解析外部实体
		parser.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		StringReader sr = new StringReader(xmlString);
		InputSource is = new InputSource(sr);
		try {
			Document doc = parser.build(is);
			Element rootElement = doc.getRootElement();

			Element resMessageElement = rootElement.getChild("ResMessage");

			String resMessageDecrypted = new Decryptor().decrypt(
					resMessageElement.getValue(), AppConfig.messageKey);
			if (!"".equals(resMessageDecrypted)) {
				StringBuilder sb2 = new StringBuilder();
				sb2.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				sb2.append("<ResMessage>").append(resMessageDecrypted)
						.append("</ResMessage>");
				StringReader sr2 = new StringReader(sb2.toString());
				InputSource is2 = new InputSource(sr2);
				doc = parser.build(is2);
				rootElement = doc.getRootElement();

				Element functionElement = rootElement.getChild("WSOPCode");

				Element resParamElement = rootElement.getChild("ResParam");
				Element opResultElement = resParamElement.getChild("OPResult");
				if (functionElement.getValue().equals("0012")
						&& opResultElement.getValue().equals("00")) {
					return true;
				} else {
					Element resMsgElement = resParamElement.getChild("ResultMsg");
					errorMessage = resMsgElement.getValue().trim();
					return false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = AppConfig.networkErrorMessage;

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (!requesting) {

			phoneNumber = phoneEdit.getText().toString().trim();
			// Only the length is checked after trimming. Any 11-character string passes, letters
			// included, and spaces inside the number count toward the 11.
			if (phoneNumber.length() != 11) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码!!",
						Toast.LENGTH_SHORT).show();

			} else {
				// The dialog is shown and the flag set before the thread starts, so a second click
				// during the request is ignored.
				progressDialog.show();
				requesting = true;
				new Thread(new ForgetPassword1SendCodeTask(this)).start();	
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword1);
		initViews();
	}

}
