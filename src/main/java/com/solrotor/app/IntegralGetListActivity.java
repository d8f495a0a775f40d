/*
 * Lists the records of points earned, loaded in the background. onCreate inflates
 * intergral_get_list, and initAndLoad reads the "AllIntergral" extra into allIntegral, finds the
 * bottom text view and list view, shows a cancelable spinner and starts a thread handed this
 * activity. The activity does not call buildRequest or parseResponse itself; the thread and the
 * handler built from this activity share its package-visible fields. A successful parseResponse
 * leaves parsed rows in records and the server's RecCount in count, while a failed one leaves text
 * in errorMessage.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

import com.solrotor.fc.message.IntegralGetRecord;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.xor.HexXorCipher;
import com.solrotor.des.Decryptor;

public class IntegralGetListActivity extends Activity {

	// 进度条
	ProgressDialog progressDialog;
	int count;
	ListView listView;
	TextView bottomView;
	String allIntegral;
	
	String statusMessage = "";
	String errorMessage = "";
	ArrayList<IntegralGetRecord> records =
		new ArrayList<IntegralGetRecord>();
	Handler handler = new IntegralGetHandler(this);
	
	private void initAndLoad() {
		// The launching screen must supply the extra under this exact key, spelled "AllIntergral",
		// as IntergralActivity does.
		allIntegral = getIntent().getExtras().getString("AllIntergral");
		bottomView = (TextView)findViewById(R.id.tv_integral_get_bottom);
		listView = (ListView)findViewById(R.id.intergral_lv);
		progressDialog = ProgressDialog.show(
				IntegralGetListActivity.this, "", "正在加载,请稍候...",  true, true);	
		progressDialog.show();
		Thread loadingThread = new Thread(new IntegralGetLoader(this));
		loadingThread.start();
	}
	
	// 获取积分列表
	public String buildRequest(){
		RequestBuilder builder = new RequestBuilder();  
	  	
	  	// 用户ID 密文
	  	String userId = new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey); 
	  	
	  	// 获取报文标识符
	  	String requestId = (new RequestIdGenerator()).generateRequestId("0036");  //参数0036为 代号
	  	
	  	// 请求时间 密文
	  	String requestDate = new Encryptor().encrypt(
			new SimpleDateFormat("yyyyMMdd").format(new Date()), 
				AppConfig.messageKey);
	  	
	  	// 请求参数  请求代号4个字符   . "0036"
	  	List<String> params = new ArrayList<String>();
	  	// Operation code "0036" must match the one passed to generateRequestId and the one
	  	// parseResponse expects back.
	  	params.add("WSOPCode");
	  	params.add("0036");
	  	// 请求参数
	  	params.add("ReqParam");
	  	params.add("0000");
	  	
	  	builder.setUserId(userId);
       	builder.setCharacter(requestId); 
       	builder.setDate(requestDate); 
       	builder.setParams(params); 
       	// The signature XORs the MD5 hex of the new request id with the MD5 hex of the message
       	// key, tying it to this one request.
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
    		// When decryption gives an empty string, no branch runs and the method returns false
    		// without setting errorMessage.
    		if (!"".equals(decryptedResMessage)) {
    			// 加上根节点
    			decryptedResMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<ResMessage>" + decryptedResMessage + "</ResMessage>";
    			// The wrapper root is needed because the decrypted text has WSOPCode and ResParam
    			// as siblings, which alone would not parse as one document.
    			stringReader = new StringReader(decryptedResMessage);
    			xmlSource = new InputSource(stringReader);
    			doc = builder.build(xmlSource);
    			root = doc.getRootElement();
        		Element wsopCode = root.getChild("WSOPCode");
        		Element resParam = root.getChild("ResParam");
        		Element op = resParam.getChild("OPResult");
        		
        		if (wsopCode.getValue().equals("0036") && op.getValue().equals("00")) {  
        			Element recDataInfo = resParam.getChild("RecDataInfo");
        			// A missing or non-numeric RecCount throws into the catch block, so the user
        			// sees the network error message.
        			count = Integer.parseInt(recDataInfo.getAttributeValue("RecCount").trim()); 
        			if (count > 0) { //有数据时
        				Element recDataLst = resParam.getChild("RecDataLst");
        				
        				@SuppressWarnings("unchecked")
						List<Element> lst = recDataLst.getChildren();
        				// Rows are appended to records without clearing it first. The loop follows
        				// the real RecData children rather than count, so a RecCount of "1" with
        				// two children adds two records.
        				for (int i = 0; i < lst.size(); i++) {
        					IntegralGetRecord record = new IntegralGetRecord();
        					Element recData = lst.get(i);
        					record.setIndex(Integer.parseInt(recData.getAttributeValue("Index")));
        					record.setBillIssue(recData.getChild("BillIssue").getValue());
        					record.setBillNumber(recData.getChild("BillNumber").getValue());
        					record.setScore(recData.getChild("Score").getValue());
        					record.setQueryTime(recData.getChild("QueryTime").getValue());  	
        				
        					records.add(record);
        				}    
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
		    // Any exception, such as a null from getChild for an absent tag or a bad Index, is
		    // logged and mapped to the network error message.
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
		setContentView(R.layout.intergral_get_list);
		
		initAndLoad();
	}

	
	
	
}
