/*
 * Loads and shows one announcement. onCreate calls loadAnnouncement, which reads the AnnounTag
 * extra, shows a progress dialog and starts an AnnouncementLoader thread that receives this
 * activity and the tag. buildRequest produces the signed, DES-encrypted request XML for operation
 * 0023. parseResponse decodes the reply into the title, type, detail and htmlMsg fields, or into
 * errorMessage when the server reports failure. These fields are package-visible or live on this
 * instance, so the loader and the AnnouncementHandler bound to handler reach the parsed state
 * through the activity.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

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

import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xor.HexXorCipher;

public class AnnouncementActivity extends Activity{
	ProgressDialog progressDialog;
	TextView titleView;
	TextView dataView;
	String statusMessage = "";
	String errorMessage = "";


	Handler handler = new AnnouncementHandler(this);
	/**
	 * The parsed fields start empty, so a reader never sees null before a parse. Only a successful
	 * parse fills them.
	 */
	String title = "";
	private String type="";
	String detail = "";
	private String htmlMsg = "";
	
	

	/**
	 * getStringExtra gives null when the intent has no AnnounTag extra. That null is passed
	 * unchanged to the loader.
	 */
	private void loadAnnouncement(){
		Intent intent = getIntent();
		String announTag = intent.getStringExtra("AnnounTag");
		
		// The dialog is indeterminate and cancelable, so the user can dismiss it with back while
		// the background load continues.
		progressDialog = ProgressDialog.show(this, "", "正在加载,请稍候...", true, true);
		progressDialog.show();
		new Thread(new AnnouncementLoader(this, announTag)).start();
		titleView = (TextView) findViewById(R.id.tv_announcement_title);
		dataView = (TextView) findViewById(R.id.tv_announcement_data);
		
	}
	
	/**
	 * Fields are set in a fixed order. The user id is encrypted with userIdKey. A request id
	 * generated for code 0023 becomes Character. Today's date as yyyyMMdd is encrypted with
	 * messageKey. The signature is the XOR of the MD5 hex digests of that request id and
	 * messageKey, so it changes with every request id.
	 */
	public String buildRequest(String announTag){
		RequestBuilder requestBuilder = new RequestBuilder();

		requestBuilder.setUserId( new Encryptor().encrypt( AppConfig.userId,AppConfig.userIdKey));
		String character = new RequestIdGenerator().generateRequestId("0023");
		requestBuilder.setCharacter(character);
		
		String date = new Encryptor().encrypt(new SimpleDateFormat("yyyyMMdd").format(new Date()), AppConfig.messageKey);
		requestBuilder.setDate(date);
		
		
		// RequestBuilder reads this flat list in pairs, giving the body
		// <WSOPCode>0023</WSOPCode><ReqParam><AnnounTag>tag</AnnounTag></ReqParam>. The 0000 after
		// ReqParam is never written.
		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0023");
		params.add("ReqParam");
		params.add("0000");
		params.add("AnnounTag");
		params.add(announTag);
		
		requestBuilder.setParams(params);
		String signature = new HexXorCipher().xor(
				new Md5Hasher().md5Hex(character), 
				new Md5Hasher().md5Hex(AppConfig.messageKey));		
		requestBuilder.setSignature(signature);
		return requestBuilder.toXml();
	}
	
	/**
	 * The parse has two stages. ResMessage in the outer XML is DES-encrypted hex. It is decrypted
	 * with messageKey, wrapped in a ResMessage root with a declaration so that the sibling
	 * elements form one document, and parsed again with the same builder. A missing element throws
	 * inside the try, is printed, and returns false.
	 */
	protected boolean parseResponse(String resXml){
		boolean success = false;
		SAXBuilder bulider = new SAXBuilder();
		bulider.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// external entities are never loaded
				return new InputSource(new StringReader(""));
			}
		});
		StringReader sr = new StringReader(resXml);
		InputSource is = new InputSource(sr);
		Document doc;
		try {
			doc = bulider.build(is);
			Element rootEle = doc.getRootElement();
			Element userIdEle = rootEle.getChild("UserID");
			Element resMsgEle = rootEle.getChild("ResMessage");
			String resMsg = resMsgEle.getValue();
			String realResMag = new Decryptor().decrypt(resMsg, AppConfig.messageKey);
			// Decryptor returns "" for empty input or a failed decryption. In that case the second
			// parse is skipped and false is returned without setting errorMessage.
			if(!"".equals(realResMag)){
				realResMag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>" + realResMag + "</ResMessage>";
				sr = new StringReader(realResMag);
				is = new InputSource(sr);
				rootEle = bulider.build(is).getRootElement();
				Element wsopCodeEle = rootEle.getChild("WSOPCode");
				Element resParamEle = rootEle.getChild("ResParam");
				Element opResultEle = resParamEle.getChild("OPResult");
				// A reply carrying another operation code is handled like a failure, and its
				// ResultMsg becomes the error text.
				if(wsopCodeEle.getValue().equals("0023") && opResultEle.getValue().equals("00")){
					// getChild gives null for a missing child, so a missing field throws here. Any
					// earlier fields may already have been overwritten, and false is still
					// returned.
					title = resParamEle.getChild("AnnounTitle").getValue().trim();	
					type = resParamEle.getChild("AnnounType").getValue().trim();
					detail = resParamEle.getChild("DetailMsg").getValue().trim();
					htmlMsg = resParamEle.getChild("HTMLMsg").getValue().trim();
					success =  true;
				}else{
					errorMessage = resParamEle.getChild("ResultMsg").getValue().trim();	

				}				
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. loadAnnouncement must run after
		// the layout is set, so that its findViewById calls find the two text views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_announcement);
		loadAnnouncement();
	}


	
}
