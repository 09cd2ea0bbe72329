/*
 * Configures FreeMarker for Spring MVC as the bean freeMarkerConfigurer, filling in the template
 * path and settings with defaults when the tagged values are null or empty.
 */
package com.zalvaza.web.core.component;

import com.zalvaza.web.core.annotation.Property;

import java.util.Properties;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

@Component("freeMarkerConfigurer")
public class UserFreeMarkerConfigurer extends FreeMarkerConfigurer {

	@Override
	@Property(name = "freemarker.template.path")
	public void setTemplateLoaderPath(String templateLoaderPath) {
		if (templateLoaderPath == null || "".equals(templateLoaderPath)) {
			// This default path is used when no template path is given.
			templateLoaderPath = "WEB-INF/classes/template/";
		}
		super.setTemplateLoaderPath(templateLoaderPath);
	}

	/**
	 * 设置 Freemarker 参数
	 * 
	 * @param setting
	 *            以";"分隔的key=value
	 */
	@Property(name = "freemarker.settings")
	public void setFreemarkerSettings(String setting) {
		// Parses a value such as "locale=en_US;default_encoding=UTF-8". A non-empty value replaces
		// all three defaults below instead of adding to them.
		if (setting != null && !"".equals(setting)) {
			Properties prop = new Properties();
			String[] strs = setting.split(";");
			for (String str : strs) {
				String[] keyVal = str.split("=");
				prop.setProperty(keyVal[0], keyVal[1]);
			}
			super.setFreemarkerSettings(prop);
		} else {
			Properties prop = new Properties();
			prop.setProperty("template_update_delay", "0"); // 设为0，开发时利于更新
			prop.setProperty("default_encoding", "UTF-8"); // 模板文件的编码格式
			prop.setProperty("locale", "zh_CN");

			super.setFreemarkerSettings(prop);
		}
	}
}
