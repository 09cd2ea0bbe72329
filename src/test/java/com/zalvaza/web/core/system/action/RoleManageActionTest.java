package com.zalvaza.web.core.system.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;
import com.zalvaza.web.core.common.WebUtils;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.system.Area;

import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class RoleManageActionTest extends WebTestBase {
	private final String c = "r" + System.nanoTime() % 1000000000L;

	private JSONArray found() throws Exception {
		return JSONObject.fromObject(http("role!query.do", "query.code", c)).getJSONArray("items");
	}

	/** Two roles saved from jsons, listed, found, deleted */
	@Test
	public void roles() throws Exception {
		login();
		http("role!save.do", "jsons", "{\"data\":[{\"code\":\"" + c + "a\",\"name\":\"A\"},{\"code\":\"" + c + "b\",\"name\":\"B\"}]}");
		JSONArray items = found();
		assertEquals(2, items.size());
		assertTrue(http("role!findRole.do").contains("\"code\":\"" + c + "b\""));
		http("role!delete.do", "ids", items.getJSONObject(0).getString("id"), "ids", items.getJSONObject(1).getString("id"));
		assertEquals(0, found().size());
	}

	/** the menu offers functions as "id-f" leaves; the checked modules, functions and data areas are saved and read back */
	@Test
	public void permissionXml() throws Exception {
		login();
		http("func!save.do?id=11", "jsons", "{\"data\":[{\"code\":\"" + c + "\",\"name\":\"F\"}]}");
		String menu = http("role!loadMenu.do?expand=1");
		int at = menu.indexOf("\"code\":\"" + c + "\"");
		String func = menu.substring(menu.lastIndexOf("\"id\":\"", at) + 6, menu.lastIndexOf("-f\"", at));
		http("role!save.do", "jsons", "{\"data\":[{\"code\":\"" + c + "\",\"name\":\"P\"}]}");
		String role = found().getJSONObject(0).getString("id");
		Integer hasData = WebUtils.getHasData();
		WebUtils.setHasData(2);
		try {
			http("role!savePermission.do", "role.id", role, "jsons", "<root><prog id='1'><prog id='11'><func id='" + func
					+ "'/></prog><prog id='12'/></prog><premdatas ids='5,7'/></root>");
			String xml = http("role!queryUser.do?role.id=" + role);
			assertTrue(xml, xml.contains("<permission id='11'/>") && xml.contains("<permission id='12'/>"));
			assertTrue(xml, xml.contains("<permission id='" + func + "-f'/>") && xml.matches(".*<permdatas ids=',(5,7|7,5),'/>.*"));
			// a payload that fails part way changes nothing; an empty data list clears the data rows
			http("role!savePermission.do", "role.id", role, "jsons", "<root><prog id='1'><prog id='x'/></prog><premdatas ids='5'/></root>");
			xml = http("role!queryUser.do?role.id=" + role);
			assertTrue(xml, xml.contains("<permission id='12'/>") && xml.matches(".*<permdatas ids=',(5,7|7,5),'/>.*"));
			http("role!savePermission.do", "role.id", role, "jsons", "<root><prog id='1'><prog id='12'/></prog><premdatas ids=''/></root>");
			xml = http("role!queryUser.do?role.id=" + role);
			assertTrue(xml, xml.contains("<permission id='12'/>") && xml.contains("<permdatas ids=','/>"));
		} finally {
			WebUtils.setHasData(hasData);
		}
	}

	/** data areas: the organ tree for 2; for 1 the bundled area.txt (type 0, also read by getProvincesMap) and area1.txt */
	@Test
	public void dataTree() throws Exception {
		login();
		http("organ!save.do", "organ.code", c, "organ.name", c, "organ.parent", "0");
		Integer hasData = WebUtils.getHasData();
		try {
			WebUtils.setHasData(2);
			assertTrue(http("role!loadData.do").contains("\"text\":\"" + c + "\",\"leaf\":true,\"checked\":false"));
			WebUtils.setHasData(1);
			JSONArray area = JSONArray.fromObject(http("role!loadData.do?type=0"));
			assertEquals("东城区", area.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("text"));
			assertTrue(http("role!loadData.do?type=1").contains("\"checked\":false"));
		} finally {
			WebUtils.setHasData(hasData);
		}
		IService service = WebApplicationContextUtils.getWebApplicationContext(webapp.getServletContext()).getBean("systemService", IService.class);
		Map<Area, Set<Area>> provinces = service.getProvincesMap();
		assertEquals(2, provinces.get(new Area(11L, null, null)).size());
	}
}
