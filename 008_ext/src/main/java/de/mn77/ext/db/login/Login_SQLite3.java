package de.mn77.ext.db.login;

/**
 * Without a file the database lives in memory only.
 */
public class Login_SQLite3 {

	private final String file;


	public Login_SQLite3() {
		this.file = null;
	}

	public Login_SQLite3( final String file ) {
		this.file = file;
	}


	/**
	 * @return null for a database in memory
	 */
	public String getFile() {
		return this.file;
	}
}
