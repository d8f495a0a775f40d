/*
 * Startup screen that obtains the session values the other screens rely on. onCreate stores the
 * device id in AppConfig and starts FlashLoadTask on a new thread, and handler is built with this
 * activity. buildInitRequest makes the init request. On success, parseInitResponse writes
 * messageKey, date and userId into AppConfig, and every buildRequest on the other screens reads
 * these values.
 */
package com.solrotor.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Window;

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
 * 緩衝頁 获取设备信息 用户信息
 * 
 */
public class FlashActivity extends Activity {

	String message = "";

	/**
	 * Unlike the other replies, ResMessage here is decrypted with userIdKey rather than
	 * messageKey, which this reply itself supplies. WSOPCode is not checked. Success needs
	 * OPResult "00" and an EncryptKey of exactly 8 characters; only then are the three AppConfig
	 * values replaced, so a failed reply leaves the earlier values in place. Any exception,
	 * including a missing element, returns false.
	 */
	final boolean parseInitResponse(String xmlString) {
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

		Document doc;
		try {
			doc = parser.build(is);
			Element rootElement = doc.getRootElement();

			Element resMessageElement = rootElement.getChild("ResMessage");

			String resMessageDecrypted = new Decryptor().decrypt(
					resMessageElement.getValue(), AppConfig.userIdKey);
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
				Element resMsgElement = resParamElement.getChild("ResultMsg");
				Element userElement = resParamElement.getChild("UserID");
				Element dateElement = resParamElement.getChild("Date");
				Element encryptKeyElement = resParamElement
						.getChild("EncryptKey");

				if (!"00".equals(opResultElement.getValue())) {
					return false;
				} else {
					// For example, an EncryptKey of 7 or 9 characters returns false and leaves
					// AppConfig unchanged.
					if (encryptKeyElement.getValue().length() == 8) {
						AppConfig.messageKey = encryptKeyElement.getValue();
						AppConfig.date = dateElement.getValue();
						AppConfig.userId = userElement.getValue();
						return true;
					} else {
						return false;
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The user id sent is a fixed "00000000" encrypted with userIdKey, since AppConfig.userId is
	 * only filled by parseInitResponse. The date and signature use whatever AppConfig.messageKey
	 * holds before this reply replaces it.
	 */
	public String buildInitRequest() {
		RequestBuilder builder = new RequestBuilder();

		String encryptedUserId = new Encryptor().encrypt("00000000", AppConfig.userIdKey);

		RequestIdGenerator rig = new RequestIdGenerator();
		String requestId = rig.generateRequestId("0002");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String dateString = sdf.format(curDate);
		String encryptedDate = new Encryptor().encrypt(dateString, AppConfig.messageKey);

		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0002");

		params.add("ReqParam");
		params.add("0000");

		builder.setUserId(encryptedUserId);
		builder.setCharacter(requestId);
		builder.setDate(encryptedDate);
		builder.setParams(params);
		builder.setSignature(new HexXorCipher().xor(
				new Md5Hasher().md5Hex(requestId),
				new Md5Hasher().md5Hex(AppConfig.messageKey)));

		return builder.toXml();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_flash);

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Stored before the load thread starts, so the value is already in AppConfig while the
		// task runs.
		AppConfig.deviceId = tm.getDeviceId();

		new Thread(new FlashLoadTask(this)).start();
	}

	/**
	 * Field initialisers run at construction, so handler exists before onCreate starts the task,
	 * even though it is declared last.
	 */
	Handler handler = new FlashHandler(this);
}
