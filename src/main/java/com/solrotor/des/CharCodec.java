/*
 * Encryptor uses this to turn text into decimal digits and commas before DES, so "Ab" becomes
 * "65,98,". Null or empty input gives null rather than "".
 */
package com.solrotor.des;

public class CharCodec {

	public static int charCode(char p){
		return p;
	}
	
	// each char as its decimal code followed by ','
	public static String toCodeList(String s){

		String t = "";
		if (s == null || "".equals(s)) {
			return null;
		}
		char[] p = s.toCharArray();
		for (int i = 0; i < p.length; i++) {
			int c = charCode(p[i]);
			t = t + c + ",";
		}
		return t;
	}
}
