/*
 * Session listener whose callbacks delegate to the protected created and destroyed hooks, so
 * subclasses can override them. By default, creation does nothing and destruction removes the
 * loginUser attribute.
 */
package com.zalvaza.web.core.listeners;

import com.zalvaza.web.core.utils.Constant;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener,Constant {
	
	public void sessionCreated(HttpSessionEvent event) {
		created(event);
	}

	protected void created(HttpSessionEvent event) {
	}
	
	public void sessionDestroyed(HttpSessionEvent event) {
		destroyed(event);
	}

	protected void destroyed(HttpSessionEvent event) {
		HttpSession session = event.getSession();
		session.removeAttribute("loginUser");
	}
}
