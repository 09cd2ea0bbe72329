/*
 * Starts the whole web application once per JVM in an embedded Jetty on a free port. Each test
 * instance gets its own cookie store, so it acts as a separate browser session. Requests go
 * through http, which form-encodes name and value pairs, and send, which attaches the stored
 * cookies, records the status and Location header, and returns the body as UTF-8 text. Server and
 * tests share one JVM, so sessionValue can read the server-side session behind the client's
 * JSESSIONID; login uses this to get the current verify code without reading the image.
 */
package com.zalvaza.web.core;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.Session;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * Runs the web application (web.xml, Struts, Spring, Hibernate) in one Jetty for all tests, on the test database,
 * and talks to it over HTTP with a session cookie of its own.
 */
public abstract class WebTestBase {
	/**
	 * Subclasses use this to reach the servlet context and the application's Spring beans.
	 */
	protected static WebAppContext webapp;
	private static String base;
	/**
	 * Created per instance, so every test starts without a session cookie.
	 */
	protected CookieManager cookies = new CookieManager();

	static {
		try {
			// An empty temporary directory serves as the document root, so files the application
			// writes under its real path stay out of the source tree.
			File root = Files.createTempDirectory("webroot").toFile();
			// Port 0 lets the operating system choose a free port; the actual port is read back
			// after start.
			Server server = new Server(0);
			webapp = new WebAppContext();
			webapp.setContextPath("/");
			// The path is relative to the working directory, so tests must run from the project
			// root.
			webapp.setDescriptor("src/main/webapp/WEB-INF/web.xml");
			webapp.setResourceBase(root.getPath());
			// Classes are loaded from the test classpath before any webapp loader.
			webapp.setParentLoaderPriority(true);
			EnvConfiguration env = new EnvConfiguration();
			// Reads jetty-env-test.xml from the test classpath; PlusConfiguration makes its JNDI
			// entries available to the application.
			env.setJettyEnvXml(WebTestBase.class.getResource("/jetty-env-test.xml"));
			// Only these four configurations run, because this list replaces Jetty's default one;
			// annotation scanning, for example, is not among them.
			webapp.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(), env,
					new PlusConfiguration() });
			server.setHandler(webapp);
			server.start();
			base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
		} catch (Exception e) {
			// A startup failure fails class initialisation, so every subclass test errors instead
			// of running against a half-started server.
			throw new IllegalStateException(e);
		}
	}

	/** GET (params null) or POST of name, value pairs; returns the body. */
	protected String http(String path, String... params) throws Exception {
		// An empty params array sends a GET.
		if (params.length == 0) {
			return send(path, null, null);
		}
		StringBuilder sb = new StringBuilder();
		// params is read as name, value, name, value, and an odd trailing name is dropped. Only
		// values are URL-encoded, and the body keeps a trailing '&': ("a", "x y") gives "a=x+y&".
		for (int i = 0; i + 1 < params.length; i += 2) {
			sb.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
		}
		return send(path, "application/x-www-form-urlencoded", sb.toString().getBytes("UTF-8"));
	}

	/** GET (body null) or POST of body with its content type, with this client's cookies; returns the body. */
	protected String send(String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so tests can see a 3xx in lastStatus and its target in
		// lastLocation.
		c.setInstanceFollowRedirects(false);
		StringBuilder cookie = new StringBuilder();
		// Sends every stored cookie regardless of path or domain, each written as name=value;.
		for (HttpCookie hc : cookies.getCookieStore().getCookies()) {
			cookie.append(hc.getName()).append('=').append(hc.getValue()).append(';');
		}
		c.setRequestProperty("Cookie", cookie.toString());
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		// getHeaderFields performs the request, so cookies set by this response are stored before
		// the body is read and go out with the next call.
		cookies.put(c.getURL().toURI(), c.getHeaderFields());
		lastStatus = c.getResponseCode();
		lastLocation = c.getHeaderField("Location");
		// For 4xx and 5xx responses getInputStream throws, so the error stream is read instead; it
		// can be null, which gives an empty body.
		InputStream in = lastStatus >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
		}
		return bytes.toString("UTF-8");
	}

	/**
	 * Status and Location header of the latest send, overwritten on every call.
	 */
	protected int lastStatus;
	protected String lastLocation;

	/** The value that the server keeps in this client's session. */
	protected Object sessionValue(String name) {
		for (HttpCookie hc : cookies.getCookieStore().getCookies()) {
			if ("JSESSIONID".equals(hc.getName())) {
				// getId turns the cookie value into the id the session handler stores sessions
				// under. Returns null when there is no session cookie yet or the session no longer
				// exists.
				Session s = (Session) webapp.getSessionHandler().getSession(webapp.getSessionHandler().getSessionIdManager().getId(hc.getValue()));
				return s == null ? null : s.getAttribute(name);
			}
		}
		return null;
	}

	/** Logs in as the seeded administrator through the verify-code image and manager!check. */
	protected void login() throws Exception {
		login("admin", "123456");
	}

	/** a new verify code in the session */
	protected String verifyCode() throws Exception {
		// The image request makes the server put a new code in this client's session, creating the
		// session and its cookie on first use; the code is then read straight from that session.
		http("verifycode.do");
		return (String) sessionValue("verifyCode");
	}

	protected void login(String user, String password) throws Exception {
		// verifyCode() runs before the POST is sent, so the submitted code belongs to the same
		// session cookie the check uses.
		String answer = http("manager!check.do", "username", user, "password", password, "image", verifyCode());
		// The raw answer is the assertion message, so a failed login shows what the server
		// replied.
		assertTrue(answer, answer.contains("\"success\":true"));
	}
}
