/*
 * Builds one request document. Callers set the user id, request id, date, signature and parameter
 * list. toXml then copies them into a RequestHeader and serializes it under an hf root. Only the
 * parameter list is turned into an encrypted ReqMessage, and that happens inside toXml.
 */
package com.solrotor.xml.request;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import com.solrotor.xml.support.AppConfig;
import com.solrotor.des.Encryptor;

public class RequestBuilder {
	
	public List<String> params = new ArrayList<String>();
	public String userId;
	public String character;
	public String date;	
	public String signature;
	
	
	// name/value pairs: the first pair is a plain element, the second pair's name wraps all further pairs
	private String buildReqMessage(){
		String result = "";
		if(params.size() <= 0 || params.size()%2 != 0){
			return result;
		}
		result = result + "<" + params.get(0) + ">"  + params.get(1) + "</" + params.get(0) + ">";
		
		result = result + "<" + params.get(2) + ">";
	
		for(int i=4; i< params.size(); i=i+2){
			result = result  + "<" + params.get(i) + ">" + params.get(i+1) + "</" + params.get(i) + ">" ;
		}
		
		result = result + "</" + params.get(2) + ">";

		return new Encryptor().encrypt(result, AppConfig.messageKey);
	}
	
	/**
	 * RequestHeader.writeTo fixes the element order, not the order of the setter calls. If
	 * serialization fails, the error is printed and whatever text was already written is returned.
	 */
	public String toXml(){
		XmlSerializer ser = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		RequestHeader header = new RequestHeader();
		header.getUserId().setValue(this.userId);
		header.getCharacter().setValue(this.character);
		header.getDate().setValue(this.date);

		header.getSignature().setValue(signature);
		
		header.getReqMessage().setValue(this.buildReqMessage());

		try {
			ser.setOutput(writer);
			ser.startDocument("utf-8", null);
			ser.startTag(null, "hf");			
			header.writeTo(ser, null);
			ser.endTag(null, "hf");
			ser.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}


	public void setUserId(String userId) {
		this.userId = userId;		
	}


	public void setParams(List<String> params) {
		this.params = params;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
	

	public void setDate(String date) {
		this.date = date;
	}
}
