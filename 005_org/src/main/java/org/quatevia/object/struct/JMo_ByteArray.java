/*
 * A byte sequence object for the script runtime: it holds a byte array, and call3 maps script
 * method names onto the private m* handlers. Most handlers (add, delete, insert, concat, cut and
 * the like) build a new array and return a new instance. fill and the set/put path write into the
 * existing array instead. Positions seen by scripts are 1-based, and the range methods all end in
 * iCutCopy. When built from a Call, the array stays unset until init evaluates the size argument,
 * so init must run before any handler reads data.
 */
package org.quatevia.object.struct;

import de.mn77.base.error.Err;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Sequence;

public class JMo_ByteArray extends A_Sequence {

	/**
	 * Backing storage, shared by reference: the byte[] constructor stores the caller's array, and
	 * getValue hands it out, so in-place writes by fill or sequenceSet are visible through those
	 * references.
	 */
	private byte[]		data;


	// --- Native ---

	private final ArgCallBuffer arg1;


	/**
	 * Wraps the given array without copying it.
	 */
	public JMo_ByteArray(final byte[] ba) {
		this.data = ba;
		this.arg1 = null;
	}

	/**
	 * Java zero-fills the new array, so every element starts as 0.
	 */
	public JMo_ByteArray(final int size) {
		this.data = new byte[size];
		this.arg1 = null;
	}

	/**
	 * The size comes from the first script argument and is applied only in init; data has no array
	 * until then.
	 */
	public JMo_ByteArray(final Call arg) {
		this.arg1 = new ArgCallBuffer(0, arg);
	}

	/**
	 * Only the Call-built form has arg1. Its argument must be an integer number, and it is
	 * converted to int and used as the size of a new zero-filled array.
	 */
	@Override
	public void init(final CallRuntime cr) {
		if(this.arg1 != null) {
			final A_IntNumber a1 = this.arg1.init(cr, this, A_IntNumber.class);
			final int size = Lib_Convert.getIntValue(cr, a1);
			this.data = new byte[size];
		}
	}


	// --- Methods ---

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		// Several script names share one handler. An unknown name returns null here rather than
		// raising an error.
		switch(method) {
			case "+":
			case "add":
			case "append":
				return A_Object.stdResult(this.mAdd(cr));
			case "-":
			case "delete":
				return A_Object.stdResult(this.mRemovePos(cr));
			case "++":
			case "concat":
				return A_Object.stdResult(this.mConcat(cr));
			case "contains":
				return A_Object.stdResult(this.mContains(cr));
			case "insert":
				return A_Object.stdResult(this.mInsert(cr));
			case "begin":
				return A_Object.stdResult(this.mBegin(cr));
			case "search":
			case "searchFirst":
				return A_Object.stdResult(this.mSearch(cr, true));
			case "searchLast":
				return A_Object.stdResult(this.mSearch(cr, false));
			case "expandLeft":
				return A_Object.stdResult(this.mExpand(cr, false));
			case "expandRight":
				return A_Object.stdResult(this.mExpand(cr, true));
				// Sub_Range: ---
			case "start":
				return A_Object.stdResult(this.mStartPos(cr));
			case "end":
				return A_Object.stdResult(this.mEndPos(cr));
			case "cut":
				return A_Object.stdResult(this.mCut(cr));
			case "area":
				return A_Object.stdResult(this.mArea(cr));
			case "left":
				return A_Object.stdResult(this.mLeft(cr));
			case "right":
				return A_Object.stdResult(this.mRight(cr));
				// Free: ---
			case "fill":
				// Unlike the other handlers, fill changes this object's array and returns the same
				// object.
				this.iFill(cr);
				return A_Object.stdResult(this);
				// Meta: ---
			case "each":
				return this.mEach(cr);
			case "toList":
				return A_Object.stdResult(this.mToList(cr));
			case "toByte":
				// The byte count passed in must equal the array length, which mToIntNumber checks.
				return A_Object.stdResult(this.mToIntNumber(cr, 1));
			case "toShort":
				return A_Object.stdResult(this.mToIntNumber(cr, 2));
			case "toInt":
				return A_Object.stdResult(this.mToIntNumber(cr, 4));
			case "toLong":
				return A_Object.stdResult(this.mToIntNumber(cr, 8));
			case "toStrASCII":
				return A_Object.stdResult(this.mToStr(cr, StandardCharsets.US_ASCII));
			case "toStrUTF8":
				return A_Object.stdResult(this.mToStr(cr, StandardCharsets.UTF_8));
			case "toStrUTF16":
				return A_Object.stdResult(this.mToStr(cr, StandardCharsets.UTF_16));
			default:
				return null;
		}
	}

	/**
	 * toAdd must be at least 1. expandRight keeps the old bytes at the front and appends zeros,
	 * while expandLeft shifts them by toAdd. Example: [1,2] with expandLeft 2 gives destPos 2 and
	 * the result [0,0,1,2].
	 */
	private I_Object mExpand(final CallRuntime cr, final boolean right) {
		final Int arg = (Int)cr.args(this, Int.class)[0];
		final int toAdd = arg.getValue();
		Lib_Error.ifTooSmall(cr, 1L, toAdd);
		final byte[] baNew = new byte[this.data.length + toAdd];
		final int destPos = right ? 0 : toAdd;
		System.arraycopy(this.data, 0, baNew, destPos, this.data.length);
		return new JMo_ByteArray(baNew);
	}

	/**
	 * Each variable argument must be a Byte and is appended in argument order. Example: [5] add
	 * 6,7 gives [5,6,7].
	 */
	private JMo_ByteArray mAdd(final CallRuntime cr) {
		final I_Object[] oa = cr.argsVar(this, 1, 0);
		final byte[] baNew = new byte[this.data.length + oa.length];
		System.arraycopy(this.data, 0, baNew, 0, this.data.length); // Byte Array Old  -->  New
		for(int i = 0; i < oa.length; i++) {
			final byte b = cr.argType(oa[i], JMo_Byte.class).getValue();
			baNew[this.data.length + i] = b;
		}
		return new JMo_ByteArray(baNew);
	}

	/**
	 * The position must be within 1..length. The two copies take the bytes before and after it.
	 * Example: [a,b,c] delete 2 copies 1 byte (a), then data[2..] to index 1, giving [a,c].
	 */
	private JMo_ByteArray mRemovePos(final CallRuntime cr) { // ByteArray = ByteArray - Int
		final Int o = (Int)cr.args(this, Int.class)[0];
		final int oi = Lib_Convert.getIntValue(cr, o);
		Lib_Error.ifNotBetween(cr, 1, this.data.length, oi, "position");
		final byte[] baNew = new byte[this.data.length - 1];
		if(oi > 1) System.arraycopy(this.data, 0, baNew, 0, oi - 1); // Byte Array Old  -->  New
		if(oi < this.data.length) System.arraycopy(this.data, oi, baNew, oi - 1, this.data.length - oi);
		return new JMo_ByteArray(baNew);
	}

	private JMo_ByteArray mInsert(final CallRuntime cr) {
		final I_Object[] oa = cr.args(this, JMo_Byte.class, A_IntNumber.class);

		int pos = Lib_Convert.getIntValue(cr, oa[1]);
		final byte val = ((JMo_Byte)oa[0]).getValue();
		final int len = this.data.length;
		// Position 0 is rejected, and out-of-bounds is checked against len+1 so that appending
		// after the last byte is allowed.
		Lib_Error.ifIs(cr, 0, pos, "position");
		Lib_Error.ifOutOfBounds(cr, len + 1, pos, "position");

		// pos <1 are counted from right.... -1 = last, -2 = second last
		if(pos < 0) // negative position:  This is a bit complicated, but correct in every case.
			pos = Lib_Sequence.realPos(cr, pos, len, false) + 1; // + 1 = after! ;-)

		final byte[] baNew = new byte[len + 1];
		// The new byte goes in first, and the copies fill the slots on either side of it. Example:
		// [a,b,c] insert x at 2 gives baNew[1]=x, then a at index 0, then b,c (3-2+1=2 bytes from
		// index 1) at index 2, which yields [a,x,b,c].
		baNew[pos - 1] = val;

		if(pos > 1)
			System.arraycopy(this.data, 0, baNew, 0, pos - 1); // Byte Array Old  -->  New

		// This copy is skipped when pos is len+1, because no old bytes follow the inserted one.
		if(pos <= this.data.length)
			System.arraycopy(this.data, pos - 1, baNew, pos, this.data.length - pos + 1); // Byte Array Old  -->  New

		return new JMo_ByteArray(baNew);
	}

	/**
	 * Prepends one byte, shifting every old byte right by one.
	 */
	private JMo_ByteArray mBegin(final CallRuntime cr) { // ByteArray = Byte + ByteArray
		final byte b = ((JMo_Byte)cr.args(this, JMo_Byte.class)[0]).getValue();
		final int len = this.data.length;
		final byte[] baNew = new byte[len + 1];
		baNew[0] = b;
		System.arraycopy(this.data, 0, baNew, 1, len); // Byte Array Old  -->  New
		return new JMo_ByteArray(baNew);
	}

	private JMo_ByteArray mConcat(final CallRuntime cr) {
		// The other array is read straight from its field; both source arrays are only read, never
		// written.
		final byte[] data2 = ((JMo_ByteArray)cr.args(this, JMo_ByteArray.class)[0]).data;
		final byte[] baNew = new byte[this.data.length + data2.length];
		System.arraycopy(this.data, 0, baNew, 0, this.data.length); // Byte Array Left  -->  New
		System.arraycopy(data2, 0, baNew, this.data.length, data2.length); // Byte Array Right  -->  New
		return new JMo_ByteArray(baNew);
	}

	/**
	 * Linear scan; an empty array yields FALSE.
	 */
	private Bool mContains(final CallRuntime cr) {
		final byte b = ((JMo_Byte)cr.args(this, JMo_Byte.class)[0]).getValue();
		for(final byte element : this.data)
			if(element == b) return Bool.TRUE;
		return Bool.FALSE;
	}

	/**
	 * Returns the 1-based position of the first or last equal byte, or Nil if there is none.
	 * Example: [4,7,4] gives search 4 = 1 and searchLast 4 = 3.
	 */
	private I_Atomic mSearch(final CallRuntime cr, final boolean first) {
		final byte search = ((JMo_Byte)cr.args(this, JMo_Byte.class)[0]).getValue();
		if(first) {
			for(int i = 0; i < this.data.length; i++)
				if(this.data[i] == search) return new Int(i + 1);
		} else {
			for(int i = this.data.length - 1; i >= 0; i--)
				if(this.data[i] == search) return new Int(i + 1);
		}
		return Nil.NIL;
	}

	/**
	 * Overwrites every element in place; nothing is copied.
	 */
	private void iFill(final CallRuntime cr) {
		final JMo_Byte arg = (JMo_Byte)cr.args(this, JMo_Byte.class)[0];
		final byte b = Lib_Convert.getByteValue(cr, arg);
		for(int i = 0; i < this.data.length; i++)
			this.data[i] = b;
	}


	// --- Extensions ---

	private JMo_ByteArray mStartPos(final CallRuntime cr) {
		// Keeps the range from start through the last byte. Example: length 5, start 3 gives
		// positions 3..5.
		final I_Object arg = cr.args(this, Int.class)[0];
		final int start = ((Int)arg).getValue();
		final int end = this.data.length;
		Lib_Error.ifNotBetween(cr, 1, end, start, "position");
		return this.iCutCopy(cr, start, end);
	}

	/**
	 * Keeps positions 1 through end inclusive.
	 */
	private JMo_ByteArray mEndPos(final CallRuntime cr) {
		final I_Object arg = cr.args(this, Int.class)[0];
		final int end = ((Int)arg).getValue();
		Lib_Error.ifNotBetween(cr, 1, this.data.length, end, "position");
		return this.iCutCopy(cr, 1, end);
	}

	/**
	 * The arguments are a start position and a length, and an empty array is rejected first. A
	 * length of 0 returns an empty array. A length beyond the array size is cut to the bytes
	 * remaining from start, and otherwise the end is clamped to the size. Example: size 5,
	 * cut(4,3) gives end min(5,6)=5, so 2 bytes.
	 */
	private JMo_ByteArray mCut(final CallRuntime cr) {
		final I_Object[] oa = cr.args(this, Int.class, Int.class);
		final int start = ((Int)oa[0]).getValue();
		int len = ((Int)oa[1]).getValue();
		Lib_Error.ifEmpty(cr, this.data.length, "List");
		Lib_Error.ifNotBetween(cr, 1, this.data.length, start, "start");
		if(len == 0) return new JMo_ByteArray(new byte[0]);// In: 1, 0 OR N+1, 0 = {}
		// len can be too big (how easily it is), but then we only use as much, as we can take
		if(len > this.data.length) len = this.data.length - start + 1;
		return this.iCutCopy(cr, start, Math.min(this.data.length, start + len - 1));
	}

	/**
	 * start must lie in 1..min(end,size), and end must be at least start. end may exceed the size
	 * and is clamped. Example: size 4, area(2,10) copies positions 2..4.
	 */
	private JMo_ByteArray mArea(final CallRuntime cr) {
		final I_Object[] oa = cr.args(this, Int.class, Int.class);
		final int start = ((Int)oa[0]).getValue();
		final int end = ((Int)oa[1]).getValue();
		final int size = this.data.length;
		Lib_Error.ifEmpty(cr, this.data.length, "ByteArray");
		Lib_Error.ifNotBetween(cr, 1, Math.min(end, size), start, "start");
		Lib_Error.ifNotBetween(cr, Math.max(1, start), Integer.MAX_VALUE, end, "end");
		return this.iCutCopy(cr, start, Math.min(this.data.length, end));// end can be too big (how easily it is)
	}

	/**
	 * Returns the first left bytes; left must lie in 1..length.
	 */
	private JMo_ByteArray mLeft(final CallRuntime cr) {
		final I_Object o = cr.args(this, Int.class)[0];
		final int left = ((Int)o).getValue();
		Lib_Error.ifNotBetween(cr, 1, this.data.length, left, "length");
		return this.iCutCopy(cr, 1, Math.min(left, this.data.length));
	}

	/**
	 * Returns the last right bytes, starting at length-right+1. Example: length 5, right 2 gives
	 * positions 4..5.
	 */
	private JMo_ByteArray mRight(final CallRuntime cr) {
		final I_Object o = cr.args(this, Int.class)[0];
		final int right = ((Int)o).getValue();
		Lib_Error.ifNotBetween(cr, 1, this.data.length, right, "length");
		return this.iCutCopy(cr, Math.max(1, this.data.length - right + 1), this.data.length);
	}

	/**
	 * Requires a stream or a block. Each byte is wrapped as a Byte and run through it on a
	 * loop-specific runtime copy. A Return ends the loop early with its loop result. Otherwise the
	 * last lap's result is returned, or this object when the array is empty.
	 */
	private ObjectCallResult mEach(final CallRuntime crOld) {
		crOld.argsNone();
		if(crOld.getStream() == null && crOld.getCallBlock() == null)
			throw new CodeError(crOld, "No Stream or Block for 'each'", null);

		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this;

		for(final byte it : this.data) {
			// Called once per element before the block runs.
			handle.startLap();

			result = Lib_Exec.execBlockStream(crNew, new JMo_Byte(it));
			result = Lib_Exec.loopResult(result);
			if(result instanceof Return)
				return ((Return)result).getLoopResult();
		}
		return new ObjectCallResult(result, true);
	}


	// --- Convert ---

	private JMo_List mToList(final CallRuntime cr) {
		// Produces one Byte object per element, in array order.
		cr.argsNone();
		final ArrayList<I_Object> list = new ArrayList<>();
		for(final byte element : this.data)
			list.add(new JMo_Byte(element));
		return new JMo_List(list);
	}

	private A_IntNumber mToIntNumber(final CallRuntime cr, final int bytes) {
		cr.argsNone();
		// The array length must equal the requested width.
		Lib_Error.ifNot(cr, bytes, this.data.length, "length");
		// Big-endian: only the first byte carries the sign, all others are unsigned
		switch(bytes) {
			case 1:
				return new JMo_Byte(this.data[0]);
			case 2:
				// Masking with 0xFF stops Java's signed-byte widening from smearing ones into the
				// upper bits. Only the top byte keeps its sign. Example: {1,-1} gives 255 + 256 =
				// 511, and {-1,0} gives 0 + (-1<<8) = -256.
				short vs = (short)(this.data[1] & 0xFF);
				vs += this.data[0] << 8;
				return new JMo_Short(vs);
			case 4:
				int vi = this.data[3] & 0xFF;
				vi += (this.data[2] & 0xFF) << 8;
				vi += (this.data[1] & 0xFF) << 16;
				vi += this.data[0] << 24;
				return new Int(vi);
			case 8:
				long vl = this.data[7] & 0xFFL;
				vl += (this.data[6] & 0xFFL) << 8;
				vl += (this.data[5] & 0xFFL) << 16;
				vl += (this.data[4] & 0xFFL) << 24;
				vl += (this.data[3] & 0xFFL) << 32;
				vl += (this.data[2] & 0xFFL) << 40;
				vl += (this.data[1] & 0xFFL) << 48;
				// The cast to long before shifting keeps the sign byte's shift within 64 bits; an
				// int shift by 56 would wrap.
				vl += (long)this.data[0] << 56;
				return new JMo_Long(vl);
			default:
				// call3 passes only 1, 2, 4 or 8, so this branch is not reached from there.
				throw Err.impossible(bytes);
		}
	}

	/**
	 * Returns the backing array itself, not a copy.
	 */
	public byte[] getValue() {
		return this.data;
	}


	// --- Helper ---

	private Str mToStr(final CallRuntime cr, final Charset cs) {
		cr.argsNone();
		// The String(byte[], Charset) constructor replaces malformed or unmappable input with
		// replacement characters instead of failing. UTF-16 decoding honours a byte-order mark and
		// otherwise reads big-endian.
		return new Str(new String(this.data, cs));
	}


	// --- System ---

	@Override
	public String toString() {
		// Short form: the type name followed by the byte count in angle brackets.
		return this.getTypeName() + '<' + this.data.length + '>';
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		// IDENT and NESTED use the short form. Every other type lists each byte as a signed
		// decimal, with DESCRIBE adding a 'b' suffix, for example [1b,-2b]. The trailing comma is
		// stripped before closing.
		switch(type) {
			case IDENT:
			case NESTED:
				return this.toString();
			default:
				final StringBuilder sb = new StringBuilder();
				sb.append(this.getTypeName());
				sb.append('[');
				for(final byte element : this.data) {
					sb.append(element + "");
					if(type == STYPE.DESCRIBE) sb.append('b');
					sb.append(",");
				}
				Lib_Output.removeEnd(sb, ',');
				sb.append("]");
				return sb.toString();
		}
	}


	// --- Vergleich ---

	@Override
	protected int sequenceSize() {
		return this.data.length;
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.data.length == 0 ? true : false;
	}

	/**
	 * Equal only to another ByteArray with the same length and the same byte at every index.
	 */
	@Override
	public boolean equals(final Object obj) {
		if(!(obj instanceof JMo_ByteArray)) return false;
		final byte[] other = ((JMo_ByteArray)obj).data;
		if(this.data.length != other.length) return false;
		for(int i = 0; i < this.data.length; i++)
			if(this.data[i] != other[i]) return false;
		return true;
	}

	@Override
	public boolean equalsLazy(final Object obj) {
		// Lazy comparison is the same strict content comparison.
		return this.equals(obj);
	}


	// --- Getter / Setter ---

	@Override
	protected I_Object getFirst(final CallRuntime cr) {
		// Index 0 holds script position 1.
		return new JMo_Byte(this.data[0]);
	}

	@Override
	protected I_Object getLast(final CallRuntime cr) {
		return new JMo_Byte(this.data[this.data.length - 1]);
	}

	@Override
	protected A_Sequence copy(final CallRuntime cr) {
		final int len = this.data.length;
		final byte[] copy = new byte[len];
		System.arraycopy(this.data, 0, copy, 0, len);
		return new JMo_ByteArray(copy);
	}

	@Override
	protected I_Object mSequenceGetPull(final CallRuntime cr, final boolean lazy) {
		// A single key is resolved by realPos, which may take negative positions, and a result of
		// -1 returns Nil. Any other key count goes to sequenceDeepGet, which always throws.
		final I_Object[] oa = cr.argsVar(this, 1, 0);
		if(oa.length == 1) {
			final I_AtomicValue oav = cr.argType(oa[0], I_AtomicValue.class);
			final int oi = Lib_Convert.getIntValue(cr, oav);
			final int pos = Lib_Sequence.realPos(cr, oi, this.data.length, lazy);
			return pos == -1 ? Nil.NIL : new JMo_Byte(this.data[pos - 1]);
		}
		return this.sequenceDeepGet(cr, oa, 0, lazy);
	}

	@Override
	protected void sequenceSet(final CallRuntime cr, final I_Object posObj, final I_Object obj, final boolean lazy) {
		final int posWanted = Lib_Convert.getIntValue(cr, posObj);
		cr.argType(obj, JMo_Byte.class);
		final byte value = Lib_Convert.getByteValue(cr, obj);
		// In lazy mode a position past either end raises an error instead of growing the array.
		// The resolved position is then bounds-checked and written in place.
		if(lazy && Math.abs(posWanted) > this.data.length)
			throw new ExecError(cr, "Fixed ByteArray can't expanded!", "");
		final int posReal = Lib_Sequence.realPos(cr, posWanted, this.data.length, lazy);
		Lib_Error.ifNotBetween(cr, 1, this.data.length, posReal, "position");
		this.data[posReal - 1] = value;
	}

	@Override
	protected void mSequenceSetPut(final CallRuntime cr, final boolean lazy) {
		// Script arguments come as value then position and are swapped into sequenceSet's
		// (position, value) order.
		final I_Object[] oa = cr.args(this, JMo_Byte.class, I_Integer.class);
		this.sequenceSet(cr, oa[1], oa[0], lazy);
	}

	@Override
	protected I_Object sequenceSelectGet(final CallRuntime cr, final I_Object key, final boolean lazy) {
		final int oi = Lib_Convert.getIntValue(cr, key);
		final int pos = Lib_Sequence.realPos(cr, oi, this.data.length, lazy);
		return pos == -1 ? Nil.NIL : new JMo_Byte(this.data[pos - 1]);
	}

	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		// Nested keys are not supported, so this always throws.
		throw Err.invalid(keys, offset, lazy);
	}

	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		throw Err.invalid(keys, offset, value, lazy);
	}

	@Override
	protected Collection<? extends I_Object> getInternalCollection() {
		// There is no object collection behind this sequence, so this always throws.
		throw Err.invalid();
	}


	// --- Privat Methods ---

	private JMo_ByteArray iCutCopy(final CallRuntime cr, final int start, final int end) {
		// Both ends are 1-based and inclusive, and end must not be below start. Example: start 2,
		// end 4 copies 3 bytes beginning at index 1.
		Lib_Error.ifTooSmall(cr, start, end);
		final int newLen = end - start + 1;
		final byte[] result = new byte[newLen];
		System.arraycopy(this.data, start - 1, result, 0, newLen);
		return new JMo_ByteArray(result);
	}

}
