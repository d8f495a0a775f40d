/*
 * Checks a string against one anchored pattern, compiled on each call. An empty string passes
 * because the pattern allows zero characters.
 */
package com.solrotor.xml.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharsetValidator {
	// 判断是否只由字母、数字和@#$%&*组成
	public static boolean isValid(String password) {
		Pattern pattern = Pattern.compile("^[A-Za-z0-9@#$%&*]*$");
		Matcher m = pattern.matcher(password);
		if (!m.matches()) {
			return false;
		}
		return true;
	}
}
