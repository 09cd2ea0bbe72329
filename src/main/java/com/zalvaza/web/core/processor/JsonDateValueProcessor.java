/*
 * Registered on a json-lib JsonConfig, it is called for matching values in both object properties
 * and array elements. Both paths share the same conversion.
 */
package com.zalvaza.web.core.processor;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * json-lib 的日期输出：按格式转成字符串，默认 yyyy-MM-dd HH:mm:ss；null 输出为空串。
 */
public class JsonDateValueProcessor implements JsonValueProcessor {
	private String format = "yyyy-MM-dd HH:mm:ss";

	public JsonDateValueProcessor() {
	}

	public JsonDateValueProcessor(String format) {
		this.format = format;
	}

	public Object processArrayValue(Object value, JsonConfig jsonConfig) {
		return process(value);
	}

	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
		return process(value);
	}

	private Object process(Object value) {
		if (value instanceof Date) {
			// A new SimpleDateFormat is built on each call because that class holds mutable
			// parsing state, and one instance must not be shared between threads.
			return new SimpleDateFormat(format).format((Date) value);
		}
		return value == null ? "" : value.toString();
	}
}
