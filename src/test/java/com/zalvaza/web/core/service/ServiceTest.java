/*
 * Runs IService against the test database through AbstractServiceTest's Spring context. Before
 * each test three Parameters with codes b, c and a are saved under a fresh parent, so every query
 * can filter on that parent and see only them. The tests cover SQL paging, the binding of the
 * overloaded load, query, delete and queryForDouble calls, sequential key numbers, the max-id
 * generator inside a caller's transaction, and a boolean setting with no value.
 */
package com.zalvaza.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvaza.web.core.annotation.AnnotationBeanPostProcessor;
import com.zalvaza.web.core.common.MaxIdGenerator;
import com.zalvaza.web.core.common.PageInfo;
import com.zalvaza.web.core.component.UserDataSource;
import com.zalvaza.web.core.system.Parameter;
import com.zalvaza.web.core.test.AbstractServiceTest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** IService through the Spring context of AbstractServiceTest, on the test database. */
public class ServiceTest extends AbstractServiceTest {
	@Autowired
	@Qualifier("systemService")
	private IService service;
	@Autowired
	private DataSource jndiDataSource;
	private Long parent;
	private Long[] ids = new Long[3];

	@Before
	public void threeParameters() {
		// nanoTime serves as a parent key that no earlier run has used.
		parent = System.nanoTime();
		String[] codes = { "b", "c", "a" };
		// ids keeps save order, so ids[0] is code b, ids[1] is c and ids[2] is a.
		for (int i = 0; i < 3; i++) {
			Parameter p = new Parameter();
			p.setCode(codes[i]);
			p.setName("n" + i);
			p.setParent(parent);
			ids[i] = ((Parameter) service.saveOrUpdate(p)).getId();
		}
	}

	@Test
	public void pagesSql() {
		PageInfo page = PageInfo.getInstance();
		page.setPageSize(2);
		page.setCurrentPage(2);
		// Ordered by code the rows are a, b, c, and page 2 of size 2 holds only c, while the total
		// still counts all three.
		service.findPageBySql("select code from TB_PARAMETER where parent = ? order by code", page, new Object[] { parent });
		assertEquals(3, page.getTotalCount());
		assertEquals("c", ((Map<?, ?>) page.getItems().get(0)).get("code"));
		page.setCurrentPage(1);
		// With a result class the items are plain Strings rather than column maps.
		service.findPageBySql("select code from TB_PARAMETER where parent = ? order by code", page, String.class, new Object[] { parent });
		assertEquals(Arrays.asList("a", "b"), page.getItems());
	}

	@Test
	public void overloadsBindAsTheJavadocSays() {
		assertEquals("b", ((Parameter) service.load(Parameter.class, ids[0])).getCode());
		assertEquals(2, service.load(Parameter.class, ids[0], ids[1]).size());
		assertEquals(1, service.query("from Parameter p where p.id = ?", ids[1], 5).size());
		// Both ids exist, yet only one row comes back, so the leading 1 is not bound to a
		// placeholder.
		assertEquals(1, service.query("from Parameter p where p.id in (?, ?)", 1, ids[0], ids[1]).size());
		List<?> byCode = service.findObjectBySql("from Parameter p where p.parent = ? and p.code = ?", parent, "a");
		assertEquals(ids[2], ((Parameter) byCode.get(0)).getId());
		// 5 / 3 is 1.666…, which comes back as 1.67, so the 2 is the number of decimals and the 3
		// is the bound value.
		assertEquals(Double.valueOf(1.67), service.queryForDouble("select 5 / ?", 2, 3));
		service.delete(Parameter.class, ids[0]);
		service.delete(Parameter.class, ids[1], ids[2]);
		assertNull(service.load(Parameter.class, ids[0]));
		assertTrue(service.load(Parameter.class, ids[1], ids[2]).isEmpty());
	}

	@Test
	public void numbersKeysInTurn() {
		// Takes the last five digits of parent so each run numbers under its own prefix, starting
		// from 0001.
		String pre = "T" + (parent % 100000);
		String first = service.getKeyNo(pre, "k", 4);
		assertEquals(pre + "0001", first);
		assertEquals(pre + "0002", service.getKeyNo(pre, "k", 4));
	}

	/** the next id is the table's maximum plus one, in the caller's transaction, which it leaves open */
	@Test
	public void maxIdGeneratorLeavesTheTransactionToItsCaller() throws Exception {
		// Uses a plain JDBC connection with autocommit off, so the delete stays uncommitted.
		Connection conn = jndiDataSource.getConnection();
		try {
			conn.setAutoCommit(false);
			PreparedStatement ps = conn.prepareStatement("delete from TB_PARAMETER where id = ?");
			ps.setLong(1, ids[2]);
			ps.executeUpdate();
			// With the newest row ids[2] deleted, the test expects the maximum plus one to come
			// out as ids[2] again.
			assertEquals(Integer.valueOf(ids[2].intValue()), MaxIdGenerator.getProcedure().generate(conn, "TB_PARAMETER", "id"));
			conn.rollback();
		} finally {
			conn.close();
		}
		// After the rollback the row is still there, so the generator committed nothing on the
		// connection.
		assertEquals(Double.valueOf(1), service.queryForDouble("select count(*) from TB_PARAMETER where id = ?", 0, ids[2]));
	}

	/** a boolean setting with no value is set false */
	@Test
	public void missingBooleanSettingIsFalse() {
		// The post-processor is called directly on a bean whose flag was set true beforehand.
		UserDataSource ds = new UserDataSource();
		ds.setResourceRef(true);
		new AnnotationBeanPostProcessor().postProcessBeforeInitialization(ds, "jndiDataSource");
		assertFalse(ds.isResourceRef());
	}
}
