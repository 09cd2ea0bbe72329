/*
 * Reads keys from the bundle "resource/applicationResource" for a locale, without caching. Every
 * getInstance call creates a new object and loads the bundle again, so callers asking for
 * different locales each get their own.
 */
package com.zalvaza.web.core.utils;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LanguageManager1 {
	
	private final Log log = LogFactory.getLog(getClass());
	
	private ResourceBundle bundle;

	private LanguageManager1(Locale locale) {
		bundle = ResourceBundle.getBundle("resource/applicationResource", locale);
	}

	/**
	 * 根据键取资源文件中的值
	 * 
	 * @param key
	 *            键
	 * @return 取得的值
	 */
	public String getProperty(String key) {
		// A failed lookup is logged and gives an empty string instead of an exception.
		String value = "";
		try {
			value = bundle.getString(key);
		} catch (Exception e) {
			log.error("error", e);
		}
		return value;
	}

	/**
	 * For example, "en-US;q=0.8" becomes Locale("en", "US"). A value without "-", such as "fr",
	 * uses the default locale.
	 */
	public static LanguageManager1 getInstance(String language) {
		Locale locale = null;
		if (language != null && !"".equals(language)) {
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
		return new LanguageManager1(locale);
	}

	public static LanguageManager1 getInstance(Locale locale) {
		return new LanguageManager1(locale);
	}

	public static LanguageManager1 getInstance() {
		return new LanguageManager1(Locale.getDefault());
	}
}
