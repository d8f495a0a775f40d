/*
 * Lets the signed-in user view and save their name, ID number and e-mail. initViews starts a
 * background load as soon as the views exist, and the save button starts a background save; both
 * run behind the same progress dialog. The request builders produce XML for operation 0028 (load)
 * and 0029 (save). The parsers decrypt the reply's ResMessage, check that it echoes the same
 * operation code and an OPResult of 00, and leave their results in package-visible fields. A
 * failed parse returns false and sets errorMsg; a successful load also fills phoneNumber,
 * realName, idNumber and email.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xor.HexXorCipher;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * ClassName:MyselfinfoActivity.java <br/>
 * Function: 个人信息界面 <br/>
 * 
 */
public class MyselfinfoActivity extends Activity implements View.OnClickListener {

	EditText nameEdit, idNumberEdit, emailEdit;

	ProgressDialog progressDialog;

	String response = "";

	/**
	 * Holds the last failure text: the server's ResultMsg when the code or OPResult does not
	 * match, or AppConfig.networkErrorMessage when parsing throws. The parsers never clear it on
	 * success, so an older message can remain.
	 */
	String errorMsg = "";

	/**
	 * Written only by parseInfoResponse after a matching 0028 reply with OPResult 00, each value
	 * trimmed. They start empty, so a failed load leaves empty strings.
	 */
	String phoneNumber = "";
	String realName = "";
	String idNumber = "";
	String email = "";

	/**
	 * Built during construction with this activity, so it already exists when initViews starts the
	 * load thread.
	 */
	Handler handler = new MyselfinfoHandler(this);

	/**
	 * 
	 * initViews:(界面初始化). <br/>
	 */
	private void initViews() {
		// Tapping this row opens ChangePasswordActivity (see onClick).
		LinearLayout resetLay = (LinearLayout) findViewById(R.id.ll_myserlfinfo_changepassword);
		resetLay.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.et_myselfinfo_IDname);
		idNumberEdit = (EditText) findViewById(R.id.et_myselfinfo_IDnumber);
		emailEdit = (EditText) findViewById(R.id.et_myselfinfo_email);

		Button saveButton = (Button) findViewById(R.id.bt_myselfinfo);
		saveButton.setOnClickListener(this);

		// Indeterminate and not cancelable (last argument false), so the user cannot dismiss it
		// while the load runs.
		progressDialog = ProgressDialog.show(MyselfinfoActivity.this, "",
				"正在加载,请稍候...", true, false);
		progressDialog.show();
		// Network work stays off the UI thread; it is started last, so every view, listener and
		// the dialog already exist when it runs.
		new Thread(new MyselfinfoLoadRunnable(MyselfinfoActivity.this)).start();
	}

	/**
	 * 
	 * buildInfoRequest:(构造加载界面的请求). <br/>
	 * 
	 * @return
	 */
	public String buildInfoRequest() {
		// Every request here is built in the same order: encrypt AppConfig.userId with userIdKey,
		// make a request id from the operation code, encrypt today's date with messageKey, add the
		// body, then attach the check value.
		RequestBuilder request = new RequestBuilder();

		/** 发送请求初期化数据 */
		String requestMsgHeaderTemp = new Encryptor().encrypt(
				AppConfig.userId, AppConfig.userIdKey);
		request.setUserId(requestMsgHeaderTemp);
		
		/** 流水号 */
		String RequestID = new RequestIdGenerator().generateRequestId("0028");
		// The request id comes from the same code as WSOPCode below, so the two literals must
		// change together.
		request.setCharacter(RequestID);

		// Eight digits (four-digit year, two-digit month, two-digit day), taken at call time in
		// the device's default time zone.
		String MsgTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
		
		String dataTemp = new Encryptor().encrypt(MsgTime, AppConfig.messageKey);

		request.setDate(dataTemp);

		/** 业务请求，请求数据BODY */
		List<String> requestBody = new ArrayList<String>();
		// The body is a flat list of name, value, name, value entries, so entries must stay in
		// name-first pairs. The 0028 here must also equal the code parseInfoResponse expects back.
		requestBody.add("WSOPCode");
		requestBody.add("0028");
		requestBody.add("ReqParam");
		requestBody.add("0000");

		request.setParams(requestBody);

		/** 消息校验码 */
		String VerifyingCode = new HexXorCipher().xor(
				new Md5Hasher().md5Hex(RequestID),
				new Md5Hasher().md5Hex(AppConfig.messageKey));
		// The check value is the MD5 hex of the request id XORed with the MD5 hex of messageKey.
		// It depends only on those two inputs, not on the body.
		request.setSignature(VerifyingCode);

		return request.toXml();
	}

	/**
	 * 
	 * buildUpdateRequest:(构造修改个人信息的请求). <br/>
	 * 
	 * @return
	 */
	public String buildUpdateRequest(String phone, String realname,
			String idnumber, String Email) {
		RequestBuilder request = new RequestBuilder();

		/** 发送请求初期化数据 */
		String requestMsgHeaderTemp = new Encryptor().encrypt(
				AppConfig.userId, AppConfig.userIdKey);
		request.setUserId(requestMsgHeaderTemp);
		
		/** 流水号 */
		String RequestID = new RequestIdGenerator().generateRequestId("0029");
		request.setCharacter(RequestID);

		String MsgTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
		
		String dataTemp = new Encryptor().encrypt(MsgTime, AppConfig.messageKey);

		request.setDate(dataTemp);

		/** 业务请求，请求数据BODY */
		List<String> requestBody = new ArrayList<String>();
		requestBody.add("WSOPCode");
		requestBody.add("0029");
		requestBody.add("ReqParam");
		requestBody.add("0000");
		// Same header steps as buildInfoRequest with code 0029, plus the four user fields appended
		// as pairs. Arguments are added unchanged, so a null value goes into the list as null.
		requestBody.add("PhoneNumber");
		requestBody.add(phone);
		requestBody.add("RealName");
		requestBody.add(realname);
		requestBody.add("IDNumber");
		requestBody.add(idnumber);
		requestBody.add("EMail");
		requestBody.add(Email);

		request.setParams(requestBody);

		/** 消息校验码 */
		String VerifyingCode = new HexXorCipher().xor(
				new Md5Hasher().md5Hex(RequestID),
				new Md5Hasher().md5Hex(AppConfig.messageKey));
		request.setSignature(VerifyingCode);

		return request.toXml();
	}

	/**
	 * 
	 * parseInfoResponse:(解析加载界面的响应). <br/>
	 * 
	 * @param xmldata
	 * @return
	 */
	protected boolean parseInfoResponse(String xmldata) {
		// Two-stage parse: read the outer XML, decrypt the text of its ResMessage child, then
		// parse that decrypted text again as a second document.
		boolean result = false;
		SAXBuilder builder = new SAXBuilder();
		/** 禁止解析外部实体 */
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		StringReader read = new StringReader(xmldata);
		InputSource source = new InputSource(read);
		Document doc;
		try {
			doc = builder.build(source);
			Element root = doc.getRootElement();

			/** 返回消息头 */

			/** 返回消息数据 */
			Element ResMessageTemp = root.getChild("ResMessage");
			Decryptor decryptor = new Decryptor();
			String ResMessage = decryptor.decrypt(ResMessageTemp.getValue(),
					AppConfig.messageKey);
			// An empty decryption skips the inner parse, so the method returns false and leaves
			// errorMsg unchanged.
			if (!"".equals(ResMessage)) {
				// The decrypted text may hold several sibling elements, e.g.
				// <WSOPCode>0028</WSOPCode><ResParam>…</ResParam>, and XML needs one root, so it
				// is wrapped as <ResMessage>…</ResMessage> with a declaration.
				ResMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<ResMessage>" + ResMessage + "</ResMessage>";
				read = new StringReader(ResMessage);
				source = new InputSource(read);
				// The same builder is reused, so the external-entity settings also apply to the
				// decrypted content.
				doc = builder.build(source);
				root = doc.getRootElement();

				/** 请求返回的WSOPCode */
				Element ResponseWSOPCodeTemp = root.getChild("WSOPCode");

				/** 请求结果信息 */
				Element ResParamTemp = root.getChild("ResParam");
				Element OPResultTemp = ResParamTemp.getChild("OPResult");

				// Both checks are needed: the echoed code rejects a reply for another operation,
				// and OPResult 00 is the only value treated as success.
				if (ResponseWSOPCodeTemp.getValue().equals("0028")
						&& OPResultTemp.getValue().equals("00")) {

					// jdom's getChild returns null for a missing element, and the null then fails.
					// If EMail is absent, for example, phoneNumber, realName and idNumber are
					// already overwritten before the NullPointerException is caught and false is
					// returned.
					phoneNumber = ResParamTemp.getChild("PhoneNumber")
							.getValue().trim();
					realName = ResParamTemp.getChild("RealName").getValue()
							.trim();
					idNumber = ResParamTemp.getChild("IDNumber").getValue()
							.trim();
					email = ResParamTemp.getChild("EMail").getValue()
							.trim();
					result = true;
				} else {
					errorMsg = ResParamTemp.getChild("ResultMsg").getValue()
							.trim();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = AppConfig.networkErrorMessage;
		}

		return result;
	}

	/**
	 * 
	 * parseUpdateResponse:(解析保存修改个人信息的响应). <br/>
	 * 
	 * @param xmldata
	 * @return
	 */
	protected boolean parseUpdateResponse(String xmldata) {
		boolean result = false;
		SAXBuilder builder = new SAXBuilder();
		/** 禁止解析外部实体 */
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		StringReader read = new StringReader(xmldata);
		InputSource source = new InputSource(read);
		Document doc;
		try {
			doc = builder.build(source);
			Element root = doc.getRootElement();

			/** 返回消息头 */

			/** 返回消息数据 */
			Element ResMessageTemp = root.getChild("ResMessage");
			Decryptor decryptor = new Decryptor();
			String ResMessage = decryptor.decrypt(ResMessageTemp.getValue(),
					AppConfig.messageKey);
			if (!"".equals(ResMessage)) {
				ResMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<ResMessage>" + ResMessage + "</ResMessage>";
				read = new StringReader(ResMessage);
				source = new InputSource(read);
				doc = builder.build(source);
				root = doc.getRootElement();

				/** 请求返回的WSOPCode */
				Element ResponseWSOPCodeTemp = root.getChild("WSOPCode");

				/** 请求结果信息 */
				Element ResParamTemp = root.getChild("ResParam");
				Element OPResultTemp = ResParamTemp.getChild("OPResult");

				// Saving only needs the code and result checks; no user fields are read back from
				// the reply.
				if (ResponseWSOPCodeTemp.getValue().equals("0029")
						&& OPResultTemp.getValue().equals("00")) {
					result = true;
				} else {
					errorMsg = ResParamTemp.getChild("ResultMsg").getValue()
							.trim();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = AppConfig.networkErrorMessage;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		// Back returns explicitly to MyinfoActivity and finishes this screen instead of using the
		// default back-stack pop.
		Intent intent = new Intent(getApplicationContext(), MyinfoActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击了修改密码按钮时
		case R.id.ll_myserlfinfo_changepassword:
			Intent intent = new Intent(
					getApplicationContext(),
					ChangePasswordActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so backing out of the password screen does not return
			// here.
			finish();
			break;
		case R.id.bt_myselfinfo:
			// Reuses the dialog made in initViews; each tap starts its own save thread.
			progressDialog.show();
			new Thread(new MyselfinfoSaveRunnable(
					MyselfinfoActivity.this)).start();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 设置无标题 */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** 加载主界面布局 */
		this.setContentView(R.layout.myselfinfo);

		// Runs after setContentView because initViews looks up views in this layout. The no-title
		// request above must also come before setContentView, because Android rejects window
		// features once content is set.
		initViews();
	}

}
