/*
 * Integration tests for library calls that need the Spring context and a database, using the beans
 * AbstractServiceTest injects. They send mail to a local GreenMail server, import an exported
 * workbook into a table, and run MobileInterceptor and LogUtils inside a hand-built Struts
 * ActionContext. Each instance tags its rows with code, so rows left in the shared tables by
 * earlier runs don't affect the assertions.
 */
package com.zalvaza.web.core.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.zalvaza.web.core.bean.LogId;
import com.zalvaza.web.core.integrate.MobileInterceptor;
import com.zalvaza.web.core.integrate.ServiceLocator;
import com.zalvaza.web.core.listeners.PlatformUser;
import com.zalvaza.web.core.log.Log;
import com.zalvaza.web.core.log.LogDetail;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.system.User;
import com.zalvaza.web.core.test.AbstractServiceTest;
import com.zalvaza.web.core.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class LibraryServiceTest extends AbstractServiceTest {
	@Autowired
	private IService service;
	@Autowired
	private JdbcTemplate jdbc;
	/**
	 * nanoTime modulo 10^8 gives at most eight digits, so "T" plus those digits, and even with an
	 * added "x", fits example_order's ten-character code column.
	 */
	private final String code = "T" + System.nanoTime() % 100000000;

	@Test
	public void sendMailToOneAndSeveral() throws Exception {
		// The same fixed port as LibraryExample, which the context's mail settings name. Stopping
		// the server in finally frees the port for later tests.
		GreenMail smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", "smtp"));
		smtp.start();
		try {
			assertTrue(service.sendMail("one@localhost", code, "<b>one</b>"));
			assertTrue(service.sendMail(Arrays.asList("two@localhost", "three@localhost"), code, "<b>two</b>"));
			// The list send is counted once per recipient, so one plus two makes three stored
			// messages, and the third lists both addresses.
			assertEquals(3, smtp.getReceivedMessages().length);
			assertEquals("[two@localhost, three@localhost]", Arrays.toString(smtp.getReceivedMessages()[2].getAllRecipients()));
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void importWorkbookRowsIntoTable() throws Exception {
		// The same definition as LibraryExample, so whichever runs first creates the table.
		jdbc.execute("create table if not exists example_order (id bigint auto_increment primary key, line_num int, code varchar(10),"
				+ " name varchar(50), amount double, order_date date, create_user varchar(50), create_time datetime)");
		File xls = new File("target/" + code + ".xls");
		new LibraryExample.OrderExport().export(new FileOutputStream(xls), Collections.<String, Object> singletonMap("t",
				Arrays.asList(new Object[] { code, "Pen", 2.5, new Date() }, new Object[] { code, "Ink", 1d, null })));
		new LibraryExample.OrderImport(xls, service).handler();
		// The first data row is stored with line_num 2, and amount 1d reads back as 1.0. d is the
		// not-null test on order_date: 1 for the dated Pen row and 0 for Ink.
		assertEquals("[{line_num=2, name=Pen, amount=2.5, d=1}, {line_num=3, name=Ink, amount=1.0, d=0}]", service.select(
				"select line_num, name, amount, order_date is not null d from example_order where code = ? order by id", code).toString());
	}

	@Test
	public void mobileInterceptorAndLogUtilsInsideAnAction() throws Exception {
		assertTrue(ServiceLocator.getInstance().getService("systemService") instanceof IService);
		// The second member differs by the "x" suffix and a date 31 days back. The interceptor
		// lets the first through and turns the second away.
		Member member = (Member) service.saveOrUpdate(new Member("m" + code, code, new Date()));
		service.saveOrUpdate(new Member("old", code + "x", new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000)));
		PlatformUser online = new PlatformUser();
		assertEquals("ok", intercept(code, online));
		// A passing check records the member's id in PlatformUser under that uuid.
		assertEquals(member.getId(), online.getUserId(code));
		assertNull(intercept(code + "x", online));
		// An unknown uuid also returns null, and the last response written holds "success":false
		// as JSON.
		assertNull(intercept("none", online));
		assertTrue(((MockHttpServletResponse) ActionContext.getContext().get(ServletActionContext.HTTP_RESPONSE))
				.getContentAsString().contains("\"success\":false"));

		User user = new User();
		user.setCode("u" + code);
		user.setName("Tester");
		// LogUtils takes the current user from the action session key loginUser; the assertion
		// shows addLog stamps that user's name as creator.
		ActionContext.getContext().setSession(Collections.<String, Object> singletonMap("loginUser", user));
		LogId stamped = new LogId() {
			public String getTableName() {
				return "t";
			}
		};
		LogUtils.addLog(Arrays.asList(stamped));
		assertEquals("Tester", stamped.getCreateUser());
		member.setName("renamed");
		// The changed name is compared with the stored copy, giving a detail with field name, the
		// old value and the new one. makeLog without the service yields the other type string.
		Log log = LogUtils.makeLog(service, member);
		LogDetail d = log.getDetails().iterator().next();
		assertEquals("编辑 name m" + code + " renamed", log.getType() + " " + d.getField() + " " + d.getOldValue() + " " + d.getNewValue());
		assertEquals("删除", LogUtils.makeLog(member).getType());
		ActionContext.setContext(null);	// the service's later saves on this thread are outside an action
	}

	/**
	 * Runs MobileInterceptor once in a fresh ActionContext, which holds the uuid parameter, a
	 * servlet context carrying the given PlatformUser as platformuser, and a mock request and
	 * response.
	 */
	private String intercept(String uuid, PlatformUser online) throws Exception {
		MockServletContext sc = new MockServletContext();
		sc.setAttribute("platformuser", online);
		Map<String, Object> ctx = new HashMap<String, Object>();
		ctx.put(ActionContext.PARAMETERS, Collections.singletonMap("uuid", new String[] { uuid }));
		ctx.put(ServletActionContext.SERVLET_CONTEXT, sc);
		ctx.put(ServletActionContext.HTTP_RESPONSE, new MockHttpServletResponse());
		ctx.put(ServletActionContext.HTTP_REQUEST, new MockHttpServletRequest());
		final ActionContext ac = new ActionContext(ctx);
		ActionContext.setContext(ac);
		// The proxy answers invoke with "ok" and every other call with the context, so "ok" means
		// the interceptor went on to the action and null means it stopped.
		ActionInvocation invocation = (ActionInvocation) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ActionInvocation.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("invoke") ? "ok" : ac;
					}
				});
		return new MobileInterceptor().intercept(invocation);
	}
}
