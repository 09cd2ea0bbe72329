/*
 * Drives the table field actions for one new module: it saves fields from JSON, lists and details
 * them by module, deletes one and reads the module back. The module id returned by program!save is
 * sent as field.id and inside every JSON row.
 */
package com.zalvaza.web.core.system.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class FieldManageActionTest extends WebTestBase {
	private final String c = "t" + System.nanoTime() % 1000000000L;

	/** Fields of a module saved from jsons (unset flags N), listed and detailed by module; no field given saves nothing; delete takes a field */
	@Test
	public void fields() throws Exception {
		login();
		assertTrue(http("field.do").contains("<title>表字段</title>"));
		assertTrue(http("field!load.do").contains("\"code\":\"system\""));
		// A new module under parent 1 with a code unique to this instance.
		String r = http("program!save.do", "program.code", c, "program.name", c, "program.parent", "1", "program.show", "Y");
		String p = JSONObject.fromObject(r).getJSONObject("items").getString("id");
		String prog = "program:{id:" + p + "}";
		// Sent without field.id, so nothing is stored; the detail count of 2 below proves it.
		http("field!save.do", "jsons", "{data:[{code:'x'," + prog + "}]}");
		// Field a gives no flags and no sort, and field b gives sort 3 and drak Y.
		http("field!save.do", "field.id", p, "jsons", "{data:[{code:'a',type:'V'," + prog + "},{code:'b',sort:3,drak:'Y'," + prog + "}]}");
		JSONArray d = JSONObject.fromObject(http("field!queryDetail.do?id=" + p)).getJSONArray("items");
		assertEquals(2, d.size());
		// The detail order is not fixed, so a is found by its code.
		JSONObject a = d.getJSONObject(0).getString("code").equals("a") ? d.getJSONObject(0) : d.getJSONObject(1);
		// Unset flags come back as N and the unset sort as 1.
		assertEquals("N N N N 1", a.getString("drak") + " " + a.getString("isNull") + " " + a.getString("query") + " "
				+ a.getString("unique") + " " + a.getString("sort"));
		assertTrue(http("field!query.do", "query.id", p).contains("\"results\":2"));
		http("field!delete.do", "ids", a.getString("id"));
		assertTrue(http("field!queryDetail.do?id=" + p).contains("\"results\":1"));
		assertTrue(http("program!edit.do?id=" + p).contains("\"code\":\"" + c + "\""));
	}
}
