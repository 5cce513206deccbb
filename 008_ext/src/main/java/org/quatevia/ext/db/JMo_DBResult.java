/*
 * Wraps one query's ResultSet and lets script code read it exactly once. The result can come out
 * as a single column value, as the current row as a list, or as all rows from the cursor onward as
 * a titled table. Every reader calls iSingleRead before touching the ResultSet, so a second read
 * of any kind fails with ExtError. The table reader also closes the ResultSet and drops it.
 * SQLException becomes ExtError "Database-Error", and SQL NULL in generic reads becomes Nil; other
 * values go through Lib_Convert.toJMo.
 */
package org.quatevia.ext.db;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.sys.MOut;
import de.mn77.ext.db.constant.DBMS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.quatevia.error.ExtError;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_Convert;

public class JMo_DBResult extends A_ObjectSimple {

	/**
	 * Set to null once mAsTable has closed it; every reader returns Nil when it is null.
	 */
	private ResultSet    resultset;
	private final DBMS   dbms;
	/**
	 * Becomes true on the first read of any kind and never resets.
	 */
	private boolean      read = false;


	public JMo_DBResult( final ResultSet rs, final DBMS dbms ) {
		Err.ifNull( rs );
		this.resultset = rs;
		this.dbms = dbms;
	}



	@Override protected I_Object call3( final CallRuntime cr, final String method ) {
		return switch( method ) {
			case "table", "get" -> this.mAsTable( cr );
			case "list" -> this.mAsList( cr );
			case "asObject", "object" -> this.mAsObject( cr );
			case "asStr", "str" -> this.mAsAtomic( cr, ATOMIC.STR );
			case "asInt", "int" -> this.mAsAtomic( cr, ATOMIC.INT );
			case "asLong", "long" -> this.mAsAtomic( cr, ATOMIC.LONG );
			case "asDec", "dec" -> this.mAsAtomic( cr, ATOMIC.DEC );
			case "asDouble", "double" -> this.mAsAtomic( cr, ATOMIC.DEC );
			case "asBool", "bool" -> this.mAsAtomic( cr, ATOMIC.BOOL );
			case "asList" -> this.mAsList( cr );
			case "asTable" -> this.mAsTable( cr );
			default -> null;
		};
	}



	/**
	 * Marks the single allowed read; any later call throws, whatever method it uses.
	 */
	private void iSingleRead( final CallRuntime cr ) {
		if( this.read )
			throw new ExtError( cr, "Database-Read-Error", "Unfortunately you can only read once from this result." );
		this.read = true;
	}

	/**
	 * Reads one column of the row the cursor is on, without advancing it.
	 */
	private I_Object mAsAtomic( final CallRuntime cr, final ATOMIC type ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		// With no argument, column 1 is used (JDBC columns are 1-based), so "str" alone means
		// getString(1); an integer picks a column by index and a Str by label.
		final I_Object col = args.length == 0 ? new Int( 1 ) : cr.argTypeExt( args[0], I_Integer.class, Str.class );
		// The read is only consumed after the argument passed its type check, so a bad argument
		// can be retried.
		this.iSingleRead( cr );
		try {
			if( this.resultset == null )
				return Nil.NIL;
			if( col instanceof final Str colStr ) {
				final String label = colStr.getValue();
				return switch( type ) {
					// JDBC's primitive getters give 0 or false for SQL NULL, so here NULL is not
					// told apart from zero, unlike in mAsObject.
					case BOOL -> this.resultset.getBoolean( label ) ? Bool.TRUE : Bool.FALSE;
					case INT -> new Int( this.resultset.getInt( label ) );
					case LONG -> new JMo_Long( this.resultset.getLong( label ) );
					case DEC -> new Dec( this.resultset.getDouble( label ) );
					case STR -> new Str( this.resultset.getString( label ) );
					// Only the five ATOMIC kinds above are handled; any other throws.
					default -> throw Err.invalid( type );
				};
			}
			// col is either Str or I_Integer at this point, as argTypeExt allowed only those.
			final I_Integer coln = (I_Integer)col;
			final int index = coln.getIntValue( cr );
			return switch( type ) {
				case BOOL -> this.resultset.getBoolean( index ) ? Bool.TRUE : Bool.FALSE;
				case INT -> new Int( this.resultset.getInt( index ) );
				case LONG -> new JMo_Long( this.resultset.getLong( index ) );
				case DEC -> new Dec( this.resultset.getDouble( index ) );
				case STR -> new Str( this.resultset.getString( index ) );
				default -> throw Err.invalid( type );
			};
		}
		catch( final SQLException e ) {
			throw new ExtError( cr, "Database-Error", e.getMessage() );
		}
	}

	/**
	 * Converts only the current row; the cursor is not moved.
	 */
	private I_Object mAsList( final CallRuntime cr ) {
		cr.argsNone();
		this.iSingleRead( cr );
		if( this.resultset == null )
			return Nil.NIL;
		try {
			// The column count from the metadata sets the list size, and columns are read 1 to
			// width.
			final int width = this.resultset.getMetaData().getColumnCount();
			final SimpleList<I_Object> row = new SimpleList<>( width );
			for( int i = 1; i <= width; i++ ) {
				final Object o = this.resultset.getObject( i );
				final I_Object t = o == null ? Nil.NIL : Lib_Convert.toJMo( cr, o, false );
				row.add( t );
			}
			return new JMo_List( row );
		}
		catch( final SQLException e ) {
			throw new ExtError( cr, "Database-Error", e.getMessage() );
		}
	}

	private I_Object mAsObject( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		final I_Object col = args.length == 0 ? new Int( 1 ) : cr.argTypeExt( args[0], I_Integer.class, Str.class );
		this.iSingleRead( cr );
		if( this.resultset == null )
			return Nil.NIL;
		try {
			// A Str argument selects the column by label, an integer by 1-based index.
			if( col instanceof final Str colStr ) {
				final Object o = this.resultset.getObject( colStr.getValue() );
				return o == null ? Nil.NIL : Lib_Convert.toJMo( cr, o, false );
			}
			final I_Integer coln = (I_Integer)col;
			final int index = coln.getIntValue( cr );
			final Object o = this.resultset.getObject( index );
			return o == null ? Nil.NIL : Lib_Convert.toJMo( cr, o, false );
		}
		catch( final Err_Runtime e ) {
			MOut.temp();
			throw new ExtError( cr, "Database-Error", e.getMessage() );
		}
		catch( final SQLException e ) {
			MOut.temp();
			throw new ExtError( cr, "Database-Error", e.getMessage() );
		}
	}

	private I_Object mAsTable( final CallRuntime cr ) {
		cr.argsNone();
		this.iSingleRead( cr );
		if( this.resultset == null )
			return Nil.NIL;
		try {
			final int width = this.resultset.getMetaData().getColumnCount();
			final ArrayTable<I_Object> table = new ArrayTable<>( width );
			// The row the cursor is on is read before next is called, so the cursor must already
			// sit on the first row; rows are added until next returns false.
			do {
				final I_Object[] row = new I_Object[width];
				for( int i = 1; i <= width; i++ ) {
					final Object o = this.resultset.getObject( i );
					final I_Object t = o == null ? Nil.NIL : Lib_Convert.toJMo( cr, o, false );
					row[i - 1] = t;
				}
				table.add( row );
			}
			while( this.resultset.next() );

			final JMo_Table result = new JMo_Table( new MTable<>( table ) );
			// Column titles come from the metadata for every DBMS except SQLITE3; an SQLite3 table
			// gets no titles.
			if( this.dbms != DBMS.SQLITE3 ) {
				final ArrayList<I_Atomic> titles = new ArrayList<>( width );
				for( int column = 1; column <= width; column++ ) {
					final String name = this.resultset.getMetaData().getColumnName( column );
					titles.add( new Str( name ) );
				}
				result.setTitles( cr, titles.toArray( new I_Atomic[titles.size()] ) );
			}
			// The ResultSet is released here once the table is built, so only this reader frees
			// it.
			this.resultset.close();
			this.resultset = null;
			return result;
		}
		catch( final SQLException e ) {
			throw new ExtError( cr, "Database-Error", e.getMessage() );
		}
	}

}
