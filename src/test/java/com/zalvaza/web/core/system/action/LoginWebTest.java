/*
 * Checks login, logout, the main frame, the desktop and access control over HTTP against the
 * running web app. Most tests create a user with a unique code as administrator, drop that
 * session, then log in as the new user and check the session values and the pages it gets. A role
 * built here with one granted module shows that the menu follows its permissions.
 */
package com.zalvaza.web.core.system.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;
import com.zalvaza.web.core.service.ISystemService;
import com.zalvaza.web.core.system.Role;
import com.zalvaza.web.core.system.User;

import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/** Login, logout, main frame, desktop and access control over HTTP. */
public class LoginWebTest extends WebTestBase {
	/**
	 * Read straight from the web app's Spring context, to check logs and save roles without going
	 * through HTTP.
	 */
	private ISystemService service = WebApplicationContextUtils.getRequiredWebApplicationContext(
			webapp.getServletContext()).getBean("systemService", ISystemService.class);
	private String code = "lg" + System.nanoTime() % 1000000000L;

	/** Creates the user `code` (password abc) through user!save as admin, then starts a new session. */
	private void user(String status, Long role) throws Exception {
		login();
		String r = http("user!save.do", "user.code", code, "user.name", code, "user.status", status,
				"user.role.id", role == null ? "" : role.toString(), "password1", "abc");
		assertTrue(r, r.contains("\"success\":true"));
		// A new cookie store drops the admin session, so the next login starts clean.
		cookies = new CookieManager();
	}

	@Test
	public void j1LoginStoresUserAndRoleAndWritesLog() throws Exception {
		// Role id 1 is expected to carry the code administrator.
		user("1", 1L);
		assertTrue(http("manager.do").contains("manager!check.do"));
		login(code, "abc");
		assertEquals(code, ((User) sessionValue("loginUser")).getCode());
		assertEquals("administrator", ((Role) sessionValue("loginRole")).getCode());
		assertEquals(1, service.findObjectBySql("from Log l where l.code = ? and l.type = ?", code, "登入系统").size());
	}

	@Test
	public void j1Refusals() throws Exception {
		user("0", 1L);
		// No verify code has been fetched in this session yet, so even the right image answers
		// timeout.
		assertTrue(http("manager!check.do", "username", "admin", "password", "123456", "image", "1").contains("\"timeout\""));
		verifyCode();
		assertTrue(http("manager!check.do", "username", "admin", "password", "123456", "image", "x").contains("\"validate\""));
		String image = verifyCode();
		assertTrue(http("manager!check.do", "username", "admin", "password", "bad", "image", image).contains("\"errorUserPassword\""));
		// a code serves one check
		assertTrue(http("manager!check.do", "username", "admin", "password", "123456", "image", image).contains("\"timeout\""));
		// Status 0 gives locked even with the right password and a fresh code.
		assertTrue(http("manager!check.do", "username", code, "password", "abc", "image", verifyCode()).contains("\"locked\""));
		assertNull(sessionValue("loginUser"));
	}

	/** a user with no role sees every module */
	@Test
	public void j3UserWithNoRole() throws Exception {
		user("1", null);
		login(code, "abc");
		String main = http("frame.do");
		// The frame links module 3 even though the user has no role.
		assertTrue(main, main.contains("frame!load.do?id=3\""));
	}

	@Test
	public void j2LogoutThenPageGoesToLogin() throws Exception {
		login();
		assertTrue(http("logout.do").contains("verifycode.do"));
		assertNull(sessionValue("loginUser"));
		http("frame.do");
		// Without a login a page request is redirected with 302 to /manager.do.
		assertTrue(lastStatus + " " + lastLocation, lastStatus == 302 && lastLocation.endsWith("/manager.do"));
	}

	@Test
	public void j3FrameMenuAndPassword() throws Exception {
		user("1", 1L);
		login(code, "abc");
		String main = http("frame.do");
		assertTrue(main, main.contains("frame!load.do?id=3\"") && main.contains("frame!updatePassword.do"));
		assertTrue(http("frame!load.do?id=1").contains("\"code\":\"user\""));
		assertTrue(http("frame!loadUser.do").contains("\"code\":\"" + code + "\""));
		String id = ((User) sessionValue("loginUser")).getId().toString();
		// The password field must hold the current one; password1 is the new one.
		assertTrue(http("frame!updatePassword.do", "id", id, "password", "bad", "password1", "xyz").contains("原密码输入不正确"));
		assertTrue(http("frame!updatePassword.do", "id", id, "password", "abc", "password1", "xyz").contains("\"success\":true"));
		cookies = new CookieManager();
		// Logging in with the new password in a fresh session proves the change was stored.
		login(code, "xyz");
	}

	@Test
	public void j4Desktop() throws Exception {
		login();
		assertTrue(http("desktop.do").contains("桌面"));
	}

	@Test
	public void j27NoSessionXhrTimesOutAndImagesNeedNoLogin() throws Exception {
		int port = ((ServerConnector) webapp.getServer().getConnectors()[0]).getLocalPort();
		// A raw connection with no cookies, so it carries no session.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/frame!load.do?id=1").openConnection();
		c.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		// An XHR with no session gets the sessionstatus header set to timeout.
		assertEquals("timeout", c.getHeaderField("sessionstatus"));
		http("image.do?code=blank.png");
		assertEquals(200, lastStatus);
	}

	@Test
	public void j27RoleSeesOnlyPermittedModules() throws Exception {
		Role role = new Role();
		role.setCode(code);
		Long rid = ((Role) service.saveOrUpdate(role)).getId();
		// The role is granted module 1 and its child 11 only.
		service.savePermission(rid, "<root><prog id=\"1\"><prog id=\"11\"/></prog></root>", 0);
		user("1", rid);
		login(code, "abc");
		String main = http("frame.do");
		assertTrue(main, main.contains("frame!load.do?id=1\"") && !main.contains("frame!load.do?id=3\""));
		String kids = http("frame!load.do?id=1");
		// Under module 1 only the granted child is listed, so user appears and role does not.
		assertTrue(kids, kids.contains("\"code\":\"user\"") && !kids.contains("\"code\":\"role\""));
	}
}
