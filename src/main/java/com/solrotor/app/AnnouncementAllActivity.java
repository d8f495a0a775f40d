/*
 * Lists all announcements. onCreate finds the ListView, and loadList shows a progress dialog and
 * starts an AnnouncementAllLoadTask thread with this activity. buildRequest produces the signed,
 * encrypted request for operation 0022, which has no parameters beyond the operation code.
 * parseResponse decrypts the reply, sets count from RecDataInfo's RecCount and appends one
 * Announcement per RecDataLst child to items. The load task and the AnnouncementAllHandler bound
 * to handler read items, count and errorMessage through this activity.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;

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
import com.solrotor.fc.message.Announcement;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xor.HexXorCipher;

public class AnnouncementAllActivity extends Activity{

	ProgressDialog progressDialog;
	ListView listView;
	String statusMessage = "";
	String errorMessage = "";
	/**
	 * This holds the server's RecCount, not items.size(). The two can differ, because the loop
	 * below follows the actual child elements.
	 */
	int count = 0;
	
	private void loadList(){
		progressDialog = ProgressDialog.show(this, "", "正在加载,请稍候...", true, true);
		progressDialog.show();
		new Thread(new AnnouncementAllLoadTask(this)).start();
	}

	/**
	 * The request layout matches the single-announcement screen, but the list stops after
	 * ReqParam. The loop in RequestBuilder therefore adds nothing, and the encrypted body is
	 * <WSOPCode>0022</WSOPCode><ReqParam></ReqParam>.
	 */
	public String buildRequest(){
		RequestBuilder requestBuilder = new RequestBuilder();
		
		requestBuilder.setUserId( new Encryptor().encrypt( AppConfig.userId,AppConfig.userIdKey));
		String character = new RequestIdGenerator().generateRequestId("0022");
		requestBuilder.setCharacter(character);
		
		String date = new Encryptor().encrypt(new SimpleDateFormat("yyyyMMdd").format(new Date()), AppConfig.messageKey);
		requestBuilder.setDate(date);
		
		
		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0022");
		params.add("ReqParam");
		params.add("0000");
		requestBuilder.setParams(params);
		String signature = new HexXorCipher().xor(
				new Md5Hasher().md5Hex(character), 
				new Md5Hasher().md5Hex(AppConfig.messageKey));		
		requestBuilder.setSignature(signature);
		return requestBuilder.toXml();
	}
	
	/**
	 * parseResponse only appends to this list, so a second successful parse on the same instance
	 * adds the same entries again after the earlier ones.
	 */
	List<Announcement> items = new ArrayList<Announcement>();
	/**
	 * Returns true only for WSOPCode 0022 with OPResult 00. A reply with any other code or result
	 * stores ResultMsg in errorMessage. An empty decryption or any exception returns false and
	 * leaves errorMessage unchanged.
	 */
	protected boolean parseResponse(String resXml){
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
			if(!"".equals(realResMag)){
				realResMag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>" + realResMag + "</ResMessage>";
				sr = new StringReader(realResMag);
				is = new InputSource(sr);
				rootEle = bulider.build(is).getRootElement();
				Element wsopCodeEle = rootEle.getChild("WSOPCode");
				Element resParamEle = rootEle.getChild("ResParam");
				Element opResultEle = resParamEle.getChild("OPResult");
				if(wsopCodeEle.getValue().equals("0022") && opResultEle.getValue().equals("00")){
					Element recDataInfoEle = resParamEle.getChild("RecDataInfo");
					// A non-numeric RecCount throws NumberFormatException. The catch turns that
					// into false, and count keeps its old value.
					count = Integer.parseInt(recDataInfoEle.getAttributeValue("RecCount").trim());
					if(count > 0){
						Element recDataLstEle = resParamEle.getChild("RecDataLst");
						// The loop walks every child of RecDataLst rather than RecCount entries.
						// For example, RecCount 3 with two children adds two announcements.
						List<Element> elements = recDataLstEle.getChildren();
						for(int i=0; i<elements.size(); i++){
							Announcement announcement = new Announcement();
							Element recData = elements.get(i);
							// AnnounTag is an attribute and is null when absent. DateTime and
							// AnnounTitle are stored untrimmed. A missing child throws mid-loop,
							// and the entries added before it stay in items.
							announcement.setTag(recData.getAttributeValue("AnnounTag"));
							announcement.setDateTime(recData.getChild("DateTime").getValue());
							announcement.setTitle(recData.getChild("AnnounTitle").getValue());
							items.add(announcement);
						}
					}
					return true;
				}else{
					errorMessage = resParamEle.getChild("ResultMsg").getValue().trim();
					return false;
				}				
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	Handler handler = new AnnouncementAllHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView. listView must be found
		// before loadList starts the thread that fills it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_announcement_all);
		listView = (ListView) findViewById(R.id.announcement_all_lv);
		loadList();
		
	}

}
