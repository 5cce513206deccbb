/*
 * Opens an HSQLDB database for the shared SQL wrapper. The optional file argument is buffered at
 * position 0 and checked as a Str in init. openDatabase then passes it to Login_HSQLDB, or uses
 * the no-argument login when none was given. Any connect failure is rethrown as ExtError.
 */
package org.quatevia.ext.db;

import de.mn77.ext.db.login.Login_HSQLDB;
import de.mn77.ext.db.sql.A_SqlDB;
import de.mn77.ext.db.sql.HSQLDB;

import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;

public class JMo_HSqlDB extends A_SqlDatabase {

	/**
	 * Null when built without an argument; openDatabase then takes the no-argument login.
	 */
	private final ArgCallBuffer file;


	public JMo_HSqlDB() {
		this.file = null;
	}

	public JMo_HSqlDB( final Call file ) {
		this.file = new ArgCallBuffer( 0, file );
	}


	@Override public void init( final CallRuntime cr ) {
		if( this.file != null )
			this.file.init( cr, this, Str.class );
	}


	/**
	 * Each call creates a fresh HSQLDB instance; A_SqlDatabase only calls this when no connection
	 * is open.
	 */
	@Override protected A_SqlDB openDatabase( final CallRuntime cr ) {
		final HSQLDB db = new HSQLDB();

		Login_HSQLDB login = null;
		if( this.file != null ) {
			final I_Object fileo = this.file.get();
			final String fileName = ((Str)fileo).getValue();
			login = new Login_HSQLDB( fileName );
		}
		else {
			login = new Login_HSQLDB();
		}
		try {
			db.connect( login );
		}
		catch( final Exception e ) {
			throw new ExtError( cr, "Database connect error!", e.getMessage() );
		}
		return db;
	}

}
