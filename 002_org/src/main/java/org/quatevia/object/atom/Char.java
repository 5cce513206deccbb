package org.quatevia.object.atom;

import de.mn77.base.data.convert.ConvertChar;
import de.mn77.base.data.form.FormNumber;
import de.mn77.base.data.numsys.NumSys_Hex;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.type.Lib_Compare;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.error.Err;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.COMPARE;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Sequence;

/**
 * Represents a single character.
 */
public class Char extends A_Chars implements I_Atomic {

	private final char value;


	public Char(char val) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.CHAR;
	}

	@Override
	public Character getValue() {
		return this.value;
	}

	@Override
	public Boolean isGreater3(I_Atomic o) {
		if(o instanceof Char)
			return Lib_Compare.isGreaterChar(this.value, (((Char)o)).getValue());
		return null;
	}

	@Override
	public String toString(CallRuntime cr, STYPE type) {
		if(type == STYPE.REGULAR)
			return "" + this.value;

		final boolean quote = type != STYPE.NESTED;
		final StringBuilder sb = new StringBuilder();
		if(quote) sb.append('\'');

		if(this.value > 31 && this.value < 0xD800 || this.value == '\t' || this.value >= 0xE000)
			sb.append(this.value);
		else {
			sb.append("\\u");
			sb.append(FormNumber.width(4, NumSys_Hex.toHex(this.value), false));
		}

		if(quote) sb.append('\'');
		return sb.toString();
	}


	@Override
	protected final boolean charsIsBlank() {
		if(this.value == ' ' || this.value == '\t' || Character.isWhitespace(this.value))
			return true;
		return false;
	}

	@Override
	protected final boolean charsIsCaseDown() {
		return Character.isLowerCase(value);
	}

	@Override
	protected final boolean charsIsCaseUp() {
		return Character.isUpperCase(value);
	}

	@Override
	protected final boolean charsIsNumber() {
		return Character.isDigit(value);
	}

	@Override
	protected A_Atomic getMaxValue(CallRuntime cr) {
		return new Char('\uffff');
	}

	@Override
	protected A_Atomic getMinValue(CallRuntime cr) {
		return new Char('\u0000');
	}


	@Override
	protected Str mAdd(CallRuntime cr) {
		I_Object[] args = cr.argsVar(this, 1, 0);
		String result = "" + this.value;

		for(I_Object arg : args) {
			String par2 = Lib_Convert.getStringValue(cr, arg);
			result += par2;
		}

		return new Str(result);
	}

	@Override
	protected Char mCaseDown(CallRuntime cr) {
		cr.argsNone();
		return new Char(("" + this.value).toLowerCase().charAt(0));
	}

	@Override
	protected Char mCaseUp(CallRuntime cr) {
		cr.argsNone();
		return new Char(("" + this.value).toUpperCase().charAt(0));
	}

	@Override
	protected Char mChangeChar(CallRuntime cr) {
		// Positiv oder Negativ werden gleich behandelt!
		final I_Object oa[] = cr.args(this, A_IntNumber.class, A_Chars.class);
		int pos = Lib_Convert.getIntValue(cr, oa[0]);
		pos = Lib_Sequence.realPosition(cr, pos, 1, false);
		final I_Object o = oa[1];
		final String n = Lib_Convert.getStringValue(cr, o);
		if(n.length() == 0)
			throw new RuntimeError(cr, "Cannot change a character to an empty text.", "Changing <Char>: " + this.toString(cr, STYPE.IDENT));
		return new Char(n.charAt(0));
	}

	@Override
	protected I_Object mCharAt(CallRuntime cr, boolean lazy) {
		// Positiv oder Negativ werden gleich behandelt!
		final int pos1 = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
		final int pos2 = Lib_Sequence.realPosition(cr, pos1, 1, lazy);
		if(pos2 != 1) return Nil.NIL;
		return this;
	}

	@Override
	protected Bool mComparsion(CallRuntime cr, COMPARE m) {
		I_Object o = cr.args(this, A_Chars.class)[0];
		String arg = Lib_Convert.getStringValue(cr, o);
		String val = "" + this.value;

		switch(m) {
			case G:
				return Bool.getObject(val.compareTo(arg) > 0);
			case L:
				return Bool.getObject(val.compareTo(arg) < 0);
			case GE:
				return Bool.getObject(val.compareTo(arg) >= 0);
			case LE:
				return Bool.getObject(val.compareTo(arg) <= 0);
			default:
				throw Err.impossible(m);
		}
	}

	@Override
	protected Str mMultiply(CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int i = Lib_Convert.getIntValue(cr, arg);
		final String s = Lib_String.sequence(this.value, i);
		return new Str(s);
	}

	@Override
	protected JMo_List mSelect(CallRuntime cr, boolean lazy) {
		final I_Object[] args = cr.argsVar(this, 0, 0);
		final SimpleList<I_Object> list = new SimpleList<>(args.length);

		for(final I_Object arg : args) {
			I_Object o = cr.argType(arg, A_IntNumber.class);
			int pos = Lib_Convert.getIntValue(cr, o);
			pos = Lib_Sequence.realPosition(cr, pos, 1, lazy);
			if(lazy && (pos < 1 || pos > 1))
				list.add(Nil.NIL);
			else
				list.add(new Char(this.value));
		}

		return new JMo_List(list);
	}

	@Override
	protected final Str mUpdate(CallRuntime cr, boolean lazy) {
		final I_Object[] oa = cr.argsVar(this, 1, 1);

		final I_Object obj = cr.argType(oa[0], null);
		final char c = Lib_Convert.getCharValue(cr, obj);
		final StringBuilder sb = new StringBuilder();
		sb.append(this.value);

		int pos1;
		for(int i = 1; i < oa.length; i++) {
			pos1 = Lib_Convert.getIntValue(cr, cr.argType(oa[i], A_IntNumber.class));
			int pos2 = Lib_Sequence.realPosition(cr, pos1, sb.length(), lazy);
			if(pos2 < 0 && lazy) {
				pos2 = pos1;
				while(pos2 > sb.length())
					sb.append(' ');
			}
			sb.setCharAt(pos2 - 1, c);
		}

		return new Str(sb.toString());
	}


	private Int mAlphabet(CallRuntime cr) {
		cr.argsNone();
		final int ord = this.value;
		if(ord >= 65 && ord <= 90) return new Int(ord - 64); // A..Z => 1..26
		if(ord >= 97 && ord <= 122) return new Int(ord - 96); // a..z => 1..26
		return new Int(-1);
	}

	private Char mIncDec(CallRuntime cr, boolean inc) {
		final I_Object oa[] = cr.argsFlex(this, 0, 1);
		if(oa.length == 0) return new Char((char)(inc ? this.value + 1 : this.value - 1));
		I_Atomic o = (I_Atomic)cr.argType(oa[0], I_Atomic.class);
		int arg = Lib_Convert.getIntValue(cr, o);
		int val = this.value;
		int res = inc ? val + arg : val - arg;
		return new Char((char)res);
	}

	private Int mOrd(CallRuntime cr) {
		cr.argsNone();
		final int ord = this.value;
		return new Int(ord);
	}

	private I_Object mUnicode(CallRuntime cr) {
		cr.argsNone();
		return new Str(ConvertChar.getUnicode(this.value));
	}


	@Override
	protected ObjectCallResult call4(CallRuntime cr, String method) {
		switch(method) {
			case "inc":
			case "++":
				return A_Object.stdResult(this.mIncDec(cr, true));
			case "dec":
			case "--":
				return A_Object.stdResult(this.mIncDec(cr, false));
			case "ord":
				return A_Object.stdResult(this.mOrd(cr));
			case "unicode":
			case "toUnicode":
				return A_Object.stdResult(this.mUnicode(cr));
			case "alphabet":
				return A_Object.stdResult(this.mAlphabet(cr));
			case "isLetter":
				return A_Object.stdResult(Bool.getObject(Character.isLetter(this.value)));
			case "-":
			case "sub":
				throw new RuntimeError(cr, "Cannot subtract anything from a single character.", "Subtraction from <Char>: " + this.toString(cr, STYPE.IDENT) + " - …");
			case "/":
			case "div":
				throw new RuntimeError(cr, "One single character cannot be split.", "Dividing <Char>: " + this.toString(cr, STYPE.IDENT) + " / …");
		}
		return null;
	}
}
