/*
 * Opens an SQLite3 database for the shared SQL wrapper. The optional file argument is buffered at
 * position 0 and checked as a Str in init. openDatabase passes it to Login_SQLite3, or uses the
 * no-argument login when absent. Connect failures become ExtError "Database-Connect-Error".
 */
package org.quatevia.ext.db;

import de.mn77.ext.db.login.Login_SQLite3;
import de.mn77.ext.db.sql.A_SqlDB;
import de.mn77.ext.db.sql.SQLite3;

import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;

public class JMo_SQLite3 extends A_SqlDatabase {

	/**
	 * Null when built without an argument; openDatabase then falls back to the no-argument login.
	 */
	private final ArgCallBuffer file;


	public JMo_SQLite3() {
		this.file = null;
	}

	public JMo_SQLite3( final Call file ) {
		this.file = new ArgCallBuffer( 0, file );
	}


	@Override public void init( final CallRuntime cr ) {
		if( this.file != null )
			this.file.init( cr, this, Str.class );
	}


	/**
	 * A new SQLite3 instance is created and connected on each call; A_SqlDatabase only asks for
	 * one while closed.
	 */
	@Override protected A_SqlDB openDatabase( final CallRuntime cr ) {
		final SQLite3 db = new SQLite3();

		Login_SQLite3 login = null;
		if( this.file != null ) {
			final I_Object fileo = this.file.get();
			final String fileName = ((Str)fileo).getValue();
			login = new Login_SQLite3( fileName );
		}
		else {
			login = new Login_SQLite3();
		}
		try {
			db.connect( login );
		}
		catch( final Exception e ) {
			throw new ExtError( cr, "Database-Connect-Error", e.getMessage() );
		}
		return db;
	}

}
