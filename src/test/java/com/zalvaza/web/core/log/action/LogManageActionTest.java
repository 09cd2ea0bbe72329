package com.zalvaza.web.core.log.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;
import com.zalvaza.web.core.log.Log;
import com.zalvaza.web.core.log.LogDetail;
import com.zalvaza.web.core.service.IService;

import java.util.Date;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class LogManageActionTest extends WebTestBase {
	private final String c = "g" + System.nanoTime() % 1000000000L;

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

	private String ids(String... params) throws Exception {
		JSONArray a = JSONObject.fromObject(http("log!query.do", params)).getJSONArray("items");
		return a.getJSONObject(0).getString("id") + "," + a.getJSONObject(1).getString("id");
	}

	/** J13: logs newest first (an order sent is kept); the details of one log */
	@Test
	public void logs() throws Exception {
		Long newer = log(1500000000000L, "a"), older = log(1400000000000L, "b");
		login();
		assertTrue(http("log.do").contains("<title>操作日志</title>"));
		assertEquals(newer + "," + older, ids("query.name", c));
		assertEquals(older + "," + newer, ids("query.name", c, "sort", "[{property:'operDate',direction:'ASC'}]"));
		assertTrue(http("log!queryDetail.do", "id", String.valueOf(older)).contains("\"results\":1,\"items\":[{\"newValue\":\"v\",\"field\":\"b\""));
	}
}
