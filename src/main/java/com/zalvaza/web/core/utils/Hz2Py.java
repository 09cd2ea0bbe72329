/*
 * Reduces a string to pinyin initials using pinyin4j, one output character for each input char.
 */
package com.zalvaza.web.core.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class Hz2Py {

	/**
	 * 取汉字的拼音首字母（小写），其他字符原样保留，例如 "部门审批" 得 "bmsp"。
	 * @return	null 时返回空串
	 */
	public static String getPinYinHeadChar(String str) {
		if (str == null) {
			return "";
		}
		// Lower case without tone marks, so each reading begins with its plain initial letter.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] py = null;
			try {
				// A character with several readings returns all of them; only the first is used
				// below.
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				py = null;
			}
			// With no reading (a null or empty array, or an empty first entry) the char is kept as
			// it is, so "A1部" gives "A1b".
			if (py != null && py.length > 0 && py[0].length() > 0) {
				sb.append(py[0].charAt(0));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
