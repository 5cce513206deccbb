/*
 * Serializes PoData back to PO text and writes it to the file in one call. Each entry gets its
 * comment lines, an optional fuzzy marker, the escaped msgid and msgstr, and a closing blank line.
 */
package de.mn77.lib.lang;

import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;

public class PoWriter {

	public static void write( final File poTransFile, final PoData data ) throws Err_FileSys {
		final StringBuilder sb = new StringBuilder();
		for( final PoItem item : data.getItems() ) {
			final I_List<String> comments = item.getComments();
			if( comments != null ) for( final String comment : comments )
				sb.append( comment + '\n' );
			if( item.isFuzzy() ) sb.append( "#, fuzzy\n" );

			String id = FormString.escapeSpecialChars( item.getId(), false, true );
			id = PoWriter.iToLines( id );

			sb.append( "msgid " + id + "\n" );
			String str = FormString.escapeSpecialChars( item.getStr(), false, true );
			str = PoWriter.iToLines( str );
			sb.append( "msgstr " + str + "\n" );
			sb.append( '\n' );
		}
		Lib_TextFile.set( poTransFile, sb.toString(), true );
	}

	/**
	 * Splits the value at escaped line breaks into separate quoted PO lines.
	 */
	private static String iToLines( String s ) {
		// Trace: escaped a\nb becomes a\n"NL"b. Because the length grew, ""NL is prepended, giving
		// ""NL"a\n"NL"b" so that multi-line values start with an empty quoted line. A trailing \n
		// would leave an empty final piece, which the endsWith check cuts off as its last three
		// characters.
		String lined = s.replace( "\\n", "\\n\"\n\"" );
		if( s.length() != lined.length() ) lined = "\"\n\"" + lined;
		if( lined.endsWith( "\\n\"\n\"" ) ) lined = lined.substring( 0, lined.length() - 3 );
		return '"' + lined + '"';
	}

}
