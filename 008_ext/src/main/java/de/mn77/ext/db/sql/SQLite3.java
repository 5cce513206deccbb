/*
 * Opens an SQLite connection from a Login_SQLite3, in memory when no file is given; statements
 * then run through A_SqlDB.
 */
package de.mn77.ext.db.sql;

import de.mn77.ext.db.constant.DBMS;
import de.mn77.ext.db.login.Login_SQLite3;

import java.sql.SQLException;

/**
 * Needs the driver org.xerial:sqlite-jdbc at run time.
 */
public class SQLite3 extends A_SqlDB {

	public void connect( final Login_SQLite3 login ) throws SQLException {
		final String file = login.getFile();
		// No user or password is passed.
		this.pConnect( "jdbc:sqlite:" + (file == null ? ":memory:" : file), null, null );
	}

	@Override
	public DBMS getDBMS() {
		return DBMS.SQLITE3;
	}
}
