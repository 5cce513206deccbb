package de.mn77.ext.db.sql;

import de.mn77.base.error.Err_Runtime;
import de.mn77.ext.db.constant.DBMS;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One JDBC connection. The driver is found by DriverManager from the URL, so it must be on the
 * class path at run time. SQL errors come as Err_Runtime.
 */
public abstract class A_SqlDB {

	private Connection connection = null;


	public abstract DBMS getDBMS();

	public void close() {
		try {
			this.connection.close();
		}
		catch( final SQLException e ) {
			throw new Err_Runtime( e );
		}
	}

	public void exec( final String sql ) {
		try( Statement st = this.connection.createStatement() ) {
			st.execute( sql );
		}
		catch( final SQLException e ) {
			throw new Err_Runtime( e, sql );
		}
	}

	/**
	 * The result stands on its first row already, or is null when there is none. Closing the result
	 * also closes its statement.
	 */
	public ResultSet query( final String sql ) {
		Statement st = null;
		try {
			st = this.connection.createStatement();
			final ResultSet rs = st.executeQuery( sql );
			if( !rs.next() ) {
				st.close();
				return null;
			}
			st.closeOnCompletion();
			return rs;
		}
		catch( final SQLException e ) {
			if( st != null )
				try {
					st.close();
				}
				catch( final SQLException e2 ) {
					e.addSuppressed( e2 );
				}
			throw new Err_Runtime( e, sql );
		}
	}

	/**
	 * @return the number of changed rows
	 */
	public int update( final String sql ) {
		try( Statement st = this.connection.createStatement() ) {
			return st.executeUpdate( sql );
		}
		catch( final SQLException e ) {
			throw new Err_Runtime( e, sql );
		}
	}


	protected void pConnect( final String url, final String user, final String pass ) throws SQLException {
		this.connection = DriverManager.getConnection( url, user, pass );
	}
}
