/*
 * Converts between a table of strings and a delimited text file. write wraps each non-empty cell
 * in separator_field, doubles any separator_field inside it, joins cells with separator_col and
 * stores one line per row. The header variant and append both assemble a combined table and then
 * call the same write. Reading goes through iGet, which loads every line and splits it with
 * iConvert, a small state machine that honours quoted fields and doubled quote characters. The
 * separators are mutable and set through chainable setters, so reads and writes use whichever
 * values were set last.
 */
package de.mn77.lib.csv;

import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_File;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;
import java.util.ArrayList;

/**
 * CSV from File to I_Table
 */
public class CSV_TableFile {
	
	private final File   file;
	/**
	 * Defaults are a double quote for quoting fields and a comma between columns.
	 */
	private char         separator_field = '"';
	private char         separator_col   = ',';
	private String       separator_line  = "\n";
	
	
	public CSV_TableFile( final File f ) {
		Err.ifNull( f );
		this.file = f;
	}
	
	public CSV_TableFile( final String file ) {
		this( new File( file ) );
	}
	
	public CSV_TableFile( final I_File file ) {
		this( file.getFile() );
	}
	
	
	public CSV_TableFile setSeparatorLine( final String s ) {
		this.separator_line = s;
		return this;
	}
	
	public CSV_TableFile setSeparatorCol( final char c ) {
		this.separator_col = c;
		return this;
	}
	
	public CSV_TableFile setSeparatorField( final char c ) {
		this.separator_field = c;
		return this;
	}
	
	
	/**
	 * @param table
	 * @throws Err_FileSys If an I_File cannot be created or no new data can be saved into a file
	 */
	public CSV_TableFile write( final I_Table<String> table ) throws Err_FileSys {
		Err.ifNull( table );
		try {
			// The file is removed first so that the complete table is written anew.
			if( this.file.exists() )
				this.file.delete();
			
			String feld;
			I_List<String> data = new MList<>();
			// Rows and columns are 1-based here, and each cell is fetched through its column with
			// getCol(col).get(row).
			for( int row = 1; row <= table.size(); row++ ) {
				String line = "";
				for( int col = 1; col <= table.getWidth(); col++ ) {
					feld = table.getCol( col ).get( row );
					if( feld == null )
						feld = "";
					// Example with '"': the value a"b becomes a""b and is then quoted as "a""b".
					// Null and empty cells stay unquoted, so the cells x, null, y give "x",,"y".
					feld = feld.replace( this.separator_field + "", this.separator_field + "" + this.separator_field );
					if( feld.length() > 0 )
						feld = this.separator_field + feld + this.separator_field;
					line = line + feld + (col < table.getWidth() ? this.separator_col + "" : "");
				}
				data.add( line );
			}
			Lib_TextFile.set( this.file, data, true );
			return this;
		}
		catch( final Exception err ) {
			// Any failure, including one from deleting or writing the file, is rethrown as the
			// error built by Err.fsAccess.
			throw Err.fsAccess( err );
		}
	}
	
	
	/**
	 * @param head The label-line, written as first line
	 * @param table
	 * @throws Err_FileSys If an I_File cannot be created or no new data can be saved into a file
	 */
	public void write( final I_List<String> head, final I_Table<String> table ) throws Err_FileSys {
		// The new table's width comes from head, and the rows of table are copied in after it.
		final I_Table<String> tab = new MTable<>( head.size() );
		tab.add( head );
		for( final I_Sequence<String> line : table )
			tab.add( line );
		this.write( tab );
	}
	
	/**
	 * Adds the rows of the table after those of the file. The file is written anew.
	 */
	public CSV_TableFile append( final I_Table<String> table ) throws Err_FileSys {
		// get keeps the file's first line as an ordinary row, so an existing header is preserved.
		// A missing file, or one with no lines (get returns null), is simply written fresh.
		final I_Table<String> all = this.file.exists() ? this.get() : null;
		if( all == null )
			return this.write( table );
		for( final I_Sequence<String> line : table )
			all.add( line );
		return this.write( all );
	}
	
	
	public I_Table<String> get() throws Err_FileSys {
		return this.iGet( true, true );
	}
	
	public I_Table<String> getWithoutFirstLine() throws Err_FileSys {
		return this.iGet( false, true );
	}
	
	public I_List<String> getFirstLine() throws Err_FileSys {
		final I_Table<String> tab = this.iGet( true, false );
		// A file with no lines yields an empty list rather than null.
		return tab == null ? new MList<>() : tab.getRow( 1 );
	}
	
	
	public char getSeparatorCol() {
		return this.separator_col;
	}
	
	public char getSeparatorField() {
		return this.separator_field;
	}
	
	public String getSeparatorLine() {
		return this.separator_line;
	}
	
	private I_Table<String> iGet( final boolean first, final boolean other ) throws Err_FileSys {
		I_Table<String> result = null;
		final ArrayList<String> lines = Lib_TextFile.readLines( this.file, true );
		for( int line_nr = 0; line_nr < lines.size(); line_nr++ ) {
			final String line = lines.get( line_nr );
			final String[] sa = this.iConvert( line );
			if( result == null )
				result = new MTable<>( sa.length );
			if( sa.length == 0 || !((first && line_nr == 0) || (other && line_nr > 0)) )
				continue;
			result.add( sa );
		}
		return result;
	}
	
	private String[] iConvert( final String text ) {
		final I_List<String> result;
		result = new MList<>();
		// open means the scanner is inside a quoted field; double_tf means the previous quote was
		// the first half of a doubled quote.
		boolean open = false;
		boolean double_tf = false;
		String field = "";
		for( int p = 0; p < text.length(); p++ ) {
			final char c = text.charAt( p );
			final boolean latest = p == text.length() - 1;
			if( c == this.separator_field )
				if( double_tf ) {
					double_tf = false;
					field = field + c;
				}
				else if( open )
					if( !latest && text.charAt( p + 1 ) == this.separator_field )
						double_tf = true;
					else
						open = false;
				else
					open = true;
			else if( !open && c == this.separator_col ) {
				// A column separator outside quotes ends the current field; a separator as the
				// final character adds an empty last field, so a, gives [a, ""].
				result.add( field );
				field = "";
				if( latest )
					result.add( "" );
			}
			else
				field = field + c;
		}
		// An empty trailing field is not added, so a,"" gives only [a] and an empty line gives no
		// fields.
		if( field.length() > 0 )
			result.add( field );
		return result.toArray( String.class );
	}
}
