/*
 * Renders a table of runtime objects as text through TableStyler. compute first turns each cell
 * into a plain Java value, an identity string or a describe string. It then applies the three
 * definition strings in defs: table-wide, per column and per row, each skipped when null. An 'I'
 * or 'D' flag in defs[0] picks the cell conversion and is removed from that array entry before
 * defs[0] is parsed as table styles. Every definition character is checked against an allowed set,
 * and an invalid one raises an ExecError naming the part.
 */
package org.quatevia.util;

import de.mn77.base.data.constant.ALIGN;
import de.mn77.base.data.filter.FilterString;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.tablestyle.TableStyler;
import de.mn77.base.error.Err;

import org.quatevia.error.ExecError;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class Lib_TableStyle {
	
	private static enum CONV {
		OBJECT, IDENT, DESCRIBE
	}

	
	public static String compute( final CallRuntime cr, final ArrayTable<I_Object> tab, final String[] defs ) {
		Err.ifNull( tab, defs );
		// defs must hold exactly three entries, and any of them may be null.
		Err.ifNot( defs.length, 3 );
		
		CONV conv = CONV.OBJECT;
		if( defs[0] != null ) {
			// If both flags appear, 'D' wins because it is checked last. Both letters are stripped
			// from the caller's array, so iSetTableStyles never sees them.
			if( defs[0].indexOf( 'I' ) >= 0 ) {
				conv = CONV.IDENT;
				defs[0] = FilterString.removeChar( 'I', defs[0] );
			}
			if( defs[0].indexOf( 'D' ) >= 0 ) {
				conv = CONV.DESCRIBE;
				defs[0] = FilterString.removeChar( 'D', defs[0] );
			}
		}
		
		final ArrayTable<Object> objectTable = new ArrayTable<>( tab.width(), tab.size() );
		for( int y = 0; y < tab.size(); y++ ) {
			final Object[] row = new Object[tab.width()];
			for( int x = 0; x < tab.width(); x++ )
				row[x] = conv == CONV.OBJECT ? Lib_Java.jmoToJava( cr, tab.get( x, y ), Object.class, false ) : conv == CONV.IDENT ? tab.get( x, y ).toString( cr, STYPE.IDENT ) : tab.get( x, y ).toString( cr, STYPE.DESCRIBE );
			objectTable.add( row );
		}
		
		
		final TableStyler styler = new TableStyler();
		if( defs[0] != null ) Lib_TableStyle.iSetTableStyles( cr, styler, defs[0] );
		if( defs[1] != null ) Lib_TableStyle.iSetColumnStyles( cr, styler, defs[1] );
		if( defs[2] != null ) Lib_TableStyle.iSetRowStyles( cr, styler, defs[2] );
		
		return styler.compute( objectTable );
	}
	
	/**
	 * Column indexes follow the alignment characters. '_' advances the index but keeps the default
	 * alignment. iSplitColumnStyles puts only the listed characters into o1, so the default branch
	 * is not reached.
	 */
	private static void iSetColumnStyles( final CallRuntime cr, final TableStyler styler, final String def ) {
		final Group2<String, String> split = Lib_TableStyle.iSplitColumnStyles( cr, def );
		int i = 0;
		for( final char c : split.o1.toCharArray() ) {
			switch( c ) {
				case '^', 'C':
					styler.alignColumn( i, ALIGN.CENTER );
					break;
				case '<', 'L':
					styler.alignColumn( i, ALIGN.LEFT );
					break;
				case '>', 'R':
					styler.alignColumn( i, ALIGN.RIGHT );
					break;
				case '_':
					break;
				default:
					Err.impossible( c );
			}
			i++;
		}
		styler.colLineStyles( split.o2 );
	}
	
	/**
	 * Every character is validated first, and then the whole string goes to rowLineStyles
	 * unchanged.
	 */
	private static void iSetRowStyles( final CallRuntime cr, final TableStyler styler, final String def ) {
		for( final char c : def.toCharArray() )
			switch( c ) {
				case '-', '+', '*':
					break;
				default:
					throw Lib_TableStyle.iThrowInvalidChar( cr, "row", c );
			}
		styler.rowLineStyles( def );
	}
	
	/**
	 * Characters are applied in order, so a later alignment or line style overrides an earlier
	 * one.
	 */
	private static void iSetTableStyles( final CallRuntime cr, final TableStyler styler, final String def ) {
		for( final char c : def.toCharArray() )
			switch( c ) {
				case '<', 'L':
					styler.alignDefault( ALIGN.LEFT );
					break;
				case '>', 'R':
					styler.alignDefault( ALIGN.RIGHT );
					break;
				case '^', 'C':
					styler.alignDefault( ALIGN.CENTER );
					break;
				case 'b':
					styler.setBorder( true );
					break;
				case 'u':
					styler.setUnicode( true );
					break;
				case '|', '1', '2', '!':
					styler.colLineStyleDefault( c );
					break;
				case '-', '+':
					styler.rowLineStyleDefault( c );
					break;
				default:
					throw Lib_TableStyle.iThrowInvalidChar( cr, "table", c );
			}
	}
	
	/**
	 * Splits a column definition into alignment chars and line chars.
	 */
	private static Group2<String, String> iSplitColumnStyles( final CallRuntime cr, final String def ) {
		final StringBuilder align = new StringBuilder( def.length() );
		final StringBuilder lines = new StringBuilder( def.length() );
		// onLine is true after an alignment character, so alignments and line styles alternate.
		// '.' fills the gap between two alignments, and '_' fills the gap between two line styles.
		// For example, "<|>>" gives ("<>>", "|."), and "||" gives ("__", "||").
		boolean onLine = false;
		for( final char c : def.toCharArray() )
			switch( c ) {
				case '<', 'L', '>', 'R', 'C', '^', '_':
					if( onLine ) lines.append( '.' );
					align.append( c );
					onLine = true;
					break;
				case '.', '|', '1', '2', '!':
					if( !onLine ) align.append( '_' );
					lines.append( c );
					onLine = false;
					break;
				default:
					throw Lib_TableStyle.iThrowInvalidChar( cr, "column", c );
			}
		return new Group2<>( align.toString(), lines.toString() );
	}
	
	/**
	 * The method never returns normally. Its ExecError return type lets callers write "throw
	 * iThrowInvalidChar(...)" so the compiler sees the switch branch end.
	 */
	private static ExecError iThrowInvalidChar( final CallRuntime cr, final String part, final char c ) {
		throw new ExecError( cr, "Invalid char for " + part + " definition", "Invalid: '" + c + "'" );
	}
}
