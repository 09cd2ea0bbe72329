/*
 * Exposes a JdbcTemplate as the bean jdbc, and the DataSource it uses is autowired through the
 * overridden setter.
 */
package com.zalvaza.web.core.component;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component("jdbc")
public class UserJdbcTemplate extends JdbcTemplate {

	@Override
	@Autowired
	public void setDataSource(DataSource dataSource) {
		super.setDataSource(dataSource);
	}

}
