/*
 * Formats values for display: null and "" become empty text, Double and BigDecimal get a fixed
 * number of decimals, and other objects use toString.
 */
package com.zalvaza.web.core.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberUtils {

    /**
     * 格式化数字的显示
     * 
     * @param obj:数字对象
     * @param digit:小数位数
     * @return 替换后的数字
     */
    public static String format(Object obj, String digit) {
	if (obj == null || obj.equals(""))
	    return "";

	// The value first passes through a default-locale NumberFormat, which keeps at most 3
	// decimals, then is parsed back to Double and formatted with exactly digit decimals, so
	// 0.00049 with digit "4" becomes "0" and then "0.0000". digit must parse as an int or
	// NumberFormatException is thrown.
	if (obj instanceof Double || obj instanceof BigDecimal) {
	    NumberFormat nf = NumberFormat.getInstance();
	    nf.setGroupingUsed(false);
	    DecimalFormat format = new DecimalFormat();
	    format.setMinimumFractionDigits(Integer.parseInt(digit));
	    format.setMaximumFractionDigits(Integer.parseInt(digit));
	    return format.format(new Double(nf.format(obj)));
	}

	return obj.toString();
    }

    /**
     * 格式化数字的显示
     * 
     * @param obj:数字对象
     * @param digit:小数位数
     * @param escape:空值时是否返回空格
     * @return 替换后的数字
     */
    public static String format(Object obj, String digit, boolean escape) {
	// "&nbsp;" keeps an empty HTML table cell visible.
	if (obj == null || obj.equals("")) {
	    if (escape) {
		return "&nbsp;";
	    } else {
		return "";
	    }

	}

	if (obj instanceof Double || obj instanceof BigDecimal) {
	    NumberFormat nf = NumberFormat.getInstance();
	    nf.setGroupingUsed(false);
	    DecimalFormat format = new DecimalFormat();
	    format.setMinimumFractionDigits(Integer.parseInt(digit));
	    format.setMaximumFractionDigits(Integer.parseInt(digit));
	    return format.format(new Double(nf.format(obj)));
	}

	return obj.toString();
    }

    /**
     * 格式化数字的显示
     * 
     * @param obj:数字对象
     * @param digit:小数位数
     * @param escape:空值时是否返回空格
     * @return 替换后的数字
     */
    public static String format(Object obj, int digit, boolean escape) {
	// Converts digit to text and reuses the String overload.
	return format(obj, String.valueOf(digit), escape);
    }

}
