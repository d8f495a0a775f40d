/*
 * Loads and shows the user's message list. onCreate shows a progress dialog and starts
 * MessageListLoadRunnable on a worker thread. buildMessageListRequest produces the operation 0019
 * request, and parseMessageList fills messageModel, recordCount and errorMessage from the
 * encrypted two-layer reply. buildMessageDetailRequest builds the operation 0020 request for one
 * message tag. onRestart rebuilds the list adapter only when refresh has been set.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;

import com.solrotor.fc.message.MessageListData;
import com.solrotor.fc.message.UserMessage;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.xor.HexXorCipher;

import java.io.Reader;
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

public class MessageListActivity extends Activity {
	ListView listView;
	/**
	 * Indeterminate and cancelable, so back can dismiss it. Nothing here stops the loader thread
	 * when that happens.
	 */
	ProgressDialog progressDialog;
	int recordCount;
	/**
	 * Filled from ResultMsg only when the reply decrypts but carries another code or result.
	 * Otherwise it keeps its previous value.
	 */
	String errorMessage = "";
	String listResponse = "";
	MessageListData messageModel = new MessageListData();
	boolean refresh = false;
	Handler handler = new MessageListHandler(this);

	/**
	 * listView is assigned before the loader thread starts, so later code that reads it finds it
	 * set.
	 */
	private void loadMessages() {
		listView = (ListView) findViewById(R.id.message_lv);
		progressDialog = ProgressDialog.show(this, "", "正在加载,请稍候...", true, true);
		progressDialog.show();
		new Thread(new MessageListLoadRunnable(this)).start();
	}

	/**
	 * Same encryption and signature scheme as the detail request below, with ReadTag and TargetTag
	 * both sent as 00 in the alternating name/value params.
	 */
	public String buildMessageListRequest() {
		RequestBuilder rb = new RequestBuilder();
		Encryptor encryptor = new Encryptor();
		String userID = encryptor.encrypt(AppConfig.userId, AppConfig.userIdKey);
		rb.setUserId(userID);
		String requestId = (new RequestIdGenerator()).generateRequestId("0019");
		rb.setCharacter(requestId);
		// 生成日期
		String now = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String date = encryptor.encrypt(now, AppConfig.messageKey);
		rb.setDate(date);
		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0019");
		params.add("ReqParam");
		params.add("0000");
		params.add("ReadTag");
		params.add("00");
		params.add("TargetTag");
		params.add("00");
		rb.setParams(params);
		String sign = (new HexXorCipher()).xor(new Md5Hasher().md5Hex(requestId),
				new Md5Hasher().md5Hex(AppConfig.messageKey));
		rb.setSignature(sign);
		return rb.toXml();
	}
	
	/**
	 * Returns true for operation 0019 with result 00, including zero records. For another code or
	 * result it stores ResultMsg in errorMessage and returns false. An empty decryption or any
	 * exception also returns false, and can leave messageModel partly updated if the failure comes
	 * after setRecordCount.
	 */
	protected boolean parseMessageList(String result) {
		SAXBuilder builder = new SAXBuilder();
		// external entities are never loaded
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Reader reader = new StringReader(result);
		InputSource source = new InputSource(reader);
		try {
			Document doc = builder.build(source);
			Element root = doc.getRootElement();
			Element message = root.getChild("ResMessage");
			Decryptor decryptor = new Decryptor();
			String decrypted = decryptor.decrypt(message.getValue(), AppConfig.messageKey);
			if (!"".equals(decrypted)) {
				// The decrypted text is a fragment, so it gets a ResMessage root and a declaration
				// before the second parse.
				decrypted = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>" + decrypted + "</ResMessage>";
				reader = new StringReader(decrypted);
				source = new InputSource(reader);
				doc = builder.build(source);
				root = doc.getRootElement();
				Element wsopCode = root.getChild("WSOPCode");
				Element resParam = root.getChild("ResParam");
				Element opResult = resParam.getChild("OPResult");
				if (wsopCode.getValue().equals("0019") && opResult.getValue().equals("00")) {
					String count = resParam.getChild("RecDataInfo").getAttributeValue("RecCount").trim();
					recordCount = Integer.parseInt(count);
					messageModel.setRecordCount(recordCount);
					// With zero records setMessages is never called, so messageModel keeps
					// whatever list it held before.
					if (recordCount > 0) {
						Element lst = resParam.getChild("RecDataLst");
						List<UserMessage> list = new ArrayList<UserMessage>();
						@SuppressWarnings("unchecked")
						List<Element> records = lst.getChildren();
						for (int i = 0; i < records.size(); i++) {
							UserMessage userMessage = new UserMessage();
							Element el = records.get(i);
							// MsgTag must be an integer. A value like "7a" throws
							// NumberFormatException, and the whole parse returns false with no
							// list stored.
							userMessage.setMsgTag(Integer.parseInt(el.getAttributeValue("MsgTag")));
							userMessage.setDateTime(el.getChild("DateTime").getValue());
							userMessage.setMsg(el.getChild("Msg").getValue());
							userMessage.setReadStatus(el.getChild("ReadTag").getValue());
							userMessage.setTargetTag(el.getChild("TargetTag").getValue());
							list.add(userMessage);
						}
						messageModel.setMessages(list);
						return true;
					}
					return true;
				}
				Element rtMessage = resParam.getChild("ResultMsg");
				errorMessage = rtMessage.getValue().trim();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * tag is sent unchanged as the MsgTag value. The signature depends only on the request id and
	 * messageKey, not on the tag.
	 */
	public String buildMessageDetailRequest(String tag) {
		RequestBuilder rb = new RequestBuilder();
		Encryptor encryptor = new Encryptor();
		String userID = encryptor.encrypt(AppConfig.userId, AppConfig.userIdKey);
		rb.setUserId(userID);
		String requestId = (new RequestIdGenerator()).generateRequestId("0020");
		rb.setCharacter(requestId);
		//生成日期 
		String now=new SimpleDateFormat("yyyyMMdd").format(new Date());
		String date=encryptor.encrypt(now,AppConfig.messageKey);
		rb.setDate(date);
		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0020");
		params.add("ReqParam");
		params.add("0000");
		params.add("MsgTag");
		params.add(tag);
		rb.setParams(params);
		String sign = (new HexXorCipher()).xor(new Md5Hasher().md5Hex(requestId),
				new Md5Hasher().md5Hex(AppConfig.messageKey));
		rb.setSignature(sign);
		return rb.toXml();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_list);
		loadMessages();
	}

	/**
	 * onRestart runs only when returning from a stopped state, never on first launch, so a fresh
	 * adapter is built only after another screen has covered this one.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (refresh) {
			MessageListAdapter adapter = new MessageListAdapter(MessageListActivity.this);
			listView.setAdapter(adapter);
		}
	}
	
}
