/*
 * Second registration step. It reads the phone number and wait time from the starting Intent and
 * starts a countdown thread. The user can then resend the SMS code (operation 0003) or submit a
 * four-character code (operation 0004), each in its own background task that is given this
 * activity. The builders and parsers follow the same pattern as the other screens: encrypted
 * header, name/value body, decrypted and re-rooted ResMessage, and success when the echoed code
 * matches and OPResult is 00. Results come back through package-visible fields such as waitTime,
 * canResend and errorMsg.
 */
package com.solrotor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * Register2 - 注册界面<br/>
 * 
 */
@SuppressLint("ResourceAsColor")
public class Register2 extends Activity implements View.OnClickListener {

	/** 转圈 */
	ProgressDialog progressDialog;

	EditText captchaEdit;
	Button timeButton, submitButton;

	String phoneNumber = "";
	/**
	 * Starts as the Intent's Time extra and is replaced by WaitTime after a successful resend.
	 */
	int waitTime = 0;
	/**
	 * False at start, so resend taps do nothing until it becomes true; a submit tap sets it back
	 * to false.
	 */
	boolean canResend = false;

	String response = "";
	/**
	 * Set by both parsers: the server's ResultMsg on a refused reply, or
	 * AppConfig.networkErrorMessage on any exception.
	 */
	String errorMsg = "";

	/** 消息处理 */
	Handler handler = new Register2Handler(this);

	/**
	 * 初始化控件
	 * 
	 */
	private void initViews() {
		progressDialog = ProgressDialog.show(Register2.this, "", "正在加载,请稍候...",
				true, true);
		// Shown and dismissed at once so later clicks can reuse the cancelable dialog with show().
		progressDialog.dismiss();
		TextView numberView = (TextView) findViewById(R.id.tv_register2);
		captchaEdit = (EditText) findViewById(R.id.et_regist2_captcha);

		timeButton = (Button) findViewById(R.id.bt_regist2_time);
		timeButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.bt_regist2);
		submitButton.setOnClickListener(this);

		// 获取上一个Activity的数据
		Intent intent = this.getIntent();
		// The starting Intent must carry extras; getExtras() returns null otherwise, and this line
		// then fails during onCreate.
		phoneNumber = intent.getExtras().getString("PhoneNumber");
		// getInt gives 0 when Time is missing.
		waitTime = intent.getExtras().getInt("Time");

		// The two leading tabs indent the sentence inside the TextView.
		numberView.setText("\t\t我们已给您的手机号码" + phoneNumber + "发送一条验证短信.");
		// 执行倒计时
		startCountdown();

		// The watcher is added after the countdown starts and is given this activity.
		captchaEdit.addTextChangedListener(new Register2Watcher(this));
	}

	/**
	 * 
	 * startCountdown:(启动倒计时线程). <br/>
	 */
	final void startCountdown() {
		/** 倒计时 */
		new Thread(new Register2CountdownTask(Register2.this)).start();
	}

	/**
	 * 
	 * buildRegisterRequest:(构造注册第二步的请求). <br/>
	 * 
	 * @return
	 */
	public String buildRegisterRequest(String number, String captcha) {
		// Same header steps as buildSmsRequest but with code 0004; the entered captcha follows
		// PhoneNumber as a second pair.
		RequestBuilder request = new RequestBuilder();

		/** 发送请求初期化数据 */
		String requestMsgHeaderTemp = new Encryptor().encrypt(
				AppConfig.userId, AppConfig.userIdKey);
		request.setUserId(requestMsgHeaderTemp);

		/** 流水号 */
		String RequestID = new RequestIdGenerator().generateRequestId("0004");
		request.setCharacter(RequestID);

		String MsgTime = new SimpleDateFormat("yyyyMMdd").format(new Date());

		String dataTemp = new Encryptor().encrypt(MsgTime, AppConfig.messageKey);

		request.setDate(dataTemp);

		/** 业务请求，请求数据BODY */
		List<String> requestBody = new ArrayList<String>();
		requestBody.add("WSOPCode");
		requestBody.add("0004");
		requestBody.add("ReqParam");
		requestBody.add("0000");
		requestBody.add("PhoneNumber");
		requestBody.add(number);
		requestBody.add("Captcha");
		requestBody.add(captcha);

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
	 * parseRegisterResponse:(解析注册第二步的响应). <br/>
	 * 
	 * @param xmldata
	 * @return
	 */
	protected boolean parseRegisterResponse(String xmldata) {
		boolean bool = false;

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

				// Only the echoed 0004 with OPResult 00 counts as success; anything else copies
				// the server's ResultMsg.
				if (ResponseWSOPCodeTemp.getValue().equals("0004")
						&& OPResultTemp.getValue().equals("00")) {
					bool = true;
				} else {
					errorMsg = ResParamTemp.getChild("ResultMsg").getValue()
							.trim();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any parse, decryption or missing-element failure leaves the generic network message
			// for the caller.
			errorMsg = AppConfig.networkErrorMessage;
		}

		return bool;
	}

	/**
	 * buildSmsRequest:(构造重发短信的请求). <br/>
	 * 
	 * @return
	 */
	public String buildSmsRequest(String number) {
		RequestBuilder request = new RequestBuilder();

		/** 发送请求初期化数据 */
		String requestMsgHeaderTemp = new Encryptor().encrypt(
				AppConfig.userId, AppConfig.userIdKey);
		request.setUserId(requestMsgHeaderTemp);

		/** 流水号 */
		String RequestID = new RequestIdGenerator().generateRequestId("0003");
		request.setCharacter(RequestID);

		String MsgTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
		
		String dataTemp = new Encryptor().encrypt(MsgTime, AppConfig.messageKey);

		request.setDate(dataTemp);

		/** 业务请求，请求数据BODY */
		List<String> requestBody = new ArrayList<String>();
		requestBody.add("WSOPCode");
		requestBody.add("0003");
		requestBody.add("ReqParam");
		requestBody.add("0000");
		requestBody.add("PhoneNumber");
		requestBody.add(number);

		request.setParams(requestBody);

		/** 消息校验码 */
		String VerifyingCode = new HexXorCipher().xor(
				new Md5Hasher().md5Hex(RequestID),
				new Md5Hasher().md5Hex(AppConfig.messageKey));
		request.setSignature(VerifyingCode);

		// The XML is built once, then printed and returned, so the printed text is exactly what is
		// sent.
		String requestdata = request.toXml();
		System.out.println("这是注册的第一步的的请求数据" + requestdata + "===");
		return requestdata;
	}

	/**
	 * 
	 * parseSmsResponse:(解析注册第一步的响应). <br/>
	 * 
	 * @param xmldata
	 * @return
	 */
	protected boolean parseSmsResponse(String xmldata) {
		boolean bool = false;
		// Prints the raw reply before parsing, so output appears even when parsing fails.
		System.out.println("这注册第一步登录返回的数据" + xmldata);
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
			Element UserIDTemp = root.getChild("UserID");
			System.out.println(UserIDTemp.getValue());

			/** 返回消息数据 */
			Element ResMessageTemp = root.getChild("ResMessage");
			Decryptor decryptor = new Decryptor();
			String ResMessage = decryptor.decrypt(ResMessageTemp.getValue(),
					AppConfig.messageKey);
			System.out.println(ResMessage);
			if (!"".equals(ResMessage)) {
				ResMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<ResMessage>" + ResMessage + "</ResMessage>";
				read = new StringReader(ResMessage);
				source = new InputSource(read);
				doc = builder.build(source);
				root = doc.getRootElement();

				/** 请求返回的WSOPCode */
				Element ResponseWSOPCodeTemp = root.getChild("WSOPCode");
				System.out.println("操作码" + ResponseWSOPCodeTemp.getValue());
				/** 请求结果信息 */
				Element ResParamTemp = root.getChild("ResParam");
				Element OPResultTemp = ResParamTemp.getChild("OPResult");
				System.out.println("结果吗" + OPResultTemp.getValue());
				if (ResponseWSOPCodeTemp.getValue().equals("0003")
						&& OPResultTemp.getValue().equals("00")) {
					// A successful resend overwrites the wait time taken from the Intent. As in
					// Register1, a non-numeric value throws before bool is set, and the result
					// stays false.
					waitTime = Integer.parseInt(ResParamTemp.getChild("WaitTime")
							.getValue().trim());
					bool = true;
				} else {
					errorMsg = ResParamTemp.getChild("ResultMsg").getValue()
							.trim();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = AppConfig.networkErrorMessage;
		}

		return bool;
	}

	

	/**
	 * onClick:(点击事件 1,重发验证码 2,提交验证码). <br/>
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		/** 点击 - 重发验证码 */
		case R.id.bt_regist2_time:
			// While canResend is false the tap does nothing, with no toast.
			if (canResend) {
				progressDialog.show();
				/** 重发验证码 */
				new Thread(new Register2SendCodeTask(Register2.this)).start();
			}
			break;
		/** 点击 - 验证 */
		case R.id.bt_regist2:
			// Clearing canResend here blocks resend taps from the moment a submit is tried, even
			// if the code length is then rejected.
			canResend = false;
			// Only the trimmed length is checked: " 1234 " passes, while "123" gets the toast and
			// starts no thread.
			if (captchaEdit.getText().toString().trim().length() == 4) {
				if (!canResend) {
					progressDialog.show();
					/** 验证 */
					new Thread(new Register2SubmitTask(Register2.this))
							.start();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确的验证码!", Toast.LENGTH_SHORT).show();
			}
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

		// Comes after the no-title request, which Android requires before content is set, and
		// before initViews, which looks up views in this layout.
		this.setContentView(R.layout.register2);

		initViews();
	}

}
