/*
 * Rounds numbers to a fixed number of decimals by formatting them with a DecimalFormat pattern and
 * parsing the text back into a Double. It also does arithmetic that treats null operands as zero.
 * The int-scale overloads look their pattern up in the shared formats map, which the static block
 * fills once when the class loads. DecimalFormat rounds half-even by default, so 0.125 at two
 * places becomes 0.12.
 */
package com.zalvaza.web.core.utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Double类型的工具类
 */
public class DoubleUtil {
	
	// Double类型转String类型的精度格式
	public static String FORMAT_ONE = "###0.0";
	public static String FORMAT_TWO = "###0.00";
	public static String FOMRAT_FOUR = "###0.0000";
	public static String FORMAT_SIX = "###0.000000";
	// int类型转Double类型的精度值
	public static Map<Integer, String> formats = new HashMap<Integer, String>();
	static {
		// Only scales 1, 2, 4 and 6 have entries. Another scale, such as 3, finds no pattern, and
		// the scale overloads fail for it.
		formats.put(1, FORMAT_ONE);
		formats.put(2, FORMAT_TWO);
		formats.put(4, FOMRAT_FOUR);
		formats.put(6, FORMAT_SIX);
	}

	/**
	 * 默认格式化String类型成double，默认精度为两位
	 * 
	 * @param val
	 * @return Double
	 */
	public static Double getDouble(String val) {
		return getDouble(val, "###0.00");
	}

	/**
	 * 根据指定格式格式化String类型成double
	 * 
	 * @param val
	 * @return Double
	 */
	public static Double getDouble(String val, String pattern) {
		DecimalFormat format = new DecimalFormat(pattern);
		// new Double(val) throws NumberFormatException for text that is not a number. For example,
		// "3.14159" is formatted as "3.14" and parsed back to 3.14.
		return new Double(format.format(new Double(val)));
	}

	/**
	 * 根据scale格式化String类型成Double类型
	 * 
	 * @param val
	 * @param scale
	 *            精度
	 * @return Double
	 */
	public static Double getDouble(String val, int scale) {
		// Null or empty input returns 0 rather than throwing.
		if (val != null && !"".equals(val)) {
			DecimalFormat format = new DecimalFormat(DoubleUtil.formats.get(scale));
			return new Double(format.format(new Double(val)));
		} else {
			return 0d;
		}
	}

	/**
	 * 默认格式化Double类型成double，默认精度为两位
	 * 
	 * @param val
	 * @return Double
	 */
	public static Double getDouble(Double val) {
		return getDouble(val, "###0.00");
	}

	/**
	 * 根据指定格式格式化Double类型成double
	 * 
	 * @param val
	 * @return Double
	 */
	public static Double getDouble(Double val, String pattern) {
		DecimalFormat format = new DecimalFormat(pattern);
		return new Double(format.format(val));
	}

	/**
	 * 根据scale格式化Double类型成Double类型
	 * 
	 * @param val
	 * @param scale
	 *            精度
	 * @return Double
	 */
	public static Double getDouble(Double val, int scale) {
		DecimalFormat format = new DecimalFormat(DoubleUtil.formats.get(scale));
		return new Double(format.format(val));
	}

	/**
	 * 默认格式化Object类型成Double类型
	 * 
	 * @param val
	 * @return
	 */
	public static Double getDouble(Object val) {
		// Overloads are chosen at compile time, so an argument whose static type is Object comes
		// here even if it holds a String. The call below resolves to getDouble(Object, int).
		if (val != null && !"".equals(val)) {
			return getDouble(val, 2);
		} else {
			return 0d;
		}
	}

	/**
	 * 根据scale格式化Object类型成Double类型
	 * 
	 * @param val
	 * @param scale
	 *            精度
	 * @return Double
	 */
	public static Double getDouble(Object val, int scale) {
		if (val != null && !"".equals(val)) {
			DecimalFormat format = new DecimalFormat(DoubleUtil.formats.get(scale));
			// Going through toString lets any Number or numeric string be rounded.
			return new Double(format.format(new Double(val.toString())));
		} else {
			return 0d;
		}
	}

	/**
	 * Null operands count as zero, here and in the other arithmetic methods.
	 */
	public static Double add(Double a, Double b) {
		if (a == null) {
			a = Double.valueOf(0);
		}
		if (b == null) {
			b = Double.valueOf(0);
		}
		return a + b;
	}

	public static Double subtrac(Double a, Double b) {
		if (a == null) {
			a = Double.valueOf(0);
		}
		if (b == null) {
			b = Double.valueOf(0);
		}
		return a - b;
	}

	public static Double multiplicate(Double a, Double b) {
		if (a == null) {
			a = Double.valueOf(0);
		}
		if (b == null) {
			b = Double.valueOf(0);
		}
		return a * b;
	}

	public static Double multiplicate(Double a, int b) {
		if (a == null) {
			a = Double.valueOf(0);
		}
		return a * b;
	}

	/**
	 * A null or zero divisor does not throw. Floating-point division gives Infinity, or NaN when a
	 * is also zero.
	 */
	public static Double division(Double a, Double b) {
		if (a == null) {
			a = Double.valueOf(0);
		}
		if (b == null) {
			b = Double.valueOf(0);
		}
		return a / b;
	}

	public static Double division(Double a, int b) {
		if (a == null) {
			a = Double.valueOf(0);
		}
		return a / b;
	}
}
