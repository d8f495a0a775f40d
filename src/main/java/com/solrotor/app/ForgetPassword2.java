/*
 * Second step of password recovery: the user enters the code received and a new password twice.
 * onCreate sets countdown to 180. initViews then reads the phone number from the launching Intent
 * and starts ForgetPassword2CountdownTask. onClick validates the input and starts
 * ForgetPassword2SubmitTask. buildRequest sends the captcha, new password and phone number, and
 * parseResponse checks the reply. The tasks, handler and watcher all receive this activity, so the
 * package-visible fields are the state reachable through it.
 */
package com.solrotor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solrotor.xor.HexXorCipher;
import com.solrotor.xml.support.CharsetValidator;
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
 * 忘记密码 第2步 重新设定密码
 * 
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ForgetPassword2 extends Activity implements View.OnClickListener {

	Button submitButton;

	Button timerButton;

	/**
	 * Starts at 0 and is set to 180 in onCreate before initViews starts the countdown thread, so
	 * the thread begins with 180 already in place.
	 */
	int countdown = 0;

	boolean canResend = false;

	String phoneNumber = "";

	String captcha = "";

	String lastMessage = "";

	String errorMessage = "";

	boolean submitting = false;

	private EditText captchaEdit;

	private EditText newPasswordEdit;

	EditText confirmPasswordEdit;

	/**
	 * 初始化ACtivity的控件
	 */
	private void initViews() {
		captchaEdit = (EditText) findViewById(R.id.et_forgetpassword2_captcha);
		newPasswordEdit = (EditText) findViewById(R.id.et_forgetpassword2_1);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_forgetpassword2_2);
		timerButton = (Button) findViewById(R.id.bt_forgetpassword2_time);
		submitButton = (Button) findViewById(R.id.bt_forgetpassword2);
		submitButton.setOnClickListener(this);

		// getExtras must be non-null, so the launching Intent has to carry extras. A missing
		// "PhoneNumber" key stores null.
		phoneNumber = getIntent().getExtras().getString("PhoneNumber");
		confirmPasswordEdit.addTextChangedListener(new ForgetPassword2Watcher(this));

		startCountdown();
	}

	private void startCountdown() {
		new Thread(new ForgetPassword2CountdownTask(this)).start();
	}

	Handler handler = new ForgetPassword2Handler(this);

	/**
	 * Params alternate names and values, in the order WSOPCode/0013, ReqParam/0000, Captcha,
	 * NewPassword and PhoneNumber. The phoneNumber argument shadows the field of the same name.
	 * The user id, date and signature follow the same encryption and MD5 scheme as the other
	 * screens.
	 */
	public String buildRequest(String phoneNumber, String captcha,
			String newPassword) {
		RequestBuilder builder = new RequestBuilder();

		String encryptedUserId = new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey);

		RequestIdGenerator rig = new RequestIdGenerator();

		String requestId = rig.generateRequestId("0013");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String dateString = sdf.format(curDate);
		String encryptedDate = new Encryptor().encrypt(dateString, AppConfig.messageKey);

		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0013");

		params.add("ReqParam");
		params.add("0000");

		params.add("Captcha");
		params.add(captcha);

		params.add("NewPassword");
		params.add(newPassword);

		params.add("PhoneNumber");
		params.add(phoneNumber);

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
	 * Returns true only for WSOPCode "0013" with OPResult "00"; otherwise ResultMsg is trimmed
	 * into errorMessage. An empty decryption or an exception returns false and leaves errorMessage
	 * unchanged.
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
				if (functionElement.getValue().equals("0013")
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

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while submitting is true, and nothing in this class sets it back to
		// false.
		if (!submitting) {

			if (captchaEdit.getText().toString().trim().isEmpty()) {
				Toast.makeText(getApplicationContext(), "请输入正确的验证码",
						Toast.LENGTH_SHORT).show();
			} else {

				// The captcha is stored in the field only after the empty check passes; the new
				// password is not stored here.
				captcha = captchaEdit.getText().toString().trim();

				String newPwd = newPasswordEdit.getText().toString().trim();
				String newPwdAgain = confirmPasswordEdit.getText().toString()
						.trim();

				// replaceAll(" ", "") removes only ordinary spaces inside the value, so "ab c "
				// trims to "ab c" and becomes "abc", while inner tabs are kept.
				newPwd = newPwd.replaceAll(" ", "");
				newPwdAgain = newPwdAgain.replaceAll(" ", "");

				// Only the new password is checked for allowed characters. The confirm value is
				// compared for equality afterwards, so an invalid confirm value simply fails the
				// match.
				if (CharsetValidator.isValid(newPwd)) {
					if ((!newPwd.isEmpty()) && (!newPwdAgain.isEmpty())) {
						if (!newPwd.equals(newPwdAgain)) {
							Toast.makeText(getApplicationContext(), "两次密码不一致",
									Toast.LENGTH_SHORT).show();
						} else {
							submitting = true;
							new Thread(new ForgetPassword2SubmitTask(this))
									.start();
						}
					} else {
						Toast.makeText(getApplicationContext(), "请输入密码",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "密码包含非法字符",
							Toast.LENGTH_SHORT).show();
				}
			}

		}
		// Runs on every click, including ignored or rejected ones, so the keyboard is hidden even
		// when a toast is shown.
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword2);
		countdown = 180;
		initViews();
	}

}
