/*
 * Static DES helpers shared by Encryptor and Decryptor. They build a key from raw bytes, convert
 * between bytes and upper-case hex, and encrypt or decrypt with DES/ECB/PKCS5Padding by default.
 * Hex carries ciphertext between the XML text and the cipher calls.
 */
package com.solrotor.des;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

	private static byte hexValue(char c){
		// hex digit to 0 - 15, -1 if c is not an upper-case hex digit
		String s = "0123456789ABCDEF";
		return (byte) s.indexOf(c);
	}

	/**
	 * DESKeySpec uses only the first 8 bytes of buff, so a longer key string is cut to 8 bytes. A
	 * shorter one throws InvalidKeyException.
	 */
	public static Key getDesKey(byte[] buff) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException{
		DESKeySpec desKeySpec = new DESKeySpec(buff);
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
		return secretKeyFactory.generateSecret(desKeySpec);
	}
	
	/**
	 * Reads two characters per byte after upper-casing, so "0aFf" gives {0x0A, (byte)0xFF}. An odd
	 * trailing character is ignored, and null or empty input returns null.
	 */
	public static byte[] hexToBytes(String s){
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

	public static byte[] encrypt(byte[] buff, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return encrypt(buff, key, "DES/ECB/PKCS5Padding");
	}

	/**
	 * With PKCS5 padding, the output length is the input length rounded up to the next multiple of
	 * 8. For example, 5 bytes give 8, and 8 bytes give 16.
	 */
	public static byte[] encrypt(byte[] buff, Key key, String transformation) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(buff);
	}

	/**
	 * Each byte is masked to 0-255 and left-padded to two digits, so {0x0A, (byte)0xFF} gives
	 * "0AFF". This is the inverse of hexToBytes.
	 */
	public static String bytesToHex(byte[] bs) {
		// byte array to upper-case hex string
		String str_bs = "";
		for (int i = 0; i < bs.length; i++) {
			String h = Integer.toHexString(bs[i]&0xFF);
			if(h.length() == 1){
				h = '0' + h;
			}
			str_bs = str_bs + h.toUpperCase();
		}
		return str_bs;
	}

	public static byte[] decrypt(byte[] buff, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		return decrypt(buff, key, "DES/ECB/PKCS5Padding");
	}

	public static byte[] decrypt(byte[] buff, Key key, String transformation) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(buff);
	}	
}
