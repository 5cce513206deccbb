package de.mn77.ext.db.sql;

import de.mn77.ext.db.constant.DBMS;
import de.mn77.ext.db.login.Login_HSQLDB;

import java.sql.SQLException;

/**
 * Needs the driver org.hsqldb:hsqldb at run time.
 */
public class HSQLDB extends A_SqlDB {

	/**
	 * shutdown=true closes the database with its last connection, so a file is left complete.
	 */
	public void connect( final Login_HSQLDB login ) throws SQLException {
		final String file = login.getFile();
		final String db = file == null ? "mem:default" : "file:" + file;
		this.pConnect( "jdbc:hsqldb:" + db + ";shutdown=true", "SA", "" );
	}

	@Override
	public DBMS getDBMS() {
		return DBMS.HSQLDB;
	}
}
