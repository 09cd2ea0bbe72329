/*
 * Provides Hibernate transaction management as the bean transactionManager. Both its DataSource
 * and its SessionFactory are autowired through overridden setters that only pass the value on to
 * HibernateTransactionManager.
 */
package com.zalvaza.web.core.component;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate4.HibernateTransactionManager;
import org.springframework.stereotype.Component;

/**
 * 事务管理
 */
@Component("transactionManager")
public class UserTransactionManager extends HibernateTransactionManager {

	private static final long serialVersionUID = -9201415182468468461L;

	@Override
	@Autowired
	public void setDataSource(DataSource dataSource) {
		super.setDataSource(dataSource);
	}

	@Override
	@Autowired
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}
}
