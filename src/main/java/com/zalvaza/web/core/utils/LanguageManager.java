/*
 * Keeps one shared instance that reads the resource bundle "resource/applicationResource" for the
 * locale chosen when the instance is first created. Every getInstance overload is synchronized and
 * builds a new instance only while _instance is null, so a locale passed on later calls is ignored
 * until disponse clears it. getProperty logs a failed lookup and returns an empty string.
 */
package com.zalvaza.web.core.utils;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 国际化语言设置类
 *
 * 形式：resource（文件夹）/applicationResource_*.properties
 */
public class LanguageManager {
	
	private final Log log = LogFactory.getLog(getClass());
	
	private ResourceBundle bundle;
	private static LanguageManager _instance;

	/**
	 * 构造器
	 * 
	 * @param locale 语言片段对象
	 */
	private LanguageManager(Locale locale) {
		// getBundle throws MissingResourceException when no bundle exists for the base name.
		bundle = ResourceBundle.getBundle("resource/applicationResource", locale);
	}

	/**
	 * 字义取Properities文件中的键值对
	 * 
	 * @param key
	 *            键
	 * @return 值
	 */
	public String getProperty(String key) {
		String value = "";
		try {
			value = bundle.getString(key);
		} catch (Exception e) {
			log.error("error", e);
		}
		return value;
	}

	/**
	 * 处置
	 */
	public static synchronized void disponse() {
		// After clearing, the next getInstance call loads the bundle again with the locale it is
		// given.
		if (_instance != null) {
			_instance = null;
		}
	}

	/**
	 * 取得实例，并设置为指定语言环境
	 * 
	 * @param language
	 * @return LanguageManager对象
	 */
	public static synchronized LanguageManager getInstance(String language) {
		if (_instance == null) {
			Locale locale = null;
			if (language != null && !"".equals(language)) {
				// The text is cut at ";" and then at ",", and the rest is split at "-". So
				// "zh-CN,zh;q=0.9" becomes Locale("zh", "CN"). A value with no dash, such as "en",
				// falls back to the default locale, not English.
				int index = language.indexOf(";");
				if (index != -1) {
					language = language.substring(0, index);
				}
				index = language.indexOf(",");
				if (index != -1) {
					language = language.substring(0, index);
				}
				index = language.indexOf("-");
				if (index != -1) {
					String lang = language.substring(0, index);
					String coun = language.substring(index + 1);
					locale = new Locale(lang, coun);
				} else {
					locale = Locale.getDefault();
				}
			} else {
				locale = Locale.getDefault();
			}
			_instance = new LanguageManager(locale);
		}
		return _instance;
	}

	/**
	 * 取得实例，并设置为指定Locale
	 * 
	 * @param locale 语言片段对象
	 * @return LanguageManager对象
	 */
	public static synchronized LanguageManager getInstance(Locale locale) {
		if (_instance == null) {
			_instance = new LanguageManager(locale);
		}
		return _instance;
	}

	/**
	 * 取得实例，并设置Locale为系统默认
	 * 
	 * @return LanguageManager对象
	 */
	public static synchronized LanguageManager getInstance() {
		if (_instance == null) {
			_instance = new LanguageManager(Locale.getDefault());
		}
		return _instance;
	}
}
