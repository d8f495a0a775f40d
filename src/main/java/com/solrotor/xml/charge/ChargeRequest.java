/*
 * Builds the XML for operation 0014 and checks the server's reply to it. buildChargeRequest relies
 * on AppConfig.userId, messageKey and date having been filled by InitClient.isInitSuccess.
 * isChargeSuccess decrypts the reply with that same messageKey.
 */
package com.solrotor.xml.charge;

import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;
import com.solrotor.xml.support.AppConfig;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xml.support.RequestIdGenerator;
import com.solrotor.xor.HexXorCipher;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 充值申请使用的类
 */
public class ChargeRequest {

	public String buildChargeRequest(){
		 RequestBuilder builder = new RequestBuilder();
		 //初始化的时候得到的用户ID
		 builder.setUserId(new Encryptor().encrypt(AppConfig.userId, AppConfig.userIdKey));
		 // The ID comes back already encrypted, and the same value goes into Character and into
		 // the signature.
		 String requestId = new RequestIdGenerator().generateRequestId("0014");
		 builder.setCharacter(requestId);
		 // The date is sent exactly as it was stored at init, unlike InitClient, which encrypts
		 // its own date.
		 builder.setDate(AppConfig.date);
		 List<String> list = new ArrayList<String>();
		 list.add("WSOPCode");
		 list.add("0014");
		 list.add("ReqParam");
		 list.add("0000");
		 builder.setParams(list);
		 // The signature combines, through HexXorCipher, the MD5 hex of the encrypted request ID
		 // with the MD5 hex of messageKey.
		 String signature = new HexXorCipher().xor(new Md5Hasher().md5Hex(requestId), new Md5Hasher().md5Hex(AppConfig.messageKey));
		 builder.setSignature(signature);

		 String xml = builder.toXml();
		 System.out.println("这是充值申请的请求数据" + xml + "===");
		 return xml;
	}
	
	public boolean isChargeSuccess(String xml){
		 //xml返回值中包含信息UserID ResMessage
		 SAXBuilder saxB = new SAXBuilder();
		 //不加载外部实体
		 saxB.setEntityResolver(new EntityResolver() {
			 @Override
			 public InputSource resolveEntity(String publicId, String systemId) {
				 return new InputSource(new StringReader(""));
			 }
		 });
		 Reader sr = new StringReader(xml);
		 InputSource is = new InputSource(sr);
		  Document doc;
	        try {
	            doc = saxB.build(is);
	            Element root = doc.getRootElement();//根节点
	            
	            Element el_resMessage = root.getChild("ResMessage");
	            String resMessage = el_resMessage.getValue();
	            
	            String recContent = new Decryptor().decrypt(resMessage, AppConfig.messageKey);
	            // An empty decryption result skips parsing, and the method returns false.
	            if(!"".equals(recContent)){
	            	// The decrypted text is wrapped in a ResMessage root so that a fragment with
	            	// several top-level elements still parses.
	            	recContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>" + recContent + "</ResMessage>";
	            	Reader srRecContent = new StringReader(recContent);
	            	InputSource isRecContent = new InputSource(srRecContent);
	            	 Document docRecContent = saxB.build(isRecContent);
	            	 Element rootRecContent = docRecContent.getRootElement();
	            	 Element el_op_code = rootRecContent.getChild("WSOPCode");
	            	 
	            	 Element el_params = rootRecContent.getChild("ResParam");
	            	 Element el_op_result = el_params.getChild("OPResult");
	            	 
	            	 // Success needs both WSOPCode 0014 and OPResult 00. A missing element makes
	            	 // getChild return null, and the exception that follows is caught below.
	            	 if(el_op_code.getValue().equals("0014") && el_op_result.getValue().equals("00")){
	            		 return true;
	            	 }
	            }
	        } catch (Exception e) {
	            // Parse, decrypt and missing-element failures all end here and yield false.
	            e.printStackTrace();
	        }
		return false;
	}
	
}
