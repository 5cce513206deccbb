package de.mn77.lib.csv;

import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.error.Err;

import java.util.ArrayList;

/**
 * CSV from a String to I_Table. A quoted field may hold separators, line breaks and doubled quote
 * chars. Empty lines are skipped; every row must have the width of the first one.
 */
public class CsvParser {

	private final char		separatorField;
	private final char		separatorCol;
	private final String	separatorLine;


	public CsvParser( final char separatorField, final char separatorCol, final String separatorLine ) {
		this.separatorField = separatorField;
		this.separatorCol = separatorCol;
		this.separatorLine = separatorLine;
	}


	/**
	 * @param first Include the first line
	 * @param other Include all following lines
	 */
	public I_Table<String> parse( final String text, final boolean first, final boolean other ) {
		final ArrayList<String[]> rows = this.iRows( text );
		final I_Table<String> result = new MTable<>( rows.size() == 0 ? 1 : rows.get( 0 ).length );
		for( int i = 0; i < rows.size(); i++ )
			if( i == 0 ? first : other )
				result.add( rows.get( i ) );
		return result;
	}


	private ArrayList<String[]> iRows( final String text ) {
		final ArrayList<String[]> rows = new ArrayList<>();
		final ArrayList<String> row = new ArrayList<>();
		final StringBuilder field = new StringBuilder();
		boolean quoted = false;
		boolean empty = true; // Nothing read in this line yet
		int p = 0;

		while( p < text.length() ) {
			final char c = text.charAt( p );
			if( quoted ) {
				if( c == this.separatorField )
					if( p + 1 < text.length() && text.charAt( p + 1 ) == this.separatorField ) {
						field.append( c );
						p++;
					}
					else
						quoted = false;
				else
					field.append( c );
				p++;
			}
			else if( text.startsWith( this.separatorLine, p ) ) {
				if( !empty )
					this.iEndRow( rows, row, field );
				empty = true;
				p += this.separatorLine.length();
			}
			else {
				empty = false;
				if( c == this.separatorField )
					quoted = true;
				else if( c == this.separatorCol ) {
					row.add( field.toString() );
					field.setLength( 0 );
				}
				else
					field.append( c );
				p++;
			}
		}

		if( quoted )
			throw Err.invalid( "Unclosed field at the end of the CSV-Text" );
		if( !empty )
			this.iEndRow( rows, row, field );
		return rows;
	}

	private void iEndRow( final ArrayList<String[]> rows, final ArrayList<String> row, final StringBuilder field ) {
		row.add( field.toString() );
		field.setLength( 0 );
		rows.add( row.toArray( new String[row.size()] ) );
		row.clear();
	}

}
