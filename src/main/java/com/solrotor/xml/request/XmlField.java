/*
 * Writes one header element as <tagName>value</tagName>. An empty value is replaced by fixed
 * fallback text, and that replacement is stored in value, so later writes reuse it.
 */
package com.solrotor.xml.request;

import android.annotation.SuppressLint;

import org.xmlpull.v1.XmlSerializer;

@SuppressLint("NewApi")
public class XmlField {
	private String value = "";
	private String tagName;

	public XmlField(String tagName) {
		this.tagName = tagName;

	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public void write(XmlSerializer ser) {
		try{
			ser.startTag(null, tagName);
			if(value.isEmpty()){
				value = "00000000";
			}
			ser.text(value);
			ser.endTag(null, tagName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
