/*
 * Replaces logback's startup configuration with a file named in the servlet context when the web
 * application starts, and stops logback when it shuts down. Both methods act on the single
 * LoggerContext taken from SLF4J, so the cast only succeeds when SLF4J is bound to logback.
 */
package com.zalvaza.web.core.listeners;

import java.net.URL;

import javax.servlet.ServletContext;

import org.slf4j.LoggerFactory;
import org.springframework.web.context.support.ServletContextResourceLoader;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

/**
 * 按 web.xml 中 context-param "logbackConfigLocation" 指定的位置初始化 logback。
 * 位置可以是 "classpath:" 开头的类路径、应用内路径（以 / 开头）或 URL；未设置时保留 logback 的默认配置。
 */
public final class LogbackWebConfigurer {

	/** 配置文件位置的 context-param 名称 */
	public static final String CONFIG_LOCATION_PARAM = "logbackConfigLocation";

	private LogbackWebConfigurer() {
	}

	public static void initLogging(ServletContext servletContext) {
		String location = servletContext.getInitParameter(CONFIG_LOCATION_PARAM);
		if (location == null || "".equals(location.trim())) {
			return;
		}
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
		try {
			// The location is resolved before anything is reset, so an unresolvable location
			// throws here and leaves logback's existing configuration untouched.
			URL url = new ServletContextResourceLoader(servletContext).getResource(location.trim()).getURL();
			JoranConfigurator configurator = new JoranConfigurator();
			configurator.setContext(lc);
			// reset drops the current appenders and levels before the new file is applied, so
			// appenders from the default setup are not kept alongside the configured ones.
			lc.reset();
			configurator.doConfigure(url);
			servletContext.log("logback已初始化: " + url);
		} catch (Exception e) {
			servletContext.log("logback初始化失败: " + location, e);
		}
	}

	public static void shutdownLogging(ServletContext servletContext) {
		servletContext.log("关闭logback");
		((LoggerContext) LoggerFactory.getILoggerFactory()).stop();
	}
}
