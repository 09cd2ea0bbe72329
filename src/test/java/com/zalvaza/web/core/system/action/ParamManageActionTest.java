package com.zalvaza.web.core.system.action;

import static org.junit.Assert.assertEquals;

import com.zalvaza.web.core.WebTestBase;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class ParamManageActionTest extends WebTestBase {
	private final String c = "p" + System.nanoTime() % 1000000000L;

	/** saves the type c with the values A and B; returns the type's id */
	private String type() throws Exception {
		http("param!save.do", "jsons", "{\"data\":[{\"code\":\"" + c + "\",\"name\":\"T\"}]}");
		JSONArray nodes = JSONArray.fromObject(http("param!load.do"));
		String id = null;
		for (int i = 0; i < nodes.size(); i++) {
			if (c.equals(nodes.getJSONObject(i).getString("code"))) id = nodes.getJSONObject(i).getString("id");
		}
		http("param!save.do?id=" + id, "jsons", "{\"data\":[{\"code\":\"A\",\"name\":\"a\"},{\"code\":\"B\",\"name\":\"b\"}]}");
		return id;
	}

	/** A type's values listed and one deleted */
	@Test
	public void params() throws Exception {
		login();
		String id = type();
		JSONArray items = JSONObject.fromObject(http("param!query.do", "query.id", id)).getJSONArray("items");
		assertEquals(2, items.size());
		http("param!delete.do", "ids", items.getJSONObject(0).getString("id"));
		assertEquals(1, JSONObject.fromObject(http("param!query.do", "query.id", id)).getInt("results"));
	}

	/** any action looks a type up by code: a blank first, then the values; an unknown code gives the blank only */
	@Test
	public void dictionary() throws Exception {
		login();
		type();
		JSONArray items = JSONObject.fromObject(http("organ!dictionary.do?code=" + c)).getJSONArray("items");
		assertEquals("　", items.getJSONObject(0).getString("name"));
		assertEquals("A", items.getJSONObject(1).getString("code"));
		assertEquals(3, items.size());
		assertEquals(1, JSONObject.fromObject(http("organ!dictionary.do?code=no" + c)).getJSONArray("items").size());
	}
}
