/*
 * Starts a RechargeRunnable thread as soon as this activity is created, with a toast to mark
 * entry. The class supplies the builder and parser for operation 0015, using the same header steps
 * as the other screens (encrypted user id, request id, encrypted date, check value).
 * buildRechargeRequest sends a fixed body, and parseRechargeResponse reports success only as a
 * boolean.
 */
package com.solrotor.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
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

public class RechargeActivity extends Activity {

	/**
	 * 
	 * buildRechargeRequest:(测试 - 构造充值业务请求). <br/>
	 * 
	 * @return
	 */
	final String buildRechargeRequest() {
		RequestBuilder request = new RequestBuilder();

		/** 发送请求初期化数据 */
		String requestMsgHeaderTemp = new Encryptor().encrypt(
				AppConfig.userId, AppConfig.userIdKey);
		request.setUserId(requestMsgHeaderTemp);

		/** 流水号 */
		String RequestID = new RequestIdGenerator().generateRequestId("0015");
		request.setCharacter(RequestID);

		String MsgTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
		
		String dataTemp = new Encryptor().encrypt(MsgTime, AppConfig.messageKey);

		request.setDate(dataTemp);

		/** 业务请求，请求数据BODY */
		List<String> requestBody = new ArrayList<String>();
		requestBody.add("WSOPCode");
		requestBody.add("0015");
		requestBody.add("ReqParam");
		requestBody.add("0000");
		// These pair values are literals, so every call sends the same target, type, amount and
		// captcha; only the request id and date vary.
		requestBody.add("TargetPN");
		requestBody.add("12345678901");
		requestBody.add("RechargeType");
		requestBody.add("00");
		requestBody.add("RechargeMoney");
		requestBody.add("1111");
		requestBody.add("Captcha");
		requestBody.add("1234");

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
	 * parseRechargeResponse:(测试 - 解析充值业务响应). <br/>
	 * 
	 * @param xmldata
	 * @return
	 */
	protected boolean parseRechargeResponse(String xmldata) {
		// Result only; this class keeps no error-message field, so callers cannot tell a server
		// refusal from a parse failure.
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
			// UserID must exist. If it is absent, getValue throws a NullPointerException, which is
			// caught, and the method returns false before ResMessage is even read.
			System.out.println(UserIDTemp.getValue());

			/** 返回消息数据 */
			Element ResMessageTemp = root.getChild("ResMessage");
			Decryptor decryptor = new Decryptor();
			String ResMessage = decryptor.decrypt(ResMessageTemp.getValue(),
					AppConfig.messageKey);
			// Prints the decrypted payload to standard output before it is checked.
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

				/** 请求结果信息 */
				Element ResParamTemp = root.getChild("ResParam");
				Element OPResultTemp = ResParamTemp.getChild("OPResult");

				// Success requires both the echoed 0015 and OPResult 00; any other result just
				// leaves bool false.
				if (ResponseWSOPCodeTemp.getValue().equals("0015")
						&& OPResultTemp.getValue().equals("00")) {
					bool = true;
				}
			}

		} catch (Exception e) {
			// Exceptions are printed and swallowed, so the caller sees only false.
			e.printStackTrace();
		}

		return bool;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 设置无标题 */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// No input is needed: each creation shows the toast and starts the recharge thread
		// straight away.
		this.setContentView(R.layout.activity_flash);
		Toast.makeText(getApplicationContext(), "进入充值", Toast.LENGTH_SHORT).show();
		/** 充值 */
		new Thread(new RechargeRunnable(RechargeActivity.this)).start();
	}

}
