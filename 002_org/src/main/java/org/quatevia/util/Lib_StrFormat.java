/*
 * Fills a text template by replacing brace placeholders with formatted text for runtime objects.
 * Both fill methods cut the template into literal and placeholder parts with getNext, copy literal
 * parts, and pass each placeholder with its object to format. format reads the part before ':' as
 * width, alignment, type letter and overflow mode, and infers the type from the object's class
 * when no letter is given. It then hands the part after ':' to the matching iSpec handler and pads
 * the result with FormString.width. Problems in a placeholder are reported through the runtime's
 * warning call.
 */
package org.quatevia.util;

import de.mn77.base.data.HtmlChars;
import de.mn77.base.data.constant.ALIGN;
import de.mn77.base.data.form.FormNumber;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.error.Err;

import java.util.Iterator;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Char;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.JMo_Float;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class Lib_StrFormat {

	/**
	 * Shared warning title for every problem found in the cell part (before ':') of a placeholder.
	 */
	private static final String ERR_INVALID_CELL = "Illegal cell definition in format string";


	/**
	 * Every placeholder renders the same object. Literal parts are appended unchanged, so
	 * backslashes used as escapes stay in the result.
	 */
	public static Str fill(final CallRuntime cr, final String format, final I_Object obj) {
		int formIndex = 0;
		final StringBuilder sb = new StringBuilder();

		while(formIndex < format.length()) {
			final Group2<Boolean, String> part = Lib_StrFormat.getNext(format, formIndex);
			// getNext always returns at least one character while formIndex is inside the
			// template, so the loop always advances and ends.
			formIndex += part.o2.length();
			if(!part.o1) {
				sb.append(part.o2);
				continue;
			}
			// Else it's a formatting part => Use the obj
			sb.append(Lib_StrFormat.format(cr, part.o2, obj));
		}
		return new Str(sb.toString());
	}

	/**
	 * Each placeholder takes the next object in order. Once the iterator is empty, the remaining
	 * placeholders are copied as literal text, and any surplus objects are left unread.
	 */
	public static Str fill(final CallRuntime cr, final String format, final Iterator<I_Object> objs) {
		int formIndex = 0;
		final StringBuilder sb = new StringBuilder();

		while(formIndex < format.length()) {
			final Group2<Boolean, String> part = Lib_StrFormat.getNext(format, formIndex);
			formIndex += part.o2.length();
			if(!part.o1 || !objs.hasNext())
				sb.append(part.o2);
			else
				sb.append(Lib_StrFormat.format(cr, part.o2, objs.next()));
		}
		return new Str(sb.toString());
	}

	/**
	 * form is the whole placeholder including its braces. For example, "{8>i:+}" with the integer
	 * 42 gives cell "8>i" and spec "+", so the text is "+42" in a right-aligned field of 8.
	 */
	public static String format(final CallRuntime cr, final String form, final I_Object obj) {
		final int len = form.length();
		String value = Lib_Convert.getStringValue(cr, obj);
		// A two-character part such as "{}" has no cell or spec, so the plain string value is
		// returned without any padding.
		if(len == 2) return value;

		Boolean cutOverflow = null;
		ALIGN align = null;
		Character type = null;
		final StringBuilder size = new StringBuilder();
		SIZE_STATE sizeState = SIZE_STATE.UNDEFINED;

		final int dpi = form.indexOf(':');
		// The closing '}' can be missing when getNext reached the end of the template with a
		// placeholder still open.
		final int end = form.endsWith("}") ? form.length() - 1 : form.length();
		// Only the first ':' splits the parts, so any later colons belong to the spec.
		final String cell = form.substring(1, dpi >= 0 ? dpi : end);
		final String spec = dpi >= 0 ? form.substring(dpi + 1, end) : "";

		// Digits build the width and other characters set options. Each option may be set once; a
		// repeat warns and the first value is kept.
		for(final char c : cell.toCharArray())
			if(c >= '0' && c <= '9') {
				// Width digits must be contiguous. In "{5<3}", '5' is read, '<' moves the state to
				// FINISHED, and '3' only warns, so the width stays 5.
				if(sizeState == SIZE_STATE.FINISHED)
					cr.warning(Lib_StrFormat.ERR_INVALID_CELL, "Cell size already set! Got: '" + cell + "'");
				else {
					sizeState = SIZE_STATE.ADD;
					size.append(c);
				}
			} else {
				if(sizeState == SIZE_STATE.ADD)
					sizeState = SIZE_STATE.FINISHED;
				switch(c) {
					case 'c':
					case 'd':
					case 'b':
					case 'i':
					case 's':
					case 't':
						if(type == null)
							type = c;
						else
							cr.warning(Lib_StrFormat.ERR_INVALID_CELL, "Cell type already set. But got: '" + c + "'");
						break;
					case '<':
					case 'L':
						if(align == null)
							align = ALIGN.LEFT;
						else
							cr.warning(Lib_StrFormat.ERR_INVALID_CELL, "Align already set. But got: '" + c + "'");
						break;
					case '>':
					case 'R':
						if(align == null)
							align = ALIGN.RIGHT;
						else
							cr.warning(Lib_StrFormat.ERR_INVALID_CELL, "Align already set. But got: '" + c + "'");
						break;
					case '^':
					case 'C':
						if(align == null)
							align = ALIGN.CENTER;
						else
							cr.warning(Lib_StrFormat.ERR_INVALID_CELL, "Align already set. But got: '" + c + "'");
						break;
					case '?':
						if(cutOverflow == null)
							cutOverflow = false;
						else
							cr.warning(Lib_StrFormat.ERR_INVALID_CELL, "Overflow handling already set. But got: '" + c + "'");
						break;
					case '!':
						if(cutOverflow == null)
							cutOverflow = true;
						else
							cr.warning(Lib_StrFormat.ERR_INVALID_CELL, "Overflow handling already set. But got: '" + c + "'");
						break;
					default:
						cr.warning(Lib_StrFormat.ERR_INVALID_CELL, "Invalid char, maybe ':' is missing? Got: '" + c + "'");
				}
			}

		// Without width digits the width is 0.
		final int fieldLen = size.length() == 0 ? 0 : Integer.parseInt(size.toString());
		// Overflowing text is not cut unless '!' was given.
		if(cutOverflow == null) cutOverflow = false;

		// With no type letter, the type comes from the class: boolean, char, decimal-like ('d')
		// and integer-like ('i'). Any other object is formatted as a string ('s').
		if(type == null)
			if(     obj instanceof Bool) type = 'b';
			else if(obj instanceof Char) type = 'c';
			else if(obj instanceof Dec)    type = 'd';
			else if(obj instanceof Int)    type = 'i';
			else if(obj instanceof JMo_Byte)   type = 'i';
			else if(obj instanceof JMo_Float)  type = 'd';
			else if(obj instanceof JMo_Long)   type = 'i';
			else if(obj instanceof JMo_Short)  type = 'i';
			else if(obj instanceof JMo_BigInt)   type = 'i';
			else if(obj instanceof JMo_BigDec) type = 'd';
			else type = 's';

		// Numbers default to right alignment; strings, chars, booleans and type names default to
		// left.
		switch(type) {
			case 's':
				if(align == null) align = ALIGN.LEFT;
				value = Lib_StrFormat.iSpecString(cr, obj, value, spec, form);
				break;
			case 'c':
				if(align == null) align = ALIGN.LEFT;
				value = Lib_StrFormat.iSpecChar(cr, obj, spec, form);
				break;
			case 'd':
				if(align == null) align = ALIGN.RIGHT;
				value = Lib_StrFormat.iSpecDec(cr, obj, spec);
				break;
			case 'i':
				if(align == null) align = ALIGN.RIGHT;
				value = Lib_StrFormat.iSpecInt(cr, obj, spec, form);
				break;
			case 'b':
				if(align == null) align = ALIGN.LEFT;
				value = Lib_StrFormat.iSpecBool(cr, obj, spec);
				break;
			case 't':
				if(align == null) align = ALIGN.LEFT;
				value = Lib_StrFormat.iSpecType(cr, obj, spec);
				break;
			default:
				// type can only be one of the six letters accepted or inferred above, so this
				// branch is not reached.
				throw Err.todo(form, value, type);
		}
		// The value is fitted to fieldLen using space as fill, the chosen alignment and the
		// overflow mode.
		return FormString.width(fieldLen, ' ', value, align, cutOverflow);
	}

	/**
	 * The flag is true for a placeholder. The string is the exact slice starting at i, so callers
	 * can advance by its length.
	 */
	public final static Group2<Boolean, String> getNext(final String format, final int i) {
		boolean formOpen = false;

		for(int x = i; x < format.length(); ++x) {
			final char c = format.charAt(x);
			// A backslash skips the next character so an escaped brace neither opens nor closes a
			// placeholder; the backslash itself stays in the slice.
			if(c == '\\')
				x++; // Escaped char ahead
			else {
				if(c == '{') {
					// A '{' after other text ends that text as a literal part. This also applies
					// inside an open placeholder: "{a{b}" yields (false,"{a") and then
					// (true,"{b}").
					if(x != i)
						return new Group2<>(false, format.substring(i, x));
					formOpen = true;
				}
				// A '}' with no open brace is ordinary literal text.
				if(c == '}' && formOpen)
					return new Group2<>(true, format.substring(i, x + 1));
			}
		}
		// At the end of the template the rest is returned. It is flagged as a placeholder when a
		// '{' was opened but never closed, e.g. "{5".
		return new Group2<>(formOpen, format.substring(i));
	}

	/**
	 * An empty spec gives lowercase. A longer spec warns and only its first letter is used.
	 */
	private static String iSpecBool(final CallRuntime cr, final I_Object o, String sSpec) {
		final boolean b = Lib_Convert.getBoolValue(cr, o);
		if(sSpec.length() > 1) {
			Lib_StrFormat.iSpecThrow(cr, "Bool", sSpec);
			sSpec = sSpec.substring(0, 1);
		}

		// 'l' gives lowercase, 'c' or 'C' capitalized, and 'u' uppercase. Any other letter warns
		// and falls through to lowercase.
		if(sSpec.length() == 1)
			switch(sSpec.charAt(0)) {
				case 'l': return b ? "true" : "false";
				case 'C':
				case 'c': return b ? "True" : "False";
				case 'u': return b ? "TRUE" : "FALSE";
				default: Lib_StrFormat.iSpecFormatThrow(cr, "Bool", sSpec);
			}

		return b ? "true" : "false";
	}

	/**
	 * 'l' or 'u' changes the case of the character; a spec of several letters warns and only the
	 * first is used.
	 */
	private static String iSpecChar(final CallRuntime cr, final I_Object o, final String sSpec, final String form) {
		final String os = "" + Lib_Convert.getCharValue(cr, o, true);

		if(sSpec.length() == 0)
			return os;

		String sTheSpec = sSpec;
		if(sSpec.length() > 1) {
			Lib_StrFormat.iSpecFormatThrow(cr, "Character", sSpec);
			sTheSpec = sTheSpec.substring(0, 1);
		}

		switch(sTheSpec.charAt(0)) {
			case 'l': return os.toLowerCase();
			case 'u': return os.toUpperCase();
			default:
				Lib_StrFormat.iSpecCharThrow(cr, "Character", sSpec.charAt(0), sTheSpec, form);
		}

		return os;
	}

	private static void iSpecCharThrow(final CallRuntime cr, final String type, final char c, final String sSpec, final String form) {
		final String detail = "Invalid special format char '" + c + "' in '" + form + "'";
		Lib_StrFormat.iSpecThrow(cr, type, detail);
	}

	/**
	 * The double d drives rounding and the sign. The Dec conversion supplies the default text when
	 * no digits are given.
	 */
	private static String iSpecDec(final CallRuntime cr, final I_Object o, final String sSpec) {
		final double d = Lib_Convert.getDoubleValue(cr, o);
		final Dec jd = (Dec)Lib_AtomConv.convert(cr, (I_AtomicValue)o, ATOMIC.DEC);
		String os = jd.toString();

		if(sSpec.length() == 0)
			return os;

		String sign = null;
		final StringBuilder sbDigits = new StringBuilder();
		boolean digitBreak = false;

		// '+' may appear once and digits give the number of decimal places. Digits after a '+'
		// that followed digits warn but are still appended, so "2+3" rounds to 23 places.
		for(final char c : sSpec.toCharArray())
			if(c == '+') {
				if(sign != null)
					Lib_StrFormat.iSpecFormatThrow(cr, "Decimal", sSpec);
				// A negative number already carries its '-', so no extra sign is added.
				sign = d < 0 ? "" : "+";
				if(sbDigits.length() > 0)
					digitBreak = true;
			} else if(c >= '0' && c <= '9') {
				if(digitBreak)
					Lib_StrFormat.iSpecFormatThrow(cr, "Decimal", sSpec);
				sbDigits.append(c);
			} else
				Lib_StrFormat.iSpecFormatThrow(cr, "Decimal", sSpec);

		if(sbDigits.length() > 0) {
			final int digits = Integer.parseInt(sbDigits.toString());
			// Zero places uses Math.round, so 2.5 becomes "3". Otherwise FormNumber.round is used;
			// e.g. spec "+2" on 3.14159 rounds to two places and adds a '+' prefix.
			if(digits == 0)
				os = "" + Math.round(d);
			else
				os = FormNumber.round(d, digits);
		}
		return sign != null ? sign + os : os;
	}

	private static void iSpecFormatThrow(final CallRuntime cr, final String type, final String sSpec) {
		final String detail = "Invalid special format: '" + sSpec + "'";
		Lib_StrFormat.iSpecThrow(cr, type, detail);
	}

	/**
	 * The only spec accepted is "+". Any other spec warns and returns the plain number.
	 */
	private static String iSpecInt(final CallRuntime cr, final I_Object o, final String sSpec, final String form) {
		final String os = "" + Lib_Convert.getIntValue(cr, o, false);

		if(sSpec.length() == 0)
			return os;

		String sTheSpec = sSpec;
		if(sSpec.length() > 1) {
			Lib_StrFormat.iSpecFormatThrow(cr, "Integer", sSpec);
			sTheSpec = sTheSpec.substring(0, 1);
		}

		// 42 becomes "+42", while -7 stays "-7".
		if(sTheSpec.charAt(0) == '+')
			return os.charAt(0) == '-' ? os : '+' + os; // add a plus-sign
		Lib_StrFormat.iSpecCharThrow(cr, "Integer", sSpec.charAt(0), sTheSpec, form);

		return os;
	}

	/**
	 * Each group allows one letter. The steps run in a fixed order: object-to-string conversion,
	 * trim, 'r' unescape, HTML conversion, case change, quoting, then the deferred 'e'/'E' escape.
	 */
	private static String iSpecString(final CallRuntime cr, final I_Object o, String os, final String sSpec, final String form) {
		if(sSpec.length() == 0)
			return os;

		Character conversionEscape = null;
		Character conversionHtml = null;
		Character caseChange = null;
		Character quote = null; // null, 1,2,3,4
		Character conversionString = null; // null, I,D
		boolean trim = false;

		for(final char c : sSpec.toCharArray())
			switch(c) {
				case '1':
				case '2':
				case '3':
				case '4':
					if(quote != null)
						Lib_StrFormat.iSpecThrow(cr, "String", "Only one quote type is allowed [1,2,3,4] but got: " + sSpec);
					else
						quote = c;
					break;
				case 'l':
				case 'u':
				case 'c':
				case 'C':
					if(caseChange != null)
						Lib_StrFormat.iSpecThrow(cr, "String", "Only one case type is allowed [l,u,c,C] but got: " + sSpec);
					else
						caseChange = c;
					break;
				case 'I':
				case 'D':
					if(conversionString != null)
						Lib_StrFormat.iSpecThrow(cr, "String", "Only one object to string conversion is allowed [I,D] but got: " + sSpec);
					else
						conversionString = c;
					break;
				case 'e':
				case 'E':
				case 'r':
					if(conversionEscape != null)
						Lib_StrFormat.iSpecThrow(cr, "String", "Only one escape conversion is allowed [e,E,r] but got: " + sSpec);
					else
						conversionEscape = c;
					break;
				case 'h':
				case 'H':
				case 'd':
					if(conversionHtml != null)
						Lib_StrFormat.iSpecThrow(cr, "String", "Only one html conversion is allowed [h,H,d] but got: " + sSpec);
					else
						conversionHtml = c;
					break;
				case 't':
					if(trim)
						Lib_StrFormat.iSpecThrow(cr, "String", "Trim was already set: " + sSpec);
					trim = true;
					break;
				default: Lib_StrFormat.iSpecCharThrow(cr, "String", c, sSpec, form);
			}

		// 'I' or 'D' replaces the incoming string value with the object's identity or description
		// text.
		if(conversionString != null)
			os = conversionString == 'I' ? o.toString(cr, STYPE.IDENT) : o.toString(cr, STYPE.DESCRIBE);

		if(trim)
			os = os.trim();

		// doEscape holds the requested 'e'/'E' escape for the end. escaped notes whether quoting
		// has already handled escaping.
		STR_ESCAPE doEscape = STR_ESCAPE.NONE;
		STR_ESCAPE escaped = STR_ESCAPE.NONE;

		if(conversionEscape != null) // e,E,r
			switch(conversionEscape) {
				case 'e': doEscape = STR_ESCAPE.NUL; break;
				case 'E': doEscape = STR_ESCAPE.ALL; break;
				// 'r' unescapes at once, so the later HTML, case and quoting steps see the
				// unescaped text.
				case 'r': os = FormString.unescapeSpecialChars(os);

			}

		if(conversionHtml != null) // h,H,d
			switch(conversionHtml) {
				case 'h': os = HtmlChars.htmlSpecialChars(os); break;
				case 'H': os = HtmlChars.htmlEntities(os); break;
				case 'd': os = HtmlChars.htmlEntitiesDecode(os);
			}

		// The case change applies to the text the HTML step produced, entity names included.
		if(caseChange != null)
			switch(caseChange) { // l,u,c,C
				case 'l': os = os.toLowerCase(); break;
				case 'u': os = os.toUpperCase(); break;
				case 'c': os = Lib_String.capitalize(os, true); break;
				case 'C': os = Lib_String.capitalize(os, false); break;
				default : Err.impossible(caseChange);
			}

		// '1' and '2' quote with ' or " and escape with a backslash; '3' and '4' escape by
		// doubling the quote character. Only 'E' asks the quoting step to escape special
		// characters too.
		if(quote != null) {
			final boolean quoteEscape = doEscape == STR_ESCAPE.ALL;
			switch(quote) {
				case '1': os = FormString.quote(os, '\'', '\\', quoteEscape); break;
				case '2': os = FormString.quote(os, '"' , '\\', quoteEscape); break;
				case '3': os = FormString.quote(os, '\'', '\'', quoteEscape); break;
				case '4': os = FormString.quote(os, '"' , '"' , quoteEscape); break;
				default : Err.impossible(caseChange);
			}
			// Once text is quoted, the deferred escape is skipped. With 'e', quoting runs without
			// escaping and escapeSlashes is not applied either.
			escaped = quoteEscape ? STR_ESCAPE.ALL : STR_ESCAPE.NUL;
		}

		// 'e' escapes only slashes; 'E' escapes special characters.
		if(doEscape != STR_ESCAPE.NONE && escaped == STR_ESCAPE.NONE)
			switch(doEscape) {
				case NUL: os = FormString.escapeSlashes(os); break;
				case ALL: os = FormString.escapeSpecialChars(os, false, false);
			}

		return os;
	}

	/**
	 * Every spec problem is sent to the runtime as a warning that names the value type.
	 */
	private static void iSpecThrow(final CallRuntime cr, final String type, final String detail) { cr.warning("Illegal styles for '" + type + "' in format string!", detail); }

	/**
	 * The spec must be empty. The object is unwrapped with getValue before its type name is taken.
	 */
	private static String iSpecType(final CallRuntime cr, I_Object o, final String sSpec) {
		if(sSpec.length() != 0)
			Lib_StrFormat.iSpecFormatThrow(cr, "Type", sSpec);
		o = Lib_Convert.getValue(cr, o);
		return o.getType(cr).toString();
	}

	/**
	 * Tracks width digits: UNDEFINED before any digit, ADD while reading digits, FINISHED once a
	 * non-digit follows them.
	 */
	private enum SIZE_STATE {
		UNDEFINED,
		ADD,
		FINISHED;
	}

	/**
	 * Escape mode for strings: NONE, NUL for slash escaping only ('e'), and ALL for full
	 * special-character escaping ('E').
	 */
	private static enum STR_ESCAPE {
		NONE,
		NUL,
		ALL;
	}
}
