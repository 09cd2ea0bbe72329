/*
 * Servlet context listener that hands web application startup and shutdown to
 * LogbackWebConfigurer, which initialises and shuts down logging.
 */
package com.zalvaza.web.core.listeners;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class LogbackConfigListener implements ServletContextListener {
	public void contextDestroyed(ServletContextEvent event){
		LogbackWebConfigurer.shutdownLogging(event.getServletContext());
	}
	
	public void contextInitialized(ServletContextEvent event){
		LogbackWebConfigurer.initLogging(event.getServletContext());
	}
}
