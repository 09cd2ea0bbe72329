/*
 * Builds the Hibernate SessionFactory as the bean sessionFactory from an autowired DataSource and
 * from settings given to @Property-tagged setters. Each setter writes its keys into one shared
 * Properties object and hands that same object to setHibernateProperties again. Because of this,
 * settings build up whatever order the setters run in. When a value is null or empty, each setter
 * falls back to its own default.
 */
package com.zalvaza.web.core.component;

import com.zalvaza.web.core.annotation.Property;

import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;
import org.springframework.stereotype.Component;

/**
 * 会话工厂
 */
@Component("sessionFactory")
public class UserSessionFactory extends LocalSessionFactoryBean {

	/**
	 * The one Properties object that every setter adds to and passes on again; keys added earlier
	 * stay in it.
	 */
	private Properties prop = new Properties();

	@Override
	@Autowired
	public void setDataSource(DataSource dataSource) {
		super.setDataSource(dataSource);
	}

	/**
	 * 方 言org.hibernate.dialect.MySQL5Dialect
	 * 
	 * @param dialect
	 */
	@Property(name = "hibernate.dialect")
	public void setDialect(String dialect) {
		if (dialect != null && !"".equals(dialect)) {
			prop.put("hibernate.dialect", dialect);
		} else {
			// When no dialect is given, MySQL5Dialect is used.
			prop.put("hibernate.dialect", "org.hibernate.dialect.MySQL5Dialect");
		}
		this.setHibernateProperties(prop);
	}

	/**
	 * hbm2ddl.auto 自动建表
	 * 
	 * @param hbm2ddl
	 */
	@Property(name = "hibernate.hbm2ddl")
	public void setHbm2ddl(String hbm2ddl) {
		if (hbm2ddl == null || "".equals(hbm2ddl)) {
			// When no value is given, hbm2ddl.auto is set to update.
			hbm2ddl = "update";
		}
		prop.put("hibernate.hbm2ddl.auto", hbm2ddl);
		this.setHibernateProperties(prop);
	}

	/**
	 * 缓存接口
	 * 
	 * @param cacheClass
	 */
	@Property(name = "hibernate.cache_class")
	public void setCacheClass(String cacheClass) {
		if (cacheClass == null || "".equals(cacheClass)) {
			cacheClass = "org.hibernate.cache.ehcache.EhCacheRegionFactory";
		}
		prop.put("hibernate.cache.region.factory_class", cacheClass);
		// These two flags are set to true whenever this setter runs, whatever cacheClass is.
		prop.put("hibernate.cache.use_structured_entries", true);
		prop.put("hibernate.generate_statistics", true);
		this.setHibernateProperties(prop);
	}

	/**
	 * 显示SQL
	 * 
	 * @param showSQL
	 */
	@Property(name = "hibernate.show_sql")
	public void setShowSQL(String showSQL) {
		// parseBoolean accepts only "true" in any letter case, so "TRUE" gives true and "yes"
		// gives false; null or empty gives false.
		prop.put("hibernate.show_sql", (showSQL != null && !"".equals(showSQL) ? Boolean.parseBoolean(showSQL) : false));
		this.setHibernateProperties(prop);
	}

	/**
	 * 格式化sql
	 * 
	 * @param formatSQL
	 */
	@Property(name = "hibernate.format_sql")
	public void setFormatSQL(String formatSQL) {
		prop.put("hibernate.format_sql", (formatSQL != null && !"".equals(formatSQL) ? Boolean.parseBoolean(formatSQL) : false));
		this.setHibernateProperties(prop);
	}

	@Property(name = "hibernate.use_second_cache")
	public void setUseSecondCache(String useSecondCache) {
		// Unlike the SQL flags, the second-level cache defaults to true when no value is given.
		prop.put("hibernate.cache.use_second_level_cache", (useSecondCache != null && !"".equals(useSecondCache) ? Boolean.parseBoolean(useSecondCache) : true));
		this.setHibernateProperties(prop);
	}

	@Property(name = "hibernate.use_query_cache")
	public void setUseQueryCache(String useQueryCache) {
		// The query cache also defaults to true when no value is given.
		prop.put("hibernate.cache.use_query_cache", (useQueryCache != null && !"".equals(useQueryCache) ? Boolean.parseBoolean(useQueryCache) : true));
		this.setHibernateProperties(prop);
	}

	@Property(name = "current_session_context_class")
	public void setCurrentSessionContextClass(String contextClass) {
		// When no value is given, the context class is thread.
		prop.put("current_session_context_class", (contextClass != null && !"".equals(contextClass) ? contextClass : "thread"));
		this.setHibernateProperties(prop);
	}

	/**
	 * 配置扫描包
	 * 
	 * @param packs
	 */
	@Property(name = "hibernate.entity.packages")
	public void setPackagesToScan(String packs) {
		// The value "com.a;com.b" scans two packages. A null value passes a null array on to the
		// superclass.
		if (packs != null) {
			String[] args = packs.split(";");
			super.setPackagesToScan(args);
		} else {
			super.setPackagesToScan((String[]) null);
		}
	}
	
}
