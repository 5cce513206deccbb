/*
 * Collects table formatting settings through setters and replays them onto a new TableStyleCalc on
 * each compute call, so one styler can format several tables the same way. Alignments are passed
 * in the order default, columns, rows, cells. At an overlap, a cell setting therefore beats a row
 * setting, which beats a column setting, which beats the default.
 */
package de.mn77.base.data.tablestyle;

import de.mn77.base.data.constant.ALIGN;
import de.mn77.base.data.group.XY;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.tablestyle.calc.TableStyleCalc;
import de.mn77.base.error.Err;

import java.util.HashMap;

public class TableStyler {

	private boolean					border			= false;
	private boolean					unicode			= false;
	/**
	 * Keyed by column x and row y. Whether a position lies inside the table is checked only when
	 * compute passes these to TableStyleCalc.alignCells.
	 */
	private final HashMap<XY, ALIGN>	cellAligns		= new HashMap<>();
	private Character				colLineStyleDefault	= null;
	private String					colLineStyles	= null;
	private final HashMap<Integer, ALIGN>	columnAligns	= new HashMap<>();
	/**
	 * Null leaves uncovered cells to type-based alignment at compute time: numbers right,
	 * everything else left.
	 */
	private ALIGN					defaultAlign	= null;
	/**
	 * Null means no width cap.
	 */
	private Integer					maxColWidth		= null;
	private final HashMap<Integer, ALIGN>	rowAligns		= new HashMap<>();
	private Character				rowLineStyleDefault	= null;
	private String					rowLineStyles	= null;
	private int						indent			= 0;


	public void alignCell(final int x, final int y, final ALIGN align) {
		Err.ifTooSmall(0, x);
		Err.ifTooSmall(0, y);
		final XY p = new XY(x, y);
		this.cellAligns.put(p, align);
	}

	public void alignColumn(final int column, final ALIGN style) {
		Err.ifTooSmall(0, column);
		this.columnAligns.put(column, style);
	}

	public void alignDefault(final ALIGN align) {
		this.defaultAlign = align;
	}

	public void alignRow(final int row, final ALIGN align) {
		Err.ifTooSmall(0, row);
		this.rowAligns.put(row, align);
	}

	public void colLineStyleDefault(final char cStyle) {
		this.colLineStyleDefault = cStyle;
	}

	/**
	 * One character per gap between columns, first gap first. The characters are decoded by
	 * TableBorderCalc, which throws on unknown ones.
	 */
	public void colLineStyles(final String cStyles) {
		this.colLineStyles = cStyles;
	}

	/**
	 * Compute table with given settings
	 */
	public String compute(final ArrayTable<?> tab) {
		final TableStyleCalc tsc = new TableStyleCalc(tab);
		tsc.alignDefault(this.defaultAlign);
		tsc.alignColumns(this.columnAligns);
		tsc.alignRows(this.rowAligns);
		tsc.alignCells(this.cellAligns);
		tsc.columnLineDefault(this.colLineStyleDefault);
		tsc.columnLines(this.colLineStyles);
		tsc.rowLineDefault(this.rowLineStyleDefault);
		tsc.rowLines(this.rowLineStyles);
		tsc.indent(this.indent);
		return tsc.compute(this.border, this.unicode, this.maxColWidth);
	}

	public void rowLineStyleDefault(final char rStyle) {
		this.rowLineStyleDefault = rStyle;
	}

	public void rowLineStyles(final String rStyles) {
		this.rowLineStyles = rStyles;
	}

	public void setBorder(final boolean b) {
		this.border = b;
	}

	public void setIndent(final int indent) {
		Err.ifTooSmall(0, indent);
		this.indent = indent;
	}

	public void setMaxColumnWidth(final int w) {
		Err.ifTooSmall(1, w);
		this.maxColWidth = w;
	}

	public void setUnicode(final boolean b) {
		this.unicode = b;
	}

}
