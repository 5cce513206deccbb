/*
 * Connects to a MySQL server through the shared JDBC base, building the connection URL from the
 * login's host and database name.
 */
package de.mn77.ext.db.sql;

import de.mn77.ext.db.constant.DBMS;
import de.mn77.ext.db.login.Login_MySQL;

import java.sql.SQLException;

/**
 * Needs the driver com.mysql:mysql-connector-j at run time.
 */
public class MySQL extends A_SqlDB {

	public void connect( final Login_MySQL login ) throws SQLException {
		this.pConnect( "jdbc:mysql://" + login.getHost() + "/" + login.getDB(), login.getUser(), login.getPass() );
	}

	@Override
	public DBMS getDBMS() {
		return DBMS.MYSQL;
	}
}
