/*
 * Writes tables to CSV files with CSV_TableFile and reads them back, with and without a header
 * line. The file on disk is compared as text to pin the quoting rules: fields are wrapped in the
 * field character, that character is doubled inside a field, and empty or null fields are written
 * as nothing. append adds rows to an existing or a missing file, and reading also accepts CRLF
 * line ends and unquoted fields.
 */
package de.mn77.lib.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSV_TableFileTest {

	@Test
	void writeWithHeadReadBackAndAppend( @TempDir final Path dir ) throws Exception {
		final File file = dir.resolve( "people.csv" ).toFile();
		final MTable<String> body = new MTable<>( 3 );
		body.add( "Anna", "says \"hi\", twice", "1" );
		body.add( "Bob", null, "" );

		final CSV_TableFile csv = new CSV_TableFile( file );
		csv.write( new MList<>( "name", "note", "n" ), body );
		// Null and the empty string are both written as nothing, so both read back as empty text.
		assertEquals( "\"name\",\"note\",\"n\"\n\"Anna\",\"says \"\"hi\"\", twice\",\"1\"\n\"Bob\",,\n", Lib_TextFile.read( file ) );

		// get returns every line including the header, so the data rows are rows 2 and 3.
		final I_Table<String> all = csv.get();
		assertEquals( 3, all.size() );
		assertEquals( "[Anna, says \"hi\", twice, 1]", all.getRow( 2 ).toString() );
		assertEquals( "[Bob, , ]", all.getRow( 3 ).toString() );
		assertEquals( "[name, note, n]", csv.getFirstLine().toString() );
		final I_Table<String> rows = csv.getWithoutFirstLine();
		assertEquals( 2, rows.size() );
		assertEquals( "Anna", rows.get( 1, 1 ) );

		final MTable<String> more = new MTable<>( 3 );
		more.add( "Cleo", "x", "3" );
		// append adds only body rows, without a header.
		csv.append( more );
		final I_Table<String> after = csv.get();
		assertEquals( 4, after.size() );
		assertEquals( "[Bob, , ]", after.getRow( 3 ).toString() );
		assertEquals( "[Cleo, x, 3]", after.getRow( 4 ).toString() );
	}

	@Test
	void otherSeparatorsAndAppendToMissingFile( @TempDir final Path dir ) throws Exception {
		final File file = dir.resolve( "semi.csv" ).toFile();
		// The setters return the CSV_TableFile, so they chain; ';' separates columns and '\''
		// wraps fields.
		final CSV_TableFile csv = new CSV_TableFile( file ).setSeparatorCol( ';' ).setSeparatorField( '\'' );
		final MTable<String> tab = new MTable<>( 2 );
		tab.add( "it's", "a;b,c" );
		// Appending to a missing file creates it.
		csv.append( tab );
		// The apostrophe in it's is doubled, and the ';' in the second field stays because the
		// field is wrapped.
		assertEquals( "'it''s';'a;b,c'\n", Lib_TextFile.read( file ) );
		csv.append( tab );
		final I_Table<String> back = csv.get();
		assertEquals( 2, back.size() );
		// get takes the column first: column 2 of row 1 is the second row's name, since rows start
		// at 1.
		assertEquals( "it's", back.get( 1, 2 ) );
		assertEquals( "a;b,c", back.get( 2, 2 ) );

		// A file from elsewhere with CRLF line ends and unquoted fields
		final File crlf = dir.resolve( "crlf.csv" ).toFile();
		Lib_TextFile.set( crlf, "id,name\r\n1,\"Ann, B.\"\r\n2,Cy\r\n" );
		final I_Table<String> rows = new CSV_TableFile( crlf ).getWithoutFirstLine();
		// No carriage return is left in any field, so the CR of each line end is dropped; the
		// quoted comma stays inside the name.
		assertEquals( "1,Ann, B.\n2,Cy", rows.toString().replace( "\r", "<CR>" ) );
		// Column 2 of row 1.
		assertEquals( "Ann, B.", rows.get( 2, 1 ) );
	}

}
