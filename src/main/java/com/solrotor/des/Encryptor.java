/*
 * Encrypts text for request fields. The text becomes its CharCodec code list, is DES-encrypted
 * with the key string's bytes and is returned as upper-case hex. Empty input or any failure gives
 * "".
 */
package com.solrotor.des;

import java.security.Key;

public class Encryptor {
	
	public String encrypt(String s, String key){
		String result = "";
		if (s == null || "".equals(s)) {
			return result;
		}
		String codeList = CharCodec.toCodeList(s);
		try {
			Key desKey = DesUtil.getDesKey(key.getBytes());
			byte[] encrypted = DesUtil.encrypt(codeList.getBytes(), desKey);
			result = DesUtil.bytesToHex(encrypted);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
