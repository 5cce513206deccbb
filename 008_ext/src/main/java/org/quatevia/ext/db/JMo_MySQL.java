/*
 * Opens a MySQL database for the shared SQL wrapper from four buffered arguments. These are host,
 * database, user and password at positions 0 to 3. init requires each of them to be a Str.
 * openDatabase reads their values, builds a Login_MySQL and connects, rethrowing any failure as
 * ExtError "Database connect error!".
 */
package org.quatevia.ext.db;

import de.mn77.ext.db.login.Login_MySQL;
import de.mn77.ext.db.sql.A_SqlDB;
import de.mn77.ext.db.sql.MySQL;

import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;

public class JMo_MySQL extends A_SqlDatabase {

	/**
	 * The argument positions are fixed by the constructor: host 0, db 1, user 2, pass 3.
	 */
	private final ArgCallBuffer host, db, user, pass;


	public JMo_MySQL( final Call host, final Call db, final Call user, final Call pass ) {
		this.host = new ArgCallBuffer( 0, host );
		this.db = new ArgCallBuffer( 1, db );
		this.user = new ArgCallBuffer( 2, user );
		this.pass = new ArgCallBuffer( 3, pass );
	}


	@Override public void init( final CallRuntime cr ) {
		this.host.init( cr, this, Str.class );
		this.db.init( cr, this, Str.class );
		this.user.init( cr, this, Str.class );
		this.pass.init( cr, this, Str.class );
	}


	/**
	 * The casts to Str rely on init having checked each buffered argument.
	 */
	@Override protected A_SqlDB openDatabase( final CallRuntime cr ) {
		final String sHost = ((Str)this.host.get()).getValue();
		final String sUser = ((Str)this.user.get()).getValue();
		final String sPass = ((Str)this.pass.get()).getValue();
		final String sDB = ((Str)this.db.get()).getValue();

		final MySQL db = new MySQL();
		// The Login_MySQL parameters run host, database, user, password, matching the argument
		// positions rather than the order the values were read.
		final Login_MySQL login = new Login_MySQL( sHost, sDB, sUser, sPass );
		try {
			db.connect( login );
		}
		catch( final Exception e ) {
			throw new ExtError( cr, "Database connect error!", e.getMessage() );
		}
		return db;
	}

}
