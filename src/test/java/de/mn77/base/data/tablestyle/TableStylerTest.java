/*
 * Checks how TableStyler renders a table as text: borders in ASCII or box characters, column and
 * row separator lines, alignment per cell, column or row, cells spanning several lines, width
 * limits and indent. Styles are set on the styler first; compute then renders a given ArrayTable
 * into one string. Settings that do not fit the table, such as a column index past its width or an
 * unknown line character, are caught only by compute.
 */
package de.mn77.base.data.tablestyle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.mn77.base.data.constant.ALIGN;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.error.Err_Runtime;

import org.junit.jupiter.api.Test;

class TableStylerTest {

	/**
	 * A header row of text, then rows with a text name and an Integer quantity; the numbers appear
	 * right-aligned in the outputs below.
	 */
	private static ArrayTable<Object> iFruits() {
		final ArrayTable<Object> tab = new ArrayTable<>( 2 );
		tab.addRow( "Name", "Qty" );
		tab.addRow( "apple", 3 );
		tab.addRow( "kiwi", 12 );
		return tab;
	}

	@Test
	void asciiBorderWithLines() {
		final TableStyler ts = new TableStyler();
		ts.setBorder( true );
		ts.colLineStyleDefault( '|' );
		ts.rowLineStyles( "-" );
		ts.alignCell( 1, 0, ALIGN.RIGHT );
		// Column widths follow the longest content, 5 for apple and 3 for Qty, with no padding
		// inside the '|' lines.
		assertEquals( ""
			+ ".---------.\n"
			+ "|Name |Qty|\n"
			+ "|-----|---|\n"
			+ "|apple|  3|\n"
			+ "|kiwi | 12|\n"
			+ "'---------'", ts.compute( iFruits() ) );
	}

	@Test
	void unicodeAlignMultiLineAndLimits() {
		final ArrayTable<Object> tab = iFruits();
		// The embedded newline makes this row two text lines high; the Qty cell of the second line
		// stays blank.
		tab.addRow( "fig\npear", 7 );
		final TableStyler ts = new TableStyler();
		ts.setBorder( true );
		ts.setUnicode( true );
		ts.colLineStyleDefault( '!' );
		ts.rowLineStyleDefault( '=' );
		ts.rowLineStyles( " *" );
		ts.alignColumn( 0, ALIGN.CENTER );
		ts.alignRow( 0, ALIGN.LEFT );
		assertEquals( ""
			+ "┌──────┬────┐\n"
			+ "│Name  │ Qty│\n"
			+ "│apple │   3│\n"
			+ "╞══════╪════╡\n"
			+ "│kiwi  │  12│\n"
			+ "╞══════╪════╡\n"
			+ "│ fig  │   7│\n"
			+ "│pear  │    │\n"
			+ "└──────┴────┘", ts.compute( tab ) );

		// Without border: cells cut to the width, gaps of two blanks, indent before each row
		final TableStyler plain = new TableStyler();
		plain.colLineStyles( "2" );
		plain.setMaxColumnWidth( 3 );
		plain.setIndent( 1 );
		// Worked: "Name" becomes "Nam" and "apple" becomes "app", while the right-aligned 12 still
		// fits the width of 3.
		assertEquals( " Nam  Qty\n app    3\n kiw   12", plain.compute( iFruits() ) );
		// A table with no rows gives an empty string.
		assertEquals( "", plain.compute( new ArrayTable<>( 2 ) ) );

		// Settings are checked against the table when it is computed
		final TableStyler bad = new TableStyler();
		// Column indexes here start at 0, so 2 is past the two columns; the setter accepts it and
		// compute throws.
		bad.alignColumn( 2, ALIGN.LEFT );
		assertThrows( Err_Runtime.class, () -> bad.compute( iFruits() ) );
		final TableStyler badChar = new TableStyler();
		badChar.rowLineStyles( "x" );
		assertThrows( Err_Runtime.class, () -> badChar.compute( iFruits() ) );
		// addRow checks the count of values against the table width.
		assertThrows( Err_Runtime.class, () -> new ArrayTable<>( 2 ).addRow( "a" ) );
	}

}
