/*
 * Tests the organ actions through a root and a child saved under a code unique to the instance. It
 * reads them back as a tree, as child nodes, as a check tree and as an indented combo list, then
 * edits them. It also checks that codes stay unique, and that a delete takes the children and
 * their user links with it.
 */
package com.zalvaza.web.core.system.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;

import net.sf.json.JSONObject;

import org.junit.Test;

public class OrganManageActionTest extends WebTestBase {
	private final String c = "o" + System.nanoTime() % 1000000000L;

	/**
	 * organ!save answers with an items array, and the first entry holds the saved organ's id.
	 */
	private String save(String... params) throws Exception {
		String r = http("organ!save.do", params);
		return JSONObject.fromObject(r).getJSONArray("items").getJSONObject(0).getString("id");
	}

	/** A root (parent 0 stored as none) and a child, as tree, nodes, check tree, indented list; edited */
	@Test
	public void organs() throws Exception {
		login();
		// Parent 0 marks a root.
		String root = save("organ.code", c, "organ.name", c, "organ.parent", "0");
		String child = save("organ.code", c + "c", "organ.name", c + "C", "organ.parent", root);
		// The root is listed with leaf false and the child in its children.
		assertTrue(http("organ!query.do?limit=1000").contains("\"leaf\":false,\"children\":[{\"id\":" + child + ",\"code\":\"" + c + "c\""));
		assertTrue(http("organ!load.do?id=" + root).contains("\"id\":" + child));
		assertTrue(http("organ!loads.do?hasCheck=1&expand=1").contains("{\"id\":" + child + ",\"text\":\"" + c + "C\",\"leaf\":true,\"checked\":false,\"expended\":true}"));
		// The child, one level down, is prefixed with two full-width spaces.
		assertTrue(http("organ!loadForCombox.do").contains("\"name\":\"　　" + c + "C\""));
		save("organ.id", child, "organ.code", c + "c", "organ.name", "C2", "organ.parent", root);
		assertTrue(http("organ!edit.do?id=" + child).contains("\"name\":\"C2\""));
	}

	/** a code held by another organ is refused, new or edited; delete takes the children and their user links */
	@Test
	public void duplicateCodeAndDelete() throws Exception {
		login();
		String root = save("organ.code", c, "organ.name", c, "organ.parent", "0");
		String child = save("organ.code", c + "c", "organ.name", c + "C", "organ.parent", root);
		// The same code is refused for a new organ, and on the next line for an edit of another
		// organ.
		assertTrue(http("organ!save.do", "organ.code", c, "organ.name", "D").contains("\"success\":false,\"message\":\"您输入的部门代号已经存在"));
		assertTrue(http("organ!save.do", "organ.id", child, "organ.code", c, "organ.name", "D").contains("\"success\":false"));
		http("user!save.do", "user.code", c, "user.name", "U", "organIds", child);
		// Deleting the root removes the child as well, and with it the child's link to user c,
		// whose organIds then come back empty.
		http("organ!delete.do", "ids", root);
		assertFalse(http("organ!loadForCombox.do").contains(c));
		String u = http("user!query.do", "query.code", c);
		assertEquals("", JSONObject.fromObject(u).getJSONArray("items").getJSONObject(0).getString("organIds"));
	}
}
