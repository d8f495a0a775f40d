/*
 * Shows the user's points summary and links to the related screens. onCreate hides the title,
 * inflates intergral1 and calls initAndLoad, which wires the four tappable text views to onClick,
 * finds the two display views, shows a cancelable spinner and starts a thread handed this
 * activity. The activity itself never calls buildRequest or parseResponse; that thread and the
 * handler built from this activity share its fields. A successful parseResponse fills the points
 * fields, which onClick later passes on as extras, so the buttons depend on the load having
 * finished.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.xor.HexXorCipher;

public class IntergralActivity extends Activity implements OnClickListener {

	// 进度条
	ProgressDialog progressDialog;
	
	private TextView rechargeButton; // 充值
	private TextView explainButton; // 充值说明
	private TextView scanListButton; // 积分日志列表
	private TextView rechargeListButton; // 兑换日志列表
	
	TextView userIntegralView;
	TextView freezeIntegralView;
	
	// 积分信息的返回报文
	String infoResponse = "";
	// 错误
	String errorMessage = "";
	// 兑换金额
	String integralRecharge = "";
	// 已消费积分
	private String consumeIntegral = "";
	// 冻结积分
	String freezeIntegral = "";
	// 总积分
	private String allIntegral = "";
	// 转换比率
	private String exchangeRatio = "";
	// 说明
	private String explain;
	
	Handler handler = new IntergralInfoHandler(this);
	
	/**
	 * 初始化控件，读取积分用户信息
	 */
	private void initAndLoad() {
		
		// All views are looked up here, after setContentView in onCreate, so the ids resolve.
		rechargeButton = (TextView)findViewById(R.id.tv_integral_recharge);
		rechargeButton.setOnClickListener(this);
		
		userIntegralView = (TextView)findViewById(R.id.tv_intergral_userIntergral);
		freezeIntegralView = (TextView)findViewById(R.id.tv_intergral_freezeIntergral);
		
		explainButton = (TextView)findViewById(R.id.tv_integral_explain);
		explainButton.setOnClickListener(this);		
		
		scanListButton = (TextView)findViewById(R.id.tv_integral_scan_lv);
		scanListButton.setOnClickListener(this);
		
		rechargeListButton = (TextView)findViewById(R.id.tv_integral_recharge_lv);
		rechargeListButton.setOnClickListener(this);
		
		// The dialog is cancelable, so the user can dismiss it while the loading thread keeps
		// running.
		progressDialog = ProgressDialog.show(
				IntergralActivity.this, "", "正在加载,请稍候...",  true, true);	
		progressDialog.show();
		Thread loadingThread = new Thread(new IntergralInfoLoader(this));
		loadingThread.start();
		
	}

	// 获取些积分参数接口:
	public String buildRequest(){
		RequestBuilder builder = new RequestBuilder();  
	  	
	  	// 用户ID 密文
	  	String userId = new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey); 
	  	
	  	// 获取报文标识符
	  	String requestId = (new RequestIdGenerator()).generateRequestId("0033");  //参数0033为接口代号
	  	
	  	// 请求时间 密文
	  	String requestDate = new Encryptor().encrypt(
			new SimpleDateFormat("yyyyMMdd").format(new Date()), 
				AppConfig.messageKey);
	  	
	  	// 请求参数  请求代号4个字符   . "0033"
	  	List<String> params = new ArrayList<String>();
	  	// Operation code "0033" is repeated here from generateRequestId and is compared against
	  	// the reply's WSOPCode.
	  	params.add("WSOPCode");
	  	params.add("0033");
	  	// 请求参数
	  	params.add("ReqParam");
	  	params.add("0000");
	  	
	  	builder.setUserId(userId);
       	builder.setCharacter(requestId); 
       	builder.setDate(requestDate); 
       	builder.setParams(params); 
       	// The signature is the hex XOR of the MD5 hex of the request id and the MD5 hex of the
       	// message key.
       	builder.setSignature(
       			new HexXorCipher().xor(new Md5Hasher().md5Hex(requestId), 
       					new Md5Hasher().md5Hex(AppConfig.messageKey)));
		return builder.toXml();
	}
	
	/**
	 * 处理接口返回的结果
	 * @param response 接口返回的报文
	 * @return 是否成功
	 */
	protected boolean parseResponse(String response) {        
		// flag becomes true only after all six fields have been read; any earlier exception leaves
		// it false.
		boolean flag = false;		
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
    		// An empty decryption result returns false with errorMessage untouched.
    		if (!"".equals(decryptedResMessage)) {
    			// 加上根节点
    			decryptedResMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<ResMessage>" + decryptedResMessage + "</ResMessage>";
    			stringReader = new StringReader(decryptedResMessage);
    			xmlSource = new InputSource(stringReader);
    			// The decrypted siblings are parsed again under the added ResMessage root, since
    			// without it they have no single root element.
    			doc = builder.build(xmlSource);
    			root = doc.getRootElement();
        		Element wsopCode = root.getChild("WSOPCode");
        		Element resParam = root.getChild("ResParam");
        		Element op = resParam.getChild("OPResult");
        		
        		if(wsopCode.getValue().equals("0033") && op.getValue().equals("00"))
        		{  
    				// Each field is trimmed. An absent tag makes getChild return null and the call
    				// throw, which lands in the catch and keeps flag false, though fields read
    				// before it keep their new values.
    				integralRecharge = resParam.getChild("IntegralRecharge").getValue().trim();
    				consumeIntegral = resParam.getChild("ConsumeIntegral").getValue().trim();
    				freezeIntegral = resParam.getChild("FreezeIntegral").getValue().trim();
    				allIntegral = resParam.getChild("AllIntergral").getValue().trim();
    				exchangeRatio = resParam.getChild("ExchangeRatio").getValue().trim();  
    				explain = resParam.getChild("Explain").getValue().trim();  
    				flag = true;  
        		} else {
        			// 错误信息
    				Element resultMsg = resParam.getChild("ResultMsg");
    				errorMessage = resultMsg.getValue().trim();
        		}     		
    		} 		
		} catch (Exception e) {   
		    e.printStackTrace();
		    errorMessage = AppConfig.networkErrorMessage;
	    }
	    return flag;  
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_integral_recharge:
			// Recharge opens only once both exchangeRatio and integralRecharge are non-blank,
			// which needs a successful load. Otherwise the toast shows errorMessage, which is
			// still empty if no failure was recorded.
			if (exchangeRatio.trim().length() > 0 && integralRecharge.trim().length() > 0) {
				intent = new Intent(getApplicationContext(),
						   IntergralRechargeActivity.class);
				intent.putExtra("exchangeRatio", exchangeRatio);
				intent.putExtra("integralRecharge", integralRecharge);
				startActivity(intent);
				// finish closes this screen after starting the recharge screen, unlike the other
				// buttons, which leave it on the back stack.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
			}	
			break;
		case R.id.tv_integral_scan_lv:
			intent = new Intent(getApplicationContext(),
					   IntegralGetListActivity.class); 
			// The receiver reads this value under the same key, "AllIntergral"; until
			// parseResponse reads it, it is the empty string.
			intent.putExtra("AllIntergral", allIntegral);
			startActivity(intent);
			break;
		case R.id.tv_integral_recharge_lv: 
			intent = new Intent(getApplicationContext(),
					   IntegralRechargeListActivity.class); 
			// IntegralRechargeListActivity reads this under "ConsumeIntegral".
			intent.putExtra("ConsumeIntegral", consumeIntegral);
			startActivity(intent);
			break;
		case R.id.tv_integral_explain:
			intent = new Intent(getApplicationContext(), WebActivity.class);
			// The explanation page is a fixed file under AppConfig.pageUrl, which WebActivity
			// shows with this title.
			intent.putExtra("Uri", AppConfig.pageUrl + "jifenshuoming.htm");
			intent.putExtra("Title", "积分充值说明");
			startActivity(intent);
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.intergral1);
		
		initAndLoad();
	}

}
