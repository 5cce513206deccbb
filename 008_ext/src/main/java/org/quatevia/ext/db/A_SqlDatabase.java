/*
 * Exposes an SQL database connection to script code. call3 maps method names to private handlers,
 * and those handlers share one connection held in sqldb. Subclasses implement openDatabase to
 * build and connect the concrete driver: connect/open stores the result and close releases it.
 * exec, query and update each take one Str statement and fail unless a connection is open. query
 * hands its ResultSet to a JMo_DBResult, or gives Nil when none comes back, and update wraps the
 * driver's int result in an Int.
 */
package org.quatevia.ext.db;

import de.mn77.base.error.Err_Runtime;
import de.mn77.ext.db.sql.A_SqlDB;

import java.sql.ResultSet;

import org.quatevia.error.ExecError;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;

public abstract class A_SqlDatabase extends A_ObjectSimple {

	/**
	 * Null while no connection is open; mConnect sets it and mClose clears it, so its nullness
	 * alone is the open/closed state every statement handler checks.
	 */
	private A_SqlDB sqldb = null;


	/**
	 * connect/open, close and exec return this so calls can be chained; any name not listed yields
	 * null.
	 */
	protected I_Object call3( final CallRuntime cr, final String method ) {
		return switch( method ) {
			case "connect", "open" -> {
				this.mConnect( cr );
				yield this;
			}
			case "close" -> {
				this.mClose( cr );
				yield this;
			}
			case "exec" -> {
				this.mExec( cr );
				yield this;
			}
			case "query" -> this.mQuery( cr );
			case "update" -> this.mUpdate( cr );
			default -> null;
		};
	}

	protected abstract A_SqlDB openDatabase( final CallRuntime cr );


	/**
	 * Shared guard for exec, query and update; raises ExecError instead of letting a null
	 * connection be used.
	 */
	private void iCheckOpen( final CallRuntime cr ) {
		if( this.sqldb == null )
			throw new ExecError( cr, "Database-Connection-Error", "Please open connection first!" );
	}

	/**
	 * Closing an unopened or already closed connection only warns and leaves the state unchanged.
	 */
	private void mClose( final CallRuntime cr ) {
		cr.argsNone();
		if( this.sqldb == null )
			cr.warning( "Database-Error", "Database not open or already closed." );
		else {
			this.sqldb.close();
			this.sqldb = null;
		}
	}

	/**
	 * A second connect only warns and keeps the existing connection rather than opening another.
	 */
	private void mConnect( final CallRuntime cr ) {
		cr.argsNone();
		if( this.sqldb != null )
			cr.warning( "Database-Error", "Database is already open." );
		else
			this.sqldb = this.openDatabase( cr );
	}

	private void mExec( final CallRuntime cr ) {
		// Arguments are checked before the open check, so a wrong argument type is reported even
		// while the connection is closed.
		final Str arg = (Str)cr.args( this, Str.class )[0];
		this.iCheckOpen( cr );
		try {
			this.sqldb.exec( arg.getValue() );
		}
		catch( final Err_Runtime e ) {
			throw e;
		}
	}

	private I_Object mQuery( final CallRuntime cr ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		this.iCheckOpen( cr );
		try {
			final ResultSet rs = this.sqldb.query( arg.getValue() );
			// A null ResultSet from the driver is turned into Nil for the script.
			if( rs == null )
				return Nil.NIL;
			return new JMo_DBResult( rs, this.sqldb.getDBMS() );
		}
		catch( final Err_Runtime e ) {
			throw e;
		}
	}

	private Int mUpdate( final CallRuntime cr ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		this.iCheckOpen( cr );
		try {
			final int result = this.sqldb.update( arg.getValue() );
			return new Int( result );
		}
		catch( final Err_Runtime e ) {
			throw e;
		}
	}

}
