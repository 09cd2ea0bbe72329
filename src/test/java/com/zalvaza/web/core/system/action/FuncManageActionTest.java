/*
 * Tests the module function actions: a helper creates a fresh module under parent 1, and the tests
 * save, list, edit and delete its functions through JSON rows. A second action, func1, shares the
 * storage but keeps a type of its own, and each action lists only its own type.
 */
package com.zalvaza.web.core.system.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class FuncManageActionTest extends WebTestBase {
	private final String c = "f" + System.nanoTime() % 1000000000L;

	/**
	 * Returns the new module's id from the items object of the save response.
	 */
	private String module() throws Exception {
		String r = http("program!save.do", "program.code", c, "program.name", c, "program.parent", "1", "program.show", "Y");
		return JSONObject.fromObject(r).getJSONObject("items").getString("id");
	}

	private JSONArray items(String action, String id) throws Exception {
		return JSONObject.fromObject(http(action + "!query.do", "query.id", id)).getJSONArray("items");
	}

	/** Functions of a module saved from jsons, listed by module, edited, deleted; the module tree */
	@Test
	public void functions() throws Exception {
		login();
		assertTrue(http("func.do").contains("<title>功能点</title>"));
		assertTrue(http("func!load.do").contains("\"code\":\"system\""));
		String p = module();
		http("func!save.do", "id", p, "jsons", "{data:[{code:'add',name:'A1'},{code:'del',name:'A2'}]}");
		JSONArray a = items("func", p);
		assertEquals(2, a.size());
		String id = a.getJSONObject(0).getString("id");
		// A row that carries an id updates that function in place instead of adding one.
		http("func!save.do", "id", p, "jsons", "{data:[{id:" + id + ",code:'add',name:'A3'}]}");
		// The edited row keeps its id and its link to the module.
		assertTrue(http("func!query.do", "query.id", p).contains("\"name\":\"A3\",\"id\":" + id + ",\"program\":" + p));
		http("func!delete.do", "ids", id);
		assertEquals(1, items("func", p).size());
	}

	/** func.do stores type A and func1.do type B whatever jsons says, and each lists only its own */
	@Test
	public void typeAandB() throws Exception {
		login();
		String p = module();
		// func.do stores type A even though this row asks for B.
		http("func!save.do", "id", p, "jsons", "{data:[{code:'a',name:'A',type:'B'}]}");
		// func1.do stores both rows as type B, the one asking for A and the one that names no
		// type.
		http("func1!save.do", "id", p, "jsons", "{data:[{code:'b',name:'B',type:'A'},{code:'c',name:'C'}]}");
		JSONArray a = items("func", p), b = items("func1", p);
		assertEquals(1, a.size());
		assertEquals("A", a.getJSONObject(0).getString("type"));
		assertEquals(2, b.size());
		assertEquals("B", b.getJSONObject(0).getString("type"));
		assertTrue(http("func1.do").contains("<title>操作点</title>"));
	}
}
