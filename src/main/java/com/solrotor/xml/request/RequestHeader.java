/*
 * Holds the five XmlField children of a request header. Callers set their values through the
 * getters before writeTo. writeTo writes them in a fixed order: UserID, Character, Date,
 * ReqMessage, then Signature.
 */
package com.solrotor.xml.request;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class RequestHeader {

	private XmlField userId = new XmlField("UserID");
	private XmlField character = new XmlField("Character");
	private XmlField date = new XmlField("Date");
	private XmlField signature = new XmlField("Signature");
	private XmlField reqMessage = new XmlField("ReqMessage");

	public List<String> items = new ArrayList<String>();


	public XmlField getUserId() {
		return userId;
	}
	
	/**
	 * Each XmlField.write catches its own serializer errors, so one failing field does not stop
	 * the fields after it from being written.
	 */
	public void writeTo(XmlSerializer ser, String string) {
		try {		
			userId.write(ser); 
			character.write(ser);
			date.write(ser);
			reqMessage.write(ser);
			signature.write(ser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public XmlField getCharacter() {
		return character;
	}

	public XmlField getDate() {
		return date;
	}

	public XmlField getSignature() {
		return signature;
	}

	public XmlField getReqMessage() {
		return reqMessage;
	}
	
	
	
}
