/*
 * Runs the init handshake, operation 0002: buildInitRequest produces the request XML, and
 * isInitSuccess parses the reply. On success, isInitSuccess stores the session key, date and user
 * ID in AppConfig. Other requests such as ChargeRequest read those AppConfig values, so this reply
 * must be processed successfully first.
 */
package com.solrotor.xml.support;

import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.request.RequestBuilder;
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

public class InitClient {
	
	public String buildInitRequest(){
		 RequestBuilder builder = new RequestBuilder();
		 // A fixed placeholder ID is sent, encrypted with userIdKey rather than messageKey.
		 builder.setUserId(new Encryptor().encrypt("00000000", AppConfig.userIdKey));
		 // generateRequestId reads AppConfig.userId and messageKey, which at this point still hold
		 // whatever they held before this init.
		 String requestId = new RequestIdGenerator().generateRequestId("0002");
		 builder.setCharacter(requestId);
		 String time = new SimpleDateFormat("yyyyMMdd").format(new Date());
		 // Today's date in yyyyMMdd form is sent encrypted with messageKey.
		 builder.setDate(new Encryptor().encrypt(time, AppConfig.messageKey));
		 List<String> list = new ArrayList<String>();
		 list.add("WSOPCode");
		 list.add("0002");
		 list.add("ReqParam");
		 list.add("0000");
		 builder.setParams(list);
		 // The request is signed the same way as in ChargeRequest.
		 String signature = new HexXorCipher().xor(new Md5Hasher().md5Hex(requestId), new Md5Hasher().md5Hex(AppConfig.messageKey));
		 builder.setSignature(signature);

		 String xml = builder.toXml();
		 System.out.println("初始化发送的xml" + xml + "===");
		 return xml;
	}
	
	public boolean isInitSuccess(String xml){
		 System.out.println("=======初始化========" +xml);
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
	            Element el_userid = root.getChild("UserID");
	            System.out.println(el_userid.getValue());
	            
	            Element el_resMessage = root.getChild("ResMessage");
	            String resMessage = el_resMessage.getValue();
	            
	            // The reply body is decrypted with userIdKey, not messageKey, because the new
	            // message key arrives only inside this reply.
	            String recContent = new Decryptor().decrypt(resMessage, AppConfig.userIdKey);
	            if(!"".equals(recContent)){
	            	// The decrypted text is wrapped in a ResMessage root so that the fragment
	            	// parses as one document.
	            	recContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResMessage>" + recContent + "</ResMessage>";
	            	Reader srRecContent = new StringReader(recContent);
	            	InputSource isRecContent = new InputSource(srRecContent);
	            	 Document docRecContent = saxB.build(isRecContent);
	            	 Element rootRecContent = docRecContent.getRootElement();
	            	 //初始化数据
	            	 Element el_op_code = rootRecContent.getChild("WSOPCode");
	            	 System.out.println("操作码" + el_op_code.getValue());
	            	 
	            	 Element el_params = rootRecContent.getChild("ResParam");
	            	 Element el_op_result = el_params.getChild("OPResult");
	            	 System.out.println("结果吗" +el_op_result.getValue());
	            	 Element el_op_result_msg = el_params.getChild("ResultMsg");
	            	 System.out.println("返回值信息" + el_op_result_msg.getValue());
	            	 
	            	 Element el_param_userid = el_params.getChild("UserID");
	            	 System.out.println("用户ID" + el_param_userid.getValue());
	            	 Element el_date = el_params.getChild("Date");
	            	 System.out.println("时间" + el_date.getValue());
	            	 Element el_cipher_key = el_params.getChild("EncryptKey");
	            	 
	            	 // Only an OPResult of 00 together with an EncryptKey of exactly 8 characters
	            	 // updates AppConfig. Any other reply leaves AppConfig untouched and returns
	            	 // false.
	            	 if("00".equals(el_op_result.getValue()) && el_cipher_key.getValue().length() == 8){
	            		 System.out.println("初始化成功");
	            		 // From here on, RequestIdGenerator and every signature use this key, and
	            		 // ChargeRequest decrypts its replies with it.
	            		 AppConfig.messageKey = el_cipher_key.getValue();
	            		 AppConfig.date = el_date.getValue();
	            		 AppConfig.userId = el_param_userid.getValue();
	            		 
	            		 System.out.println("初始化用户GlobalParameter.UserID" + AppConfig.userId);
	            		 return true;
	            	 }
	            }
	        } catch (Exception e) {
	            // Any missing element (getChild returns null), decrypt failure or parse failure
	            // ends here with false.
	            e.printStackTrace();
	        }
		return false;
	}
}
