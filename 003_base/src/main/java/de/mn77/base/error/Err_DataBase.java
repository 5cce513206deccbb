/*
 * Database error that carries its SQLException as the cause and hands any extra details up to
 * Err_Exception.
 */
package de.mn77.base.error;

import java.sql.SQLException;

public class Err_DataBase extends Err_Exception {

	private static final long	serialVersionUID	= 4716730865927731284L;


	public Err_DataBase( final SQLException cause, final Object... details ) {
		super( cause, details );
	}

}
