/*
 * Lets scripts parse CSV text, read CSV files and write tables to CSV files, using three
 * separators: a quote character for fields, a column character and a line string. The constructor
 * only stores the separator Calls; init evaluates each non-null one and overwrites its default, so
 * init has to run before any script method for custom separators to apply. call3 sends each method
 * name to mParse (string input), mRead (file input) or mWrite, and READTYPE chooses between the
 * whole table, only the first line, or everything after it. Errors from the CSV library come back
 * to the script as ExecError or ExtError.
 */
package org.quatevia.lib.csv;

import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.error.Err_Runtime;
import de.mn77.lib.csv.CsvParser;
import de.mn77.lib.csv.CSV_TableFile;

import org.quatevia.error.ExecError;
import org.quatevia.error.ExtError;
import org.quatevia.model.Call;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Csv extends A_ObjectSimple {

	/**
	 * Unevaluated argument calls from the constructor; a null Call keeps the default value of the
	 * matching field below.
	 */
	private final Call		call_delimiter_field;
	private final Call		call_delimiter_value;
	private final Call		call_delimiter_line;
	private char			delimiterField	= '"';
	private char			delimiterColumn	= ',';
	private String			delimiterLine	= "\n";


	public JMo_Csv() {
		this(null, null, null);
	}

	/**
	 * With one argument, only the column separator can be set; the quote character and line
	 * separator keep their defaults.
	 */
	public JMo_Csv( final Call delimiter_value ) {
		this(null, delimiter_value, null);
	}

	public JMo_Csv( final Call field_delimiter, final Call value_delimiter, final Call line_delimiter ) {
		this.call_delimiter_field = field_delimiter;
		this.call_delimiter_value = value_delimiter;
		this.call_delimiter_line = line_delimiter;
	}


	/**
	 * Each Call runs through execInit with this object, then is converted: the two separators must
	 * reduce to a single char, while the line separator may be a whole string such as "\r\n".
	 */
	public void init( final CallRuntime cr ) {
		if( this.call_delimiter_field != null )
			this.delimiterField = Lib_Convert.getCharValue( cr, cr.execInit( this.call_delimiter_field, this ) );
		if( this.call_delimiter_value != null )
			this.delimiterColumn = Lib_Convert.getCharValue( cr, cr.execInit( this.call_delimiter_value, this ) );
		if( this.call_delimiter_line != null )
			this.delimiterLine = Lib_Convert.getStringValue( cr, cr.execInit( this.call_delimiter_line, this ) );
	}


	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		switch( method ) {

			case "parse":
				return this.mParse( cr, READTYPE.COMPLETE );

			// parseData and parseBody are aliases, as are readData/readBody below.
			case "parseData":
			case "parseBody":
				return this.mParse( cr, READTYPE.BODY );

			case "parseHead":
				return this.mParse( cr, READTYPE.HEAD );

			case "read":
				return this.mRead( cr, READTYPE.COMPLETE );

			case "readData":
			case "readBody":
				return this.mRead( cr, READTYPE.BODY );

			case "readHead":
				return this.mRead( cr, READTYPE.HEAD );

			case "write":
				return this.mWrite( cr, false, false );

			case "writeFull":
				return this.mWrite( cr, true, false );

			case "append":
				return this.mWrite( cr, false, true );
		}

		// A method name not listed above returns null.
		return null;
	}


	/**
	 * Takes exactly one Str argument holding the CSV text; each call builds a fresh parser from
	 * the current separator fields.
	 */
	private I_Object mParse( final CallRuntime cr, final READTYPE rt ) {
		final I_Object arg = cr.args( this, Str.class )[0];
		final String csv = Lib_Convert.getStringValue( cr, arg );

		try {
			final CsvParser parser = new CsvParser( this.delimiterField, this.delimiterColumn, this.delimiterLine );

			switch( rt ) {
				case COMPLETE:
					final I_Table<String> tab1 = parser.parse( csv, true, true );
					return Lib_Convert.toJMo( tab1 );

				case HEAD:
					final I_Table<String> tab2 = parser.parse( csv, true, false );
					// HEAD keeps only row 1 (the first) of the parsed table.
					if( tab2.size() == 0 ) return new JMo_List();
					// Table rows are numbered from 1, so getRow(1) is the first parsed row; the
					// check above returns an empty list instead of asking for a row that does not
					// exist.
					return Lib_Convert.toJMo( tab2.getRow( 1 ) );

				case BODY:
					final I_Table<String> tab3 = parser.parse( csv, false, true );
					return Lib_Convert.toJMo( tab3 );
			}
			// Each READTYPE constant returns above, so this line is reached only by a constant
			// that has no case.
			throw Err.impossible();
		} catch( final Err_Runtime r ) {
			// Library CSV errors become script ExecErrors, so scripts see them as ordinary
			// runtime errors.
			throw new ExecError( cr, "CSV-Table-Error", r.getLocalizedMessage() );
		}
	}

	private I_Object mRead( final CallRuntime cr, final READTYPE rt ) {
		// The single argument can be a path string or a file object; a file object is turned into
		// its absolute path.
		final I_Object arg = cr.argsExt( this, new Class<?>[] { Str.class, JMo_File.class } )[0];
		final String file = arg instanceof JMo_File ? ((JMo_File)arg).getInternalFile().getAbsolutePath() : Lib_Convert.getStringValue( cr, arg );

		final CSV_TableFile csv = new CSV_TableFile( file );
		// The file reader uses the same separator fields as mParse, so reading a file and parsing
		// its text give the same split.
		csv.setSeparatorField( this.delimiterField ).setSeparatorCol( this.delimiterColumn ).setSeparatorLine( this.delimiterLine );

		try {
			switch( rt ) {
				case COMPLETE:
					return Lib_Convert.toJMo( csv.get() );

				case HEAD:
					return Lib_Convert.toJMo( csv.getFirstLine() );

				case BODY:
					return Lib_Convert.toJMo( csv.getWithoutFirstLine() );
			}
			throw Err.impossible();
		} catch( final Err_Runtime r ) {
			throw new ExecError( cr, "CSV-Table-Error", r.getMessage() );
		} catch( final Err_FileSys f ) {
			// File access problems are reported as ExtError, kept apart from CSV format
			// errors.
			throw new ExtError( cr, "File-Access-Error", f.getMessage() );
		}
	}

	private I_Object mWrite( final CallRuntime cr, final boolean writeTitles, final boolean append ) {
		// Two arguments: the target, as a path string or file object, then the table to write.
		final I_Object[] args = cr.argsExt( this, new Class<?>[][] { { Str.class, JMo_File.class }, { JMo_Table.class } } );
		final String file = args[0] instanceof JMo_File ? ((JMo_File)args[0]).getInternalFile().getAbsolutePath() : Lib_Convert.getStringValue( cr, args[0] );

		final CSV_TableFile csvFile = new CSV_TableFile( file );
		csvFile.setSeparatorField( this.delimiterField ).setSeparatorCol( this.delimiterColumn ).setSeparatorLine( this.delimiterLine );

		try {
			final JMo_Table table = (JMo_Table)args[1];
			final I_Table<String> ts = Lib_Convert.toTableString( table );

			// Only writeFull adds the column names as a header; write and append leave them out,
			// so appending to an existing file never adds a second header line.
			if( writeTitles && !append ) {
				final I_Object[] jmoTitles = table.getInternalColumnNames();
				// A table without column names is written without a header even by writeFull.
				if( jmoTitles != null ) {
					final String[] titles = Lib_Convert.toStringArray( new JMo_List( jmoTitles ) );
					// Inserting at position 1 puts the titles in front of the first data row.
					ts.insert( 1, titles );
				}
			}

			if( append )
				csvFile.append( ts );
			else
				csvFile.write( ts );
			// Returns this object, so a script can chain further calls on it.
			return this;
		} catch( final Err_FileSys f ) {
			throw new ExtError( cr, "File-Access-Error", f.getLocalizedMessage() );
		}
	}


	/**
	 * COMPLETE means the whole table, HEAD only the first line, BODY every line after the first.
	 */
	private enum READTYPE {
		COMPLETE, HEAD, BODY;
	}
}
