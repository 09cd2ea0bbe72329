/*
 * Drives a two-node approval flow for a Demo record over HTTP, as an administrator and as a second
 * user who each hold a login of their own. Setup creates an organ, a user, a flow program and its
 * graph only once, keeping them in static fields that later test instances reuse. The helpers then
 * save a record, find its tasks by node in the to-do or done lists, read the node information and
 * pass the task on. Each test checks the task lists after these steps, so the order of calls
 * inside a test matters.
 */
package com.zalvaza.web.core.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;
import com.zalvaza.web.core.demo.Demo;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.system.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/** The demo flow (start 2 -> 3, return 3 -> 2) of a Demo record through demo.do. */
public class FlowTest extends WebTestBase {
	/**
	 * A suffix unique to this run, so repeated runs never collide on organ, user or program codes.
	 */
	private static final String N = String.valueOf(System.nanoTime());
	/**
	 * Static, because JUnit builds a new instance for every test; prog doubles as the flag that
	 * setup has already run.
	 */
	private static Long prog, organ;
	private static String xml;
	/**
	 * A separate instance so its requests carry the second user's login rather than the
	 * administrator's.
	 */
	private static FlowTest b;	// the second user

	@Before
	public void setUp() throws Exception {
		// Every instance logs in as administrator, before the one-time setup guard.
		login();
		if (prog != null) return;
		String admin = ((User) sessionValue("loginUser")).getName();
		// organ!save answers with an items array, and its first entry holds the new id.
		organ = JSONObject.fromObject(http("organ!save.do", "organ.code", "F" + N, "organ.name", "d" + N))
				.getJSONArray("items").getJSONObject(0).getLong("id");
		Long user = JSONObject.fromObject(http("user!save.do", "user.code", "f" + N, "user.name", "u" + N, "user.status", "1",
				"organIds", "" + organ, "password1", "654321")).getLong("key");
		// The program is made a child of module 2 and marked as having a flow, which demo!save and
		// the create lists rely on.
		prog = JSONObject.fromObject(http("program!save.do", "program.code", "demo", "program.name", "p" + N,
				"program.parent", "2", "program.hasFlow", "Y", "program.show", "Y")).getJSONObject("items").getLong("id");
		String node = "<mxCell id='%s' vertex='1'><Object name='%s' start='%s' allowFinsh='%s' listener='"
				+ "com.zalvaza.web.core.demo.DemoListener'><Array as='depts'><Object userId='%s' userName='%s'/></Array></Object></mxCell>";
		// Node 2 is the start node (start 1, allowFinsh 0) assigned to user 1 under the admin's
		// name, and node 3 (start 0, allowFinsh 1) goes to the new user. Edge 4 of type 1 leads 2
		// to 3 and edge 5 of type 2 returns 3 to 2.
		xml = "<mxGraphModel><root>" + String.format(node, 2, "填单", 1, 0, 1, admin) + String.format(node, 3, "审批", 0, 1, user, "u" + N)
				+ "<mxCell id='4' edge='1' source='2' target='3'><Object type='1' to=''/></mxCell>"
				+ "<mxCell id='5' edge='1' source='3' target='2'><Object type='2' to=''/></mxCell></root></mxGraphModel>";
		assertTrue(http("flow!save.do", "id", "" + prog, "xml", xml).startsWith("{success:true"));
		b = new FlowTest();
		// Runs after the flow is saved, with the password given when the user was created.
		b.login("f" + N, "654321");
	}

	@Test
	public void designerStoresTheFlowAndFeedsItsLists() throws Exception {
		assertTrue(http("flow.do").contains("flow!save.do"));
		int read = 0;
		for (Object o : JSONArray.fromObject(http("flow!loadFlow.do"))) {	// JavaScript text, as the designer reads it
			JSONObject p = (JSONObject) o;
			if (p.getLong("id") == prog && xml.equals(p.getString("flows")) && "demo".equals(p.getString("code"))) read++;
		}
		assertEquals(1, read);
		// Saving the same graph again echoes it back unchanged in data.flows.
		assertEquals(xml, JSONObject.fromObject(http("flow!save.do", "id", "" + prog, "xml", xml)).getJSONObject("data").getString("flows"));
		assertTrue(http("flow!loadBusiness.do").contains("{id:" + prog + ","));
		assertEquals("[]", http("flow!loadField.do", "id", "" + prog));
		assertTrue(http("flow!loadDept.do").contains("text:'d" + N + "'"));
		assertTrue(http("flow!loadUser.do", "id", "" + organ).contains("\"code\":\"f" + N + "\""));
	}

	@Test
	public void createListsFlowModulesAndOpensTheForm() throws Exception {
		assertTrue(http("create.do").contains("create!query.do"));
		assertTrue(http("create!query.do", "limit", "500").contains("\"name\":\"p" + N + "\""));
		assertTrue(http("create!query.do", "query.id", "" + prog).contains("\"items\":[]"));	// a module with no children
		assertTrue(http("create!loadFlow.do").contains("{id:2,"));
		assertTrue(http("create!addTask.do", "programId", "" + prog).contains("demo!edit.do?task.program.id=" + prog + "&task.process=-1"));
		assertTrue(http("demo!edit.do", "task.program.id", "" + prog).contains("note 1"));	// start listener, in
	}

	@Test
	public void recordRunsThroughTheFlow() throws Exception {
		// The admin saves a record and gets its task at node 2, and the node information offers
		// node 3 as the only order. After passing it to the second user, the node 2 task leaves
		// the admin's to-do list, and the second user finishes it with next -1, which moves the
		// task to the done list.
		Long buss = save(), t = task(this, "task", buss, 2);
		JSONObject info = JSONObject.fromObject(info(this, t, buss, 2));
		assertEquals("3", info.getJSONArray("orders").getJSONObject(0).getString("toId"));
		assertEquals("{\"success\":true}", transmit(this, t, buss, 2, "3", "users[0].id", "" + b.user()));
		assertNull(task(this, "task", buss, 2));
		Long t2 = task(b, "task", buss, 3);
		assertTrue(info(b, t2, buss, 3).contains("\"returns\":[{\"type\":\"2\",\"to\":\"填单\",\"toId\":\"2\""));
		assertEquals("{\"success\":true}", transmit(b, t2, buss, 3, "-1"));
		assertEquals(t2, task(b, "tasked", buss, 3));
		assertTrue(http("tasked.do").contains("tasked!query.do"));
		String sorted = http("tasked!query.do", "sort", "[{\"property\":\"programName\",\"direction\":\"DESC\"}]");
		// The sort property is a grid column name, not an entity field, and the query still has to
		// succeed.
		assertTrue(sorted, sorted.contains("\"success\":true"));	// the grid's column name maps to the joined program
		String edit = http("demo!edit.do", "task.program.id", "" + prog, "task.bussId", "" + buss, "task.process", "3");
		assertTrue(edit, edit.contains("status 3 note 231") && edit.contains("sp: u" + N + "(3)"));
		// The record's own stamps show the admin as creator and the second user as its last
		// modifier.
		Demo d = (Demo) WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext()).getBean(IService.class)
				.load(Demo.class, buss);	// stamped by the saves of both users
		assertEquals(((User) sessionValue("loginUser")).getName() + " u" + N, d.getCreateUser() + " " + d.getModifyUser());
		assertTrue(d.getCreateTime() != null && d.getModifyTime() != null);
	}

	@Test
	public void undoesOnlyAnUntouchedTask() throws Exception {
		// After the hand-over, the admin, who sees every task, picks up the second user's new task
		// at node 3. Undoing the handled task t is refused, while undoing the fresh one removes it
		// and puts t back in the admin's node 2 list.
		Long buss = save(), t = task(this, "task", buss, 2);
		transmit(this, t, buss, 2, "3", "users[0].id", "" + b.user());
		Long fresh = task(this, "task", buss, 3);
		assertTrue(http("task!undo.do", "ids", "" + t).contains("当前任务已经被处理，不能撤回！"));
		assertTrue(http("task!undo.do", "ids", "" + fresh).startsWith("{success: true"));
		assertNull(task(b, "task", buss, 3));
		assertEquals(t, task(this, "task", buss, 2));
	}

	@Test
	public void refusesATaskHandledByAnotherUser() throws Exception {
		Long buss = save(), t = task(this, "task", buss, 2);
		// Both users are assigned at node 3, so each gets a task. Once the second user finishes,
		// the admin's task is still listed, but its info and transmit both answer with the refusal
		// message.
		transmit(this, t, buss, 2, "3", "users[0].id", "" + b.user(), "users[1].id", "" + user());
		Long his = task(b, "task", buss, 3);
		List<Long> both = tasks(this, "task", buss, 3);	// an administrator sees every task
		assertTrue(both.remove(his) && both.size() == 1);
		Long mine = both.get(0);
		transmit(b, his, buss, 3, "-1");
		String refused = "\"message\":\"当前业务已经被其它用户处理完成！\"";
		assertTrue(info(this, mine, buss, 3).contains(refused));
		assertTrue(transmit(this, mine, buss, 3, "-1").contains(refused));
	}

	private Long user() {
		return ((User) sessionValue("loginUser")).getId();
	}

	/**
	 * Saving a Demo under the flow program starts its flow; the response carries the new record id
	 * as keyId.
	 */
	private Long save() throws Exception {
		return JSONObject.fromObject(http("demo!save.do", "demo.title", "t" + N, "task.program.id", "" + prog)).getLong("keyId");
	}

	/**
	 * The first matching task id, or null when the list holds none.
	 */
	private static Long task(FlowTest w, String list, Long buss, int node) throws Exception {
		List<Long> ids = tasks(w, list, buss, node);
		return ids.isEmpty() ? null : ids.get(0);
	}

	/** the tasks of record buss at node in w's list task (to do) or tasked (done) */
	private static List<Long> tasks(FlowTest w, String list, Long buss, int node) throws Exception {
		List<Long> ids = new ArrayList<Long>();
		// Only the first 500 tasks of the program are read, and the record and node filtering
		// happens here rather than on the server.
		for (Object o : JSONObject.fromObject(w.http(list + "!query.do", "query.program.id", "" + prog, "limit", "500")).getJSONArray("items")) {
			JSONObject t = (JSONObject) o;
			if (t.getLong("bussId") == buss && t.getInt("process") == node) ids.add(t.getLong("id"));
		}
		return ids;
	}

	private static String info(FlowTest w, Long task, Long buss, int node) throws Exception {
		return w.http("demo!findInfoForNode.do", "task.id", "" + task, "task.program.id", "" + prog, "task.bussId", "" + buss,
				"task.process", "" + node);
	}

	/**
	 * Builds the parameters as alternating name and value strings; users adds more pairs such as
	 * users[0].id, and nextName is always 审批.
	 */
	private static String transmit(FlowTest w, Long task, Long buss, int node, String next, String... users) throws Exception {
		List<String> p = new ArrayList<String>(Arrays.asList("task.id", "" + task, "task.program.id", "" + prog, "task.bussId", "" + buss,
				"task.process", "" + node, "next", next, "nextName", "审批"));
		p.addAll(Arrays.asList(users));
		return w.http("demo!transmit.do", p.toArray(new String[0]));
	}
}
