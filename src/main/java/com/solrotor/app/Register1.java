/*
 * First registration step: takes an 11-character phone number, sends operation 0003 from a
 * background Register1SendCodeTask thread, and reads a WaitTime value from the reply. The
 * requesting flag stops a second send from starting while it is true. Tapping the terms text opens
 * WebActivity on a page built from AppConfig.pageUrl. parseSmsResponse stores waitTime or errorMsg
 * in package-visible fields that the helpers given this activity can reach.
 */
package com.solrotor.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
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

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Register1 extends Activity implements View.OnClickListener {

	private EditText phoneEdit;
	private TextView explainView;

	Button submitButton;

	/** 转圈 */
	ProgressDialog progressDialog;
	/** 手机号码 */
	String phone;

	/** 发送请求中标识 */
	boolean requesting = false;

	String smsResponse = "";

	/**
	 * Set from the server's WaitTime on a matching reply; otherwise it keeps its previous value, 0
	 * at start.
	 */
	int waitTime = 0;

	/**
	 * Set only from the server's ResultMsg; an exception during parsing leaves it unchanged.
	 */
	String errorMsg = "";

	/** 消息处理 */
	Handler handler = new Register1Handler(this);

	/**
	 * 初始化控件
	 * 
	 */
	private void initViews() {
		/** 手机号码输入框 */
		phoneEdit = (EditText) findViewById(R.id.et_regist1);

		/** 提交按钮 */
		submitButton = (Button) findViewById(R.id.bt_regist1);

		/** 使用条款说明 */
		explainView = (TextView) findViewById(R.id.tv_register1_explain);
		submitButton.setOnClickListener(this);
		explainView.setOnClickListener(this);

		/* 转圈Dialog */
		progressDialog = ProgressDialog.show(Register1.this, "", "正在加载,请稍候...",
				true, true);
		// Created by show and dismissed at once, so later taps can call show() on an existing
		// dialog. It is cancelable, unlike the one on the info screen.
		progressDialog.dismiss();
		// The watcher is given this activity, so it can reach its fields and views.
		phoneEdit.addTextChangedListener(new Register1Watcher(this));

	}

	/**
	 * buildSmsRequest:(构造注册第一步的请求). <br/>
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
		// The number is sent exactly as passed; onClick has already trimmed it and checked its
		// length.
		requestBody.add(number);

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
	 * parseSmsResponse:(解析注册第一步的响应). <br/>
	 * 
	 * @param xmldata
	 * @return
	 */
	protected boolean parseSmsResponse(String xmldata) {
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
			Element UserIDTemp = root.getChild("UserID");
			// A missing UserID makes getValue throw, which is caught, so the method returns false
			// before decryption.
			System.out.println(UserIDTemp.getValue());

			/** 返回消息数据 */
			Element ResMessageTemp = root.getChild("ResMessage");
			Decryptor decryptor = new Decryptor();
			String ResMessage = decryptor.decrypt(ResMessageTemp.getValue(),
					AppConfig.messageKey);
			System.out.println(ResMessage);
			// Empty decrypted text returns false and leaves both waitTime and errorMsg untouched.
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

				if (ResponseWSOPCodeTemp.getValue().equals("0003")
						&& OPResultTemp.getValue().equals("00")) {
					// The value is parsed before bool is set, so a non-numeric WaitTime throws
					// NumberFormatException, is caught, and the result stays false. A value of "
					// 60 " trims to 60.
					waitTime = Integer.parseInt(ResParamTemp.getChild("WaitTime")
							.getValue().trim());
					bool = true;
				} else {
					errorMsg = ResParamTemp.getChild("ResultMsg").getValue()
							.trim();
				}
			}

		} catch (Exception e) {
			// Unlike Register2, no fallback message is stored here.
			e.printStackTrace();
		}

		return bool;
	}

	/**
	 * OnClickListener - 按钮点击事件：查看使用条款、提交并发送短信验证码<br/>
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 查看使用条款点击事件
		case R.id.tv_register1_explain:
			Intent webExplain = new Intent(getApplicationContext(),
					WebActivity.class);

			/** 链接地址 */
			String url = AppConfig.pageUrl + "shiyongtiaokuan.htm";

			/** 标题 */
			String title = "使用条款和约定";

			// The address is pageUrl plus the file name with nothing in between, so pageUrl must
			// already end with a separator.
			webExplain.putExtra("Uri", url);
			webExplain.putExtra("Title", title);
			startActivity(webExplain);
			break;
		/** 点击 - 提交并发送短信验证码 */
		case R.id.bt_regist1:
			// While a send is in progress the tap is ignored entirely, with no toast.
			if (!requesting) {
				phone = phoneEdit.getText().toString().trim();
				// Only the length is checked after trimming: a 10-character entry gets the toast,
				// while any 11 characters, letters included, are sent.
				if (phone.length() != 11) {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号码!!", Toast.LENGTH_SHORT)
							.show();
				} else {
					progressDialog.show();
					// The flag is set before the thread starts, so a quick second tap cannot start
					// another send.
					requesting = true;
					/** 提交并发送短信验证码 */
					new Thread(new Register1SendCodeTask(Register1.this))
							.start();
				}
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

		/** 加载界面布局 */
		this.setContentView(R.layout.register1);

		initViews();
	}

}
