/*
 * Wraps a Java byte array as a sequence object for the scripting runtime. The array is given
 * directly, created zero-filled at a fixed size, or sized later in init from a call argument.
 * call3 maps script method names to private m* handlers. Most handlers build a new JMo_ByteArray
 * from a fresh array and leave this one as it is; init/fill and positional set write into the
 * shared array instead. Script positions are 1-based and are turned into 0-based indices before
 * any access.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.numsys.Lib_Hex;
import de.mn77.base.data.struct.I_Series;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

import java.nio.charset.Charset;

import org.quatevia.error.CodeError;
import org.quatevia.error.RuntimeError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_Charset;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.Nil;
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
	 * Null after the Call constructor until init runs. Its length is fixed per instance because
	 * every resize builds a new object.
	 */
	private byte[]              data;
	/**
	 * Non-null only when built from a Call; init reads the size argument from it.
	 */
	private final ArgCallBuffer argBuffer;


	/**
	 * Stores the given array itself, not a copy, so later writes by the caller show up in this
	 * object.
	 */
	public JMo_ByteArray(final byte[] ba) {
		this.data = ba;
		this.argBuffer = null;
	}

	/**
	 * No array exists yet, so init must run before any method that reads data.
	 */
	public JMo_ByteArray(final Call arg) {
		this.argBuffer = new ArgCallBuffer(0, arg);
	}

	/**
	 * Java fills the new array with zeros; a negative size throws NegativeArraySizeException.
	 */
	public JMo_ByteArray(final int size) {
		this.data = new byte[size];
		this.argBuffer = null;
	}

	@Override
	public boolean equals(final Object obj) {
		// Equality is by content: the other object must be a JMo_ByteArray with the same length
		// and the same byte at each index.
		if(!(obj instanceof JMo_ByteArray)) return false;
		final byte[] other = ((JMo_ByteArray)obj).data;
		if(this.data.length != other.length) return false;
		for(int i = 0; i < this.data.length; i++)
			if(this.data[i] != other[i]) return false;
		return true;
	}

	@Override
	public boolean equalsLazy(final Object obj) { return this.equals(obj); }

	@Override
	public I_Series<? extends I_Object> getInternalCollection() { throw Err.invalid(); }

	/**
	 * Returns the internal array, so writes through it change this object.
	 */
	public byte[] getValue() { return this.data; }

	@Override
	public void init(final CallRuntime cr) {
		// Objects built from an array or a size have nothing pending to evaluate.
		if(this.argBuffer == null) return;

		// Resolves the pending argument as an A_IntNumber and converts it to int, then replaces
		// data with a zero-filled array of that length.
		final A_IntNumber sizeArg = this.argBuffer.init(cr, this, A_IntNumber.class);
		final int size = Lib_Convert.getIntValue(cr, sizeArg);
		this.data = new byte[size];
	}

	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) { throw Err.invalid(keys, offset, lazy); }

	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) { throw Err.invalid(keys, offset, value, lazy); }

	/**
	 * Short form: the type name followed by the length in angle brackets, e.g. "<3>" for three
	 * bytes.
	 */
	@Override
	public String toString() { return new StringBuilder().append(this.getTypeName()).append('<').append(this.data.length).append('>').toString(); }

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		// NESTED and IDENT use the short length-only form; every other type lists each byte.
		switch(type) {
			case NESTED:
			case IDENT:
				return this.toString();
			default:
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getTypeName());
		sb.append('[');
		// Bytes print as signed decimals. DESCRIBE adds a 'b' suffix, so bytes 1 and -1 become
		// "[1b,-1b]".
		for(final byte element : this.data) {
			sb.append(new StringBuilder().append(element).toString());
			if(type == STYPE.DESCRIBE) sb.append('b');
			sb.append(",");
		}
		// Drops the comma written after the last byte.
		Lib_Output.removeEnd(sb, ',');
		sb.append("]");
		return sb.toString();
	}

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		// Several names are aliases for one handler, e.g. "add", "append" and "+". Names not
		// listed fall through to null.
		switch(method) {
			//Modify
			case "init":
			case "fill":
				return this.stdResult(this.mInit(cr));
			case "add":
			case "append":
			case "+":
				return this.stdResult(this.mAdd(cr));
			case "arrange":
				return this.stdResult(this.mArrange(cr));
			case "concat":
			case "++":
				return this.stdResult(this.mConcat(cr));
			case "contains":
				return this.stdResult(this.mContains(cr));
			case "cut":
				return this.stdResult(this.mCut(cr));
			case "each":
				// each builds its own ObjectCallResult from the loop outcome, so it is not wrapped
				// in stdResult.
				return this.mEach(cr);
			case "expandLeft":
				return this.stdResult(this.mExpand(cr, false));
			case "expandRight":
				return this.stdResult(this.mExpand(cr, true));
			case "delete":
			case "-":
				return this.stdResult(this.mRemovePos(cr));
			case "insert":
				return this.stdResult(this.mInsert(cr));
			case "left":
				return this.stdResult(this.mLeft(cr));
			case "part":
				return this.stdResult(this.mPart(cr));
			case "search":
			case "searchFirst":
				return this.stdResult(this.mSearch(cr, true));
			case "searchLast":
				return this.stdResult(this.mSearch(cr, false));
			case "begin":
				return this.stdResult(this.mBegin(cr));
			case "end":
				return this.stdResult(this.mEndPos(cr));
			case "right":
				return this.stdResult(this.mRight(cr));
			case "start":
				return this.stdResult(this.mStartPos(cr));
			case "toInt":
				// The number passed is the required byte count, which must equal the array length.
				return this.stdResult(this.mToIntNumber(cr, 4));
			case "toShort":
				return this.stdResult(this.mToIntNumber(cr, 2));
			case "toByte":
				return this.stdResult(this.mToIntNumber(cr, 1));
			case "toLong":
				return this.stdResult(this.mToIntNumber(cr, 8));
			case "toList":
				return this.stdResult(this.mToList(cr));
			case "toStrHex":
				return this.stdResult(this.mToStrHex(cr));
		}
		return null;
	}

	@Override
	protected A_Sequence copy(final CallRuntime cr) {
		// The copy gets its own array, so writes to one object never show in the other.
		final int len = this.data.length;
		final byte[] copy = new byte[len];
		System.arraycopy(this.data, 0, copy, 0, len);
		return new JMo_ByteArray(copy);
	}

	@Override
	protected I_Object getFirst(final CallRuntime cr) { return new JMo_Byte(this.data[0]); }

	@Override
	protected I_Object getLast(final CallRuntime cr) { return new JMo_Byte(this.data[this.data.length - 1]); }

	@Override
	protected void mSequenceSetPut(final CallRuntime cr, final boolean lazy) {
		// The script passes the value first and the position second; they are swapped into
		// sequenceSet's (position, value) order.
		final I_Object[] oa = cr.args(this, JMo_Byte.class, I_Integer.class);
		this.sequenceSet(cr, oa[1], oa[0], lazy);
	}

	@Override
	protected void sequenceContent(final CallRuntime cr, final I_Object[] v) {
		// Loops over this array's length, so v needs at least that many entries. Each entry must
		// be an A_IntNumber and is narrowed to a byte.
		for(int i = 0; i < this.data.length; i++) {
			final A_IntNumber in = (A_IntNumber)cr.argType(v[i], A_IntNumber.class);
			this.data[i] = Lib_Convert.getByteValue(cr, in);
		}
	}

	@Override
	protected boolean sequenceEmpty() { return this.data.length == 0 ? true : false; }

	@Override
	protected I_Object sequenceGetPull(final CallRuntime cr, final boolean lazy, final I_Object arg) {
		final I_Atomic oav = (I_Atomic)cr.argType(arg, I_Atomic.class);
		final int oi = Lib_Convert.getIntValue(cr, oav);
		// realPosition yields a 1-based position, or -1, which is mapped to Nil; otherwise pos - 1
		// indexes the array.
		final int pos = Lib_Sequence.realPosition(cr, oi, this.data.length, lazy);
		return pos == -1 ? Nil.NIL : new JMo_Byte(this.data[pos - 1]);
	}

	@Override
	protected I_Object sequenceSelectGet(final CallRuntime cr, final I_Object posO, final boolean lazy) {
		// Same lookup as sequenceGetPull, but the position object is converted directly without a
		// type check.
		final int oi = Lib_Convert.getIntValue(cr, posO);
		final int pos = Lib_Sequence.realPosition(cr, oi, this.data.length, lazy);
		return pos == -1 ? Nil.NIL : new JMo_Byte(this.data[pos - 1]);
	}

	@Override
	protected void sequenceSet(final CallRuntime cr, final I_Object position, final I_Object v, final boolean lazy) {
		final int posWanted = Lib_Convert.getIntValue(cr, position);
		cr.argType(v, JMo_Byte.class);
		final byte value = Lib_Convert.getByteValue(cr, v);
		// A set can never grow the array. In lazy mode any position whose magnitude exceeds the
		// length is rejected; with length 4, both 5 and -5 fail, and the message reports both
		// numbers.
		if(lazy && Math.abs(posWanted) > this.data.length) throw new RuntimeError(cr, "Cannot expand a ByteArray!", new StringBuilder().append("Size is: ").append(this.data.length).append("  Wanted position is: ").append(posWanted).toString());
		final int posReal = Lib_Sequence.realPosition(cr, posWanted, this.data.length, lazy);
		// Final range guard on the resolved position before the write, so the index posReal - 1
		// stays inside the array.
		Lib_Error.ifNotBetween(cr, 1, this.data.length, posReal, "position");
		this.data[posReal - 1] = value;
	}

	@Override
	protected int sequenceSize() { return this.data.length; }

	/**
	 * start and end are 1-based and inclusive. With start 2 and end 4, newLen is 3 and data[1..3]
	 * is copied.
	 */
	private JMo_ByteArray iCutCopy(final CallRuntime cr, final int start, final int end) {
		Lib_Error.ifTooSmall(cr, start, end);
		final int newLen = end - start + 1;
		final byte[] result = new byte[newLen];
		System.arraycopy(this.data, start - 1, result, 0, newLen);
		return new JMo_ByteArray(result);
	}

	private JMo_ByteArray mAdd(final CallRuntime cr) {
		final I_Object[] oa = cr.argsVar(this, 1, 0);
		// Keeps the original bytes first, then appends each argument in order after checking that
		// it is a JMo_Byte. [1,2] add 3,4 gives a new [1,2,3,4]; this array is unchanged.
		final byte[] baNew = new byte[this.data.length + oa.length];
		System.arraycopy(this.data, 0, baNew, 0, this.data.length);
		for(int i = 0; i < oa.length; i++) {
			final byte b = ((JMo_Byte)cr.argType(oa[i], JMo_Byte.class)).getValue();
			baNew[this.data.length + i] = b;
		}
		return new JMo_ByteArray(baNew);
	}

	private Str mArrange(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		// With no argument, new String(byte[]) decodes with the platform default charset;
		// otherwise the given JMo_Charset is used.
		if(args.length == 0) return new Str(new String(this.data));
		final JMo_Charset charset = (JMo_Charset)cr.argType(args[0], JMo_Charset.class);
		final Charset cs = charset.getCharset();
		return new Str(new String(this.data, cs));
	}

	/**
	 * Prepend something to this sequence
	 */
	private JMo_ByteArray mBegin(final CallRuntime cr) {
		final byte b = ((JMo_Byte)cr.args(this, JMo_Byte.class)[0]).getValue();
		final int len = this.data.length;
		// One slot longer; the new byte goes to index 0 and the old bytes shift right by one.
		final byte[] baNew = new byte[len + 1];
		baNew[0] = b;
		System.arraycopy(this.data, 0, baNew, 1, len);
		return new JMo_ByteArray(baNew);
	}

	private JMo_ByteArray mConcat(final CallRuntime cr) {
		// Reads the other array's field directly; the result holds this array's bytes followed by
		// the argument's.
		final byte data2[] = ((JMo_ByteArray)cr.args(this, JMo_ByteArray.class)[0]).data;
		final byte[] baNew = new byte[this.data.length + data2.length];
		System.arraycopy(this.data, 0, baNew, 0, this.data.length);
		System.arraycopy(data2, 0, baNew, this.data.length, data2.length);
		return new JMo_ByteArray(baNew);
	}

	private Bool mContains(final CallRuntime cr) {
		final byte b = ((JMo_Byte)cr.args(this, JMo_Byte.class)[0]).getValue();
		// Linear scan that stops at the first equal byte.
		for(final byte element : this.data)
			if(element == b) return Bool.TRUE;
		return Bool.FALSE;
	}

	private JMo_ByteArray mCut(final CallRuntime cr) {
		final I_Object[] oa = cr.args(this, Int.class, Int.class);
		final int start = ((Int)oa[0]).getValue();
		int len = ((Int)oa[1]).getValue();
		// start is 1-based and must lie inside the array; len is a count of bytes. A len of 0
		// returns an empty array.
		Lib_Error.ifEmpty(cr, this.data.length, "List");
		Lib_Error.ifNotBetween(cr, 1, this.data.length, start, "start");
		if(len == 0) return new JMo_ByteArray(new byte[0]);
		// Too large a len is clamped to the bytes left after start. Otherwise min() clamps the
		// end: on length 5, start 4 and len 3 give end min(5, 6) = 5, so bytes 4 and 5 are
		// returned.
		if(len > this.data.length) len = this.data.length - start + 1;
		return this.iCutCopy(cr, start, Math.min(this.data.length, start + len - 1));
	}

	private ObjectCallResult mEach(final CallRuntime crOld) {
		crOld.argsNone();
		// Needs either a stream or a block to run per byte; without one it raises a CodeError.
		if(crOld.getStream() == null && crOld.getCallBlock() == null) throw new CodeError(crOld, "No Stream or Block for 'each'", null);
		final LoopHandle handle = new LoopHandle(this);
		// The loop runs on a copied runtime tied to the handle, which tracks each lap through
		// startLap.
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this;
		for(final byte element : this.data) {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, new JMo_Byte(element));
			// A Return from the block ends the loop at once and hands back its loop result.
			// Otherwise the last lap's result is kept, or this object when the array is empty.
			result = Lib_Exec.loopResult(result);
			if(result instanceof Return) return ((Return)result).getLoopResult();
		}
		return new ObjectCallResult(result, true);
	}

	/**
	 * Synonym: end .. left
	 */
	private JMo_ByteArray mEndPos(final CallRuntime cr) {
		// Keeps bytes 1..end, the same result as left; end 2 on [5,6,7] gives [5,6].
		final I_Object arg = cr.args(this, Int.class)[0];
		final int end = ((Int)arg).getValue();
		Lib_Error.ifNotBetween(cr, 1, this.data.length, end, "position");
		return this.iCutCopy(cr, 1, end);
	}

	private I_Object mExpand(final CallRuntime cr, final boolean right) {
		final Int arg = (Int)cr.args(this, Int.class)[0];
		final int toAdd = arg.getValue();
		Lib_Error.ifTooSmall(cr, 1L, toAdd);
		final byte[] baNew = new byte[this.data.length + toAdd];
		// expandRight keeps the bytes at index 0, so zeros follow them. expandLeft shifts them by
		// toAdd, so zeros come first: [7,8] expandLeft 2 gives [0,0,7,8].
		final int destPos = right ? 0 : toAdd;
		System.arraycopy(this.data, 0, baNew, destPos, this.data.length);
		return new JMo_ByteArray(baNew);
	}

	private JMo_ByteArray mInit(final CallRuntime cr) {
		// Overwrites every byte in place and returns this object, not a copy.
		final JMo_Byte arg = (JMo_Byte)cr.args(this, JMo_Byte.class)[0];
		final byte b = Lib_Convert.getByteValue(cr, arg);
		for(int i = 0; i < this.data.length; i++)
			this.data[i] = b;
		return this;
	}

	private JMo_ByteArray mInsert(final CallRuntime cr) {
		// Arguments are the byte first, then the position; position 0 is rejected.
		final I_Object[] oa = cr.args(this, JMo_Byte.class, A_IntNumber.class);
		int pos = Lib_Convert.getIntValue(cr, oa[1]);
		final byte val = ((JMo_Byte)oa[0]).getValue();
		final int len = this.data.length;
		Lib_Error.ifIs(cr, 0, pos, "position");
		Lib_Error.ifNotBetween(cr, len + 1, pos, "position");
		// A negative position is resolved through realPosition, then increased by one, so it names
		// the slot after the resolved byte.
		if(pos < 0) pos = Lib_Sequence.realPosition(cr, pos, len, false) + 1;
		final byte[] baNew = new byte[len + 1];
		// pos 2 on [a,b,c] copies a, puts the value at index 1, then copies b and c to indices 2
		// and 3, giving [a,v,b,c]. With pos = len + 1 the second copy is skipped and the byte is
		// appended.
		baNew[pos - 1] = val;
		if(pos > 1) System.arraycopy(this.data, 0, baNew, 0, pos - 1);
		if(pos <= this.data.length) System.arraycopy(this.data, pos - 1, baNew, pos, this.data.length - pos + 1);
		return new JMo_ByteArray(baNew);
	}

	private JMo_ByteArray mLeft(final CallRuntime cr) {
		final I_Object o = cr.args(this, Int.class)[0];
		final int left = ((Int)o).getValue();
		// Returns the first left bytes; left must lie in 1..length.
		Lib_Error.ifNotBetween(cr, 1, this.data.length, left, "length");
		return this.iCutCopy(cr, 1, Math.min(left, this.data.length));
	}

	private JMo_ByteArray mPart(final CallRuntime cr) {
		final I_Object[] oa = cr.args(this, Int.class, Int.class);
		final int start = ((Int)oa[0]).getValue();
		final int end = ((Int)oa[1]).getValue();
		final int size = this.data.length;
		Lib_Error.ifEmpty(cr, this.data.length, "ByteArray");
		// start and end are inclusive 1-based bounds. start must not exceed end or the size, and
		// end must lie between start and the size; on size 5, part(2,4) returns bytes 2, 3 and 4.
		Lib_Error.ifNotBetween(cr, 1, Math.min(end, size), start, "start");
		Lib_Error.ifNotBetween(cr, Math.max(1, start), size, end, "end");
		return this.iCutCopy(cr, start, Math.min(this.data.length, end));
	}

	private JMo_ByteArray mRemovePos(final CallRuntime cr) {
		final Int o = (Int)cr.args(this, Int.class)[0];
		final int oi = Lib_Convert.getIntValue(cr, o);
		Lib_Error.ifNotBetween(cr, 1, this.data.length, oi, "position");
		// Copies the bytes before and after index oi - 1 into an array one shorter; [a,b,c] delete
		// 2 gives [a,c].
		final byte[] baNew = new byte[this.data.length - 1];
		if(oi > 1) System.arraycopy(this.data, 0, baNew, 0, oi - 1);
		if(oi < this.data.length) System.arraycopy(this.data, oi, baNew, oi - 1, this.data.length - oi);
		return new JMo_ByteArray(baNew);
	}

	private JMo_ByteArray mRight(final CallRuntime cr) {
		final I_Object o = cr.args(this, Int.class)[0];
		final int right = ((Int)o).getValue();
		Lib_Error.ifNotBetween(cr, 1, this.data.length, right, "length");
		// Takes the last right bytes starting at length - right + 1; with length 5 and right 2
		// that is bytes 4 and 5.
		return this.iCutCopy(cr, Math.max(1, this.data.length - right + 1), this.data.length);
	}

	private A_Immutable mSearch(final CallRuntime cr, final boolean first) {
		final byte search = ((JMo_Byte)cr.args(this, JMo_Byte.class)[0]).getValue();
		// Returns the 1-based position of the first or last matching byte, scanning from the
		// matching end; returns Nil if no byte matches.
		if(first) {
			for(int i = 0; i < this.data.length; i++)
				if(this.data[i] == search) return new Int(i + 1);
		}
		else {
			for(int i = this.data.length - 1; i >= 0; i--)
				if(this.data[i] == search) return new Int(i + 1);
		}
		return Nil.NIL;
	}

	private JMo_ByteArray mStartPos(final CallRuntime cr) {
		final I_Object arg = cr.args(this, Int.class)[0];
		final int start = ((Int)arg).getValue();
		// Returns bytes from start through the last byte, inclusive.
		final int end = this.data.length;
		Lib_Error.ifNotBetween(cr, 1, end, start, "position");
		return this.iCutCopy(cr, start, end);
	}

	private A_IntNumber mToIntNumber(final CallRuntime cr, final int bytes) {
		cr.argsNone(); // No args

		// The array length must equal the byte count, e.g. toShort needs exactly two bytes.
		Lib_Error.ifNot(cr, bytes, this.data.length, "length");
		// Big-endian, lower bytes taken unsigned
		switch(bytes) {
			case 1:
				return new JMo_Byte(this.data[0]);
			case 2: {
				// Masking with 0xFF stops sign extension of each byte. [1,-1] gives 255 + (1 << 8)
				// = 511; the compound += narrows back to short.
				short vs = (short)(this.data[1] & 0xFF);
				vs += (this.data[0] & 0xFF) << 8;
				return new JMo_Short(vs);
			}
			case 4: {
				// The first byte fills the top 8 bits, so a first byte of 128 or more gives a
				// negative int; [0,0,1,0] gives 256.
				int vi = this.data[3] & 0xFF;
				vi += (this.data[2] & 0xFF) << 8;
				vi += (this.data[1] & 0xFF) << 16;
				vi += (this.data[0] & 0xFF) << 24;
				return new Int(vi);
			}
			case 8: {
				// 0xFFL keeps the arithmetic in long, so shifts of 32 and more do not wrap the way
				// int shifts would.
				long vl = this.data[7] & 0xFFL;
				vl += (this.data[6] & 0xFFL) << 8;
				vl += (this.data[5] & 0xFFL) << 16;
				vl += (this.data[4] & 0xFFL) << 24;
				vl += (this.data[3] & 0xFFL) << 32;
				vl += (this.data[2] & 0xFFL) << 40;
				vl += (this.data[1] & 0xFFL) << 48;
				vl += (this.data[0] & 0xFFL) << 56;
				return new JMo_Long(vl);
			}
			default:
				// call3 passes only 1, 2, 4 or 8, so this branch is never reached from there.
				throw Err.impossible(bytes);
		}
	}

	private JMo_List mToList(final CallRuntime cr) {
		cr.argsNone();
		// The list is presized to the array length, and each byte is added in order as its own
		// JMo_Byte.
		final SimpleList<I_Object> list = new SimpleList<>(this.data.length);
		for(final byte element : this.data)
			list.add(new JMo_Byte(element));
		return new JMo_List(list);
	}

	private Str mToStrHex(final CallRuntime cr) {
		cr.argsNone();
		// Each byte is rendered as hex text through Lib_Hex.bytesToHexHighString.
		return new Str(Lib_Hex.bytesToHexHighString(this.data));
	}

}
