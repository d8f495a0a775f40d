/*
 * Award screen with two text views used as buttons. initViews shows a progress dialog, wires the
 * lottery and record-list views to onClick, and starts an AwardLoadTask thread with this activity.
 * Two request/parse pairs exist: operation 0016 returns Score and CouponNumber, and operation 0035
 * returns TicketExchange, ExchangeRatio and Explain. Both pairs build, sign and decrypt messages
 * the same way. The lottery button starts an AwardCheckTask thread, and the record-list button
 * opens AwardTicketActivity.
 */
package com.solrotor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

public class AwardActivity extends Activity implements View.OnClickListener {

	private TextView lotteryButton;

	private TextView recordListButton;
	ProgressDialog progressDialog;
	TextView integralView;
	private String score;
	private String couponNumber;
	/**
	 * Unlike the other parsed values, this field is package-visible, so code in this package can
	 * read the 0035 result directly.
	 */
	String ticketExchange;
	private String exchangeRatio;
	private String explain;
	String statusMessage = "";
	String exchangeResponse = "";
	/**
	 * Both parsers write their failure text here. The field is overwritten but never cleared, so
	 * after a later success it can still hold text from an earlier failure.
	 */
	String resultMessage = "";

	/**
	 * The load thread is started last, so the click listeners and integralView are already
	 * assigned when it runs.
	 */
	private void initViews(){
		
		progressDialog = ProgressDialog.show(this, "", "正在加载,请稍候...", true, true);
		
		lotteryButton = (TextView) findViewById(R.id.tv_award_lottery);
		lotteryButton.setOnClickListener(this);			
		recordListButton = (TextView) findViewById(R.id.tv_award_recordlist);
		recordListButton.setOnClickListener(this);
	
		integralView = (TextView) findViewById(R.id.tv_award_integral);
		
		
		new Thread(new AwardLoadTask(this)).start();
	}

	/**
	 * Code 0016 both seeds the request id and goes into WSOPCode. With only the WSOPCode and
	 * ReqParam pairs, the encrypted body is <WSOPCode>0016</WSOPCode><ReqParam></ReqParam>.
	 */
	public String buildScoreRequest(){
		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.setUserId( new Encryptor().encrypt( AppConfig.userId,AppConfig.userIdKey));
		String character = new RequestIdGenerator().generateRequestId("0016");
		requestBuilder.setCharacter(character);
		
		String date = new Encryptor().encrypt(new SimpleDateFormat("yyyyMMdd").format(new Date()), AppConfig.messageKey);
		requestBuilder.setDate(date);
		
		
		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0016");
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
	 * Returns true only when the decrypted reply has WSOPCode 0016 and OPResult 00 and contains
	 * both Score and CouponNumber. Both values are kept as trimmed strings, not numbers.
	 */
	protected boolean parseScoreResponse(String resXml){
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
			// When decryption yields "", this method returns false without touching resultMessage.
			// Callers cannot tell that case apart from a server-side failure by the message alone.
			if(!"".equals(realResMag)){
				realResMag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>" + realResMag + "</ResMessage>";
				sr = new StringReader(realResMag);
				is = new InputSource(sr);
				rootEle = bulider.build(is).getRootElement();
				Element wsopCodeEle = rootEle.getChild("WSOPCode");
				Element resParamEle = rootEle.getChild("ResParam");
				Element opResultEle = resParamEle.getChild("OPResult");
				if(wsopCodeEle.getValue().equals("0016") && opResultEle.getValue().equals("00")){
					score = resParamEle.getChild("Score").getValue().trim();
					couponNumber = resParamEle.getChild("CouponNumber").getValue().trim();
					success = true;
				}else{
					resultMessage = resParamEle.getChild("ResultMsg").getValue().trim();
					
				}				
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * This differs from buildScoreRequest only in code 0035, which is used both for the request id
	 * and for WSOPCode.
	 */
	public String buildExchangeRequest(){
		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.setUserId( new Encryptor().encrypt( AppConfig.userId,AppConfig.userIdKey));
		String character = new RequestIdGenerator().generateRequestId("0035");
		requestBuilder.setCharacter(character);
		
		String date = new Encryptor().encrypt(new SimpleDateFormat("yyyyMMdd").format(new Date()), AppConfig.messageKey);
		requestBuilder.setDate(date);
		
		
		List<String> params = new ArrayList<String>();
		params.add("WSOPCode");
		params.add("0035");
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
	 * The decode follows the same two stages as parseScoreResponse. Success needs WSOPCode 0035,
	 * OPResult 00 and all three result elements. If one is missing, the fields assigned before it
	 * stay overwritten and false is returned.
	 */
	protected boolean parseExchangeResponse(String resXml){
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
			if(!"".equals(realResMag)){
				realResMag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>" + realResMag + "</ResMessage>";
				sr = new StringReader(realResMag);
				is = new InputSource(sr);
				rootEle = bulider.build(is).getRootElement();
				Element wsopCodeEle = rootEle.getChild("WSOPCode");
				Element resParamEle = rootEle.getChild("ResParam");
				Element opResultEle = resParamEle.getChild("OPResult");
				if(wsopCodeEle.getValue().equals("0035") && opResultEle.getValue().equals("00")){
					ticketExchange = resParamEle.getChild("TicketExchange").getValue().trim();
					exchangeRatio = resParamEle.getChild("ExchangeRatio").getValue().trim();
					explain = resParamEle.getChild("Explain").getValue().trim();
					success = true;
				}else{
					resultMessage = resParamEle.getChild("ResultMsg").getValue().trim();
					
				}				
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_award_lottery:{
				new Thread(new AwardCheckTask(this)).start();
			}break;				
			case R.id.tv_award_recordlist:{
				Intent intent = new Intent(getApplicationContext(), AwardTicketActivity.class);
				startActivity(intent);
			}break;
			default:
				break;
		}
	}

	/**
	 * This handler is created as a field initializer, so it already exists before onCreate starts
	 * any background task that works through this activity.
	 */
	Handler handler = new AwardHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must precede setContentView. initViews needs the award1 layout in
		// place to find its views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.award1);
		initViews();
	}
}
