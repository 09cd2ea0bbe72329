/*
 * Lazily creates one shared holder of the "resource/applicationResource" bundle and looks keys up
 * in it. The locale is fixed by the first getInstance call; later calls return that same instance
 * until disponse clears it.
 */
package com.zalvaza.web.core.utils;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertyManager {
	 private final Log log = LogFactory.getLog(getClass());
	/**
	 * 信息资源文件
	 */
	private ResourceBundle bundle;
	private PropertyManager(Locale locale) {
		bundle = ResourceBundle.getBundle("resource/applicationResource", locale);
	}
	private PropertyManager(Locale locale,String file) {
		bundle = ResourceBundle.getBundle(file, locale);
	}
	private PropertyManager(String file) {
		bundle = ResourceBundle.getBundle(file);
	}
	/**
	 * 根据传过来的key获取value值
	 * 
	 * @param key
	 *            属性文件中的key
	 * @return Property
	 */
	public String getProperty(String key) {
		// A missing key is logged and yields "" instead of an exception.
		String value = "";

		try {
			value = bundle.getString(key);
		} catch (Exception e) {
			log.error("error",e);
		}

		return value;
	}

	private static PropertyManager _instance = null;

	public static synchronized void disponse(){
		if(_instance != null){
			_instance = null;
		}
	}

	public static synchronized PropertyManager getInstance(){
		// Passing null selects Locale.getDefault().
		return getInstance(null);
	}
	/**
	 * 
	 * @param language 格式如zh_CN
	 * @return
	 */
	public static synchronized PropertyManager getInstance(String language){
		if (_instance == null) {
			Locale locale = null;
			if(language!=null && !"".equals(language)){
				// language needs an underscore, as in zh_CN; without one indexOf returns -1 and
				// substring(0, -1) throws StringIndexOutOfBoundsException.
				int index = language.indexOf("_");
				String lang = language.substring(0, index);
				String coun = language.substring(index+1);
				locale = new Locale(lang, coun);
			}else
				locale = Locale.getDefault();
			
			_instance = new PropertyManager(locale);
		}
		return _instance;
	}
	
}
