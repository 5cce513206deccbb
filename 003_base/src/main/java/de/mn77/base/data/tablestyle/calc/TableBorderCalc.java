/*
 * Builds border and separator strings for a text table whose column widths are already known, and
 * appends them to a StringBuilder that the caller fills with cell text. The constructor decodes
 * the column and row style strings once into xCol and xRow. The caller then calls borderTop; for
 * each text line it calls lineStart, then afterColumn after each cell, then lineEnd; finally it
 * calls borderBottom. Horizontal lines come from iComputeLine, which puts crossing characters
 * where vertical separators sit so that each line matches a data line in width.
 */
package de.mn77.base.data.tablestyle.calc;

import de.mn77.base.data.util.Lib_String;
import de.mn77.base.error.Err;

public class TableBorderCalc {

	private static final String	COL_LINE_UNI	= "│";
	private static final String	COL_LINE2_UNI	= " │ ";
	private static final String	COL_LINE_ASC	= "|";
	private static final String	COL_LINE2_ASC	= " | ";
	private final boolean		border;
	private final boolean		unicode;
	private final Character		columnLineDefault;
	private final String		columnLines;
	private final Character		rowLineDefault;
	private final String		rowLines;
	private final int[]			widths;
	private final int			tabLen;
	/**
	 * Separator after column i, with one entry per gap between columns. Null or empty means
	 * nothing is drawn between those two columns.
	 */
	private final String[]		xCol;
	/**
	 * Complete horizontal line drawn after row i, indent included, or null for none. It has tabLen
	 * minus 1 entries.
	 */
	private final String[]		xRow;
	private final String		indent;
	/**
	 * Caches so that each row line style is built at most once, even when many rows use it.
	 */
	private String				bufferRowLineSingle	= null;
	private String				bufferRowLineEmpty	= null;
	private String				bufferRowLineDouble	= null;


	public TableBorderCalc( final boolean border, final boolean unicode, final Character colDefault, final String cols, final Character rowDefault, final String rows, final int[] widths, final int tabLen, final String indent ) {
		this.border = border;
		this.unicode = unicode;
		this.columnLineDefault = colDefault;
		this.columnLines = cols;
		this.rowLineDefault = rowDefault;
		this.rowLines = rows;
		this.widths = widths;
		this.tabLen = tabLen;
		this.indent = indent;
		// xCol must be filled before xRow, because building a row line in iComputeLine reads xCol
		// to place its crossings.
		this.xCol = this.computeColLines();
		this.xRow = this.computeRowLines();
	}

	public void afterColumn( final StringBuilder sb, final int col ) {
		// No separator follows the last column; the right border is added by lineEnd.
		if( col >= this.widths.length - 1 ) return;
		final String line = this.xCol[col];
		if( line != null ) sb.append( line );
	}

	/**
	 * Appends the bottom border!
	 *
	 * @return true, if a bottom border was appended
	 */
	public boolean borderBottom( final StringBuilder sb ) {
		if( !this.border ) return false;
		if( this.unicode ) this.iComputeLine( sb, '└', '┘', '─', '┴', "─┴─" );
		else this.iComputeLine( sb, '\'', '\'', '-', '-', "---" );
		// No line break follows the bottom line, which is why TableStyleCalc removes the final
		// line break only when this returns false.
		return true;
	}

	/**
	 * Appends the top border!
	 */
	public void borderTop( final StringBuilder sb ) {
		if( !this.border ) return;
		if( this.unicode ) this.iComputeLine( sb, '┌', '┐', '─', '┬', "─┬─" );
		else this.iComputeLine( sb, '.', '.', '-', '-', "---" );
		sb.append( '\n' );
	}

	public void lineEnd( final StringBuilder sb, final int row, final boolean last ) {
		if( this.border ) sb.append( this.unicode ? '│' : '|' );
		if( row != this.tabLen - 1 ) {
			final String line = this.xRow[row];
			// The separator is added only after the last text line of a multi-line row, so it
			// never splits one row's lines.
			if( line != null && last ) {
				sb.append( '\n' );
				sb.append( line );
			}
		}
		sb.append( '\n' );
	}

	public void lineStart( final StringBuilder sb ) {
		if( this.border ) sb.append( this.unicode ? '│' : '|' );
	}

	private String[] computeColLines() {
		final int lines = this.widths.length - 1;
		final String[] result = new String[lines];
		if( this.columnLineDefault != null )
			for( int i = 0; i < lines; i++ )
				result[i] = this.iColLineStyle( this.columnLineDefault, null );
		if( this.columnLines != null ) {
			int max = lines;
			// A style string shorter than the gap count leaves the remaining gaps at the default,
			// and extra characters are ignored. For example, default '|' with "0" on four columns
			// gives "", "|", "|".
			if( this.columnLines.length() < max ) max = this.columnLines.length();
			for( int i = 0; i < max; i++ )
				result[i] = this.iColLineStyle( this.columnLines.charAt( i ), result[i] );
		}
		//-> [0]:column(1)
		//-> [1]:column(2)
		return result;
	}

	private String[] computeRowLines() {
		final int lines = this.tabLen - 1;
		final String[] result = new String[lines];
		if( this.rowLineDefault != null )
			for( int i = 0; i < lines; i++ )
				result[i] = this.iRowLineStyle( this.rowLineDefault, null );
		if( this.rowLines != null ) {
			int max = lines;
			if( this.rowLines.length() < max ) max = this.rowLines.length();
			for( int i = 0; i < max; i++ )
				result[i] = this.iRowLineStyle( this.rowLines.charAt( i ), result[i] );
		}
		//-> [0]:row(1)
		//-> [1]:row(2)
		return result;
	}

	private String iColLineStyle( final char c, final String def ) {
		switch( c ) {
			case ' ':
			case '0': return "";
			case '.': return def; //Do whatever columnLineDefault saved. If nobody did, no line will be drawn.
			case '!': return this.unicode ? COL_LINE2_UNI : COL_LINE2_ASC;
			case '1': return " ";
			case '2': return "  ";
			case '|': return this.unicode ? COL_LINE_UNI : COL_LINE_ASC;
			default: throw Err.invalid( c );
		}
	}

	/**
	 * Appends one dynamic line.
	 *
	 * @param space The space filling the field width.<br>
	 *            Also the line char between crosses (±space±).
	 */
	private void iComputeLine( final StringBuilder sb, final char left, final char right, final char space, final char cross1, final String cross3 ) {
		// Example: an ASCII single line with border, widths {3, 2} and separator " | " is built as
		// '|' + "---" + "-|-" + "--" + '|'. That gives "|----|---|", the same width as the data
		// line "|abc | de|".
		if( this.indent != null ) sb.append( this.indent );
		if( this.border ) sb.append( left );
		for( int i = 0; i < this.widths.length; i++ ) {
			if( i != 0 ) {
				final String colLine = this.xCol[i - 1];
				// A bare bar becomes cross1 and a padded bar becomes cross3. Any other separator,
				// such as spaces, becomes as many space characters as it is long, which keeps the
				// widths aligned.
				if( colLine != null )
					if( colLine.equals( this.unicode ? COL_LINE_UNI : COL_LINE_ASC ) )
						sb.append( cross1 );
					else
						if( !colLine.equals( this.unicode ? COL_LINE2_UNI : COL_LINE2_ASC ) )
							for( int t = 0; t < colLine.length(); t++ )
								sb.append( space );
						else
							sb.append( cross3 );
			}
			sb.append( Lib_String.sequence( space, this.widths[i] ) );
		}
		if( this.border ) sb.append( right );
	}

	private String iComputeRowLineDouble() {
		if( this.bufferRowLineDouble != null ) return this.bufferRowLineDouble;
		final StringBuilder sb = new StringBuilder();
		if( this.unicode )
			this.iComputeLine( sb, '╞', '╡', '═', '╪', "═╪═" );
		else
			this.iComputeLine( sb, '|', '|', '=', '|', "=|=" );
		return this.bufferRowLineDouble = sb.toString();
	}

	private String iComputeRowLineSingle() {
		if( this.bufferRowLineSingle != null ) return this.bufferRowLineSingle;
		final StringBuilder sb = new StringBuilder();
		if( this.unicode )
			this.iComputeLine( sb, '├', '┤', '─', '┼', "─┼─" );
		else
			this.iComputeLine( sb, '|', '|', '-', '|', "-|-" );
		return this.bufferRowLineSingle = sb.toString();
	}

	private String iComputeRowLineWhitespace() {
		if( this.bufferRowLineEmpty != null ) return this.bufferRowLineEmpty;
		final StringBuilder sb = new StringBuilder();
		if( this.unicode )
			this.iComputeLine( sb, '│', '│', ' ', '│', " │ " );
		else
			this.iComputeLine( sb, '|', '|', ' ', '|', " | " );
		return this.bufferRowLineEmpty = sb.toString();
	}

	private String iRowLineStyle( final char c, final String def ) {
		switch( c ) {
			// ' ' means no line after that row, while '*' takes the rowLineDefault result, or null
			// if none was set.
			case ' ': return null;
			case '*': return def;
			case '-': return this.iComputeRowLineSingle();
			case '=': return this.iComputeRowLineDouble();
			case 'n': return this.iComputeRowLineWhitespace();
			default: throw Err.invalid( c );
		}
	}

}
