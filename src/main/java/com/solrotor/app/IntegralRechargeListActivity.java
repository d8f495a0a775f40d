/*
 * Lists the user's points-recharge records, fetched in the background. onCreate inflates
 * intergral_recharge_list; initAndLoad then takes the "ConsumeIntegral" extra into
 * consumeIntegral, finds the bottom text and list views, shows a cancelable spinner and starts a
 * thread handed this activity. The activity never calls buildRequest or parseResponse; those
 * methods and the package-visible fields are shared with that thread and with the handler made
 * from this activity. After parseResponse, records and count hold the data on success, and
 * errorMessage holds the reason on failure.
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

import com.solrotor.fc.message.IntegralRechargeRecord;
import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.xor.HexXorCipher;

public class IntegralRechargeListActivity extends Activity {

	// 进度条
	ProgressDialog progressDialog;
	int count;
	ListView listView;
	String consumeIntegral;
	TextView bottomView;
	
	String statusMessage = "";
	String errorMessage = "";
	ArrayList<IntegralRechargeRecord> records =
		new ArrayList<IntegralRechargeRecord>();
	Handler handler = new IntegralRechargeHandler(this);
	
	private void initAndLoad() {
		// The extra key must be "ConsumeIntegral", matching what IntergralActivity puts in when
		// its recharge-log button is tapped.
		consumeIntegral = getIntent().getExtras().getString("ConsumeIntegral"); 
		bottomView = (TextView)findViewById(R.id.tv_integral_recharge_bottom);
		listView = (ListView)findViewById(R.id.intergral_recharge_lv);
		progressDialog = ProgressDialog.show(
				IntegralRechargeListActivity.this, "", "正在加载,请稍候...",  true, true);	
		progressDialog.show();
		Thread loadingThread = new Thread(new IntegralRechargeLoader(this));
		loadingThread.start();
	}
	
	// 获取积分充值列表
	public String buildRequest(){
		// Builds the request for operation "0037"; parseResponse checks for the same code in the
		// reply.
		RequestBuilder builder = new RequestBuilder();  
	  	
	  	// 用户ID 密文
	  	String userId = new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey); 
	  	
	  	// 获取报文标识符
	  	String requestId = (new RequestIdGenerator()).generateRequestId("0037");  //参数0037为 代号
	  	
	  	// 请求时间 密文
	  	String requestDate = new Encryptor().encrypt(
			new SimpleDateFormat("yyyyMMdd").format(new Date()), 
				AppConfig.messageKey);
	  	
	  	// 请求参数  请求代号4个字符   . "0037"
	  	List<String> params = new ArrayList<String>();
	  	params.add("WSOPCode");
	  	params.add("0037");
	  	// 请求参数
	  	params.add("ReqParam");
	  	params.add("0000");
	  	
	  	builder.setUserId(userId);
       	builder.setCharacter(requestId); 
       	builder.setDate(requestDate); 
       	builder.setParams(params); 
       	// The signature is the XOR of two MD5 hex strings, one of the fresh request id and one of
       	// the message key.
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
    		// An empty decrypted message falls through to return false and leaves errorMessage as
    		// it was.
    		if (!"".equals(decryptedResMessage)) {
    			// 加上根节点
    			decryptedResMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<ResMessage>" + decryptedResMessage + "</ResMessage>";
    			// Wrapping in a ResMessage root turns the decrypted siblings WSOPCode and ResParam
    			// into one well-formed document for the second parse.
    			stringReader = new StringReader(decryptedResMessage);
    			xmlSource = new InputSource(stringReader);
    			doc = builder.build(xmlSource);
    			root = doc.getRootElement();
        		Element wsopCode = root.getChild("WSOPCode");
        		Element resParam = root.getChild("ResParam");
        		Element op = resParam.getChild("OPResult");
        		
        		// Success requires the reply to echo "0037" and OPResult to be "00"; otherwise
        		// ResultMsg is copied into errorMessage.
        		if (wsopCode.getValue().equals("0037") && op.getValue().equals("00")) {  
        			Element recDataInfo = resParam.getChild("RecDataInfo");
        			// count keeps RecCount as sent, and a RecCount of 0 returns true with records
        			// untouched.
        			count = Integer.parseInt(recDataInfo.getAttributeValue("RecCount").trim()); 
        			if (count > 0) { //有数据时
        				Element recDataLst = resParam.getChild("RecDataLst");
        				
        				@SuppressWarnings("unchecked")
						List<Element> lst = recDataLst.getChildren();
        				// The loop trusts the RecDataLst children rather than count, and it
        				// appends to records without clearing it: a RecCount of "3" with two
        				// children adds two rows. Each row needs PhoneNumber, Money, RechargeTime
        				// and Status, or the null from getChild throws.
        				for (int i = 0; i < lst.size(); i++) {
        					IntegralRechargeRecord record = new IntegralRechargeRecord();
        					Element recData = lst.get(i);
        					record.setIndex(Integer.parseInt(recData.getAttributeValue("Index")));
        					record.setPhoneNumber(recData.getChild("PhoneNumber").getValue());
        					record.setMoney(recData.getChild("Money").getValue());
        					record.setRechargeTime(recData.getChild("RechargeTime").getValue());  		
        					record.setStatus(recData.getChild("Status").getValue());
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
		    // Every exception, from malformed XML to a bad RecCount or Index, is printed and
		    // reported as the network error message.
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
		setContentView(R.layout.intergral_recharge_list);
		
		initAndLoad();
	}

	
	
	
}
