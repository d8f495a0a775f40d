/*
 * Lets the user change their password. initViews wires the submit button to onClick and attaches a
 * ChangePasswordWatcher to the confirm field. onClick validates the new password locally and, if
 * it passes, starts ChangePasswordSubmitTask on a new thread with this activity. buildRequest
 * makes the signed request carrying the old and new passwords, and parseResponse checks the reply
 * and fills errorMessage on a server-side failure. The task and ChangePasswordHandler both receive
 * this activity, so the package-visible fields are the state reachable through it.
 */
package com.solrotor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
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
 * 修改密码
 * 
 */
@SuppressLint("NewApi")
public class ChangePasswordActivity extends Activity implements View.OnClickListener {

	EditText oldPasswordEdit;

	private EditText newPasswordEdit;

	EditText confirmPasswordEdit;

	Button submitButton;

	String lastMessage = "";

	String errorMessage = "";

	Handler handler = new ChangePasswordHandler(this);

	/**
	 * 初始化ACtivity的控件
	 */
	private void initViews() {
		oldPasswordEdit = (EditText) findViewById(R.id.et_changepassword_old);
		newPasswordEdit = (EditText) findViewById(R.id.et_changepassword_new1);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_changepassword_new2);
		submitButton = (Button) findViewById(R.id.bt_changepassword);
		submitButton.setOnClickListener(this);

		confirmPasswordEdit.addTextChangedListener(new ChangePasswordWatcher(this));
	}

	/**
	 * Uses the same envelope as the other screens: the user id is encrypted with userIdKey, the
	 * date with messageKey, and the signature comes from the MD5s of the request id and
	 * messageKey. The params list alternates names and values, giving the pairs WSOPCode,
	 * ReqParam, OldPassword and NewPassword in that order. Both passwords are added exactly as
	 * passed in.
	 */
	public String buildRequest(String oldPwd, String newPwd) {
		RequestBuilder builder = new RequestBuilder();

		String encryptedUserId = new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey);

		RequestIdGenerator rig = new RequestIdGenerator();

		String requestId = rig.generateRequestId("0032");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String dateString = sdf.format(curDate);
		String encryptedDate = new Encryptor().encrypt(dateString, AppConfig.messageKey);

		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0032");

		params.add("ReqParam");
		params.add("0000");

		params.add("OldPassword");
		params.add(oldPwd);
		params.add("NewPassword");
		params.add(newPwd);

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
	 * Decrypts ResMessage with messageKey and reparses it under a ResMessage root. Returns true
	 * only for WSOPCode "0032" with OPResult "00"; otherwise ResultMsg is trimmed into
	 * errorMessage. An empty decryption or any exception returns false and leaves errorMessage
	 * unchanged, unlike AwardTicketActivity, which sets the network error message.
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
				if (functionElement.getValue().equals("0032")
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

	/**
	 * Checks run in this order: allowed characters via CharsetValidator on the new password only,
	 * then both fields non-empty, then equality. Each failure shows a toast and stops there. For
	 * example, "ab c " becomes "ab c" after trim and "abc" after removing spaces, so it matches a
	 * confirm field of "abc". The old password field is not read here, and there is no in-flight
	 * flag, so each passing click starts another thread.
	 */
	@Override
	public void onClick(View v) {
		String newPwd = newPasswordEdit.getText().toString().trim();
		String newPwdAgain = confirmPasswordEdit.getText().toString().trim();

		newPwd = newPwd.replaceAll(" ", "");
		newPwdAgain = newPwdAgain.replaceAll(" ", "");

		if (CharsetValidator.isValid(newPwd)) {
			if ((!newPwd.isEmpty()) && (!newPwdAgain.isEmpty())) {
				if (!newPwd.equals(newPwdAgain)) {
					Toast.makeText(getApplicationContext(), "两次密码不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					new Thread(new ChangePasswordSubmitTask(this)).start();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.changepassword);

		initViews();
	}
}
