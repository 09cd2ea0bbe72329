package com.zalvaza.web.core.system.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;
import com.zalvaza.web.core.common.MD5;

import net.sf.json.JSONObject;

import org.junit.Test;

public class UserManageActionTest extends WebTestBase {
	private final String c = "u" + System.nanoTime() % 1000000000L;

	private JSONObject query(String... params) throws Exception {
		return JSONObject.fromObject(http("user!query.do", params));
	}

	/** Two users listed by role name and paged, the logged-in user loaded, one deleted */
	@Test
	public void users() throws Exception {
		login();
		http("user!save.do", "user.code", c + "a", "user.name", "A", "user.role.id", "1");
		http("user!save.do", "user.code", c + "b", "user.name", "B", "user.role.id", "");
		String sort = "[{\"property\":\"roleName\",\"direction\":\"ASC\"}]";
		JSONObject r = query("query.code", c, "sort", sort, "limit", "1", "page", "2");
		assertEquals(2, r.getInt("results"));
		assertEquals(c + "a", r.getJSONArray("items").getJSONObject(0).getString("code"));
		assertTrue(http("user!loadUser.do").contains("\"code\":\"admin\""));
		http("user!delete.do", "ids", r.getJSONArray("items").getJSONObject(0).getString("id"));
		assertEquals(1, query("query.code", c).getInt("results"));
	}

	/** MD5(code + password), 123456 by default, hash kept on edit; organ links replaced; wrong old password refused */
	@Test
	public void passwordAndOrganRules() throws Exception {
		login();
		String o1 = organ(c + "1"), o2 = organ(c + "2");
		String id = JSONObject.fromObject(http("user!save.do", "user.code", c, "user.name", "N", "organIds", o1 + "," + o2)).getString("key");
		JSONObject u = query("query.code", c).getJSONArray("items").getJSONObject(0);
		assertEquals(MD5.MD5Encode(c + "123456"), u.getString("password"));
		assertEquals(2, u.getString("organIds").split(",").length);
		http("user!save.do", "user.id", id, "user.code", c, "user.name", "N", "user.password", u.getString("password"), "organIds", o2);
		u = query("query.code", c).getJSONArray("items").getJSONObject(0);
		assertEquals(o2, u.getString("organIds"));
		assertEquals(MD5.MD5Encode(c + "123456"), u.getString("password"));
		http("user!save.do", "user.id", id, "user.code", c, "user.name", "N", "password1", "pw");
		assertEquals(MD5.MD5Encode(c + "pw"), query("query.code", c).getJSONArray("items").getJSONObject(0).getString("password"));
		assertTrue(http("user!savePassword.do", "user.code", c, "user.password", "bad", "password1", "x").contains("noexist"));
		assertTrue(http("user!savePassword.do", "user.code", c, "user.password", "pw", "user.name", "M", "password1", "x").contains("true"));
		assertEquals(MD5.MD5Encode(c + "x"), query("query.code", c).getJSONArray("items").getJSONObject(0).getString("password"));
	}

	private String organ(String code) throws Exception {
		String r = http("organ!save.do", "organ.code", code, "organ.name", code, "organ.parent", "0");
		return JSONObject.fromObject(r).getJSONArray("items").getJSONObject(0).getString("id");
	}
}
