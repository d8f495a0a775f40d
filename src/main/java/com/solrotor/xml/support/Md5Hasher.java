/*
 * Hashes a string with MD5 and returns 32 lowercase hex characters, or returns null after printing
 * the trace if anything throws.
 */
package com.solrotor.xml.support;

import java.security.MessageDigest;

public class Md5Hasher {
	
	//这个用来记录消息的摘要
	private StringBuffer digestBuffer;
	
	public String md5Hex(String inputData){
		try{
			MessageDigest digest = MessageDigest.getInstance("md5");			
			// getBytes uses the platform default charset.
			byte[] bytes = digest.digest(inputData.getBytes());
			digestBuffer = new StringBuffer();
			for (byte b : bytes) {
				String hex= Integer.toHexString(0xff & b);
				// Pads single-digit bytes, so 0x0a becomes 0a.
				if (hex.length() == 1) {
					digestBuffer.append("0");
				}
				digestBuffer.append(hex);
			}
			return digestBuffer.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
