/*
 * Supplies Hibernate identifiers by reading the largest value of a key column in a configured
 * table and adding one. configure needs the 'table' parameter and takes an optional 'key'
 * parameter that defaults to id. generate hands those names and the session's connection to one
 * static StoreProcedure that every instance shares. Its method is synchronized on that shared
 * helper, so max-queries made through this class run one at a time.
 */
package com.zalvaza.web.core.common;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.Configurable;
import org.hibernate.id.IdentifierGenerationException;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.type.Type;

/**
 * ID生成器
 * 该方法是通过获取制定表中的字段的最大值，并且加一来生成ID
 */
public class MaxIdGenerator implements IdentifierGenerator, Configurable {

	public static final String TABLE = "table";
	
	public static final String KEY = "key";

	private static final StoreProcedure procedure = new StoreProcedure();

	private String tableName;
	
	private String keyName;

	public static StoreProcedure getProcedure() {
		return procedure;
	}

	@Override
	public Serializable generate(SessionImplementor sessionImplementor,
			Object object) throws HibernateException {
		return procedure
				.generate(sessionImplementor.connection(), tableName, keyName);
	}

	@Override
	public void configure(Type type, Properties properties, Dialect dialect)
			throws MappingException {
		tableName = properties.getProperty(TABLE);
		keyName = properties.getProperty(KEY);
		if (tableName == null) {
			throw new IdentifierGenerationException(
					"the parameter 'table' not specified");
		}
		// With no 'key' parameter the column read is id.
		if (keyName== null) keyName= "id";
	}

	/**
	 * 存储过程
	 */
	public static class StoreProcedure {

		private final Log log = LogFactory.getLog(getClass());

		/**
		 * Example: if the largest id is 41 the result is 42. On an empty table max returns SQL
		 * NULL and getLong gives 0, so the first id is 1. The long is narrowed to Integer with
		 * intValue.
		 */
		public synchronized Integer generate(Connection conn, String tableName,String keyName) {
			PreparedStatement ps = null;
			ResultSet crs = null;
			try {
				Long xh = (long) 0;
				// Table and column names are joined into the SQL text because JDBC parameters can
				// bind only values. For example, table t_user with key id gives select max(id)
				// from t_user.
				ps = conn.prepareStatement("select max(" + keyName
						+ ") from " + tableName);
				crs = ps.executeQuery();
				if (crs.next()) {
					xh = crs.getLong(1);
				}
				xh = xh + 1;
				return xh.intValue();
			} catch (SQLException ex) {
				log.error(ex);
				throw new IdentifierGenerationException(
						"Generate id error :", ex);
			} finally {
				// Close failures are printed and do not replace the returned id or the wrapped
				// SQLException.
				if (crs != null) {
					try {
						crs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

}
