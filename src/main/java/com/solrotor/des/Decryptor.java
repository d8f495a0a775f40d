/*
 * Reverses Encryptor: hex becomes bytes, those are DES-decrypted with the key string's bytes, and
 * the result goes through CharDecoder. Null input, empty input or any failure gives "".
 */
package com.solrotor.des;

import java.security.Key;

public class Decryptor {
	
	public String decrypt(String source, String key){

		String s = "";

		if (source == null || "".equals(source)) {
			return  s;
		}
		
		Key desKey;
		try {
			desKey = DesUtil.getDesKey(key.getBytes());
			byte[] buffSource = DesUtil.hexToBytes(source);		 
			byte[] decrypted = DesUtil.decrypt(buffSource, desKey);
			
			s = CharDecoder.decode(new String(decrypted));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}
		
}
