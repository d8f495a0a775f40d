package com.solrotor.des;

import java.security.Key;

public class Encryptor {
	
	public String encrypt(String s, String key){
		String result = "";
		if (s == null || "".equals(s)) {
			return result;
		}
		String s2 = CharCodec.toCodeList(s);
		try {
			Key desKey = DesUtil.getDesKey(key.getBytes());
			byte[] buffDesedic = DesUtil.encrypt(s2.getBytes(), desKey);
			result = DesUtil.bytesToHex(buffDesedic);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
