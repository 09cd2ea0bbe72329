/*
 * End-to-end tests for content administration. Each test logs in as the administrator in a fresh
 * session, then drives the sector, article, banner, config, link, criticism and question actions
 * and the shared lookup lists with form and multipart POSTs. Every record is named with a
 * per-instance prefix, so queries can filter to this test's rows despite data left by other tests
 * or runs. Results are checked through the JSON the actions return, through files under the web
 * root, and in places directly through ISystemService taken from the application's Spring context.
 */
package com.zalvaza.web.core.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.WebTestBase;
import com.zalvaza.web.core.service.ISystemService;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Content management over HTTP as a logged-in administrator.
 */
public class ContentWebTest extends WebTestBase {
	/**
	 * JUnit creates a new instance for each test, so every test gets its own nanoTime prefix; the
	 * prefix also forms the multipart boundary.
	 */
	private final String u = "ct" + System.nanoTime();

	@Before
	public void in() throws Exception {
		// Runs before every test with this instance's empty cookie store, so each test holds its
		// own logged-in session.
		login();
	}

	/** POST as multipart; a name starting with "file." is sent as an uploaded file holding its value. */
	private String upload(String path, String... nv) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nv.length; i += 2) {
			// Builds one part per pair. A name starting with "file." becomes a file part named
			// a.png of type image/png whose content is the value, so ("file.file", "icon") uploads
			// a four-byte file.
			sb.append("--xx").append(u).append("\r\nContent-Disposition: form-data; name=\"").append(nv[i])
					.append(nv[i].startsWith("file.") ? "\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n" : "\"\r\n\r\n").append(nv[i + 1]).append("\r\n");
		}
		// The boundary is "xx" plus the prefix; the closing delimiter adds the trailing "--".
		return send(path, "multipart/form-data; boundary=xx" + u, sb.append("--xx").append(u).append("--\r\n").toString().getBytes("UTF-8"));
	}

	private String key(String answer) {
		// Save actions answer with JSON whose key field holds the new record's id.
		return JSONObject.fromObject(answer).getString("key");
	}

	private JSONArray items(String path, String... params) throws Exception {
		// Query actions answer with JSON whose items array holds the rows.
		return JSONObject.fromObject(http(path, params)).getJSONArray("items");
	}

	private boolean stored(String dir, String name) {
		// Looks under the web root, which is WebTestBase's temporary directory, in subfolders such
		// as picture and affix.
		return new File(webapp.getServletContext().getRealPath("/"), dir + "/" + name).isFile();
	}

	private List<?> recommended() {
		// Reads ContentRecommend rows titled with the prefix straight from the database, bypassing
		// HTTP.
		return WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext())
				.getBean(ISystemService.class).findObjectBySql("from ContentRecommend c where c.title = ?", u);
	}

	private String sector(String name, String type, String parent) throws Exception {
		// An empty parent makes a top-level sector; the new id is read from the items object of
		// the save answer.
		return JSONObject.fromObject(http("sector!save.do", "sector.name", u + name, "sector.type", type, "sector.parent.id", parent))
				.getJSONObject("items").getString("id");
	}

	@Test
	public void image() throws Exception {
		// blank.png exists and its bytes contain the PNG signature text; names that climb out of
		// the folder with ../ must give an empty body.
		assertTrue(http("image.do?code=blank.png").contains("PNG"));
		assertEquals("", http("image.do?code=../images/blank.png"));
		assertEquals("", http("image.do?code=../../../logback.xml"));
	}

	@Test
	public void article() throws Exception {
		String s = sector("S", "A", "");
		// Only the first article carries uploaded icon and affix files.
		String a1 = key(upload("article!save.do", "article.title", u, "article.sector.id", s, "file.file", "icon", "file.files", "affix"));
		// Waits a second so the second article's save time is clearly later; the assertion below
		// expects the newer article first.
		Thread.sleep(1000);
		String a2 = key(http("article!save.do", "article.title", u + "b", "article.sector.id", s, "article.audit", "0"));
		// query.id is the sector id; query.title u returns both titles, u and u+"b".
		JSONArray rows = items("article!query.do", "query.id", s, "query.title", u);
		assertEquals(a2 + "," + a1, rows.getJSONObject(0).get("id") + "," + rows.getJSONObject(1).get("id"));
		// Row 1 is a1, the uploaded article, so its icon and affix names must exist as files.
		assertTrue(stored("picture", rows.getJSONObject(1).getString("icon")));
		assertTrue(stored("affix", rows.getJSONObject(1).getString("affix")));
		http("article!audit.do", "audit", "1", "ids", a1);
		http("article!stick.do", "stick", "1", "ids", a1);
		// Only a1 was audited, and a2 was saved with audit 0, so filtering on audit 1 leaves one
		// row.
		rows = items("article!query.do", "query.title", u, "query.audit", "1");
		assertEquals(1, rows.size());
		assertFalse(rows.getJSONObject(0).getString("stickTime").isEmpty());
		http("article!recommend.do", "sa.recommId", a1, "sa.title", u);
		// Recommending an article stores recommType '8'; the banner test expects '9'.
		assertEquals('8', (char) ((ContentRecommend) recommended().get(0)).getRecommType());
		http("article!delete.do", "ids", a1, "ids", a2);
		assertEquals(0, items("article!query.do", "query.title", u).size());
	}

	@Test
	public void banner() throws Exception {
		// Only the first banner has an uploaded icon.
		String b = key(upload("banner!save.do", "banner.name", u, "file.file", "x"));
		http("banner!save.do", "banner.name", u + "b");
		JSONArray rows = items("banner!query.do", "query.name", u);
		assertEquals(2, rows.size());
		// The assertion expects the uploaded banner at row 0.
		assertTrue(stored("picture", rows.getJSONObject(0).getString("icon")));
		http("banner!recommend.do", "sa.recommId", b, "sa.title", u);
		assertEquals('9', (char) ((ContentRecommend) recommended().get(0)).getRecommType());
		http("banner!delete.do", "ids", b);
		// Only b is deleted, so the plain banner remains.
		assertEquals(1, items("banner!query.do", "query.name", u).size());
	}

	private JSONObject config(String id) throws Exception {
		// Asks for the config list with limit 0 and scans it for the id; returns null when the id
		// is not found.
		for (Object o : items("config!query.do", "limit", "0")) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	@Test
	public void config() throws Exception {
		String c = key(upload("config!save.do", "config.name", u, "file.file", "x"));
		String icon = config(c).getString("icon");
		// Saves the same id again, keeping the existing icon name and adding a files upload; the
		// answer must keep name and icon and add a banner file.
		upload("config!save.do", "config.id", c, "config.name", u, "config.icon", icon, "file.files", "x");
		JSONObject j = config(c);
		assertEquals(u + icon, j.getString("name") + j.getString("icon"));
		assertTrue(stored("picture", icon) && stored("picture", j.getString("banner")));
	}

	@Test
	public void criticismAuditsEveryId() throws Exception {
		String c1 = key(http("criticism!save.do", "criticism.title", u, "criticism.audit", "0"));
		String c2 = key(http("criticism!save.do", "criticism.title", u, "criticism.audit", "0"));
		// Both ids go in one request as repeated ids fields, and the answer body must be exactly
		// "OK".
		assertEquals("OK", http("criticism!audit.do", "audit", "1", "ids", c1, "ids", c2));
		int audited = 0;
		for (Object o : items("criticism!query.do", "limit", "0")) {
			JSONObject j = (JSONObject) o;
			// Counts rows with the prefix title and audit 1 across the whole list; both saves must
			// be counted.
			audited += u.equals(j.getString("title")) && "1".equals(j.getString("audit")) ? 1 : 0;
		}
		assertEquals(2, audited);
		// Checks the database as well, through ArticleCritique.getCriteriaQuery1 narrowed to this
		// title.
		assertEquals(2, WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext()).getBean(ISystemService.class)
				.findDataByCriteria(ArticleCritique.getCriteriaQuery1(null).add(Restrictions.eq("title", u)), 10).size());
	}

	@Test
	public void link() throws Exception {
		// Only the first link has a url and an uploaded file.
		String l = key(upload("link!save.do", "link.name", u, "link.url", "http://a", "file.file", "x"));
		http("link!save.do", "link.name", u + "b");
		assertEquals(2, items("link!query.do", "query.name", u).size());
		http("link!delete.do", "ids", l);
		// After the first link is deleted, the only row left is the plain one.
		assertEquals(u + "b", items("link!query.do", "query.name", u).getJSONObject(0).getString("name"));
	}

	@Test
	public void question() throws Exception {
		// Saving a question with a reply makes the server fill in the reply author, address and
		// time.
		http("question!save.do", "question.title", u, "question.reply", "yes");
		JSONObject q = items("question!query.do", "query.title", u).getJSONObject(0);
		// The reply author is the logged-in administrator's name, and the address is loopback
		// because the client connects to 127.0.0.1.
		assertEquals("管理员|127.0.0.1", q.getString("replyEmp") + "|" + q.getString("replyIp"));
		assertFalse(q.getString("replyTime").isEmpty());
	}

	@Test
	public void sector() throws Exception {
		// a gets an empty parent and b gets parent "0", and both end up top-level; c is a child of
		// a.
		String a = sector("A", "A", ""), b = sector("B", "B", "0"), c = sector("C", "C", a);
		// An empty parent is stored as null.
		assertTrue(http("sector!edit.do?id=" + a).contains("\"parent\":null"));
		// loadAll returns tree nodes that carry id and text fields.
		assertTrue(http("sector!loadAll.do").contains("{\"id\":" + c + ",\"text\":\"" + u + "C\""));
		http("sector!move.do", "id", c, "parent", b);
		assertTrue(http("sector!load.do?id=" + b).contains(u + "C"));
		// c now sits under b, so deleting a and b must remove c as well for no prefixed name to
		// remain.
		http("sector!delete.do", "ids", a, "ids", b);
		assertFalse(http("sector!loadAll.do").contains(u));
	}

	@Test
	public void sectorTypeFilters() throws Exception {
		// r (type A) and g (type G) are top-level; the E and B sectors are created under r.
		String r = sector("R", "A", ""), g = sector("G", "G", "");
		sector("E", "E", r);
		sector("B", "B", r);
		String loads = http("sector!loads.do"), recomm = http("sector!loadRecomm.do");
		// loads includes types A and B and leaves out E and G; loadRecomm includes A, E and G and
		// leaves out B.
		assertTrue(loads.contains(u + "R") && loads.contains(u + "B"));
		assertFalse(loads.contains(u + "E") || loads.contains(u + "G"));
		assertTrue(recomm.contains(u + "R") && recomm.contains(u + "E") && recomm.contains(u + "G"));
		assertFalse(recomm.contains(u + "B"));
		// Splitting on the prefix gives n+1 pieces for n occurrences when the body does not end
		// with the prefix; loading by r's id must name exactly two prefixed sectors.
		assertEquals(2, http("sector!loadByType.do?id=" + r).split(u).length - 1);
		// Loading by type G must include the G sector and not r, whose type is A.
		assertTrue(http("sector!loadByType.do?type=G").contains(u + "G"));
		assertFalse(http("sector!loadByType.do?type=G").contains(u + "R"));
		http("sector!delete.do", "ids", r, "ids", g);
	}

	@Test
	public void commonLists() throws Exception {
		// Yes/no entries are code and name pairs, for example code 0 named 否.
		assertTrue(http("link!findYesNo.do").contains("{\"code\":\"0\",\"name\":\"否\"}"));
		assertTrue(http("article!findBussType.do").contains("{\"code\":\"B\",\"name\":\"流程\"}"));
		// Organ save answers with an items array, unlike sector save, whose items is an object.
		String organ = JSONObject.fromObject(http("organ!save.do", "organ.code", u, "organ.name", u)).getJSONArray("items")
				.getJSONObject(0).getString("id");
		// Puts a new user in the new organ; findCompany is then expected to list that organ by its
		// code.
		http("user!save.do", "user.code", u, "user.name", u, "organIds", organ);
		assertTrue(http("banner!findCompany.do").contains("\"code\":\"" + u + "\""));
		// findYear must include the current year as an id.
		assertTrue(http("sector!findYear.do").contains("\"id\":" + Calendar.getInstance().get(Calendar.YEAR)));
		// findMonth must return one item for each of the twelve months.
		assertEquals(12, JSONObject.fromObject(http("question!findMonth.do")).getJSONArray("items").size());
	}
}
