/*
 * Holds one shared ResourceBundle, created lazily by getInstance and read by getProperty, which
 * logs a missing key and returns "". The file argument only matters on the first call; later calls
 * get the first bundle until disponse resets the instance.
 */
package com.zalvaza.web.core.utils;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertyUtil {
	 private final Log log = LogFactory.getLog(getClass());
	/**
	 * 信息资源文件
	 */
	private ResourceBundle bundle;
	private PropertyUtil(String file) {
		bundle = ResourceBundle.getBundle(file);
	}
	private PropertyUtil(Locale locale, String file) {
		bundle = ResourceBundle.getBundle("resource/" + file, locale);
	}
	/**
	 * 根据传过来的key获取value值
	 * 
	 * @param key
	 *            属性文件中的key
	 * @return Property
	 */
	public String getProperty(String key) {
		String value = "";

		try {
			value = bundle.getString(key);
		} catch (Exception e) {
			log.error("error",e);
		}

		return value;
	}

	private static PropertyUtil _instance = null;

	public static synchronized void disponse(){
		if(_instance != null){
			_instance = null;
		}
	}

	/**
	 * file is a base name resolved with the default locale, since this path uses the one-argument
	 * constructor.
	 */
	public static synchronized PropertyUtil getInstance(String file){
		if (_instance == null) {
			_instance = new PropertyUtil(file);
		}
		return _instance;
	}
}
