/*
 * XORs two hex strings byte by byte and returns lower-case hex. The activities use it to combine
 * two MD5 hex digests into the request signature. Its hex helpers mirror DesUtil's, except that
 * the output is lower-case.
 */
package com.solrotor.xor;

public class HexXorCipher {

	private static byte hexValue(char c){
		// hex digit to 0 - 15, -1 if c is not an upper-case hex digit
		String s = "0123456789ABCDEF";
		return (byte) s.indexOf(c);
	}
	
	private static String bytesToHex(byte[] bs){
		String s = "";
		for (int i = 0; i < bs.length; i++) {
			String h = Integer.toHexString(bs[i]&0xFF);
			if(h.length() == 1){
				h = "0" + h;
			}
			s = s + h;
			
		}
		return s;
	}
	
	/**
	*	十六进制字符串转字节数组
	*	@param s 字符串
	*	@return buff 字节数组
	*/
	private static byte[] hexToBytes(String s){
		byte[] buff;
		if (s != null && !s.equals("")) {
			s = s.toUpperCase();
		
			int len = s.length() / 2;
			char[] chars = s.toCharArray();
			buff = new byte[len];
			for (int i = 0; i < len; i++) {
				int byt = (hexValue(chars[i * 2]) << 4)
						| hexValue(chars[i * 2 + 1]);
				buff[i] = (byte) byt;
			}
		}else{
			buff = null;
		}
		return buff;
	}
	
	/**
	 * The key bytes act as an accumulator: each block of lenKey source bytes is XORed into them.
	 * With two equal-length digests this is a single pass, so source "0F" and key "F0" give "ff".
	 * A source twice the key's length folds both halves into the key.
	 */
	public String xor(String source, String key){
		byte[] buffSrc = hexToBytes(source.trim());
		byte[] buffKey = hexToBytes(key.trim());
		
		int lenSrc = buffSrc.length;
		int lenKey = buffKey.length;
		
		for (int i = 0; i < lenSrc; i=i+lenKey) {
			for (int j = 0; j < lenKey; j++) {
				try {
					buffKey[j] = (byte) (buffKey[j] ^ buffSrc[i + j]);
				} catch (Exception e) {
					try {
						throw new RuntimeException("参数异常");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		return bytesToHex(buffKey);
	}	
}
