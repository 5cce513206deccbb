package de.mn77.ext.db.login;

/**
 * Without a file the database lives in memory only.
 */
public class Login_HSQLDB {

	private final String file;


	public Login_HSQLDB() {
		this.file = null;
	}

	public Login_HSQLDB( final String file ) {
		this.file = file;
	}


	/**
	 * @return null for a database in memory
	 */
	public String getFile() {
		return this.file;
	}
}
