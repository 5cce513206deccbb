/*
 * Turns an ArrayTable into one text block. Each cell is converted to a string, each column is
 * sized to its widest line and optionally capped, and each row is written line by line with
 * padding and alignment while TableBorderCalc adds borders and separators. Alignment setters must
 * run before compute, since compute fills only the cells still null with a type-based choice.
 */
package de.mn77.base.data.tablestyle.calc;

import de.mn77.base.data.constant.ALIGN;
import de.mn77.base.data.convert.ConvString;
import de.mn77.base.data.group.XY;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.data.util.Lib_Unicode;
import de.mn77.base.error.Err;

import java.util.HashMap;
import java.util.Map;

/**
 * Performs the following tasks:<br>
 * - compute max column width<br>
 * - copy all to a string table (just a type converter)<br>
 * - create the actual table
 */
public class TableStyleCalc {

	private final ArrayTable<?>	table;
	/**
	 * Indexed [column][row]. Null entries are filled at compute time: numbers right, everything
	 * else left.
	 */
	private final ALIGN[][]		aligns;
	private final int			columns;
	private final int			rows;
	private Character			colDefault		= null;
	private Character			rowDefault		= null;
	private String				colLines		= null;
	private String				rowLines		= null;
	private int					indent			= 0;


	public TableStyleCalc( final ArrayTable<?> table ) {
		this.table = table;
		this.columns = table.width();
		this.rows = table.size();
		this.aligns = new ALIGN[this.columns][this.rows];
	}

	public void alignCells( final HashMap<XY, ALIGN> defs ) {
		for( final Map.Entry<XY, ALIGN> e : defs.entrySet() ) {
			final int row = e.getKey().y;
			final int col = e.getKey().x;
			Err.ifOutOfBounds( 0, this.columns - 1, col );
			Err.ifOutOfBounds( 0, this.rows - 1, row );
			this.aligns[col][row] = e.getValue();
		}
	}

	public void alignColumns( final HashMap<Integer, ALIGN> defs ) {
		for( final Map.Entry<Integer, ALIGN> e : defs.entrySet() ) {
			final int col = e.getKey();
			Err.ifOutOfBounds( 0, this.columns - 1, col );
			for( int y = 0; y < this.rows; y++ )
				this.aligns[col][y] = e.getValue();
		}
	}

	/**
	 * @param style The default alignment for all cells. Cells left at null get aligned by their data type.
	 */
	public void alignDefault( final ALIGN style ) {
		// Overwrites every cell, so it must run before alignColumns, alignRows and alignCells, as
		// TableStyler does. Passing null resets all cells to type-based alignment.
		for( int y = 0; y < this.rows; y++ )
			for( int x = 0; x < this.columns; x++ )
				this.aligns[x][y] = style;
	}

	public void alignRows( final HashMap<Integer, ALIGN> defs ) {
		for( final Map.Entry<Integer, ALIGN> e : defs.entrySet() ) {
			final int row = e.getKey();
			Err.ifOutOfBounds( 0, this.rows - 1, row );
			for( int x = 0; x < this.columns; x++ )
				this.aligns[x][row] = e.getValue();
		}
	}

	public void columnLineDefault( final Character c ) {
		this.colDefault = c;
	}

	public void columnLines( final String s ) {
		this.colLines = s;
	}

	public String compute( final boolean border, final boolean unicode ) {
		return this.compute( border, unicode, null );
	}

	/**
	 * Computes the actual table.
	 */
	@SuppressWarnings("boxing")
	public String compute( final boolean border, final boolean unicode, final Integer maxColumnWidth ) {
		// A table without rows returns an empty string before TableBorderCalc is built, since that
		// class sizes its row line array from the row count minus one.
		if( this.table.size() == 0 ) return "";
		final boolean limit = maxColumnWidth != null;
		final int[] colWidth = new int[this.columns];
		final String[][] stringTable = new String[this.columns][this.rows];
		// A zero indent gives null, which both TableBorderCalc and the row loop take as no indent.
		final String indentString = (this.indent > 0 ? Lib_String.sequence( ' ', this.indent ) : null);
		for( int x = 0; x < this.columns; x++ ) {
			for( int y = 0; y < this.rows; y++ ) {
				final Object obj = this.table.get( x, y );
				stringTable[x][y] = this.iObjectToString( obj );
				if( this.aligns[x][y] == null ) this.aligns[x][y] = obj instanceof Number ? ALIGN.RIGHT : ALIGN.LEFT;
			}
			colWidth[x] = this.computeColumnWidth( stringTable, x );
			// Example: widths {12, 4} with a cap of 8 become {8, 4}. The limit flag is also passed
			// on to Lib_Unicode.width for each cell line.
			if( limit && colWidth[x] > maxColumnWidth ) colWidth[x] = maxColumnWidth;
		}
		final TableBorderCalc bc = new TableBorderCalc( border, unicode, this.colDefault, this.colLines, this.rowDefault, this.rowLines, colWidth, this.rows, indentString );
		final StringBuilder sb = new StringBuilder();
		bc.borderTop( sb );
		for( int y = 0; y < this.rows; y++ ) {
			final String[][] row = new String[this.columns][];
			// Row height is the largest line count among the row's cells. For example, cells
			// "ab\ncde" and "x" give two lines, and the second line of the "x" column is printed
			// as blank padding.
			int maxLines = 1;
			for( int x = 0; x < this.columns; x++ ) {
				row[x] = ConvString.toStringArray( '\n', stringTable[x][y] );
				if( row[x].length > maxLines ) maxLines = row[x].length;
			}
			for( int line = 0; line < maxLines; line++ ) {
				if( indentString != null ) sb.append( indentString );
				bc.lineStart( sb );
				for( int x = 0; x < this.columns; x++ ) {
					final String fieldLine = (row[x].length <= line ? "" : row[x][line]);
					final String s = Lib_Unicode.width( fieldLine, colWidth[x], ' ', this.aligns[x][y], limit );
					sb.append( s );
					bc.afterColumn( sb, x );
				}
				// last is true only on the row's final text line, so a row separator never appears
				// between the lines of one cell.
				bc.lineEnd( sb, y, line == maxLines - 1 );
			}
		}
		final boolean borderAdded = bc.borderBottom( sb );
		// Without a bottom border, drop the trailing line break
		if( !borderAdded ) sb.setLength( sb.length() - 1 );
		return sb.toString();
	}

	public void indent( final int indent ) {
		this.indent = indent;
	}

	public void rowLineDefault( final Character c ) {
		this.rowDefault = c;
	}

	public void rowLines( final String s ) {
		this.rowLines = s;
	}

	private int computeColumnWidth( final String[][] stringTable, final int x ) {
		// Starts at 0, so a column whose cells are all empty strings gets width 0.
		Integer maxText = 0;
		for( int y = 0; y < this.rows; y++ ) {
			final String[] fieldLines = ConvString.toStringArray( '\n', stringTable[x][y] );
			for( final String fieldLine : fieldLines ) {
				final int lineWidth = Lib_Unicode.length( fieldLine );
				if( lineWidth > maxText ) maxText = lineWidth;
			}
		}
		return maxText;
	}

	private String iObjectToString( final Object obj ) {
		// Null cells print as the text null and, not being numbers, are left-aligned by default.
		return obj == null ? "null" : obj.toString();
	}

}
