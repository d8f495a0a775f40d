/*
 * Fetches the user's whole scan history in the background. onCreate inflates history_all, finds
 * the list view and calls startLoading, which shows a cancelable spinner and starts a thread
 * handed this activity. The activity never calls buildRequest or parseResponse itself; those
 * methods and the package-visible fields count, historyList, errorMessage, listView and
 * progressDialog are shared with that thread and with the handler made from this activity.
 * parseResponse reports success through its return value, leaving data in historyList or a message
 * in errorMessage.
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
import org.xml.sax.InputSource;

import com.solrotor.fc.message.HistoryList;
import com.solrotor.fc.message.ScanHistory;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.xor.HexXorCipher;

public class HistoryAllActivity extends Activity {
	
	ProgressDialog progressDialog;
	int count;
	ListView listView;
	String historyResponse = "";
	String errorMessage = "";
	HistoryList historyList = new HistoryList();
	Handler handler = new HistoryHandler(this);
	
	private void startLoading() {
		progressDialog = ProgressDialog.show(
				HistoryAllActivity.this, "", "正在加载,请稍候...",  true, true);	
		progressDialog.show();
		Thread loadingThread = new Thread(new HistoryLoadTask(this));
		loadingThread.start();
	}
	
	// 获取扫描历史
	public String buildRequest(){
		// Every part is computed per call, so each request carries a new request id and the
		// current day.
		RequestBuilder builder = new RequestBuilder();  
	  	
	  	// 用户ID 密文
	  	String userId = new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey); 
	  	
	  	// 获取报文标识符
	  	String requestId = (new RequestIdGenerator()).generateRequestId("0010");  //参数0010为 代号
	  	
	  	// 请求时间 密文
	  	String requestDate = new Encryptor().encrypt(
			new SimpleDateFormat("yyyyMMdd").format(new Date()), 
				AppConfig.messageKey);
	  	
	  	// 请求参数  请求代号4个字符   . "0010"
	  	List<String> params = new ArrayList<String>();
	  	// Names and values alternate: WSOPCode holds the operation code "0010", and ReqParam holds
	  	// the fixed "0000".
	  	params.add("WSOPCode");
	  	params.add("0010");
	  	// 请求参数
	  	params.add("ReqParam");
	  	params.add("0000");
	  	
	  	builder.setUserId(userId);
       	builder.setCharacter(requestId); 
       	builder.setDate(requestDate); 
       	builder.setParams(params); 
       	// The signature is the hex XOR of the MD5 hex of this request's id with the MD5 hex of the
       	// message key, so it differs per request.
       	builder.setSignature(
       			new HexXorCipher().xor(new Md5Hasher().md5Hex(requestId), 
       					new Md5Hasher().md5Hex(AppConfig.messageKey)));
		return builder.toXml();
	}
	
	protected boolean parseResponse(String response) {        
		
		SAXBuilder builder = new SAXBuilder();
		StringReader stringReader = new StringReader(response);
		InputSource xmlSource = new InputSource(stringReader); 

		try {
			Document  doc = builder.build(xmlSource); 
    		Element root = doc.getRootElement();
    		Element resMessage = root.getChild("ResMessage");
    		
    		// 解密ResMessage
    		String decryptedResMessage = 
    			new Decryptor().decrypt(resMessage.getValue(), AppConfig.messageKey);
    		// An empty decryption result skips everything and returns false, with errorMessage
    		// left unchanged.
    		if (!"".equals(decryptedResMessage)) {
    			// 加上根节点
    			decryptedResMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<ResMessage>" + decryptedResMessage + "</ResMessage>";
    			// The decrypted text has sibling elements such as WSOPCode and ResParam but no
    			// single root, so it is wrapped in a ResMessage root before the second parse.
    			stringReader = new StringReader(decryptedResMessage);
    			xmlSource = new InputSource(stringReader);
    			doc = builder.build(xmlSource);
    			root = doc.getRootElement();
        		Element wsopCode = root.getChild("WSOPCode");
        		Element resParam = root.getChild("ResParam");
        		Element op = resParam.getChild("OPResult");
        		
        		// Both the echoed code "0010" and an OPResult of "00" are required; otherwise
        		// ResultMsg becomes errorMessage.
        		if (wsopCode.getValue().equals("0010") && op.getValue().equals("00")) { 
        			Element recDataInfo = resParam.getChild("RecDataInfo");
        			count = Integer.parseInt(recDataInfo.getAttributeValue("RecCount").trim());	
        			historyList.setCount(count);
        			if (count > 0) { //有数据时
        				Element recDataLst = resParam.getChild("RecDataLst");
        				List<ScanHistory> list = new ArrayList<ScanHistory>();
        				@SuppressWarnings("unchecked")
						List<Element> lst = recDataLst.getChildren();
        				// Items come from the actual RecDataLst children, not from RecCount: a
        				// RecCount of "2" with three children gives count 2 but three items. With
        				// a RecCount of 0, setItems is not called.
        				for (int i = 0; i < lst.size(); i++) {
        					ScanHistory history = new ScanHistory();
        					Element recData = lst.get(i);
        					history.setIndex(Integer.parseInt(recData.getAttributeValue("Index")));
        					history.setBillCode(recData.getChild("BillCode").getValue());
        					history.setBillNumber(recData.getChild("BillNumber").getValue());
        					history.setPurchaseTime(recData.getChild("PurchasTime").getValue());
        					history.setBillUnit(recData.getChild("BillUnit").getValue());
        					history.setScanTime(recData.getChild("ScanTime").getValue());
        					history.setScanMsg(recData.getChild("ScanMsg").getValue());
        					// 添加历史记录
        					list.add(history);
        				}    
        				historyList.setItems(list);
        				return true;
        			} else {// 为空
        				return true;
        			}
        		} else {
        			// 错误信息
    				Element resultMsg = resParam.getChild("ResultMsg");
    				errorMessage = resultMsg.getValue().trim();
    				return false;
        		}  		
    		} 	
    		
		} catch (Exception e) {   
		    // Any thrown error ends here and the user sees the network error text. Examples are an
		    // absent element (getChild returns null, so the next call throws) or a non-numeric
		    // RecCount or Index.
		    e.printStackTrace();		
		    errorMessage = AppConfig.networkErrorMessage;
	    }
	    return false;  
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.history_all);
		
		listView = (ListView)findViewById(R.id.hist_all_lv);
		
		this.startLoading();
	}
	

}
