/*
 * Checks the flow listener actions: it saves listeners from JSON, finds them by a name filter,
 * edits and deletes one, and sends input that is not JSON.
 */
package com.zalvaza.web.core.system.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class ListenerManageActionTest extends WebTestBase {
	private final String c = "l" + System.nanoTime() % 1000000000L;

	private JSONArray items() throws Exception {
		// The name filter matches on both name and class name, as the two rows saved below show.
		return JSONObject.fromObject(http("listener!query.do", "query.name", c)).getJSONArray("items");
	}

	/** Listeners saved from jsons, found by name or class name, edited, deleted */
	@Test
	public void listeners() throws Exception {
		login();
		assertTrue(http("listener.do").contains("<title>流程监听</title>"));
		// One row carries c in its name and the other in its class name, so both match the filter.
		http("listener!save.do", "jsons", "{data:[{name:'" + c + "',className:'a.B'},{name:'N',className:'x." + c + "'}]}");
		JSONArray l = items();
		assertEquals(2, l.size());
		String id = l.getJSONObject(0).getString("id");
		http("listener!save.do", "jsons", "{data:[{id:" + id + ",name:'" + c + "',className:'a.C'}]}");
		assertTrue(http("listener!query.do", "query.name", c).contains("\"className\":\"a.C\",\"id\":" + id));
		http("listener!delete.do", "ids", id);
		assertEquals(1, items().size());
		// A value that is not JSON gives an answer with success false.
		assertTrue(http("listener!save.do", "jsons", "x").contains("\"success\":false"));
	}
}
