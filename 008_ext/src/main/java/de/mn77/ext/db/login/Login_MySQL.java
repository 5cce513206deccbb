/*
 * Holds the four values that MySQL.connect puts into its JDBC URL and login; all are kept as
 * given, without checks.
 */
package de.mn77.ext.db.login;

public class Login_MySQL {

	private final String host, db, user, pass;


	/**
	 * @param host Name or address, optionally with ":port"
	 */
	public Login_MySQL( final String host, final String db, final String user, final String pass ) {
		this.host = host;
		this.db = db;
		this.user = user;
		this.pass = pass;
	}


	public String getHost() {
		return this.host;
	}

	public String getDB() {
		return this.db;
	}

	public String getUser() {
		return this.user;
	}

	public String getPass() {
		return this.pass;
	}
}
