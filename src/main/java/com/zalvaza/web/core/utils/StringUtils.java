/*
 * Holds one static padding helper.
 */
package com.zalvaza.web.core.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 用 pad 把数值补足到 length 位，left 为 true 时补在左边。例如 (8, "0", 2, true) 得到 "08"
	 */
	public static String replicate(int value, String pad, int length, boolean left) {
		StringBuilder sb = new StringBuilder(String.valueOf(value));
		// The loop runs only while the text is short, so a value already at or past length comes
		// back unchanged: (123, "0", 2, true) gives "123". A pad longer than one character can
		// overshoot: (8, "ab", 4, true) gives "abab8".
		while (sb.length() < length) {
			if (left) {
				sb.insert(0, pad);
			} else {
				sb.append(pad);
			}
		}
		return sb.toString();
	}
}
