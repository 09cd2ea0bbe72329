/*
 * Spring row mapper that returns a single-column row as that bare value and a wider row as an
 * Object array in column order.
 */
package com.zalvaza.web.core.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * 一列时每行为该列的值，多列时为各列值的 Object[]
 */
public class JdbcRowMapper implements RowMapper<Object> {

	@Override
	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		int n = rs.getMetaData().getColumnCount();
		if (n == 1) return rs.getObject(1);
		Object[] row = new Object[n];
		// JDBC columns are numbered from 1.
		for (int i = 0; i < n; i++) row[i] = rs.getObject(i + 1);
		return row;
	}

}
