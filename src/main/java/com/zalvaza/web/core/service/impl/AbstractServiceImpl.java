/*
 * Base for the application's services. It provides entity persistence with audit logging, HQL,
 * Criteria and SQL queries with paging, JDBC helpers, stored procedure calls, mail, FreeMarker
 * output and a simple task workflow. Writes go through Hibernate merge. When a call comes from an
 * action with a logged-in user, beforeSave stamps the entity and builds a Log first, and that Log
 * is merged after the data in the same transaction. Paged queries read page number, size and
 * ordering from a PageInfo and write the total count and current items back into the same object.
 * saveFlow creates the start task for a business record, and transmit closes the current task and
 * opens tasks for the next node.
 */
package com.zalvaza.web.core.service.impl;

import com.opensymphony.xwork2.ActionContext;
import com.zalvaza.web.core.bean.FlowBean;
import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.common.PageInfo;
import com.zalvaza.web.core.common.WebUtils;
import com.zalvaza.web.core.component.HtmlMailSenderImpl;
import com.zalvaza.web.core.excel.IExcelImport;
import com.zalvaza.web.core.flow.Task;
import com.zalvaza.web.core.flow.TaskHandler;
import com.zalvaza.web.core.flow.engine.IWorkflowListener;
import com.zalvaza.web.core.jdbc.JdbcRowMapper;
import com.zalvaza.web.core.log.Log;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.system.Area;
import com.zalvaza.web.core.system.Organ;
import com.zalvaza.web.core.system.Parameter;
import com.zalvaza.web.core.system.PermissionFunction;
import com.zalvaza.web.core.system.Program;
import com.zalvaza.web.core.system.User;
import com.zalvaza.web.core.utils.Constant;
import com.zalvaza.web.core.utils.LogUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.internal.CriteriaImpl;
import org.hibernate.metadata.ClassMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.orm.hibernate4.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.springframework.util.StreamUtils;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

import freemarker.template.Template;

/**
 * IService 的通用实现：Hibernate(HibernateTemplate)、JDBC(jdbc)、邮件(mailSender)、模板(freeMarkerConfigurer)及流程。
 * HQL 的位置参数 ? 从0开始依次绑定。
 */
@Transactional
public abstract class AbstractServiceImpl extends HibernateDaoSupport implements IService {

	/**
	 * The logger is named after the concrete subclass because getClass() is evaluated on the
	 * instance.
	 */
	protected Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	protected JdbcTemplate jdbc;

	@Autowired
	protected HtmlMailSenderImpl mailSender;

	@Autowired
	protected FreeMarkerConfigurer freeMarkerConfigurer;

	// HibernateDaoSupport.setSessionFactory 为 final，通过此方法注入
	@Autowired
	public void setUserSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	/*
	 * 删除与保存：Action中(会话有登录用户)的保存盖创建、修改人和时间；开启操作日志(system.log.func)时，
	 * 保存与删除在同一事务中记日志(编辑时与库中数据比较，须在写入前生成)。Action外的保存及日志本身不记。
	 */
	public void delete(Object object) throws LogicException {
		// Single objects reuse the list path, so logging rules are identical for one object and
		// for many.
		delete(Collections.singletonList(object));
	}

	public void delete(Class<?> clazz, Long id) throws LogicException {
		// get returns null for a missing id, so deleting an absent row is silently ignored.
		Object obj = getHibernateTemplate().get(clazz, id);
		if (obj != null) delete(obj);
	}

	public void delete(Class<?> clazz, Long... id) throws LogicException {
		// A null array does nothing. Ids that do not exist are simply absent from the loaded list.
		if (id == null) return;
		delete(load(clazz, id));
	}

	public void delete(List<?> objects) throws LogicException {
		// The log is produced while the rows still exist. It is only produced when inAction
		// passes, so an empty list never yields a log.
		Log l = inAction(objects) && WebUtils.isHasLog() ? LogUtils.makeLog(objects) : null;
		for (Object obj : objects) getHibernateTemplate().delete(obj);
		// The log is merged last, inside the same transactional method, so it commits or rolls
		// back together with the deletes.
		if (l != null) getHibernateTemplate().merge(l);
	}

	public Object saveOrUpdate(Object object) throws LogicException {
		Log l = beforeSave(object);
		// merge returns the managed copy rather than attaching the argument, so callers must use
		// the returned object, for example to read a newly generated id.
		Object obj = getHibernateTemplate().merge(object);
		if (l != null) getHibernateTemplate().merge(l);
		return obj;
	}

	public List<?> saveOrUpdate(List<?> objects) throws LogicException {
		Log l = beforeSave(objects);
		List<Object> list = new ArrayList<Object>();
		// The result holds each element's merged copy in input order.
		for (Object obj : objects) list.add(getHibernateTemplate().merge(obj));
		if (l != null) getHibernateTemplate().merge(l);
		return list;
	}

	/**
	 * 有登录用户的Action中(LogUtils读取ActionContext及会话的loginUser)，且不是日志本身或空列表
	 */
	private static boolean inAction(Object object) {
		ActionContext ctx = ActionContext.getContext();
		// A Log passed to saveOrUpdate is never logged again, and an empty list produces nothing
		// to log.
		if (object instanceof Log || object instanceof List && ((List<?>) object).isEmpty()) return false;
		// When this thread has no ActionContext, or its session has no loginUser, nothing is
		// stamped or logged.
		return ctx != null && ctx.getSession() != null && ctx.getSession().get("loginUser") != null;
	}

	/**
	 * 保存前盖章，开启操作日志时返回待写入的日志
	 */
	private Log beforeSave(Object object) {
		if (!inAction(object)) return null;
		try {
			Log l = WebUtils.isHasLog() ? LogUtils.makeLog(this, object) : null;
			LogUtils.addLog(object);
			return l;
		} catch (Exception e) {
			// beforeSave declares no checked exception, so LogicException is unchecked. It
			// propagates to the caller, and Spring by default rolls the transaction back for
			// runtime exceptions.
			throw new LogicException(e);
		}
	}

	/*
	 * 加载
	 */
	@Transactional(readOnly = true)
	public List<?> load(Class<?> clazz) {
		// Returns every row, with no ordering applied.
		return getHibernateTemplate().loadAll(clazz);
	}

	@Transactional(readOnly = true)
	public Object load(Class<?> clazz, Long id) {
		return getHibernateTemplate().get(clazz, id);
	}

	@Transactional(readOnly = true)
	public Object load(Object object, Long id) {
		// Dispatches on the argument: a Class or a String goes to its own overload, and any other
		// object is looked up by its own class. A null object fails at getClass().
		if (object instanceof Class) return load((Class<?>) object, id);
		if (object instanceof String) return load((String) object, id);
		return load(object.getClass(), id);
	}

	/**
	 * clazz 为实体全名，或实体类的简单名称
	 */
	@Transactional(readOnly = true)
	public Object load(String clazz, Long id) {
		String name = clazz;
		// A name containing a dot is used as a full entity name. Otherwise every mapped class is
		// scanned by simple name; for example, "Organ" becomes the entity name of the class whose
		// simple name is Organ. If several entities share the simple name, the last one iterated
		// wins. If none match, the name is passed to get unchanged.
		if (clazz.indexOf('.') < 0) {
			for (ClassMetadata cm : getSessionFactory().getAllClassMetadata().values()) {
				Class<?> c = cm.getMappedClass();
				if (c != null && c.getSimpleName().equals(clazz)) name = cm.getEntityName();
			}
		}
		return getHibernateTemplate().get(name, id);
	}

	@Transactional(readOnly = true)
	public List<?> load(Class<?> clazz, Long... id) {
		return load(clazz, "id", id);
	}

	/**
	 * 属性 property 的值在 id 中的全部实体
	 */
	@Transactional(readOnly = true)
	public List<?> load(Class<?> clazz, String property, Long... id) {
		// A null or empty id array returns an empty list without running a query, so no empty IN
		// clause is generated.
		if (id == null || id.length == 0) return new ArrayList<Object>();
		DetachedCriteria dc = DetachedCriteria.forClass(clazz).add(Restrictions.in(property, id));
		return getHibernateTemplate().findByCriteria(dc);
	}

	/*
	 * HQL 查询
	 */
	@Transactional(readOnly = true)
	public List<?> query(String hql, Integer maxResult) {
		return find(hql, maxResult, new Object[0]);
	}

	@Transactional(readOnly = true)
	public List<?> query(String hql, Long id, Integer maxResult) {
		return find(hql, maxResult, new Object[] { id });
	}

	@Transactional(readOnly = true)
	public List<?> query(String hql, Integer maxResult, Long... id) {
		// The cast makes the Long array the varargs array itself, so each id binds to its own
		// positional parameter.
		return find(hql, maxResult, (Object[]) id);
	}

	@Transactional(readOnly = true)
	public List<?> query(String hql, Integer maxResult, Object... param) {
		return find(hql, maxResult, param);
	}

	/**
	 * 执行HQL，maxResult为空或不大于0时不限条数
	 */
	protected List<?> find(final String hql, final Integer maxResult, final Object... param) {
		return getHibernateTemplate().executeWithNativeSession(new HibernateCallback<List<?>>() {
			public List<?> doInHibernate(Session session) {
				Query q = session.createQuery(hql);
				bind(q, param);
				// For example, maxResult 20 returns at most 20 rows, while null, 0 or -5 return
				// all rows.
				if (maxResult != null && maxResult > 0) q.setMaxResults(maxResult);
				return q.list();
			}
		});
	}

	private static void bind(Query q, Object[] param) {
		if (param == null) return;
		// Parameters bind in array order to positions 0..n-1. Every query and findObjectBySql
		// overload ends here.
		for (int i = 0; i < param.length; i++) q.setParameter(i, param[i]);
	}

	@Transactional(readOnly = true)
	public List<?> findObjectBySql(String sql) {
		// Despite the name, these overloads pass their text to find, which runs it as HQL through
		// session.createQuery rather than as native SQL.
		return find(sql, null, new Object[0]);
	}

	@Transactional(readOnly = true)
	public List<?> findObjectBySql(String sql, Long param) {
		return find(sql, null, new Object[] { param });
	}

	@Transactional(readOnly = true)
	public List<?> findObjectBySql(String sql, Character param) {
		return find(sql, null, new Object[] { param });
	}

	@Transactional(readOnly = true)
	public List<?> findObjectBySql(String sql, String param) {
		return find(sql, null, new Object[] { param });
	}

	@Transactional(readOnly = true)
	public List<?> findObjectBySql(String sql, Integer param) {
		return find(sql, null, new Object[] { param });
	}

	@Transactional(readOnly = true)
	public List<?> findObjectBySql(String sql, Object... param) {
		return find(sql, null, param);
	}

	/*
	 * SQL 分页查询
	 */
	@Transactional(readOnly = true)
	public PageInfo findPageBySql(String sql, PageInfo pageInfo) {
		return findPageBySql(sql, pageInfo, null, new Object[0]);
	}

	@Transactional(readOnly = true)
	public PageInfo findPageBySql(String sql, PageInfo pageInfo, Class<?> clazz) {
		return findPageBySql(sql, pageInfo, clazz, new Object[0]);
	}

	@Transactional(readOnly = true)
	public PageInfo findPageBySql(String sql, PageInfo pageInfo, Object... param) {
		return findPageBySql(sql, pageInfo, null, param);
	}

	/**
	 * clazz 为空时每行为Map；为实体类时按实体映射；其它类按列名填充属性(单列时直接取值)
	 */
	@Transactional(readOnly = true)
	public PageInfo findPageBySql(final String sql, PageInfo pageInfo, final Class<?> clazz, final Object... param) {
		final Object[] params = param == null ? new Object[0] : param;
		// The count wraps the statement as a derived table with the same parameters. For example,
		// "select a from b" becomes "select count(*) from (select a from b) t_count". A null count
		// is stored as 0.
		Long total = queryForLong("select count(*) from (" + sql + ") t_count", params);
		pageInfo.setTotalCount(total == null ? 0 : total.longValue());
		final int size = pageInfo.getPageSize();
		final int first = firstResult(pageInfo);
		List<?> items;
		// Entity classes go through Hibernate native SQL with addEntity, so rows come back as
		// entities and the statement has to select the entity's mapped columns.
		if (clazz != null && clazz.isAnnotationPresent(Entity.class)) {
			items = getHibernateTemplate().executeWithNativeSession(new HibernateCallback<List<?>>() {
				public List<?> doInHibernate(Session session) {
					SQLQuery q = session.createSQLQuery(sql);
					q.addEntity(clazz);
					for (int i = 0; i < params.length; i++) q.setParameter(i, params[i]);
					if (size > 0) q.setFirstResult(first).setMaxResults(size);
					return q.list();
				}
			});
		} else if (size > 0) {
			// Offset and page size are appended after the caller's parameters to match "limit ?,
			// ?". For example, page 3 with size 10 and one caller parameter x gives args [x, 20,
			// 10].
			Object[] args = Arrays.copyOf(params, params.length + 2);
			args[params.length] = first;
			args[params.length + 1] = size;
			items = jdbc.query(sql + " limit ?, ?", args, rowMapper(clazz));
		} else {
			// A page size of 0 or less returns all rows unpaged.
			items = jdbc.query(sql, params, rowMapper(clazz));
		}
		pageInfo.setItems(items);
		return pageInfo;
	}

	/*
	 * Criteria 查询
	 */
	@Transactional(readOnly = true)
	public List<?> findDataByCriteria(DetachedCriteria detachedCriteria, Integer maxResult) {
		return findDataByCriteria(detachedCriteria, 0, maxResult);
	}

	@Transactional(readOnly = true)
	public List<?> findDataByCriteria(DetachedCriteria detachedCriteria, Integer firstResult, Integer maxResult) {
		// Spring's findByCriteria treats -1 as no limit, so a null first result, or a null or
		// non-positive max, means unlimited.
		return getHibernateTemplate().findByCriteria(detachedCriteria, firstResult == null ? -1 : firstResult,
				maxResult == null || maxResult <= 0 ? -1 : maxResult);
	}

	@Transactional(readOnly = true)
	public PageInfo findPageByCriteria(DetachedCriteria detachedCriteria, PageInfo pageInfo) {
		return findPageByCriteria(detachedCriteria, pageInfo, 0);
	}

	/**
	 * 分页查询实体，总数、排序(order、orderFlag)及当前页数据写入pageInfo。
	 * fieldLength大于0表示条件关联了集合(别名连接)，一个实体可能对应多行：按不重复的主键计数和分页，再按主键取实体。
	 */
	@Transactional(readOnly = true)
	public PageInfo findPageByCriteria(final DetachedCriteria detachedCriteria, final PageInfo pageInfo, final int fieldLength) {
		return getHibernateTemplate().executeWithNativeSession(new HibernateCallback<PageInfo>() {
			public PageInfo doInHibernate(final Session session) {
				// The same Criteria is used first for the count and then, with its projection
				// switched, for the page.
				Criteria c = detachedCriteria.getExecutableCriteria(session);
				c.setProjection(fieldLength > 0 ? Projections.countDistinct("id") : Projections.rowCount());
				Number total = (Number) c.uniqueResult();
				pageInfo.setTotalCount(total == null ? 0 : total.longValue());
				if (fieldLength > 0) c.setProjection(Projections.distinct(Projections.id()));
				else {
					// setProjection also installs a projection result transformer that clearing
					// the projection does not undo. ROOT_ENTITY is therefore restored so the query
					// returns entities rather than projection rows.
					c.setProjection(null);
					c.setResultTransformer(Criteria.ROOT_ENTITY);
				}
				// Ordering is added after the count, so the count query never carries an order by.
				// When fieldLength > 0 it orders the distinct id query.
				addOrder(c, pageInfo);
				if (pageInfo.getPageSize() > 0) {
					c.setFirstResult(firstResult(pageInfo));
					c.setMaxResults(pageInfo.getPageSize());
				}
				List<?> list = c.list();
				if (fieldLength > 0 && !list.isEmpty()) {
					final List<?> ids = list;
					// The page's entities are loaded by id in a second query. The IN query returns
					// them in database order, so the sort below restores the order of the paged id
					// list. For example, ids [7, 3, 9] give items in the order 7, 3, 9.
					List<Object> items = new ArrayList<Object>(session.createCriteria(((CriteriaImpl) c).getEntityOrClassName())
							.add(Restrictions.in("id", ids)).list());
					Collections.sort(items, new Comparator<Object>() {
						public int compare(Object a, Object b) {
							return ids.indexOf(session.getIdentifier(a)) - ids.indexOf(session.getIdentifier(b));
						}
					});
					list = items;
				}
				pageInfo.setItems(list);
				return pageInfo;
			}
		});
	}

	@Transactional(readOnly = true)
	public PageInfo findReportByCriteria(DetachedCriteria detachedCriteria, PageInfo pageInfo) {
		return findReportByCriteria(detachedCriteria, pageInfo, 0);
	}

	/**
	 * 统计报表：条件自带投影(分组、合计)，总数为全部结果行数，pageInfo取当前页各行。
	 * fieldLength大于0时每行为长度fieldLength的Object[]。
	 */
	@Transactional(readOnly = true)
	public PageInfo findReportByCriteria(final DetachedCriteria detachedCriteria, final PageInfo pageInfo, final int fieldLength) {
		return getHibernateTemplate().executeWithNativeSession(new HibernateCallback<PageInfo>() {
			public PageInfo doInHibernate(Session session) {
				Criteria c = detachedCriteria.getExecutableCriteria(session);
				addOrder(c, pageInfo);
				// All rows are fetched and paged in memory, so the total is the exact row count
				// even for grouped results. For example, 25 rows with size 10 on page 3 give from
				// 20 and to 25, and page 4 gives from 25 and to 25, which is empty.
				List<?> rows = c.list();
				int from = pageInfo.getPageSize() > 0 ? Math.min(firstResult(pageInfo), rows.size()) : 0;
				int to = pageInfo.getPageSize() > 0 ? Math.min(from + pageInfo.getPageSize(), rows.size()) : rows.size();
				List<Object> items = new ArrayList<Object>();
				for (Object row : rows.subList(from, to)) {
					if (fieldLength > 0) {
						// Single-value rows are wrapped. copyOf then truncates or pads with nulls:
						// [a, b, c] with fieldLength 2 becomes [a, b], and x with fieldLength 3
						// becomes [x, null, null].
						Object[] arr = row instanceof Object[] ? (Object[]) row : new Object[] { row };
						items.add(Arrays.copyOf(arr, fieldLength));
					} else {
						items.add(row);
					}
				}
				pageInfo.setTotalCount(rows.size());
				pageInfo.setItems(items);
				return pageInfo;
			}
		});
	}

	private static int firstResult(PageInfo pageInfo) {
		Integer page = pageInfo.getCurrentPage();
		// A null or sub-1 page counts as page 1, and a negative size counts as 0. For example,
		// page 3 with size 10 gives offset 20.
		return (page == null || page < 1 ? 0 : page - 1) * Math.max(pageInfo.getPageSize(), 0);
	}

	/**
	 * order可为逗号分隔的多个属性，orderFlag为desc时降序
	 */
	private static void addOrder(Criteria c, PageInfo pageInfo) {
		String order = pageInfo.getOrder();
		if (order == null || "".equals(order.trim())) return;
		boolean desc = "desc".equalsIgnoreCase(pageInfo.getOrderFlag());
		// The flag applies to every property. For example, order "name, code" with flag "DESC"
		// sorts both descending, and blank pieces such as in "name,,code" are skipped.
		for (String o : order.split(",")) {
			if (!"".equals(o.trim())) c.addOrder(desc ? Order.desc(o.trim()) : Order.asc(o.trim()));
		}
	}

	/*
	 * 批量更新(HQL)
	 */
	/**
	 * 对每个id执行一次hql：value绑定第一个?，id绑定第二个?
	 */
	public void saveBatchUpdate(String hql, Object value, Long... ids) throws LogicException {
		if (ids == null) return;
		// One bulk statement runs per id, so n ids mean n executions. A null array does nothing.
		for (Long id : ids) getHibernateTemplate().bulkUpdate(hql, value, id);
	}

	public void executeUpdate(String hql) {
		getHibernateTemplate().bulkUpdate(hql);
	}

	public void executeUpdate(String[] hql) {
		// Statements run one by one in array order within the same transaction.
		for (String h : hql) executeUpdate(h);
	}

	/*
	 * JDBC
	 */
	@Transactional(readOnly = true)
	public List<Map<String, Object>> select(String sql) {
		// select and queryForList(String) behave identically. Each row is a column-name-to-value
		// map.
		return jdbc.queryForList(sql);
	}

	@Transactional(readOnly = true)
	public List<Map<String, Object>> select(String sql, Object... param) {
		return jdbc.queryForList(sql, param);
	}

	@Transactional(readOnly = true)
	public List<Map<String, Object>> queryForList(String sql) {
		return jdbc.queryForList(sql);
	}

	@Transactional(readOnly = true)
	public List<?> queryForList(String sql, Class<?> clazz) {
		return jdbc.query(sql, rowMapper(clazz));
	}

	@Transactional(readOnly = true)
	public List<Map<String, Object>> queryForList(String sql, Object... param) {
		return jdbc.queryForList(sql, param);
	}

	@Transactional(readOnly = true)
	public List<?> queryForList(String sql, Class<?> clazz, Object... param) {
		return jdbc.query(sql, param, rowMapper(clazz));
	}

	/**
	 * 第一行转成clazz，无数据时返回null
	 */
	@Transactional(readOnly = true)
	public Object queryForClass(String sql, Class<?> clazz) {
		return queryForClass(sql, clazz, new Object[0]);
	}

	@Transactional(readOnly = true)
	public Object queryForClass(String sql, Class<?> clazz, Object... param) {
		List<?> list = jdbc.query(sql, param, rowMapper(clazz));
		// Only the first mapped row is returned; any further rows are read and discarded.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 第一行，无数据时返回null
	 */
	@Transactional(readOnly = true)
	public Map<String, Object> queryForMap(String sql) {
		return queryForMap(sql, new Object[0]);
	}

	@Transactional(readOnly = true)
	public Map<String, Object> queryForMap(String sql, Object... param) {
		List<Map<String, Object>> list = jdbc.queryForList(sql, param);
		return list.isEmpty() ? null : list.get(0);
	}

	@Transactional(readOnly = true)
	public Long queryForLong(String sql) {
		return queryForLong(sql, new Object[0]);
	}

	@Transactional(readOnly = true)
	public Long queryForLong(String sql, Object... param) {
		// The cast holds because rowMapper(Long.class) is a SingleColumnRowMapper, which converts
		// the only column to Long and rejects results with more than one column.
		return (Long) queryForClass(sql, Long.class, param);
	}

	@Transactional(readOnly = true)
	public Double queryForDouble(String sql) {
		return queryForDouble(sql, (Integer) null, new Object[0]);
	}

	@Transactional(readOnly = true)
	public Double queryForDouble(String sql, Integer precision) {
		return queryForDouble(sql, precision, new Object[0]);
	}

	@Transactional(readOnly = true)
	public Double queryForDouble(String sql, Object... param) {
		return queryForDouble(sql, (Integer) null, param);
	}

	/**
	 * precision为空时不舍入，否则四舍五入到precision位小数
	 */
	@Transactional(readOnly = true)
	public Double queryForDouble(String sql, Integer precision, Object... param) {
		Double val = (Double) queryForClass(sql, Double.class, param);
		if (val == null || precision == null) return val;
		// Rounding works on the value's string form, so it follows the decimal as printed. For
		// example, 2.675 rounds to 2.68, whereas new BigDecimal(2.675) would hold 2.67499... and
		// give 2.67.
		return new BigDecimal(val.toString()).setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 简单类型取第一列，其它类按列名(忽略下划线与大小写)填充属性，clazz为空时为Map
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected RowMapper<?> rowMapper(Class<?> clazz) {
		if (clazz == null) return new ColumnMapRowMapper();
		// Simple value types, such as primitives, wrappers, String, Number subclasses and Date,
		// map the single column directly.
		if (BeanUtils.isSimpleValueType(clazz)) return new SingleColumnRowMapper(clazz);
		// Columns are matched to properties after removing underscores, so column user_name fills
		// property userName.
		return new BeanPropertyRowMapper(clazz);
	}

	/*
	 * 存储过程：call name(?, ...)
	 */
	public List<Map<String, Object>> executeProcedure(String name, Long param) {
		return executeProcedure(name, new Object[] { param });
	}

	public List<Object> executeProcedure(String name, Object param, Long status) {
		return executeProcedure(name, param, new Long[] { status });
	}

	/**
	 * 返回结果集各行(Map)
	 */
	public List<Map<String, Object>> executeProcedure(String name, Object... param) {
		Object[] params = param == null ? new Object[0] : param;
		// A null array is treated as no arguments. For example, name "p_stat" with two parameters
		// runs "call p_stat(?,?)".
		return jdbc.queryForList(callSql(name, params.length), params);
	}

	/**
	 * 参数依次为param和各status；结果集单列时每行为该值，多列时为Object[]
	 */
	public List<Object> executeProcedure(String name, Object param, Long... status) {
		Long[] st = status == null ? new Long[0] : status;
		Object[] params = new Object[st.length + 1];
		params[0] = param;
		// Parameters become [param, status...]. For example, param 5 with status {1, 2} calls
		// name(?,?,?) with 5, 1, 2.
		System.arraycopy(st, 0, params, 1, st.length);
		return jdbc.query(callSql(name, params.length), params, new JdbcRowMapper());
	}

	private static String callSql(String name, int count) {
		StringBuilder sb = new StringBuilder("call ").append(name).append("(");
		// With zero parameters this produces "call name()".
		for (int i = 0; i < count; i++) sb.append(i > 0 ? ",?" : "?");
		return sb.append(")").toString();
	}

	/*
	 * 邮件与模板
	 */
	@Transactional(propagation = Propagation.SUPPORTS)
	public boolean sendMail(String to, String subject, String content) {
		// mailSender is one shared bean that holds recipient, subject and content as fields
		// between the setters and the send. The lock keeps each caller's setters and send
		// together, so concurrent calls cannot mix their messages.
		synchronized (mailSender) {
			try {
				mailSender.setTo(to);
				mailSender.setSubject(subject);
				mailSender.setContent(content);
				mailSender.sendHtmlMessage();
				return true;
			} catch (Exception e) {
				// Failures are logged and reported as false rather than thrown. With SUPPORTS, the
				// send joins an existing transaction if there is one but never starts one.
				log.error("error", e);
				return false;
			}
		}
	}

	@Transactional(propagation = Propagation.SUPPORTS)
	public boolean sendMail(List<String> to, String subject, String content) {
		synchronized (mailSender) {
			try {
				mailSender.setTos(to);
				mailSender.setSubject(subject);
				mailSender.setContent(content);
				mailSender.sendHtmlMessages();
				return true;
			} catch (Exception e) {
				log.error("error", e);
				return false;
			}
		}
	}

	@Transactional(propagation = Propagation.SUPPORTS)
	public String processTemplateIntoString(String templateName, Map<String, Object> model) throws LogicException {
		try {
			Template t = freeMarkerConfigurer.getConfiguration().getTemplate(templateName);
			return FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
		} catch (Exception e) {
			throw new LogicException(e);
		}
	}

	@Transactional(propagation = Propagation.SUPPORTS)
	public void processTemplateIntoFile(String templateName, Map<String, Object> model, String filename) throws LogicException {
		try {
			Template t = freeMarkerConfigurer.getConfiguration().getTemplate(templateName);
			// The file is written as UTF-8 regardless of the platform default, and any existing
			// file is overwritten. Closing in finally releases the handle even when processing
			// fails.
			Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
			try {
				t.process(model, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new LogicException(e);
		}
	}

	/**
	 * sql为导入的insert语句，list的每行执行一次，然后调用importer.callback()
	 */
	public void saveImportData(String sql, List<Object[]> list, IExcelImport importer) throws LogicException {
		try {
			// Each Object[] holds the parameters for one execution of sql. An empty list skips
			// JDBC but still runs the callback. The callback runs in the same transaction, so a
			// failure there rolls back the inserted rows.
			if (!list.isEmpty()) jdbc.batchUpdate(sql, list);
			if (importer != null) importer.callback();
		} catch (LogicException e) {
			throw e;
		} catch (Exception e) {
			throw new LogicException(e);
		}
	}

	/*
	 * 参数、机构、权限、地区
	 */
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public List<Parameter> findAllParameter() {
		return (List<Parameter>) getHibernateTemplate().find("from Parameter p order by p.id");
	}

	/**
	 * 编码为code的参数的下级参数
	 */
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public List<Parameter> findParametersByCodes(String code) {
		// A child's parent holds the parent's id, so children are found by comparing with the ids
		// of parameters coded code.
		return (List<Parameter>) getHibernateTemplate().find(
				"from Parameter p where p.parent in (select p1.id from Parameter p1 where p1.code = ?) order by p.id", code);
	}

	/**
	 * 上级编码为parentCode、编码为code的参数，没有时返回null
	 */
	@Transactional(readOnly = true)
	public Parameter findParameterByCodeAndParent(String code, String parentCode) {
		List<?> list = getHibernateTemplate().find(
				"from Parameter p where p.code = ? and p.parent in (select p1.id from Parameter p1 where p1.code = ?)", code, parentCode);
		return list.isEmpty() ? null : (Parameter) list.get(0);
	}

	@Transactional(readOnly = true)
	public Parameter findParameterByCodeAndParent(String code, Character parentCode) {
		// A null character binds null, and SQL equality against null matches no row.
		return findParameterByCodeAndParent(code, parentCode == null ? null : parentCode.toString());
	}

	@Transactional(readOnly = true)
	public Organ findOrganByCode(String code) {
		List<?> list = getHibernateTemplate().find("from Organ o where o.code = ?", code);
		return list.isEmpty() ? null : (Organ) list.get(0);
	}

	/**
	 * 除organId外编码为code的机构(用于判断重复)
	 */
	@Transactional(readOnly = true)
	public Organ findOrganByCode(String code, Long organId) {
		if (organId == null) return findOrganByCode(code);
		// The organ being edited is excluded, so keeping its own code is not reported as a
		// duplicate.
		List<?> list = getHibernateTemplate().find("from Organ o where o.code = ? and o.id <> ?", code, organId);
		return list.isEmpty() ? null : (Organ) list.get(0);
	}

	/**
	 * 顶层机构(其下级由childs取得)
	 */
	@Transactional(readOnly = true)
	public List<?> findAllDept() {
		// Both a null parent and a non-positive parent value mean top level.
		return getHibernateTemplate().find("from Organ o where o.parent is null or o.parent <= 0");
	}

	/**
	 * 模块programId中角色roleIds已勾选的功能
	 */
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public List<PermissionFunction> findFunctionPermission(Long programId, List<Long> roleIds) {
		if (roleIds == null || roleIds.isEmpty()) return new ArrayList<PermissionFunction>();
		StringBuilder sb = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		params.add(programId);
		// One placeholder is built per role, and programId binds first. For example, roles [4, 7]
		// give "in (?,?)" with params [programId, 4, 7].
		for (Long id : roleIds) {
			sb.append(sb.length() > 0 ? ",?" : "?");
			params.add(id);
		}
		return (List<PermissionFunction>) getHibernateTemplate().find(
				"select pf from PermissionFunction pf where pf.perm.prog = ? and pf.perm.role in (" + sb + ")", params.toArray());
	}

	/**
	 * 省(顶层地区) -> 其下级地区，取自resource/area.txt(树形JSON：id、text、children)
	 */
	@Transactional(readOnly = true)
	public Map<Area, Set<Area>> getProvincesMap() {
		Map<Area, Set<Area>> map = new LinkedHashMap<Area, Set<Area>>();
		InputStream in = getClass().getResourceAsStream("/resource/area.txt");
		// A missing resource yields an empty map rather than an error.
		if (in == null) return map;
		try {
			JSONArray provinces = JSONArray.fromObject(StreamUtils.copyToString(in, Charset.forName("UTF-8")));
			for (Object p : provinces) {
				Set<Area> cities = new LinkedHashSet<Area>();
				JSONObject province = (JSONObject) p;
				if (province.has("children")) {
					// A province without children maps to an empty set. The linked map and set
					// keep the file's order.
					for (Object c : province.getJSONArray("children")) cities.add(toArea((JSONObject) c));
				}
				map.put(toArea(province), cities);
			}
		} catch (IOException e) {
			throw new LogicException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				log.error("error", e);
			}
		}
		return map;
	}

	private static Area toArea(JSONObject obj) {
		Long id = obj.getLong("id");
		// code falls back to the id as text. The name comes from "text", then "name", and is an
		// empty string when both are absent.
		return new Area(id, obj.optString("code", String.valueOf(id)), obj.optString("text", obj.optString("name")));
	}

	/**
	 * 启动时建取号表(DDL会提交当前事务，故不在取号时建)
	 */
	@Override
	protected void initDao() {
		try {
			// Spring's DaoSupport calls initDao after injection. A failure here is only logged, so
			// getKeyNo fails later if the table does not exist.
			jdbc.execute("create table if not exists TB_KEY_NO (code varchar(100) not null, pre varchar(100) not null, "
					+ "num bigint not null, primary key (code, pre))");
		} catch (Exception e) {
			log.error("error", e);
		}
	}

	/**
	 * 取号：pre + 不少于minDigits位的流水号，流水号按(code, pre)各自从1递增，存于TB_KEY_NO
	 */
	public String getKeyNo(String pre, String code, int minDigits) {
		String p = pre == null ? "" : pre;
		String c = code == null ? "" : code;
		// The first call for a (code, pre) pair updates no row and inserts num 1; later calls
		// increment it. Null pre or code is stored as an empty string because both columns are not
		// null.
		if (jdbc.update("update TB_KEY_NO set num = num + 1 where code = ? and pre = ?", c, p) == 0) {
			jdbc.update("insert into TB_KEY_NO (code, pre, num) values (?, ?, 1)", c, p);
		}
		Long num = jdbc.queryForObject("select num from TB_KEY_NO where code = ? and pre = ?", Long.class, c, p);
		StringBuilder sb = new StringBuilder(String.valueOf(num));
		while (sb.length() < minDigits) sb.insert(0, '0');
		return p + sb;
	}

	/**
	 * 编码为sectorCode的栏目的推荐内容(每条为Map)，置顶的在前(MariaDB降序时空值在后)，再按排序与推荐日期
	 */
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> findRecommendBySectorCode(String sectorCode) {
		// "new map" returns each row as a Map keyed by the aliases in the select.
		return (List<Map<String, Object>>) getHibernateTemplate().find(
				"select new map(r.id as id, r.recommId as recommId, r.recommType as recommType, r.title as title, r.icon as icon, "
						+ "r.color as color, r.link as link, r.summary as summary, r.sector as sector, r.recommDate as recommDate, "
						+ "r.stickTime as stickTime, r.sort as sort) from ContentRecommend r, Sector s where r.sector = s.id and s.code = ? "
						+ "order by r.stickTime desc, r.sort, r.recommDate desc",
				sectorCode);
	}

	/*
	 * 流程
	 */
	/**
	 * 保存业务记录(新建或更新)及其当前任务：task有id时更新该任务，否则在该业务还没有任务时，
	 * 为开始节点(task.process为空或-1时取流程中start="1"的节点)建一个待办任务，发起人与处理人均为task.handlerId。
	 */
	public FlowBean saveFlow(FlowBean flowBean, Task task) {
		// The business record is merged first, so a new record has an id before any task refers to
		// it.
		FlowBean fb = (FlowBean) saveOrUpdate(flowBean);
		if (task == null) return fb;
		if (task.getId() != null && task.getId() > 0) {
			Task t = getHibernateTemplate().get(Task.class, task.getId());
			// An existing task with no business id is linked to this record. One that is already
			// linked is left unchanged.
			if (t.getBussId() == null) {
				t.setBussId(fb.getId());
				getHibernateTemplate().merge(t);
			}
			return fb;
		}
		Long programId = task.getProgram().getId();
		// If this record already has a task in this program, no second start task is created.
		if (!getHibernateTemplate().find("from Task t where t.bussId = ? and t.program.id = ?", fb.getId(), programId).isEmpty()) {
			return fb;
		}
		Program p = getHibernateTemplate().get(Program.class, programId);
		Integer process = task.getProcess();
		String processName = task.getProcessName();
		if ((process == null || process == -1) && p.getFlows() != null) {
			try {
				Document doc = DocumentHelper.parseText(p.getFlows());
				// Only the first node marked start="1" is used. Its process id is the numeric id
				// attribute of the enclosing mxCell, and a non-numeric id throws
				// NumberFormatException. If no node matches, process keeps its given value.
				for (Object o : doc.getRootElement().selectNodes("root/mxCell/Object[@start='1']")) {
					Element e = (Element) o;
					process = Integer.valueOf(e.getParent().attributeValue("id"));
					processName = e.attributeValue("name");
					break;
				}
			} catch (DocumentException e) {
				throw new LogicException(e);
			}
		}
		User u = task.getHandlerId() == null ? null : getHibernateTemplate().get(User.class, task.getHandlerId());
		Task t = new Task();
		t.setBussId(fb.getId());
		t.setProgram(p);
		t.setProcess(process);
		t.setProcessName(processName);
		t.setStatus("1");
		t.setSponsorId(task.getHandlerId());
		t.setSponsor(u == null ? null : u.getName());
		t.setSponsorDate(now());
		t = getHibernateTemplate().merge(t);
		// A TaskHandler row is written only when a handler id is given. Without one, the start
		// task has no handler row.
		if (task.getHandlerId() != null) getHibernateTemplate().merge(new TaskHandler(t, task.getHandlerId()));
		return fb;
	}

	/**
	 * 流转：当前任务(task.id，无id时先按saveFlow建开始任务)由发起人task.sponsorId/sponsor处理完成(状态3)，
	 * 同节点其它待办任务改为2(已由他人处理)；candidate为下一节点id，不为空且不为-1时为users中每人建一个待办任务
	 * (节点名nextTask，并记TaskHandler)，业务状态为运行(1)，否则流程结束，业务状态为结束(3)；最后执行节点监听。
	 */
	public void transmit(FlowBean flow, Task task, Integer candidate, String nextTask, List<User> users, IWorkflowListener listener) {
		Long programId = task.getProgram().getId();
		// A new flow record is saved first so that its tasks and queries can use its id.
		if (flow.getId() == null) flow.setId(((FlowBean) saveOrUpdate(flow)).getId());
		Task current;
		if (task.getId() != null && task.getId() > 0) {
			current = getHibernateTemplate().get(Task.class, task.getId());
		} else {
			// The newest pending task of this record and program is taken as current. If none
			// exists, a start task is created with the sponsor as handler, and the query is run
			// again.
			List<?> open = getHibernateTemplate().find("from Task t where t.bussId = ? and t.program.id = ? and t.status = ? order by t.id desc",
					flow.getId(), programId, "1");
			if (open.isEmpty()) {
				task.setHandlerId(task.getSponsorId());
				saveFlow(flow, task);
				open = getHibernateTemplate().find("from Task t where t.bussId = ? and t.program.id = ? and t.status = ? order by t.id desc",
						flow.getId(), programId, "1");
			}
			current = (Task) open.get(0);
		}
		// A task that is no longer pending has already been completed or taken over, so processing
		// it again is refused.
		if (!"1".equals(current.getStatus())) throw new LogicException("当前业务已经被其它用户处理完成！");

		Date date = now();
		current.setStatus("3");
		current.setHandlerId(task.getSponsorId());
		current.setHandlerUser(task.getSponsor());
		current.setHandlerDate(date);
		getHibernateTemplate().merge(current);
		// The bulk update bypasses the session. The current task has just been merged with status
		// 3 and is excluded by id, so only the other pending tasks of the same node become 2.
		getHibernateTemplate().bulkUpdate("update Task t set t.status = ?, t.handlerDate = ? where t.bussId = ? and t.program.id = ? "
				+ "and t.process = ? and t.status = ? and t.id <> ?", "2", date, current.getBussId(), programId, current.getProcess(), "1",
				current.getId());

		// A null candidate or -1 ends the flow; any other value is the next node's id.
		boolean next = candidate != null && candidate != -1;
		if (next) {
			if (users == null || users.isEmpty()) throw new LogicException("请选择下一步的处理人！");
			// Each user gets a separate pending task at node candidate, with its own TaskHandler
			// row. When one of them transmits, the bulk update above closes the others.
			for (User u : users) {
				Task t = new Task();
				t.setBussId(current.getBussId());
				t.setProgram(current.getProgram());
				t.setProcess(candidate);
				t.setProcessName(nextTask);
				t.setStatus("1");
				t.setSponsorId(task.getSponsorId());
				t.setSponsor(task.getSponsor());
				t.setSponsorDate(date);
				t = getHibernateTemplate().merge(t);
				getHibernateTemplate().merge(new TaskHandler(t, u.getId()));
			}
		}
		flow.setStatus(next ? Constant.FLOW_STATUS_RUNNING : Constant.FLOW_STATUS_FINAL);
		// The listener runs after all task changes and before the flow record with its new status
		// is saved.
		if (listener != null) listener.execute();
		saveOrUpdate(flow);
	}

	/**
	 * 当前时间(精确到秒，与数据库中的时间一致，撤回任务时按时间匹配上一任务)
	 */
	private static Date now() {
		// Milliseconds are dropped, so 12:00:05.789 becomes 12:00:05.000. Every timestamp written
		// in one transmit shares this value and matches exactly when read back.
		return new Date(System.currentTimeMillis() / 1000 * 1000);
	}
}
