/*
 * Rebuilds a string from comma-separated decimal codes, e.g. "72,105," gives "Hi"; null, empty and
 * blank entries add nothing, and a non-number throws NumberFormatException.
 */
package com.solrotor.des;

public class CharDecoder {

	// the inverse of CharCodec.toCodeList: decimal codes each followed by ','
	public static String decode(String s) {
		StringBuilder t = new StringBuilder();
		if (s == null || "".equals(s)) {
			return t.toString();
		}
		String[] codes = s.split(",");
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].trim().length() > 0) {
				// The char cast keeps only the low 16 bits, so 65601 becomes 65.
				t.append((char) Integer.parseInt(codes[i].trim()));
			}
		}
		return t.toString();
	}
}
