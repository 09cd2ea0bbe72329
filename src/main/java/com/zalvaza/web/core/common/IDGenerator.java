/*
 * Supplies Hibernate entity identifiers by asking the database function getseqid for the next
 * value for a configured table name. Hibernate calls configure with the mapping's parameters,
 * which must include 'table'. Each generate call then passes the session's connection and that
 * name to one static StoreProcedure that every generator instance shares. Because that helper's
 * method is synchronized, id queries from all IDGenerator instances and from getProcedure callers
 * run one at a time.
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
 * ID生成器 该方法是通过数据库函数getseqid来生成ID
 */
public class IDGenerator implements IdentifierGenerator, Configurable {

	/**
	 * Name of the mapping parameter whose value is passed to getseqid; configure fails without it.
	 */
	public static final String TABLE = "table";

	/**
	 * A single helper for the whole class, so its synchronized lock covers every generator
	 * instance and every caller of getProcedure.
	 */
	private static final StoreProcedure procedure = new StoreProcedure();

	/**
	 * Stays null until configure has run.
	 */
	private String tableName;

	public static StoreProcedure getProcedure() {
		return procedure;
	}

	@Override
	public Serializable generate(SessionImplementor sessionImplementor,
			Object object) throws HibernateException {
		// Runs on the session's own JDBC connection; the helper closes only its statement and
		// result set, so the connection stays with the session.
		return procedure
				.generate(sessionImplementor.connection(), tableName);
	}

	@Override
	public void configure(Type type, Properties properties, Dialect dialect)
			throws MappingException {
		tableName = properties.getProperty(TABLE);
		// A missing 'table' parameter fails here, at configuration, rather than at the first
		// insert.
		if (tableName == null) {
			throw new IdentifierGenerationException(
					"the parameter 'table' not specified");
		}
	}

	/**
	 * 存储过程
	 */
	public static class StoreProcedure {

		private final Log log = LogFactory.getLog(getClass());

		/**
		 * The table name is bound as a query parameter. An SQLException is logged and wrapped, and
		 * a query that returns no row falls through to the throw at the end, so both failures
		 * reach callers as IdentifierGenerationException.
		 */
		public synchronized String generate(Connection conn, String tableName) {
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				ps = conn.prepareStatement("select getseqid(?) from dual");
				ps.setString(1, tableName);
				rs = ps.executeQuery();
				if (rs.next()) {
					return rs.getString(1);
				}
			} catch (SQLException e) {
				log.error("error", e);
				throw new IdentifierGenerationException(
						"Generate id error :", e);
			} finally {
				// The result set is closed before its statement, and close failures are only
				// printed, so they do not replace the returned id or the exception already in
				// flight.
				if (rs != null) {
					try {
						rs.close();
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
			// Reached only when the query returned no row.
			throw new IdentifierGenerationException("Generate id error");
		}

	}

}
