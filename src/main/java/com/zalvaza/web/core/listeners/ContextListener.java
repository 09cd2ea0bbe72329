/*
 * Abstract servlet context listener that, on startup, saves the web application's real filesystem
 * root path into WebUtils; shutdown does nothing.
 */
package com.zalvaza.web.core.listeners;

import com.zalvaza.web.core.common.WebUtils;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public abstract class ContextListener implements ServletContextListener {
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		WebUtils.setRealContextPath(sce.getServletContext().getRealPath("/"));
	}
	
}
