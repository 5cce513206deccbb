/*
 * Renders a table of script objects as text with aligned columns. toText first turns every cell
 * into a one-line string through iText, notes which cells are numbers, and sets each column's
 * width to its longest cell or title. A second pass writes the optional size line, the head line
 * and its dash rule, then every row, padding each cell through iPad.
 */
package org.quatevia.util;

import de.mn77.base.data.struct.table.I_Table;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_Number;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Text form of tables: one line per row, columns aligned and separated by " | ". Numbers are
 * aligned right. Titles, if set, form a head line.
 */
public class Lib_Table {

	/**
	 * describe: "Table<width,height>" as first line and the cells in DESCRIBE form, otherwise
	 * the cells in NESTED form.
	 */
	public static String toText( final boolean describe, final CallRuntime cr, final JMo_Table t, final I_Table<I_Object> tab, final I_Object[] titles ) {
		if( tab == null ) return t.toString();

		final int width = tab.getWidth();
		final int height = tab.size();
		final STYPE style = describe ? STYPE.DESCRIBE : STYPE.NESTED;
		// Titles are used only when there is exactly one per column; otherwise the head line is
		// left out.
		final boolean withTitles = titles != null && titles.length == width;

		final String[][] cells = new String[height][width];
		final boolean[][] right = new boolean[height][width];
		final int[] colWidth = new int[width];

		if( withTitles )
			for( int x = 0; x < width; x++ )
				colWidth[x] = Lib_Table.iText( cr, titles[x], STYPE.REGULAR ).length();

		for( int y = 0; y < height; y++ )
			for( int x = 0; x < width; x++ ) {
				// The table is 1-based, so array cell x=0, y=0 reads tab.get(1, 1).
				final I_Object o = tab.get( x + 1, y + 1 );
				cells[y][x] = Lib_Table.iText( cr, o, style );
				right[y][x] = o instanceof A_Number;
				colWidth[x] = Math.max( colWidth[x], cells[y][x].length() );
			}

		final StringBuilder sb = new StringBuilder();
		if( describe ) sb.append( "Table<" ).append( width ).append( ',' ).append( height ).append( '>' );

		if( withTitles ) {
			if( sb.length() > 0 ) sb.append( '\n' );
			for( int x = 0; x < width; x++ ) {
				if( x > 0 ) sb.append( " | " );
				Lib_Table.iPad( sb, Lib_Table.iText( cr, titles[x], STYPE.REGULAR ), colWidth[x], false, x == width - 1 );
			}
			sb.append( '\n' );
			for( int x = 0; x < width; x++ ) {
				if( x > 0 ) sb.append( "-+-" );
				for( int i = 0; i < colWidth[x]; i++ )
					sb.append( '-' );
			}
		}

		for( int y = 0; y < height; y++ ) {
			// A break only separates lines, so without a size line or titles the first row starts
			// the text with no leading break.
			if( sb.length() > 0 ) sb.append( '\n' );
			for( int x = 0; x < width; x++ ) {
				if( x > 0 ) sb.append( " | " );
				Lib_Table.iPad( sb, cells[y][x], colWidth[x], right[y][x], x == width - 1 );
			}
		}
		return sb.toString();
	}

	private static void iPad( final StringBuilder sb, final String s, final int width, final boolean right, final boolean last ) {
		// fill is never negative for cells and titles, because colWidth holds the longest text in
		// the column. For example, width 5 and a right-aligned "12" give "   12".
		final int fill = width - s.length();
		if( right )
			for( int i = 0; i < fill; i++ )
				sb.append( ' ' );
		sb.append( s );
		// The last column gets no trailing spaces when left-aligned, so lines never end in blanks.
		if( !right && !last )
			for( int i = 0; i < fill; i++ )
				sb.append( ' ' );
	}

	private static String iText( final CallRuntime cr, final I_Object o, final STYPE style ) {
		// A missing cell is shown as "nil".
		if( o == null ) return "nil";
		final String s = o.toString( cr, style );
		// Cells stay on one line.
		return s.indexOf( '\n' ) < 0 ? s : s.replace( "\n", "\\n" );
	}

}
