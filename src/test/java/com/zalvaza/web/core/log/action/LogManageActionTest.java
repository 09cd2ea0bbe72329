/*
 * Checks the operation log pages, both on logs written straight through the system service and on
 * logs produced by organ saves, edits and deletes. Each test marks its logs with a code unique to
 * the instance, so the name filter keeps out entries left by other runs.
 */
package com.zalvaza.web.core.log.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;
import com.zalvaza.web.core.log.Log;
import com.zalvaza.web.core.log.LogDetail;
import com.zalvaza.web.core.service.IService;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class LogManageActionTest extends WebTestBase {
	/**
	 * "g" plus the last nine digits of nanoTime, short enough to serve as a user code as well.
	 */
	private final String c = "g" + System.nanoTime() % 1000000000L;

	/**
	 * Writes one log with the given operation time and a single detail whose new value is v, and
	 * returns its id; no login is needed since it goes straight to the service.
	 */
	private Long log(long time, String field) {
		Log l = new Log();
		l.setCode(c);
		l.setOperDate(new Date(time));
		LogDetail d = new LogDetail();
		d.setField(field);
		d.setNewValue("v");
		l.addDetail(d);
		IService s = (IService) WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext()).getBean("systemService");
		return ((Log) s.saveOrUpdate(l)).getId();
	}

	/**
	 * Joins the ids of the first two rows as "first,second", and so expects at least two results.
	 */
	private String ids(String... params) throws Exception {
		JSONArray a = JSONObject.fromObject(http("log!query.do", params)).getJSONArray("items");
		return a.getJSONObject(0).getString("id") + "," + a.getJSONObject(1).getString("id");
	}

	/** Logs newest first (an order sent is kept); the details of one log */
	@Test
	public void logs() throws Exception {
		// 1500000000000 ms is later than 1400000000000 ms, so the unsorted query lists newer
		// before older and the ASC sort on operDate reverses them.
		Long newer = log(1500000000000L, "a"), older = log(1400000000000L, "b");
		login();
		assertTrue(http("log.do").contains("<title>操作日志</title>"));
		assertEquals(newer + "," + older, ids("query.name", c));
		assertEquals(older + "," + newer, ids("query.name", c, "sort", "[{property:'operDate',direction:'ASC'}]"));
		assertTrue(http("log!queryDetail.do", "id", String.valueOf(older)).contains("\"results\":1,\"items\":[{\"newValue\":\"v\",\"field\":\"b\""));
	}

	/** A user's organ save, edit and delete through the actions are logged, the edit with its changed field */
	@Test
	public void actionsAreLogged() throws Exception {
		login();
		// The user is created without an organ and then logs in under its own code, so the organ
		// logs carry c.
		http("user!save.do", "user.code", c, "user.name", "L", "user.status", "1", "password1", "pw");
		login(c, "pw");
		String id = JSONObject.fromObject(http("organ!save.do", "organ.code", c, "organ.name", "A")).getJSONArray("items").getJSONObject(0).getString("id");
		http("organ!save.do", "organ.id", id, "organ.code", c, "organ.name", "B");
		http("organ!delete.do", "ids", id);
		Set<String> types = new HashSet<String>();
		String edit = null;
		for (Object o : JSONObject.fromObject(http("log!query.do", "query.name", c, "query.table", "组织机构表")).getJSONArray("items")) {
			JSONObject l = (JSONObject) o;
			// Each entry has to record the loopback address and a num of 1.
			assertEquals("127.0.0.1 1", l.getString("ip") + " " + l.getInt("num"));
			types.add(l.getString("type"));
			if ("编辑".equals(l.getString("type"))) edit = l.getString("id");
		}
		assertEquals(new HashSet<String>(Arrays.asList("新增", "编辑", "删除")), types);
		String detail = http("log!queryDetail.do", "id", edit);
		assertTrue(detail, detail.contains("\"results\":1,\"items\":[{\"newValue\":\"B\",\"field\":\"name\"") && detail.contains("\"oldValue\":\"A\""));
	}
}
