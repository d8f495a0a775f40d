/*
 * Shows the user's award tickets: onCreate sets the layout and calls loadTickets, which finds the
 * list view and starts AwardTicketLoadTask on a new thread. buildRequest produces the signed XML
 * request, and parseResponse turns the server's reply into TicketInfo objects in ticketList and
 * sets ticketCount, or fills errorMessage when it fails. The fields are package-visible, and the
 * load task and AwardTicketHandler both receive this activity, so these fields are the state they
 * can reach through it.
 */
package com.solrotor.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;

import com.solrotor.xor.HexXorCipher;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.fc.model.TicketInfo;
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
 * 积分奖券列表
 * 
 */
public class AwardTicketActivity extends Activity {

	ListView ticketListView;
	String ticketResponse = "";
	String errorMessage = "";
	int ticketCount;
	/**
	 * Only parseResponse appends to this list. Nothing here clears it, so entries from earlier
	 * parses are kept.
	 */
	ArrayList<TicketInfo> ticketList = new ArrayList<TicketInfo>();

	Handler handler = new AwardTicketHandler(this);

	/**
	 * 初始化列表并在后台加载奖券
	 */
	private void loadTickets() {
		ticketListView = (ListView) findViewById(R.id.intergral_ticket_lv);
		new Thread(new AwardTicketLoadTask(this)).start();
	}

	/**
	 * Params alternate names and values, so WSOPCode/0038 and ReqParam/0000 form two pairs. The
	 * same "0038" seeds the request id and is the WSOPCode that parseResponse expects back. The
	 * user id is encrypted with userIdKey and the yyyyMMdd date with messageKey. The signature is
	 * the hex XOR of the MD5 of the request id and the MD5 of messageKey, so it changes with every
	 * request id.
	 */
	public String buildRequest() {
		RequestBuilder builder = new RequestBuilder();

		String encryptedUserId = new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey);

		RequestIdGenerator rig = new RequestIdGenerator();

		String requestId = rig.generateRequestId("0038");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String dateString = sdf.format(curDate);
		String encryptedDate = new Encryptor().encrypt(dateString, AppConfig.messageKey);

		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0038");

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

	/**
	 * The reply is parsed twice: the outer ResMessage text is decrypted with messageKey, wrapped
	 * in an XML declaration and a ResMessage root, and parsed again to read WSOPCode and ResParam.
	 * Returns true only when WSOPCode is "0038" and OPResult is "00". An empty decryption returns
	 * false without touching errorMessage. Any exception, including a missing element or an
	 * unparsable number, sets errorMessage to AppConfig.networkErrorMessage.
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
				if (functionElement.getValue().equals("0038") && opResultElement.getValue().equals("00")) {
					Element recDataInfoElement = resParamElement.getChild("RecDataInfo");
					// RecCount is trimmed before parsing, so " 3 " gives 3. It only decides
					// whether RecDataLst is read at all. The loop below walks the actual children,
					// so the list can differ in size from ticketCount.
					ticketCount = Integer.parseInt(recDataInfoElement.getAttributeValue("RecCount").trim());
					if (ticketCount > 0) {
						Element recDataLstElement = resParamElement.getChild("RecDataLst");
						List<Element> tmpTickets = recDataLstElement.getChildren();
						for (int i = 0; i < tmpTickets.size(); i++) {
							TicketInfo ticket = new TicketInfo();
							Element tmpTicket = tmpTickets.get(i);
							// Index is parsed without trimming, so surrounding spaces throw and
							// end in the catch block.
							ticket.setIndex(Integer.parseInt(tmpTicket.getAttributeValue("Index")));
							String ticketNumber = tmpTicket.getChild("TicketNumber").getValue();
							String ticketTime = tmpTicket.getChild("TicketTime").getValue();
							String ticketStatus = tmpTicket.getChild("Status").getValue();
							ticket.setTicketNumber(ticketNumber);
							ticket.setTicketTime(ticketTime);
							ticket.setStatus(ticketStatus);
							ticketList.add(ticket);
						}
					}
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.intergral_ticket_list);

		loadTickets();
	}
}
