package com.zalvaza.web.core.system.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class ProgramManageActionTest extends WebTestBase {
	private final String c = "p" + System.nanoTime() % 1000000000L;

	private String save(String... params) throws Exception {
		String r = http("program!save.do", params);
		return JSONObject.fromObject(r).getJSONObject("items").getString("id");
	}

	private String flags(JSONObject f) {
		return f.getString("drak") + f.getString("isNull") + f.getString("query") + f.getString("read") + f.getString("unique");
	}

	/** A module with fields from jsons in the tree, its parent's list and edit; fields in sort order, unset flags 0, isNull 1 */
	@Test
	public void programs() throws Exception {
		login();
		assertTrue(http("program.do").contains("<title>模块管理</title>"));
		String id = save("program.code", c, "program.name", c, "program.parent", "1", "program.show", "Y", "jsons",
				"{data:[{code:'b',name:'B',type:'V',sort:2},{code:'a',name:'A',type:'I',sort:1,isNull:'0',unique:'1'}]}");
		assertTrue(http("program!load.do").contains("{\"id\":" + id + ",\"type\":\"prog\",\"code\":\"" + c + "\""));
		assertTrue(http("program!query.do", "query.id", "1", "limit", "0").contains("\"code\":\"" + c + "\""));
		assertTrue(http("program!edit.do?id=" + id).contains("\"name\":\"" + c + "\""));
		JSONArray f = JSONObject.fromObject(http("program!queryDetail.do?id=" + id)).getJSONArray("items");
		assertEquals("a", f.getJSONObject(0).getString("code"));
		assertEquals("00001", flags(f.getJSONObject(0)));
		assertEquals("01000", flags(f.getJSONObject(1)));
		assertTrue(http("program!findDataType.do").contains("{\"code\":\"J\",\"name\":\"金额\"}"));
		assertTrue(http("program!findProgType.do").contains("{\"code\":2,\"name\":\"树表单\"}"));
	}

	/** a progType writes page, bean and action under the web root's generator, fields in sort order on the first save, and they compile; a code with a path writes nothing and is answered with the error */
	@Test
	public void generate() throws Exception {
		login();
		String cls = "G" + c;
		save("program.code", c, "program.name", c, "program.clsName", cls, "program.progType", "2", "jsons",
				"{data:[{code:'amount',type:'J',query:'1',sort:5},{code:'day',type:'D',sort:4},{code:'note',type:'V',sort:3},"
						+ "{code:'kind',type:'V',sort:2},{code:'title',type:'V',length:20,query:'1',sort:1}]}");
		File dir = new File(webapp.getServletContext().getRealPath("/"), "generator");
		assertTrue(new String(Files.readAllBytes(new File(dir, c + ".jsp").toPath()), "UTF-8").contains("g" + c + "!"));
		File bean = new File(dir, cls + ".java");
		String text = new String(Files.readAllBytes(bean.toPath()), "UTF-8");
		assertTrue(text, text.contains("private Long parent;") && text.matches("(?s).* title;.* kind;.* note;.* day;.* amount;.*"));	// sort order
		String out = Files.createTempDirectory("gen").toString();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", out, "-cp",
				System.getProperty("java.class.path"), bean.getPath(), new File(dir, cls + "ManageAction.java").getPath()));
		assertTrue(http("program!save.do", "program.code", "../" + c, "program.name", c, "program.clsName", cls + "X", "program.progType", "1")
				.contains("\"success\":false"));
		assertFalse(new File(dir, cls + "X.java").exists());
	}

	/** move sets the parent sent, none when left out; delete takes the module's fields and functions */
	@Test
	public void moveAndDelete() throws Exception {
		login();
		String id = save("program.code", c, "program.name", c, "program.parent", "1", "program.show", "Y", "jsons", "{data:[{code:'a'}]}");
		http("func!save.do", "id", id, "jsons", "{data:[{code:'" + c + "',name:'F'}]}");
		http("program!move.do", "id", id, "parent", "2");
		assertTrue(http("program!query.do", "query.id", "2", "limit", "0").contains("\"code\":\"" + c + "\""));
		http("program!move.do", "id", id);
		assertTrue(http("program!edit.do?id=" + id).contains("\"parent\":0,"));
		http("program!delete.do", "ids", id);
		assertTrue(http("program!queryDetail.do?id=" + id).contains("\"results\":0"));
		assertTrue(http("func!query.do", "query.id", id).contains("\"results\":0"));
	}
}
