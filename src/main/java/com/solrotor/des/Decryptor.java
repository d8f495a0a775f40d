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
			byte[] buffDesedic = DesUtil.decrypt(buffSource, desKey);			
			String str = new String(buffDesedic);
			
			s = CharDecoder.decode(new String(str));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}
		
}
