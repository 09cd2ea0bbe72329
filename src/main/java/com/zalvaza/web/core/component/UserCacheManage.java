package com.zalvaza.web.core.component;

import com.zalvaza.web.core.annotation.Property;

import org.springframework.cache.ehcache.EhCacheManagerFactoryBean;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

/**
 * 缓存管理
 */
public class UserCacheManage extends EhCacheManagerFactoryBean {

	/**
	 * 设置ehcache配置文件 properties文件设置属性：cache.config.file
	 * 
	 * @param path
	 *            类路径下的配置文件路径
	 */
	@Property(name = "cache.config.file")
	public void setConfigLocation(String path) {
		// The path is resolved against the classpath by Class.getResource, and a leading slash
		// makes it absolute.
		if (path == null || "".equals(path)) {
			path = "/resource/ehcache.xml";
		}
		// If the file is missing, getResource returns null and the constructor throws. The error
		// is logged and thrown on, so the cache manager does not start without its file.
		try {
			Resource resource = new UrlResource(this.getClass().getResource(
					path));
			setConfigLocation(resource);
		} catch (Exception e) {
			logger.error("error", e);
			throw new IllegalArgumentException("cache config file not found: " + path, e);
		}
	}
}
