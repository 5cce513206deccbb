/*
 * Wraps a fixed-width grid of script objects as a table value that can be called by method name. A
 * table built from width arguments has no grid until `init` creates it, optionally filling it with
 * rows of one fill value; a table built from an existing `I_Table` uses that grid directly.
 * `call3` maps each method name to an `m*` handler. Many handlers change `tab` in place and return
 * `this`, while `concat`, `search`, `rotate`, `columns` and `rows` return a new table with no
 * titles. Positions are 1-based; `tab` accessors take (column, row), while script-level access
 * takes the row first.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.error.Err;

import java.util.ArrayList;
import java.util.Collection;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.I_AutoBlockList;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.A_Atomic;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Sequence;
import org.quatevia.util.Lib_Table;
import org.quatevia.util.Lib_Type;

/**
 * The auto-block interfaces let a table act as a block source: `autoBlockDo` runs the same loop as
 * `each`, and `autoBlockToList` yields one list per row.
 */
public class JMo_Table extends A_Sequence implements I_AutoBlockDo, I_AutoBlockList {

	/**
	 * Stays null until `init` for the two `Call` constructors; after that, every row holds exactly
	 * `getWidth()` items.
	 */
	private I_Table<I_Object>		tab;
	/**
	 * Argument buffers at positions 0, 1 and 2. A non-null `width` is what makes `init` build the
	 * grid; `rows` and `fill` are either both set or both null.
	 */
	private final ArgCallBuffer		width;
	private final ArgCallBuffer		rows;
	private final ArgCallBuffer		fill;
	// Names for the columns:
	private I_Object[]				titles	= null;


	/**
	 * The table is created in `init` with this width and no rows.
	 */
	public JMo_Table(final Call width) {
		this.width = new ArgCallBuffer(0, width);
		this.rows = null;
		this.fill = null;
	}

	/**
	 * In `init`, builds `rows` rows, each holding the fill value in every column.
	 */
	public JMo_Table(final Call width, final Call rows, final Call fill) {
		this.width = new ArgCallBuffer(0, width);
		this.rows = new ArgCallBuffer(1, rows);
		this.fill = new ArgCallBuffer(2, fill);
	}

	/**
	 * Stores the given table as it is; `init` skips it because `width` is null.
	 */
	public JMo_Table(final I_Table<I_Object> init_tab) {
		this.tab = init_tab;
		this.width = null;
		this.rows = null;
		this.fill = null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init(final CallRuntime cr) {
		if(this.width != null) {
			this.width.init(cr, this, A_IntNumber.class);
			// A grid already present at this point is passed to `Err.invalid` rather than being
			// replaced.
			if(this.tab != null) Err.invalid(this.tab);
			final int w = Lib_Convert.getIntValue(cr, this.width.get());
			// Example: width 0 fails with "Minimum amount of columns is 1, but got 0".
			if(w < 1) throw new ExecError(cr, "Invalid table width", "Minimum amount of columns is 1, but got " + w);
			this.tab = new MTable<>(w);

			// Example: width 2, rows 3, fill 0 gives three rows of [0, 0]. The same fill object
			// sits in every cell, and a row count of zero or less adds no rows.
			if(this.rows != null) {
				final int r = Lib_Convert.getIntValue(cr, this.rows.init(cr, this, A_IntNumber.class));
				final I_Object f = this.fill.init(cr, this, null);
				for(int ir = 1; ir <= r; ir++) {
					final MList<I_Object> l = new MList<>();
					for(int iw = 1; iw <= w; iw++)
						l.add(f);
					this.tab.add(l);
				}
			}
		}
	}

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		// Returns null for any name not handled here.
		switch(method) {
			case "+":
			case "add": {
				return A_Object.stdResult(this.mAdd(cr));
			}
			case "++":
			case "concat": {
				return A_Object.stdResult(this.mConcat(cr));
			}
			case "each": return this.mEach(cr, false);
			case "eachMap": return this.mEach(cr, true);
			case "init": {
				this.mInit(cr);
				return A_Object.stdResult(this);
			}
			case "addAll": {
				return A_Object.stdResult(this.mAddAll(cr));
			}
			case "addRow":
			case "addRows": {
				return A_Object.stdResult(this.mAddRows(cr));
			}
			case "getTitles": return this.mGetTitles(cr);
			case "setTitles": {
				this.mSetTitles(cr);
				return A_Object.stdResult(this);
			}
			case "firstRowTitles": {
				this.mSetFirstRowTitles(cr);
				return A_Object.stdResult(this);
			}
			case "width": {
				cr.argsNone();
				return A_Object.stdResult(new Int(this.tab.getWidth()));
			}
			case "getColumn": return A_Object.stdResult(this.mGetColumn(cr));
			case "getRow": return A_Object.stdResult(this.mGetRow(cr, false));
			case "getRowMap": return A_Object.stdResult(this.mGetRow(cr, true));
			case "contains": return A_Object.stdResult(this.mContains(cr));
			case "search": {
				return A_Object.stdResult(this.mSearch(cr));
			}
			case "searchFirst": return A_Object.stdResult(this.mSearchFirst(cr));
			case "sort": return A_Object.stdResult(this.mSort(cr));
			case "reverse": return A_Object.stdResult(this.mReverse(cr));
			case "rotate": return A_Object.stdResult(this.mRotate(cr));
			case "columns": return A_Object.stdResult(this.mColumns(cr));
			case "rows": return A_Object.stdResult(this.mRows(cr));
			case "deleteRow":
			case "deleteRows": {
				return A_Object.stdResult(this.mDelete(cr));
			}
			default: return null;
		}
	}


	@Override
	protected Collection<? extends I_Object> getInternalCollection() {
		// Rows live in the `I_Table`, not in a Java collection, so this path is reported through
		// `Err.impossible`.
		throw Err.impossible();
	}

	@Override
	protected int sequenceSize() { return this.tab.size(); }


	// --- INTERNAL LOGIC ---

	private void mInit(final CallRuntime cr) {
		I_Object[] args;
		// Int,Object
		args = cr.args(this, Int.class, I_Object.class);
		// Appends rows to the ones already present; for example, width 3 and `init(2, x)` adds two
		// rows of [x, x, x], all sharing the same `x`.
		final int r = Lib_Convert.getIntValue(cr, args[0]);
		final I_Object f = args[1];
		for(int ir = 1; ir <= r; ir++) {
			final MList<I_Object> l = new MList<>();
			for(int iw = 1; iw <= this.tab.getWidth(); iw++)
				l.add(f);
			this.tab.add(l);
		}
	}

	private ObjectCallResult mGetTitles(final CallRuntime cr) {
		// With no titles set, the result is nil rather than an empty list.
		if(this.titles == null) return A_Object.stdResult(Nil.NIL);
		// The titles are copied into a new list, so changing that list leaves the stored array
		// untouched.
		final ArrayList<I_Object> al = new ArrayList<>(this.titles.length);
		for(final I_Object o : this.titles)
			al.add(o);
		return A_Object.stdResult(new JMo_List(al));
	}


	@Override
	public I_Object autoBlockDo(final CallRuntime cr) { return this.mEach(cr, false).obj; }


	@Override
	public ArrayList<I_Object> autoBlockToList(final CallRuntime cr) {
		// Each row becomes its own new `JMo_List`, giving a list of lists.
		final ArrayList<I_Object> result = new ArrayList<>();
		for(final I_Sequence<I_Object> s : this.tab) {
			final ArrayList<I_Object> row = new ArrayList<>();
			for(final I_Object si : s)
				row.add(si);
			result.add(new JMo_List(row));
		}
		return result;
	}


	// --- EXTERNAL LOGIC ---

	public I_Table<I_Object> getInternalObject() { return this.tab; }

	/**
	 * Returns the stored array itself, or null if no titles were set.
	 */
	public I_Object[] getInternalColumnNames() { return this.titles; }

	@Override
	public String toString() {
		// Before `init`, a width-built table prints as "Table"; width 3 with 2 rows prints
		// "Table<3,2>".
		return this.tab == null
			? "Table"
			: "Table<" + this.tab.getWidth() + ',' + this.tab.size() + ">";
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		switch(type) {
			// IDENT and NESTED give the short form; every other type is rendered by `Lib_Table`,
			// and REGULAR differs from the rest only by the boolean flag passed.
			case IDENT:
			case NESTED:
				return this.toString();
			case REGULAR: return Lib_Table.toText(false, cr, this, this.tab, this.titles);
			default: return Lib_Table.toText(true, cr, this, this.tab, this.titles);
		}
	}

	@Override
	protected JMo_Table copy(final CallRuntime cr) {
		final JMo_Table result = new JMo_Table(this.tab.copy());
		// The titles array is shared with the copy. `setTitles` replaces the field instead of
		// editing the array, so a later `setTitles` on one table does not affect the other.
		result.titles = this.titles;
		return result;
	}

	@Override
	protected boolean sequenceEmpty() { return this.tab.isEmpty(); }

	@Override
	public boolean equals(final Object obj) {
		if(!(obj instanceof JMo_Table)) return false;

		final I_Table<I_Object> other = ((JMo_Table)obj).tab;
		// Size and width are compared first, so the cell loop below stays within the other grid's
		// range.
		if(this.tab.size() != other.size()) return false;
		if(this.tab.getWidth() != other.getWidth()) return false;
		for(int y = 1; y <= this.tab.size(); y++)
			for(int x = 1; x <= this.tab.getWidth(); x++)
				if(!this.tab.get(x, y).equals(other.get(x, y))) return false;

		final I_Object[] otherTitles = ((JMo_Table)obj).titles;
		// Two tables without titles are equal once their cells match; if only one table has
		// titles, they are unequal.
		if(this.titles == null)
			if(otherTitles == null) return true;
			else return false;

		if(otherTitles == null || this.titles.length != otherTitles.length) return false;
		for(int i = 0; i < this.titles.length; i++)
			if(!this.titles[i].equals(otherTitles[i])) return false;
		return true;
	}

	@Override
	public boolean equalsLazy(final Object obj) { return this.equals(obj); }


	// --- INTERNAL LOGIC ---

	@Override
	protected I_Object getFirst(final CallRuntime cr) {
		// Returns the first row as a new list, or nil for an empty table.
		return this.tab.size() == 0 ? Nil.NIL : this.rowToList(this.tab.get(1));
	}

	@Override
	protected I_Object getLast(final CallRuntime cr) {
		final int len = this.tab.size();
		return len == 0 ? Nil.NIL : this.rowToList(this.tab.get(len));
	}

	@Override
	protected I_Object mSequenceGetPull(final CallRuntime cr, final boolean lazy) {
		// One argument returns a whole row; two arguments return one cell, row first, so get(2, 3)
		// reads `tab.get(3, 2)`, column 3 of row 2.
		if(cr.argCount() == 1) return this.mGetRow(cr, false);

		final I_Object[] xy = cr.argsVar(this, 2, 2);
		// More than two keys are resolved level by level, starting with the row key at offset 0.
		if(xy.length > 2) return this.sequenceDeepGet(cr, xy, 0, lazy);

		final int iRow = Lib_Convert.getIntValue(cr, xy[0]);
		final int iCol = Lib_Convert.getIntValue(cr, xy[1]);
		// In lazy mode, a position past the end gives nil, but positions below 1 still reach the
		// range checks.
		if(lazy && (iCol > this.tab.getWidth() || iRow > this.tab.size())) return Nil.NIL;
		Lib_Error.ifNotBetween(cr, 1, this.tab.getWidth(), iCol, "column");
		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), iRow, "row");
		return this.tab.get(iCol, iRow);
	}

	@Override
	protected void mSequenceSetPut(final CallRuntime cr, final boolean lazy) {
		// Table::set(object,row,column)
		final I_Object[] orc = cr.argsVar(this, 2, 2);
		// The value comes first, so a deep set starts with the row key at offset 1.
		if(orc.length > 3) { this.sequenceDeepSet(cr, orc, 1, orc[0], lazy); return; }

		final int row = Lib_Convert.getIntValue(cr, orc[1]);
		final int col = Lib_Convert.getIntValue(cr, orc[2]);

		// In lazy mode, missing rows are padded with nil; for example, size 2 and row 5 appends
		// three nil rows. Columns are never added.
		if(lazy) {
			while(this.tab.size() < row) {
				final I_List<I_Object> newRow = new MList<>();
				for(int i = 1; i <= this.tab.getWidth(); i++)
					newRow.add(Nil.NIL);
				this.tab.add(newRow);
			}
			if(col > this.tab.getWidth()) throw new ExecError(cr, "Can't add columns to Table", "Table has a fixed width, so I can't add/access column " + col);
		}
		// These checks still run after padding, so row or column 0 and negative positions fail.
		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), row, "row");
		Lib_Error.ifNotBetween(cr, 1, this.tab.getWidth(), col, "column");

		this.tab.set(col, row, orc[0]);
	}

	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		final A_IntNumber oi = cr.argType(keys[offset], A_IntNumber.class);
		final int i = Lib_Convert.getIntValue(cr, oi);
		// `realPos` turns the row key into a position; a result of -1 or past the end counts as
		// out of range.
		final int pos = Lib_Sequence.realPos(cr, i, this.tab.size(), lazy);

		if(pos == -1 || pos > this.tab.size()) {
			if(lazy) return Nil.NIL;
			Lib_Error.ifNotBetween(cr, 1, this.tab.size(), pos, "position in list");
		}

		// When the row key is the last key, the whole row is returned as a list. Otherwise the
		// row's list takes the remaining keys, so the next key selects a column.
		if(offset == keys.length - 1) {
			final I_Sequence<I_Object> it = this.tab.get(pos);
			return this.rowToList(it);
		}

		final I_Sequence<I_Object> it = this.tab.get(pos);
		final I_Object deeper = this.rowToList(it);
		if(!(deeper instanceof A_Sequence)) throw new ExecError(cr, "Invalid type of item.", "Item " + (offset + 1) + " isn't a sequence, so I can't go into it!");

		final A_Sequence deeper2 = (A_Sequence)deeper;
		return deeper2.sequenceDeepGet(cr, keys, offset + 1, lazy);
	}

	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		final A_IntNumber oiy = cr.argType(keys[offset], A_IntNumber.class);
		final int wantedY = Lib_Convert.getIntValue(cr, oiy);
		// `keys[offset]` selects the row and `keys[offset + 1]` the column.
		int posY = Lib_Sequence.realPos(cr, wantedY, this.tab.size(), lazy);

		// In lazy mode, nil rows are appended until `realPos` no longer returns -1 for the wanted
		// row.
		if(lazy)
			// Create required rows
			while((posY = Lib_Sequence.realPos(cr, wantedY, this.tab.size(), lazy)) == -1) {
				final MList<Nil> emptyRow = new MList<>();
				for(int i = 1; i <= this.tab.getWidth(); i++)
					emptyRow.add(Nil.NIL);
				this.tab.add(emptyRow);
			}

		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), posY, "row");

		// When only a row key is given, the value replaces the whole row and must be a list with
		// exactly `width` items.
		if(keys.length - offset == 1) {
			if(!Lib_Type.typeIs(cr, value, JMo_List.class)) throw new ExecError(cr, "Invalid type of value", "Value must be a List");

			final JMo_List valueList = (JMo_List)value;
			final ArrayList<I_Object> valueArrayList = valueList.getInternalCollection();
			Lib_Error.ifNot(cr, this.tab.getWidth(), valueArrayList.size(), "row-size");

			for(int col = 1; col <= this.tab.getWidth(); col++)
				this.tab.set(col, posY, valueArrayList.get(col - 1));
			return;
		}

		final A_IntNumber oix = cr.argType(keys[offset + 1], A_IntNumber.class);
		final int wantedX = Lib_Convert.getIntValue(cr, oix);
		// The column count is fixed, so no padding happens here and any position outside 1..width
		// fails.
		final int posX = Lib_Sequence.realPos(cr, wantedX, this.tab.getWidth(), lazy);
		Lib_Error.ifNotBetween(cr, 1, this.tab.getWidth(), posX, "column");

		if(offset == keys.length - 2) {
			this.tab.set(posX, posY, value);
			return;
		}

		I_Object deeper = this.tab.get(posX, posY);
		// In lazy mode, a nil cell on the path gets a new empty list stored in it, so the
		// remaining keys can descend into that list.
		if(deeper == Nil.NIL && lazy) {
			deeper = new JMo_List();
			this.tab.set(posX, posY, deeper);
		}
		if(!(deeper instanceof A_Sequence)) throw new ExecError(cr, "Invalid type of item.", "Item " + (offset + 1) + " isn't a sequence, so I can't go into it!");

		final A_Sequence deeper2 = (A_Sequence)deeper;
		deeper2.sequenceDeepSet(cr, keys, (offset + 2), value, lazy);
	}

	@Override
	protected I_Object sequenceSelectGet(final CallRuntime cr, final I_Object key, final boolean lazy) {
		final int oi = Lib_Convert.getIntValue(cr, key);
		// A row that `realPos` marks as -1 gives nil instead of an error.
		final int pos = Lib_Sequence.realPos(cr, oi, this.tab.size(), lazy);
		return pos == -1
			? Nil.NIL
			: this.rowToList(this.tab.getRow(pos));
	}


	// --- EXTERNAL LOGIC ---

	private JMo_Table mAdd(final CallRuntime cr) {
		// Needs exactly one argument per column; for example, width 3 needs `add(a, b, c)`.
		final I_Object[] args = cr.argsVar(this, 1, 0);
		if(args.length != this.tab.getWidth()) throw new ExecError(cr, "Invalid amount of items to add.", "Width of table is " + this.tab.getWidth() + ", but got " + cr.argCount() + " items.");
		this.tab.add(args);
		return this;
	}

	private JMo_Table mAddRows(final CallRuntime cr) {
		// Each argument must be a list of `width` items. Rows are appended one by one, so if a
		// later row has the wrong size, the rows before it have already been added.
		final I_Object[] args = cr.argsVar(this, 1, 1);

		for(final I_Object arg : args) {
			final JMo_List pl = cr.argType(arg, JMo_List.class);
			final ArrayList<I_Object> list = pl.getInternalCollection();
			if(list.size() != this.tab.getWidth()) throw new ExecError(cr, "Invalid size of row", "Table width is " + this.tab.getWidth() + ", but should add a row with " + list.size() + " items.");
			final I_Object[] row = list.toArray(new I_Object[list.size()]);
			this.tab.add(row);
		}

		return this;
	}

	private JMo_Table mConcat(final CallRuntime cr) {
		final JMo_Table tab2 = (JMo_Table)cr.args(this, JMo_Table.class)[0];
		// Neither table is changed. The result takes this table's width, holds this table's rows
		// followed by the other's, and has no titles.
		final MTable<I_Object> newTab = new MTable<>(this.tab.getWidth());
		this.tab.forEach(a -> newTab.add(a));
		tab2.getInternalObject().forEach(a -> newTab.add(a));
		return new JMo_Table(newTab);
	}

	private JMo_Table mAddAll(final CallRuntime cr) {
		final JMo_Table tab2 = (JMo_Table)cr.args(this, JMo_Table.class)[0];
		// Appends the other table's rows to this table itself.
		tab2.getInternalObject().forEach(a -> this.tab.add(a));
		return this;
	}

	private ObjectCallResult mEach(final CallRuntime crOld, final boolean map) {
		crOld.argsNone();
		// Needs either a block or a stream to run each row through.
		if(crOld.getStream() == null && crOld.getCallBlock() == null) Err.impossible("No block, no stream, what should I do?");

		// --- CODE FOR LOOPS ---
		final LoopHandle loop = new LoopHandle(this);
		// The loop handle and the copied runtime give the block its loop context; `startLap` marks
		// each row.
		final CallRuntime crNew = crOld.copyLoop(loop);
		// ----------------------

		I_Object result = Nil.NIL;
		I_Object itO;
		for(final I_Sequence<I_Object> it : this.tab) {
			loop.startLap();
			// Each row is passed as a new list, or for `eachMap` as a map keyed by titles or by
			// column numbers.
			itO = map ? this.rowToMap(it) : this.rowToList(it);
			result = Lib_Exec.execBlockStream(crNew, itO);

			// --- CODE FOR LOOPS: ---
			result = Lib_Exec.loopResult(result);
			// A `Return` ends the loop early with its loop result. Otherwise the last lap's result
			// is returned, or nil if the table has no rows.
			if(result instanceof Return) return ((Return)result).getLoopResult();
			// -----------------------
		}
		return new ObjectCallResult(result, true);
	}

	private I_Object mGetRow(final CallRuntime cr, final boolean map) {
		// Takes a single row number, checked against 1..size.
		final I_Object y = cr.args(this, A_IntNumber.class)[0];
		final int iy = Lib_Convert.getIntValue(cr, y);
		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), iy, "row");
		final I_Sequence<I_Object> it = this.tab.get(iy);
		return map ? this.rowToMap(it) : this.rowToList(it);
	}

	private I_Object mGetColumn(final CallRuntime cr) {
		// Returns the column's values from top row to bottom row as a new list.
		final I_Object x = cr.args(this, A_IntNumber.class)[0];
		final int ix = Lib_Convert.getIntValue(cr, x);
		Lib_Error.ifNotBetween(cr, 1, this.tab.getWidth(), ix, "column");
		return this.rowToList(this.tab.getCol(ix));
	}

	private I_Object rowToList(final I_Sequence<I_Object> it) {
		// The row is copied into a new list, so editing that list does not change the grid.
		final ArrayList<I_Object> al = new ArrayList<>();
		for(final I_Object item : it)
			al.add(item);
		return new JMo_List(al);
	}

	private I_Object rowToMap(final I_Sequence<I_Object> it) {
		final ArrayList<I_Object> objects = new ArrayList<>(it.size());
		for(final I_Object item : it)
			objects.add(item);

		// Keys are the titles in column order when titles are set; otherwise they are the Ints
		// 1..width. For example, row [a, b] with no titles gives {1: a, 2: b}.
		if(this.titles != null) {
			final ArrayList<I_Object> keys = new ArrayList<>(this.titles.length);
			for(final I_Object title : this.titles)
				keys.add(title);
			return new JMo_Map(keys, objects);
		}

		final ArrayList<I_Object> t2 = new ArrayList<>();
		for(int col = 1; col <= this.tab.getWidth(); col++)
			t2.add(new Int(col));
		return new JMo_Map(t2, objects);
	}

	private Bool mContains(final CallRuntime cr) {
		// Checks column by column and returns TRUE at the first column whose `contains` finds the
		// argument.
		final I_Object arg = cr.args(this, A_Object.class)[0];
		for(int x = 1; x <= this.tab.getWidth(); x++)
			if(this.tab.getCol(x).contains(arg)) return Bool.TRUE;
		return Bool.FALSE;
	}

	private JMo_Table mSearch(final CallRuntime cr) {
		// Cells are matched by their string value, so cells whose string values are equal match
		// alike whatever their type.
		final I_AtomicValue searcho = (I_AtomicValue)cr.args(this, I_AtomicValue.class)[0];
		final String search = Lib_Convert.getStringValue(cr, searcho);

		final I_Table<I_Object> res = new MTable<>(this.tab.getWidth());
		boolean add;
		for(int y = 1; y <= this.tab.size(); y++) {
			// A row is added only once, even when several of its cells match.
			add = false;
			for(int x = 1; x <= this.tab.getWidth(); x++) {
				final I_Object o = this.tab.get(x, y);
				final String s = Lib_Convert.getStringValue(cr, o);
				if(s.equals(search)) { add = true; break; }
			}
			if(add) {
				final I_Sequence<I_Object> row = this.tab.get(y);
				res.add(row);
			}
		}

		return new JMo_Table(res);
	}

	private I_Object mSearchFirst(final CallRuntime cr) {
		final I_AtomicValue searcho = (I_AtomicValue)cr.args(this, I_AtomicValue.class)[0];
		final String search = Lib_Convert.getStringValue(cr, searcho);

		// Searches in row order, left to right, and returns a copy of the first matching row or
		// nil.
		for(int y = 1; y <= this.tab.size(); y++) {
			for(int x = 1; x <= this.tab.getWidth(); x++) {
				final I_Object o = this.tab.get(x, y);
				final String s = Lib_Convert.getStringValue(cr, o);
				if(s.equals(search)) {
					final I_Sequence<I_Object> row = this.tab.get(y);
					final ArrayList<I_Object> row2 = new ArrayList<>();
					for(final I_Object item : row)
						row2.add(item);
					return new JMo_List(row2);
				}
			}
		}

		return Nil.NIL;
	}

	private I_Object mSort(final CallRuntime cr) {
		// Each argument is a column number passed to `I_Table.sort` with its sign kept; only the
		// magnitude is range-checked. With no arguments, an empty order is passed.
		final I_Object[] args = cr.argsVar(this, 0, 0);
		final int parLen = args.length;
		final int tabWidth = this.tab.getWidth();
		if(parLen > tabWidth) throw new ExecError(cr, "Too much parameters", "This table has only " + tabWidth + " colums. Got " + parLen + " columns to sort.");

		final int[] colOrder = new int[parLen];
		for(int i = 0; i < parLen; i++)
			colOrder[i] = Lib_Convert.getIntValue(cr, cr.argType(args[i], A_IntNumber.class));

		for(final int i : colOrder)
			Lib_Error.ifNotBetween(cr, 1, this.tab.getWidth(), Math.abs(i), "column");

		this.tab.sort(colOrder);
		return this;
	}

	private I_Object mReverse(final CallRuntime cr) {
		cr.argsNone();
		final int size = this.tab.size();
		final int[] order = new int[size];
		// Example: size 3 gives order [3, 2, 1], which `sortLike` applies to the rows.
		for(int i = 0; i < size; i++)
			order[i] = size - i;
		this.tab.sortLike(order);
		return this;
	}

	private I_Object mRotate(final CallRuntime cr) {
		final I_Object[] args = cr.argsVar(this, 0, 1);
		// The new width is the old row count, because each old column becomes a new row.
		final MTable<I_Object> newTab = new MTable<>(this.tab.size());
		POSITION_H dir = POSITION_H.RIGHT;
		if(args.length == 1) {
			final POSITION p = cr.argType(args[0], MagicPosition.class).get();
			if(p != POSITION.LEFT && p != POSITION.RIGHT) throw new ExecError(cr, "Invalid direction", "The table can only rotate to _LEFT and _RIGHT.");
			dir = (POSITION_H)p;
		}

		// Example with rows [a, b, c] and [d, e, f]: LEFT gives [c, f], [b, e], [a, d]; RIGHT, the
		// default, reverses each column to give [d, a], [e, b], [f, c].
		if(dir == POSITION_H.LEFT) for(int col = this.tab.getWidth(); col >= 1; col--)
			newTab.add(this.tab.getCol(col));
		else for(int col = 1; col <= this.tab.getWidth(); col++) {
			final I_List<I_Object> row = this.tab.getCol(col);
			row.reverse();
			newTab.add(row);
		}

		return new JMo_Table(newTab);
	}

	private JMo_Table mColumns(final CallRuntime cr) {
		// Picks columns in argument order, and numbers may repeat; for example, `columns(3, 1)`
		// gives a width-2 table of column 3 and then column 1.
		final I_Object[] args = cr.argsVar(this, 1, 0);
		final int parLen = args.length;
		final int[] parsi = new int[parLen];

		for(int i = 0; i < parLen; i++)
			parsi[i] = Lib_Convert.getIntValue(cr, cr.argType(args[i], A_IntNumber.class));

		final MTable<I_Object> newTab = new MTable<>(parLen);
		for(int row = 1; row <= this.tab.size(); row++) {
			final I_Object[] items = new I_Object[parLen];
			for(int i = 0; i < parLen; i++)
				items[i] = this.tab.get(parsi[i], row);
			newTab.add(items);
		}
		return new JMo_Table(newTab);
	}

	private JMo_Table mRows(final CallRuntime cr) {
		// Copies the named rows in argument order into a new table of the same width.
		final I_Object[] args = cr.argsVar(this, 1, 0);
		final MTable<I_Object> newTab = new MTable<>(this.tab.getWidth());

		for(final I_Object arg : args) {
			final int parRow = Lib_Convert.getIntValue(cr, cr.argType(arg, A_IntNumber.class));
			newTab.add(this.tab.getRow(parRow));
		}

		return new JMo_Table(newTab);
	}

	private JMo_Table mDelete(final CallRuntime cr) {
		final I_Object[] args = cr.argsVar(this, 1, 0);
		final int len = args.length;
		final int rows[] = new int[len];
		for(int i = 0; i < len; i++)
			rows[i] = Lib_Convert.getIntValue(cr, args[i]);

		// Duplicate positions are rejected before anything is removed.
		final Integer duplicate = Lib_Array.getNextDuplicate(rows);
		if(duplicate != null) throw new ExecError(cr, "Duplicated row position", "Same row can't removed twice: " + duplicate);

		// Removing from the highest position first keeps the positions not yet removed valid; for
		// example, deleting 2 and 4 removes 4 and then 2, while removing 2 first would move old
		// row 4 to position 3.
		Lib_Array.sortGnome(rows, true); // From the back
		for(final int row : rows) {
			// Each position is checked against the current size just before it is removed.
			Lib_Error.ifNotBetween(cr, 1, this.tab.size(), row, "row");
			this.tab.remove(row);
		}
		return this;
	}

	private void mSetTitles(final CallRuntime cr) {
		final I_Object[] args = cr.argsVar(this, 1, 0);
		this.setTitles(cr, args);
	}

	private void mSetFirstRowTitles(final CallRuntime cr) {
		cr.argsNone();
		if(this.tab.size() == 0) throw new ExecError(cr, "Invalid amount of rows", "The table must contain at least one row to be set as titles.");
		// The first row is removed before `setTitles` checks it, so if a cell is not atomic, the
		// error comes after the row has already left the table.
		final I_List<I_Object> row1 = this.tab.remove(1);
		final I_Object[] headers = row1.toArray(I_Object.class);
		this.setTitles(cr, headers);
	}

	public void setTitles(final CallRuntime cr, final I_Object[] titles) {
		// Needs one title per column, and each title must be atomic; the array is stored as given.
		if(titles.length != this.tab.getWidth()) throw new ExecError(cr, "Invalid amount of titles for table", "Column count is " + this.tab.getWidth() + ", but got " + titles.length + " title(s).");
		for(final I_Object title : titles)
			cr.argType(title, A_Atomic.class);
		this.titles = titles;
	}

	@Override
	protected void sequenceSet(final CallRuntime cr, final I_Object key, final I_Object value, final boolean lazy) {
		// The key selects a row, and the value must be a list with exactly `width` items. In lazy
		// mode, the table is first padded with nil rows up to that row.
		final JMo_List list = cr.argType(value, JMo_List.class);
		final ArrayList<I_Object> cols = list.getInternalCollection();
		final int row = Lib_Convert.getIntValue(cr, key);

		if(lazy) while(this.tab.size() < row) {
			final I_List<I_Object> newRow = new MList<>();
			for(int i = 1; i <= this.tab.getWidth(); i++)
				newRow.add(Nil.NIL);
			this.tab.add(newRow);
		}
		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), row, "row");
		Lib_Error.ifNot(cr, this.tab.getWidth(), cols.size(), "columns");

		for(int col = 1; col <= this.tab.getWidth(); col++)
			this.tab.set(col, row, cols.get(col - 1));
	}

}
