/*
 * Implements a fixed-width table object for the script runtime, holding rows of I_Object in an
 * ArrayTable plus an optional array of column titles. A table is either wrapped around an existing
 * ArrayTable or built later by init from buffered constructor arguments, so tab stays null until
 * init has run in that case. call3 maps script method names to private m* methods. Some of these
 * change this.tab in place and return this; others build a new ArrayTable and wrap it in a new
 * JMo_Table without titles. Rows handed to scripts are turned into JMo_List objects, or into
 * JMo_Map objects keyed by the titles or by column numbers.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.convert.ConvertArray;
import de.mn77.base.data.convert.ConvertString;
import de.mn77.base.data.struct.I_Series;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.error.Err;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.I_AutoBlockList;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_RegEx;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.A_Atomic;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Sequence;
import org.quatevia.util.Lib_Table;
import org.quatevia.util.Lib_TableStyle;
import org.quatevia.util.Lib_Type;

public class JMo_Table extends A_Sequence implements I_AutoBlockDo, I_AutoBlockList {

	/**
	 * Null until init runs for the Call-based constructors; every row array added through the
	 * checked paths has exactly width() entries.
	 */
	private ArrayTable<I_Object>		tab;
	/**
	 * Null only for the ArrayTable constructor, which lets init return at once.
	 */
	private final ArgCallBuffer			width;	// Constructor
	/**
	 * Null for the width-only constructor, in which case init stops after creating an empty table;
	 * when set, fill is set too.
	 */
	private final ArgCallBuffer			rows;	// Constructor
	private final ArgCallBuffer			fill;	// Constructor
	/**
	 * Null means the table has no titles; setTitles keeps the length equal to width() and each
	 * entry atomic.
	 */
	private I_Object[]					titles	= null;


	/**
	 * The width buffer stays null, so init leaves this table untouched.
	 */
	public JMo_Table(final ArrayTable<I_Object> init_tab) {
		this.tab = init_tab;
		this.width = null;
		this.rows = null;
		this.fill = null;
	}

	/**
	 * The 0 given to ArgCallBuffer is the argument position; init turns the result into the column
	 * count and starts with no rows.
	 */
	public JMo_Table(final Call width) {
		this.width = new ArgCallBuffer(0, width);
		this.rows = null;
		this.fill = null;
	}

	/**
	 * Argument positions 0, 1 and 2 carry width, row count and fill value in that order.
	 */
	public JMo_Table(final Call width, final Call rows, final Call fill) {
		this.width = new ArgCallBuffer(0, width);
		this.rows = new ArgCallBuffer(1, rows);
		this.fill = new ArgCallBuffer(2, fill);
	}


	// Util <I_AutoBlockDo, I_AutoBlockList>
	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {
		// Runs the each loop in list mode and keeps only the result object, dropping the flag of
		// the ObjectCallResult.
		return this.mEach(cr, false).obj;
	}

	@Override
	public SimpleList<I_Object> autoBlockToList(final CallRuntime cr) {
		// Produces one JMo_List per row, so a 3x2 table yields a list of two lists with three
		// items each.
		final SimpleList<I_Object> result = new SimpleList<>(this.tab.size());
		for(final I_Object[] tabRow : this.tab) {
			final SimpleList<I_Object> rowList = ConvertArray.toSimpleList(tabRow);
			result.add(new JMo_List(rowList));
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		// Compares row count and width first, then every cell in row order, and only then the
		// titles, so two tables with equal cells differ if only one has titles.
		if(!(obj instanceof JMo_Table)) return false;
		final ArrayTable<I_Object> other = ((JMo_Table)obj).tab;

		if(this.tab.size() != other.size() || this.tab.width() != other.width()) return false;

		for(int y = 0; y < this.tab.size(); y++)
			for(int x = 0; x < this.tab.width(); x++)
				if(!this.tab.get(x, y).equals(other.get(x, y))) return false;

		// Check titles equality
		final I_Object[] otherTitles = ((JMo_Table)obj).titles;
		// A table without titles equals only another table without titles.
		if(this.titles == null) {
			if(otherTitles == null) return true;
			else return false;
		}
		else if(otherTitles == null || this.titles.length != otherTitles.length) return false;
		for(int i = 0; i < this.titles.length; i++) {
			if(!this.titles[i].equals(otherTitles[i])) return false;
		}

		return true;
	}

	/**
	 * Lazy comparison uses the same strict rules as equals.
	 */
	@Override
	public boolean equalsLazy(final Object obj) {
		return this.equals(obj);
	}

	/**
	 * A table is not backed by an I_Series, so callers must use getInternalObject instead.
	 */
	@Override
	public I_Series<? extends I_Object> getInternalCollection() {
		throw Err.impossible();
	}

	/**
	 * Returns the stored array itself, the same one getTitles returns, so changes to it affect
	 * this table.
	 */
	public I_Object[] getInternalColumnNames() {
		return this.titles;
	}

	public ArrayTable<I_Object> getInternalObject() {
		return this.tab;
	}

	public I_Object[] getTitles() {
		return this.titles;
	}

	/**
	 * Evaluates the buffered constructor calls; it must run before any method that reads tab for
	 * tables built from Call arguments.
	 */
	@Override
	public void init(final CallRuntime cr) {
		if(this.width == null) return;
		this.width.init(cr, this, A_IntNumber.class);
		if(this.tab != null) Err.invalid(this.tab);

		// A width below 1 is rejected, so width 0 or -2 raises a RuntimeError.
		final int w = Lib_Convert.getIntValue(cr, this.width.get());
		if(w < 1) throw new RuntimeError(cr, "Invalid table width", "Minimum amount of columns is 1, but got " + w);
		this.tab = new ArrayTable<>(w);

		if(this.rows == null) return;
		// The fill buffer is initialised with no type restriction, so any object is accepted as
		// the fill value.
		final int r = Lib_Convert.getIntValue(cr, this.rows.init(cr, this, A_IntNumber.class));
		final I_Object fill = this.fill.init(cr, this, null);
		// Every cell in every row refers to the same fill object; width 3 and rows 2 give two rows
		// of three references to it.
		for(int ir = 0; ir < r; ir++) {
			final I_Object[] row = new I_Object[w];
			for(int iw = 0; iw < w; iw++)
				row[iw] = fill;
			this.tab.add(row);
		}
	}

	// Deep Get
	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		// The key at offset picks a row by its script position; realPosition maps it against the
		// current row count.
		final A_IntNumber oi = (A_IntNumber)cr.argType(keys[offset], A_IntNumber.class);
		final int i = Lib_Convert.getIntValue(cr, oi);
		final int pos = Lib_Sequence.realPosition(cr, i, this.tab.size(), lazy);

		// Out-of-range positions give Nil in lazy mode; otherwise ifNotBetween reports the range
		// error.
		if(pos == -1 || pos > this.tab.size()) {
			if(lazy) return Nil.NIL;
			Lib_Error.ifNotBetween(cr, 1, this.tab.size(), pos, "position in list");
		}

		// With the last key the whole row is returned as a list; otherwise the row list receives
		// the next key, so keys 2 and 3 select the third cell of the second row.
		if(offset == keys.length - 1) {
			// Last
			final I_Object[] it = this.tab.get(pos - 1);
			return this.iToList(it);
		}
		else {
			// Deeper
			final I_Object[] it = this.tab.get(pos - 1);
			final I_Object deeper = this.iToList(it);
			if(!(deeper instanceof A_Sequence)) throw new RuntimeError(cr, "Invalid type of item.", "Item " + (offset + 1) + " isn't a sequence, so I can't go into it!");
			final A_Sequence deeper2 = (A_Sequence)deeper;
			return deeper2.sequenceDeepGet(cr, keys, offset + 1, lazy);
		}
	}

	/**
	 * Deep Set
	 *
	 * For Table the X and Y are swapped:
	 * - list Y dimension is vertical
	 * - list X dimension is horizontal
	 */
	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		// The first key picks the row; in lazy mode rows of Nil are appended while realPosition
		// still returns -1, so the table can grow downward but never sideways.
		final A_IntNumber oiy = (A_IntNumber)cr.argType(keys[offset], A_IntNumber.class);
		final int wantedY = Lib_Convert.getIntValue(cr, oiy);
		int posY = Lib_Sequence.realPosition(cr, wantedY, this.tab.size(), lazy);

		if(lazy) {
			// Add rows...
			while((posY = Lib_Sequence.realPosition(cr, wantedY, this.tab.size(), lazy)) == -1) {
				final I_Object[] emptyRow = new I_Object[this.tab.width()];
				for(int i = 0; i < this.tab.width(); i++)
					emptyRow[i] = Nil.NIL;
				this.tab.add(emptyRow);
			}
		}
		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), posY, "row");

		// Set directly a row of the table...
		if(keys.length - offset == 1) {
			if(!Lib_Type.typeIs(cr, value, JMo_List.class)) throw new RuntimeError(cr, "Invalid type of value", "Value must be a List");
			final JMo_List valueList = (JMo_List)value;
			final SimpleList<I_Object> valueArrayList = valueList.getInternalCollection();
			Lib_Error.ifNot(cr, this.tab.width(), valueArrayList.size(), "row-size");
			for(int col = 0; col < this.tab.width(); col++)
				this.tab.set(col, posY - 1, valueArrayList.get(col));
			return;
		}

		// The second key picks the column, range-checked against the fixed width even in lazy
		// mode.
		final A_IntNumber oix = (A_IntNumber)cr.argType(keys[offset + 1], A_IntNumber.class);
		final int wantedX = Lib_Convert.getIntValue(cr, oix);
		final int posX = Lib_Sequence.realPosition(cr, wantedX, this.tab.width(), lazy);
		Lib_Error.ifNotBetween(cr, 1, this.tab.width(), posX, "column");

		// A table consumes two keys at once, which is why the nested call continues at offset + 2.
		if(offset == keys.length - 2) {
			// Last
			this.tab.set(posX - 1, posY - 1, value);
		}
		else {
			// Deeper
			I_Object deeper = this.tab.get(posX - 1, posY - 1);

			// In lazy mode a Nil cell becomes a new empty list, so a deeper set can continue into
			// it.
			if(deeper == Nil.NIL && lazy) {
				deeper = new JMo_List();
				this.tab.set(posX - 1, posY - 1, deeper);
			}

			if(!(deeper instanceof A_Sequence)) throw new RuntimeError(cr, "Invalid type of item.", "Item " + (offset + 1) + " isn't a sequence, so I can't go into it!");
			final A_Sequence deeper2 = (A_Sequence)deeper;
			deeper2.sequenceDeepSet(cr, keys, offset + 2, value, lazy);
		}
	}

	/**
	 * Requires exactly one title per column and checks each one as atomic; the array is stored
	 * without copying.
	 */
	public void setTitles(final CallRuntime cr, final I_Object[] titles) {
		if(titles.length != this.tab.width()) {
			throw new RuntimeError(cr, "Invalid amount of titles for table", "Column count is " + this.tab.width() + ", but got " + titles.length + " title(s).");
		}
		for(final I_Object title : titles) {
			cr.argType(title, A_Atomic.class);
		}
		this.titles = titles;
	}

	@Override
	public String toString() {
		// Before init the table has no ArrayTable and prints as plain Table; 3 columns and 2 rows
		// give Table<3,2>.
		return this.tab == null ? "Table" : "Table<" + this.tab.width() + "," + this.tab.size() + '>';
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		// REGULAR renders the text table with the flag false, NESTED and IDENT use the short form,
		// and every other type renders with the flag true.
		switch(type) {
			case REGULAR:
				return Lib_Table.toText(false, cr, this, this.tab, this.titles);
			case NESTED:
			case IDENT:
				return this.toString();
			default:
				return Lib_Table.toText(true, cr, this, this.tab, this.titles);
		}
	}

	@Override
	protected JMo_Table copy(final CallRuntime cr) {
		// Rows are copied through ArrayTable.copy, while the titles array is shared with the
		// original.
		final JMo_Table result = new JMo_Table(this.tab.copy());
		result.titles = this.titles;
		return result;
	}

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		// Returns null for any name not listed here; setTitles, firstRowTitles and init answer
		// with this table so calls can be chained.
		switch(method) {
			case "column":
				return A_Object.stdResult(this.mGetColumn(cr));
			case "row":
				return A_Object.stdResult(this.mGetRow(cr, false));
			case "addRows":
			case "addRow":
				return A_Object.stdResult(this.mAddRows(cr));
			case "each":
				return this.mEach(cr, false);
			case "eachMap":
				return this.mEach(cr, true);
			case "amount":
				return A_Object.stdResult(this.mAmount(cr, method));
			case "++":
			case "concat":
				return A_Object.stdResult(this.mConcat(cr));
			case "contains":
				return A_Object.stdResult(this.mContains(cr));
			case "deleteRows":
			case "deleteRow":
				return A_Object.stdResult(this.mDelete(cr));
			case "filter":
				return A_Object.stdResult(this.mFilter(cr, method));
			case "map":
				return A_Object.stdResult(this.mMap(cr, method));
			case "reduce":
				return A_Object.stdResult(this.mReduce(cr, method));
			case "reverse":
				return A_Object.stdResult(this.mReverse(cr));
			case "rotate":
				return A_Object.stdResult(this.mRotate(cr));
			case "rows":
				return A_Object.stdResult(this.mRows(cr));
			case "rowMap":
				return A_Object.stdResult(this.mGetRow(cr, true));
			case "search":
				return A_Object.stdResult(this.mSearch(cr, false, true));
			case "searchFirst":
				return A_Object.stdResult(this.mSearch(cr, true, true));
			case "searchLast":
				return A_Object.stdResult(this.mSearch(cr, true, false));
			case "getTitles":
				return this.mGetTitles(cr);
			case "setTitles":
				this.mSetTitles(cr);
				return A_Object.stdResult(this);
			case "firstRowTitles":
				this.mSetFirstRowTitles(cr);
				return A_Object.stdResult(this);
			case "shuffle":
				return A_Object.stdResult(this.mShuffle(cr));
			case "sort":
				return A_Object.stdResult(this.mSort(cr));
			case "+":
			case "add":
				return A_Object.stdResult(this.mAdd(cr));
			case "addAll":
				return A_Object.stdResult(this.mAddAll(cr));
			case "style":
				return A_Object.stdResult(this.mStyle(cr));
			case "columns":
				return A_Object.stdResult(this.mColumns(cr));
			case "width":
				cr.argsNone();
				// Column count of the table, while amount of rows comes from sequenceSize.
				return A_Object.stdResult(new Int(this.tab.width()));
			case "init":
				this.mInit(cr);
				return A_Object.stdResult(this);
		}
		return null;
	}

	@Override
	protected I_Object getFirst(final CallRuntime cr) {
		// An empty table gives Nil instead of raising an error.
		return this.tab.size() == 0 ? Nil.NIL : this.iToList(this.tab.get(0));
	}

	@Override
	protected I_Object getLast(final CallRuntime cr) {
		final int len = this.tab.size();
		// Same rule as getFirst: an empty table gives Nil.
		return len == 0 ? Nil.NIL : this.iToList(this.tab.get(len - 1));
	}

	@Override
	protected void mSequenceSetPut(final CallRuntime cr, final boolean lazy) {
		// orc[0] is the value and the following entries are positions; with more than one row and
		// one column key, the whole key path goes to sequenceDeepSet starting at index 1.
		final I_Object[] orc = cr.argsVar(this, 2, 2);

		if(orc.length > 3) {
			this.sequenceDeepSet(cr, orc, 1, orc[0], lazy);
		}
		else {
			// Row and column are taken as 1-based positions directly, without realPosition.
			final int row = Lib_Convert.getIntValue(cr, orc[1]);
			final int col = Lib_Convert.getIntValue(cr, orc[2]);

			// Lazy mode appends Nil rows until the row exists, but a column beyond the width is an
			// error because columns are never added.
			if(lazy) {
				while(this.tab.size() < row) {
					final I_Object[] newRow = new I_Object[this.tab.width()];
					for(int i = 0; i < this.tab.width(); i++)
						newRow[i] = Nil.NIL;
					this.tab.add(newRow);
				}
				if(col > this.tab.width()) throw new RuntimeError(cr, "Can't add columns to Table", "Table has a fixed width, so I can't add/access column " + col);
			}
			this.tab.set(col - 1, row - 1, orc[0]);
		}
	}

	@Override
	protected void sequenceContent(final CallRuntime cr, final I_Object[] values) {
		// Replaces the content of each existing row with one List argument of exactly width()
		// items; argument y+1 fills row y+1.
		for(int y = 0; y < this.tab.size(); y++) {
			final JMo_List in = (JMo_List)cr.argType(values[y], JMo_List.class);
			final SimpleList<I_Object> row = in.getInternalCollection();
			if(row.size() != this.tab.width()) {
				throw new RuntimeError(cr, "Invalid amount of items in row", "Width of table is " + this.tab.width() + ", but got " + row.size() + " items in argument " + (y + 1) + ".");
			}
			for(int x = 0; x < this.tab.width(); x++) {
				this.tab.set(x, y, row.get(x));
			}
		}
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.tab.isEmpty();
	}

	@Override
	protected I_Object sequenceGetPull(final CallRuntime cr, final boolean lazy, final I_Object arg) {
		return this.mGetRow(cr, false);
	}

	@Override
	protected I_Object sequenceSelectGet(final CallRuntime cr, final I_Object key, final boolean lazy) {
		final int oi = Lib_Convert.getIntValue(cr, key);
		// A position that realPosition marks as -1 gives Nil instead of an error.
		final int pos = Lib_Sequence.realPosition(cr, oi, this.tab.size(), lazy);
		return pos == -1 ? Nil.NIL : this.iToList(this.tab.getRow(pos - 1));
	}

	@Override
	protected void sequenceSet(final CallRuntime cr, final I_Object key, final I_Object value, final boolean lazy) {
		// The value must be a List; key is a 1-based row number taken as is.
		final SimpleList<I_Object> cols = ((JMo_List)cr.argType(value, JMo_List.class)).getInternalCollection();
		final int row = Lib_Convert.getIntValue(cr, key);

		// Lazy mode first appends Nil rows up to the wanted row, so setting row 5 of a 2-row table
		// adds three rows.
		if(lazy) {
			final int width = this.tab.width();
			while(this.tab.size() < row) {
				final I_Object[] newRow = new I_Object[width];
				for(int i = 0; i < width; i++)
					newRow[i] = Nil.NIL;
				this.tab.add(newRow);
			}
		}
		// The range check comes after the lazy growth, so in lazy mode only positions below 1 can
		// still fail here.
		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), row, "row");
		Lib_Error.ifNot(cr, this.tab.width(), cols.size(), "columns");

		for(int col = 0; col < this.tab.width(); col++)
			this.tab.set(col, row - 1, cols.get(col));
	}

	@Override
	protected int sequenceSize() {
		return this.tab.size();
	}

	/**
	 * Copies the collection into a new list, so later changes to the list do not reach the table.
	 */
	private I_Object iToList(final Collection<I_Object> it) {
		final SimpleList<I_Object> al = new SimpleList<>(it.size());
		al.addAll(it);
		return new JMo_List(al);
	}

	private I_Object iToList(final I_Object[] it) {
		return new JMo_List(ConvertArray.toSimpleList(it));
	}

	/**
	 * Builds a map of the row keyed by the titles if present, otherwise by column numbers; width 3
	 * without titles gives keys 1, 2 and 3.
	 */
	private I_Object iToMap(final I_Object[] it) {
		final SimpleList<I_Object> objects = new SimpleList<>(it.length);
		Collections.addAll(objects, it);

		if(this.titles != null) {
			final SimpleList<I_Object> keys = new SimpleList<>(this.titles.length);
			Collections.addAll(keys, this.titles);
			return new JMo_Map(keys, objects);
		}
		else {
			final SimpleList<I_Object> t2 = new SimpleList<>(this.tab.width());
			for(int col = 1; col <= this.tab.width(); col++)
				t2.add(new Int(col));
			return new JMo_Map(t2, objects);
		}
	}

	/**
	 * Converts the arguments from offset onward into zero-based column indexes, each range-checked
	 * as 1-based; arguments x, 2, 3 with offset 1 give {1, 2}.
	 */
	private int[] iVarArgsToIntArray(final CallRuntime cr, final I_Object[] args, final int offset, final int min, final int max) {
		final int result[] = new int[args.length - offset];

		for(int i = offset; i < args.length; i++) {
			final int col = Lib_Convert.getIntValue(cr, cr.argType(args[i], Int.class));
			Lib_Error.ifNotBetween(cr, min, max, col, "column");
			result[i - offset] = col - 1;
		}
		return result;
	}

	/**
	 * The argument array itself becomes the new row, one argument per column.
	 */
	private JMo_Table mAdd(final CallRuntime cr) {
		final I_Object[] args = cr.argsVar(this, 1, 0);

		if(args.length != this.tab.width()) {
			throw new RuntimeError(cr, "Invalid amount of items to add.", "Width of table is " + this.tab.width() + ", but got " + cr.argCount() + " items.");
		}
		this.tab.add(args);
		return this;
	}

	/**
	 * Appends the other table's rows to this table in place; both widths must match.
	 */
	private JMo_Table mAddAll(final CallRuntime cr) {
		final JMo_Table tab2 = (JMo_Table)cr.args(this, JMo_Table.class)[0];
		Lib_Error.ifNot(cr, this.tab.width(), tab2.getInternalObject().width(), "table width");
		tab2.getInternalObject().forEach(a -> this.tab.add(a));
		return this;
	}

	/**
	 * Each argument must be a List of width() items; rows are checked one at a time, so rows
	 * before a bad argument are already added when the error is raised.
	 */
	private JMo_Table mAddRows(final CallRuntime cr) {
		for(final I_Object arg : cr.argsVar(this, 1, 1)) {
			final JMo_List pl = (JMo_List)cr.argType(arg, JMo_List.class);
			final SimpleList<I_Object> list = pl.getInternalCollection();

			if(list.size() != this.tab.width()) {
				throw new RuntimeError(cr, "Invalid size of row", "Table width is " + this.tab.width() + ", but should add a row with " + list.size() + " items.");
			}
			final I_Object[] row = list.toArray(new I_Object[list.size()]);
			this.tab.add(row);
		}
		return this;
	}

	/**
	 * Counts the rows for which the each-call returns true; the row's cells are passed as the
	 * values of each call.
	 */
	private Int mAmount(final CallRuntime cr, final String method) {
		Lib_Error.ifArgs(cr.argCount(), 1, 2, cr, this);

		int result = 0;
		for(final I_Object[] test : this.tab) {
			final Bool ok = (Bool)cr.copyEach(method).argsEach(this, 0, test, Bool.class);
			if(ok.getValue()) result++;
		}

		return new Int(result);
	}

	/**
	 * Builds a new table from the chosen columns in argument order; repeats are allowed, so
	 * columns(2,2) gives two copies of column 2.
	 */
	private JMo_Table mColumns(final CallRuntime cr) {
		final I_Object[] args = cr.argsVar(this, 1, 0);

		final int parLen = args.length;
		final int parsi[] = new int[parLen];
		for(int i = 0; i < parLen; i++) {
			final int par = Lib_Convert.getIntValue(cr, cr.argType(args[i], A_IntNumber.class));
			parsi[i] = Lib_Sequence.realPosition(cr, par, this.tab.width(), false);
		}

		final ArrayTable<I_Object> newTab = new ArrayTable<>(parLen);
		for(int row = 0; row < this.tab.size(); row++) {
			final I_Object items[] = new I_Object[parLen];
			for(int i = 0; i < parLen; i++) {
				items[i] = this.tab.get(parsi[i] - 1, row);
			}
			newTab.add(items);
		}

		return new JMo_Table(newTab);
	}

	// Table ++ Table
	private JMo_Table mConcat(final CallRuntime cr) {
		final JMo_Table tab2 = (JMo_Table)cr.args(this, JMo_Table.class)[0];
		Lib_Error.ifNot(cr, this.tab.width(), tab2.getInternalObject().width(), "table width");
		final ArrayTable<I_Object> newTab = new ArrayTable<>(this.tab.width());
		this.tab.forEach(a -> newTab.add(a));
		tab2.getInternalObject().forEach(a -> newTab.add(a));
		return new JMo_Table(newTab);
	}

	/**
	 * Looks through every column, so a match in any cell gives true.
	 */
	private Bool mContains(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_Object.class)[0];
		for(int x = 0; x < this.tab.width(); x++) {
			if(this.tab.getColumn(x).contains(arg)) return Bool.TRUE;
		}
		return Bool.FALSE;
	}

	/**
	 * Delete row(s)
	 *
	 * @info The Table is changed directly.
	 */
	private JMo_Table mDelete(final CallRuntime cr) {
		// Changes this table in place and accepts one or more row positions.
		final I_Object[] args = cr.argsVar(this, 1, 0);

		final int len = args.length;
		final int rows[] = new int[len];
		for(int i = 0; i < len; i++) {
			rows[i] = Lib_Convert.getIntValue(cr, args[i]);
		}

		// Repeated positions are rejected before anything is removed, so a failing call leaves the
		// table unchanged.
		final Integer duplicate = Lib_Array.getNextDuplicate(rows);
		if(duplicate != null) throw new RuntimeError(cr, "Duplicated row position", "Same row can't removed twice: " + duplicate);

		// Each removal shifts later rows up, so the order set by this sort decides which row each
		// later position refers to; each position is checked against the size left at that moment.
		Lib_Array.sortGnome(rows, true);
		for(final int row : rows) {
			Lib_Error.ifNotBetween(cr, 1, this.tab.size(), row, "row");
			this.tab.remove(row - 1);
		}

		return this;
	}

	/**
	 * Runs the block or stream once per row, passing the row as a list or, in map mode, as a map.
	 */
	private ObjectCallResult mEach(final CallRuntime crOld, final boolean map) {
		crOld.argsNone();
		if(crOld.getStream() == null && crOld.getCallBlock() == null) Err.impossible("No block, no stream, what should I do?");

		final LoopHandle handle = new LoopHandle(this);
		// The loop runtime is created once and reused for every lap through the shared LoopHandle.
		final CallRuntime crNew = crOld.copyLoop(handle); // Only once for a each-block!
		I_Object result = Nil.NIL;
		for(final I_Object[] it : this.tab) {
			handle.startLap();
			final I_Object itO = map ? this.iToMap(it) : this.iToList(it);
			result = Lib_Exec.execBlockStream(crNew, itO);
			result = Lib_Exec.loopResult(result);
			// A Return ends the loop at once and supplies its own loop result; otherwise the
			// result of the last lap is returned.
			if(result instanceof Return) return ((Return)result).getLoopResult();
		}
		return new ObjectCallResult(result, true);
	}

	/**
	 * Builds a new table with the rows for which the test, given the row as a list, returns true.
	 */
	private JMo_Table mFilter(final CallRuntime cr, final String method) {
		Lib_Error.ifArgs(cr.argCount(), 1, 2, cr, this);

		final ArrayTable<I_Object> result = new ArrayTable<>(this.tab.width());

		for(int p = 0; p < this.tab.size(); p++) {
			final I_Object test[] = this.tab.get(p);
			final JMo_List list = new JMo_List(test);
			final Bool ok = (Bool)cr.copyEach(method).argsEach(this, 0, new I_Object[] { list }, Bool.class);
			if(ok.getValue()) result.add(test);
		}
		return new JMo_Table(result);
	}

	/**
	 * Positions are strictly 1 to width(); no negative or lazy positions are accepted here.
	 */
	private I_Object mGetColumn(final CallRuntime cr) {
		final I_Object x = cr.args(this, A_IntNumber.class)[0];
		final int ix = Lib_Convert.getIntValue(cr, x);
		Lib_Error.ifNotBetween(cr, 1, this.tab.width(), ix, "column");
		return this.iToList(this.tab.getColumn(ix - 1));
	}

	/**
	 * The row position must lie in 1 to the row count; map mode keys the row by titles or column
	 * numbers.
	 */
	private I_Object mGetRow(final CallRuntime cr, final boolean map) {
		final I_Object y = cr.args(this, A_IntNumber.class)[0];
		final int iy = Lib_Convert.getIntValue(cr, y);
		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), iy, "row");
		final I_Object[] it = this.tab.get(iy - 1);
		return map ? this.iToMap(it) : this.iToList(it);
	}

	/**
	 * Returns Nil when no titles are set, otherwise a new list with the titles.
	 */
	private ObjectCallResult mGetTitles(final CallRuntime cr) {
		if(this.titles == null) return A_Object.stdResult(Nil.NIL);
		final SimpleList<I_Object> al = new SimpleList<>(this.titles.length);
		Collections.addAll(al, this.titles);
		return A_Object.stdResult(new JMo_List(al));
	}

	/**
	 * Appends r rows to any existing rows, each cell referring to the same object; r of 0 or below
	 * adds nothing.
	 */
	private void mInit(final CallRuntime cr) {
		final I_Object[] args = cr.args(this, Int.class, I_Object.class);
		final int r = Lib_Convert.getIntValue(cr, args[0]);
		final I_Object f = args[1];

		for(int ir = 0; ir < r; ir++) {
			final I_Object[] row = new I_Object[this.tab.width()];
			for(int iw = 0; iw < this.tab.width(); iw++)
				row[iw] = f;
			this.tab.add(row);
		}
	}

	/**
	 * Each call gets the row's cells and must return a List of exactly width() items, which
	 * becomes the row of the new table.
	 */
	private JMo_Table mMap(final CallRuntime cr, final String method) {
		Lib_Error.ifArgs(cr.argCount(), 1, 2, cr, this);

		final ArrayTable<I_Object> result = new ArrayTable<>(this.tab.width());

		for(int p = 0; p < this.tab.size(); p++) {
			final I_Object test[] = this.tab.get(p);
			final JMo_List testr = (JMo_List)cr.copyEach(method).argsEach(this, 0, test, JMo_List.class);
			Lib_Error.ifNot(cr, this.tab.width(), testr.getInternalCollection().size(), "row-size");
			final I_Object[] row = testr.getInternalCollection().toArray(new I_Object[this.tab.width()]);
			result.addRow(row);
		}
		return new JMo_Table(result);
	}

	/**
	 * The first argument is the start value; each call receives the running value and the row as a
	 * list, so an empty table returns the start value.
	 */
	private I_Object mReduce(final CallRuntime cr, final String method) {
		Lib_Error.ifArgs(cr.argCount(), 2, 3, cr, this);
		I_Object sum = cr.argsOneAdvance(this, 0, I_Object.class);

		for(final I_Object[] test : this.tab) {
			final I_Object[] each = { sum, new JMo_List(test) };
			sum = cr.copyEach(method).argsEach(this, 1, each, I_Object.class);
		}

		return sum;
	}

	/**
	 * Reverses the row order in place.
	 */
	private I_Object mReverse(final CallRuntime cr) {
		cr.argsNone();
		this.tab.reverse();
		return this;
	}

	/**
	 * Builds a new table with one row per old column, so its width equals the old row count;
	 * without an argument the direction is RIGHT.
	 */
	private I_Object mRotate(final CallRuntime cr) {
		final I_Object args[] = cr.argsVar(this, 0, 1);
		final ArrayTable<I_Object> newTab = new ArrayTable<>(this.tab.size());

		POSITION_H dir = POSITION_H.RIGHT;
		if(args.length == 1) {
			final POSITION p = ((MagicPosition)cr.argType(args[0], MagicPosition.class)).get();
			if(p != POSITION.LEFT && p != POSITION.RIGHT) throw new RuntimeError(cr, "Invalid direction", "A table can only be rotated to _LEFT or _RIGHT.");
			dir = (POSITION_H)p;
		}

		// For rows [a,b] and [c,d], LEFT takes columns last to first and gives [b,d],[a,c]; RIGHT
		// reverses each column and gives [c,a],[d,b].
		if(dir == POSITION_H.LEFT) {
			// POSITION.LEFT
			for(int col = this.tab.width() - 1; col >= 0; col--) {
				final Collection<I_Object> row = this.tab.getColumn(col);
				final I_Object[] rowArray = row.toArray(new I_Object[row.size()]);
				newTab.add(rowArray);
			}
		}
		else {
			// POSITION.RIGHT
			for(int col = 0; col < this.tab.width(); col++) {
				final Collection<I_Object> row = this.tab.getColumn(col);
				final I_Object[] rowArray = row.toArray(new I_Object[row.size()]);
				Lib_Array.reverse(rowArray);
				newTab.add(rowArray);
			}
		}
		return new JMo_Table(newTab);
	}

	/**
	 * Builds a new table from the given row positions in argument order; a position may be
	 * repeated.
	 */
	private JMo_Table mRows(final CallRuntime cr) {
		final I_Object[] args = cr.argsVar(this, 1, 0);

		final ArrayTable<I_Object> newTab = new ArrayTable<>(this.tab.width());

		for(I_Object arg : args) {
			int parRow = Lib_Convert.getIntValue(cr, cr.argType(arg, A_IntNumber.class));
			parRow = Lib_Sequence.realPosition(cr, parRow, this.tab.size(), false);
			newTab.add(this.tab.getRow(parRow - 1));
		}

		return new JMo_Table(newTab);
	}

	/**
	 * A Str is matched by equality of the cell's string value, a RegEx by String.matches on the
	 * whole string; extra arguments limit the search to those columns.
	 */
	private I_Object mSearch(final CallRuntime cr, final boolean one, final boolean first) {
		final I_Object[] args = cr.argsVar(this, 1, 1);
		final I_Object searchObj = cr.argTypeExt(args[0], Str.class, JMo_RegEx.class);
		final ArrayTable<I_Object> result = new ArrayTable<>(this.tab.width());
		final boolean useRegex = searchObj instanceof JMo_RegEx;
		final String searchStr = useRegex ? ((JMo_RegEx)searchObj).getValue() : Lib_Convert.getStringValue(cr, searchObj);
		final int columnIndexes[] = args.length == 1 ? Lib_Array.intRange(0, this.tab.width() - 1)
				: this.iVarArgsToIntArray(cr, args, 1, 1, this.tab.width());

		final int size = this.tab.size();
		// When first is false the rows are scanned from the last to the first, so searchLast
		// returns row 3 when rows 1 and 3 both match.
		final int yStart = first ? 0 : size - 1;
		final int yEnd = first ? size : -1;
		final int yStep = first ? 1 : -1;
		for(int y = yStart; y != yEnd; y += yStep) {
			boolean add = false;
			// One matching column is enough to take the row, so scanning its other columns stops.
			cols: for(final int x : columnIndexes) {
				final I_Object o = this.tab.get(x, y);
				final String s = Lib_Convert.getStringValue(cr, o);

				final boolean hit = useRegex ? s.matches(searchStr) : s.equals(searchStr);

				if(hit) {
					add = true;
					break cols;
				}
			}
			if(add) {
				result.add(this.tab.get(y));
				if(one) break;
			}
		}
		// Nil when no row matched; in single mode the one hit is returned as a list, otherwise all
		// hits form a new table.
		if(result.size() == 0) return Nil.NIL;
		if(one) {
			final I_Object[] row = result.getRow(0);
			final SimpleList<I_Object> row2 = new SimpleList<>();
			Collections.addAll(row2, row);
			return new JMo_List(row2);
		}
		else return new JMo_Table(result);
	}

	/**
	 * Turns the first row into titles by removing it from the table; an empty table is rejected.
	 */
	private void mSetFirstRowTitles(final CallRuntime cr) {
		cr.argsNone();
		if(this.tab.size() == 0) throw new RuntimeError(cr, "Invalid amount of rows", "The table must contain at least one row to be set as titles.");
		final I_Object[] headers = this.tab.remove(0);
		this.setTitles(cr, headers);
	}

	private void mSetTitles(final CallRuntime cr) {
		final I_Object[] args = cr.argsVar(this, 1, 0);
		this.setTitles(cr, args);
	}

	private I_Object mShuffle(final CallRuntime cr) {
		cr.argsNone();
		this.tab.sortRandom();
		return this;
	}

	/**
	 * Sorts in place by the given column numbers; only the absolute value of each is
	 * range-checked, so the sign is left to ArrayTable.sort.
	 */
	private I_Object mSort(final CallRuntime cr) {
		final I_Object[] args = cr.argsVar(this, 0, 0);

		final int parLen = args.length;
		final int tabWidth = this.tab.width();
		// More sort columns than table columns are rejected before any number is read.
		if(parLen > tabWidth) throw new RuntimeError(cr, "Too much parameters", "This table has only " + tabWidth + " colums. Got " + parLen + " columns to sort.");

		final int colOrder[] = new int[parLen];
		for(int i = 0; i < parLen; i++) {
			colOrder[i] = Lib_Convert.getIntValue(cr, cr.argType(args[i], A_IntNumber.class));
		}
		for(final int i : colOrder)
			Lib_Error.ifNotBetween(cr, 1, this.tab.width(), Math.abs(i), "column");

		this.tab.sort(colOrder);
		return this;
	}

	/**
	 * Splits the style string at each ':' into at most three parts; fewer parts leave the
	 * remaining slots of the three-item array null.
	 */
	private Str mStyle(final CallRuntime cr) {
		final I_Object arg = cr.args(this, Str.class)[0];
		final String style = Lib_Convert.getStringValue(cr, arg);
		final List<String> parts = ConvertString.toList(':', style);
		Lib_Error.ifNotBetween(cr, 0, 3, parts.size(), "Amount of parts");

		final String result = Lib_TableStyle.compute(cr, this.tab, parts.toArray(new String[3]));
		return new Str(result);
	}

}
