/*
 * Represents a single UTF-16 char atom and implements the shared char-sequence operations as if on
 * a text of length 1. call4 handles char-only methods such as alphabet position, code value and
 * stepping, and rejects subtraction and division. Positional methods resolve their indices through
 * Lib_Sequence.realPos against length 1 or against the text being built. Results that can grow
 * beyond one char, such as concatenation, multiplication and updates, are returned as Str.
 * toString chooses between bare, quoted and escaped forms according to the STYPE.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.util.Lib_String;
import de.mn77.base.data.convert.ConvChar;
import de.mn77.base.data.form.FormNumber;
import de.mn77.base.data.numsys.Hex;
import de.mn77.base.error.Err;

import java.util.ArrayList;

import org.quatevia.error.ExecError;
import org.quatevia.model.COMPARE;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Sequence;

public class Char extends A_Chars implements I_Atomic {

	private final char value;

	public Char( final char val ) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.CHAR;
	}

	@Override
	protected ObjectCallResult call4( final CallRuntime cr, final String method ) {

		switch( method ) {

			// Test

			case "isLetter":
				return A_Object.stdResult( Bool.getObject( Character.isLetter( this.value ) ) );


			// Single char

			case "unicode":
				return A_Object.stdResult( this.mUnicode( cr ) );

			case "toUnicode":
				return A_Object.stdResult( this.mUnicode( cr ) );

			case "alphabet":
				return A_Object.stdResult( this.mAlphabet( cr ) );

			case "ord":
				return A_Object.stdResult( this.mOrd( cr ) );

			// Math

			case "sub":
			case "-":
				// Subtraction and division are not defined for a single character and always raise
				// an ExecError naming the receiver.
				throw new ExecError( cr, "Cannot subtract anything from a single character.", "Subtraction from <Char>: " + this.toString( cr, STYPE.IDENT ) + " - …" );

			case "div":
			case "/":
				throw new ExecError( cr, "One single character cannot be split.", "Dividing <Char>: " + this.toString( cr, STYPE.IDENT ) + " / …" );


			case "inc":
				return A_Object.stdResult( this.mIncDec( cr, true ) );

			case "dec":
				return A_Object.stdResult( this.mIncDec( cr, false ) );

			// --- Generic methods -----

			case "++":
				return A_Object.stdResult( this.mIncDec( cr, true ) );

			case "--":
				return A_Object.stdResult( this.mIncDec( cr, false ) );

			default:
				return null;
		}
	}

	private I_Object mUnicode( final CallRuntime cr ) {
		cr.argsNone();
		return new Str( ConvChar.getUnicode( this.value ) ); // Only small Unicode not over 2 chars;
	}


	// Char

	@Override
	protected Char mCaseDown( final CallRuntime cr ) {
		cr.argsNone();
		// The case change goes through a String and keeps only its first char, so a char whose
		// uppercase form is longer, such as 'ß' becoming "SS", yields 'S'.
		return new Char( new StringBuilder().append( this.value ).toString().toLowerCase().charAt( 0 ) );
	}

	@Override
	protected Char mCaseUp( final CallRuntime cr ) {
		cr.argsNone();
		return new Char( new StringBuilder().append( this.value ).toString().toUpperCase().charAt( 0 ) );
	}

	@Override
	protected I_Object mCharAt( final CallRuntime cr, final boolean lazy ) {
		int pos = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );

		// A Char counts as a sequence of length 1; any position that resolves to something other
		// than 1 gives Nil.
		pos = Lib_Sequence.realPos( cr, pos, 1, lazy );
		if( pos != 1 )
			return Nil.NIL;

		return this;
	}

	@Override
	protected Char mChangeChar( final CallRuntime cr ) {
		final I_Object[] oa = cr.args( this, A_IntNumber.class, A_Chars.class );

		int pos = Lib_Convert.getIntValue( cr, oa[0] );
		// The position is only resolved against length 1, since the result replaces the whole
		// char.
		pos = Lib_Sequence.realPos( cr, pos, 1, false );

		final I_Object o = oa[1];
		final String n = Lib_Convert.getStringValue( cr, o ); // only conv?
		// Only the first char of the replacement is used, so "xy" gives 'x', while an empty text
		// is rejected.
		if( n.length() == 0 )
			throw new ExecError( cr, "Invalid replacement, got an empty text.", "Changing char of <Char>: " + this.toString( cr, STYPE.IDENT ) );
		return new Char( n.charAt( 0 ) );
	}


	// L O O K &   F E E L

	@Override
	public Integer compareTo3( final I_AtomicValue o ) {
		if( o instanceof Char )
			return Character.valueOf( this.value ).compareTo( ((Char)o).getValue() );
		return null;
	}

	@Override
	public Character getValue() {
		return this.value;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// REGULAR gives the bare char, NESTED omits the quotes, and every other type wraps the
		// char in single quotes.
		if( type == STYPE.REGULAR )
			return new StringBuilder().append( this.value ).toString();

		final boolean quote = type != STYPE.NESTED;
		final StringBuilder sb = new StringBuilder();

		if( quote )
			sb.append( '\'' );

		// Control chars below 32 other than tab, and the surrogate range 0xD800 to 0xDFFF, are
		// written as a backslash-u escape with the hex code padded to four digits; every other
		// char is written as is.
		if( this.value > 31 && this.value < 0xD800 || this.value == 9 || this.value >= 0xE000 )
			sb.append( this.value );
		else {
			sb.append( "\\u" );
			sb.append( FormNumber.width( 4, Hex.toHex( this.value ), false ) );
		}

		if( quote )
			sb.append( '\'' );

		return sb.toString();
	}


	// M A T H

	@Override
	protected Bool mComparsion( final CallRuntime cr, final COMPARE m ) {
		final I_Object o = cr.args( this, A_Chars.class )[0];
		final String arg = Lib_Convert.getStringValue( cr, o );
		// The comparison is between strings, so against a longer argument a prefix sorts first:
		// 'a' < "ab" gives TRUE.
		final String val = new StringBuilder().append( this.value ).toString();

		switch( m ) {
			case G:
				return Bool.getObject( val.compareTo( arg ) > 0 );
			case L:
				return Bool.getObject( val.compareTo( arg ) < 0 );
			case GE:
				return Bool.getObject( val.compareTo( arg ) >= 0 );
			case LE:
				return Bool.getObject( val.compareTo( arg ) <= 0 );
			default:
				throw Err.impossible( m );
		}
	}

	@Override
	protected Str mAdd( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, 0 );
		String result = new StringBuilder().append( this.value ).toString();

		// Each argument's string form is appended in order, e.g. 'a' + "bc" + "d" gives "abcd".
		for( final I_Object arg : args ) {
			final String par2 = Lib_Convert.getStringValue( cr, arg ); // only .toString?
			result += par2;
		}

		return new Str( result );
	}

	private Char mIncDec( final CallRuntime cr, final boolean inc ) {
		final I_Object[] oa = cr.argsFlex( this, 0, 1 );
		if( oa.length == 0 ) {
			// Without an argument the step is 1; the int result is cast back to char, which wraps
			// modulo 65536, so dec on code 0 gives 0xFFFF.
			final int res = inc ? this.value + 1 : this.value - 1;
			return new Char( (char)res );
		}

		// An argument sets the step, e.g. 'a' inc 2 gives 'c'.
		final I_AtomicValue o = cr.argType( oa[0], I_AtomicValue.class );
		final int arg = Lib_Convert.getIntValue( cr, o );

		final int val = this.value;
		final int res = inc ? val + arg : val - arg;
		return new Char( (char)res );
	}

	@Override
	protected Str mMultiply( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int i = Lib_Convert.getIntValue( cr, arg );
		final String s = Lib_String.sequence( this.value, i );
		return new Str( s );
	}

	@Override
	protected JMo_List mSelect( final CallRuntime cr, final boolean lazy ) {
		final I_Object[] args = cr.argsVar( this, 0, 0 );

		final ArrayList<I_Object> list = new ArrayList<>();
		// The list has one entry per argument, in order; in lazy mode positions not resolving to 1
		// become Nil, otherwise each entry is a new copy of this char.
		for( final I_Object arg : args ) {
			int pos = Lib_Convert.getIntValue( cr, cr.argType( arg, A_IntNumber.class ) );

			pos = Lib_Sequence.realPos( cr, pos, 1, lazy );
			if( lazy && (pos < 1 || pos > 1) )
				list.add( Nil.NIL );
			else
				list.add( new Char( this.value ) );
		}

		return new JMo_List( list );
	}

	@Override
	protected final Str mUpdate( final CallRuntime cr, final boolean lazy ) { // Multiple Stellen mit Char 'x'
		final I_Object[] oa = cr.argsVar( this, 1, 1 );

		// The first argument is the replacement char, and each further argument is a position to
		// overwrite.
		final I_Object obj = cr.argType( oa[0], null ); // char
		final char c = Lib_Convert.getCharValue( cr, obj );

		final StringBuilder sb = new StringBuilder();
		sb.append( this.value );

		for( int i = 1; i < oa.length; i++ ) {
			final int pos1 = Lib_Convert.getIntValue( cr, cr.argType( oa[i], A_IntNumber.class ) );
			// Positions resolve against the text built so far, which can grow in lazy mode.
			int pos2 = Lib_Sequence.realPos( cr, pos1, sb.length(), lazy );

			// When lazy resolution gives a negative position, the raw position is used and the
			// text is padded with spaces up to it, so 'a' with 'x' at position 3 gives "a x".
			if( pos2 < 0 && lazy ) {
				pos2 = pos1;
				while( pos2 > sb.length() )
					sb.append( ' ' );
			}

			sb.setCharAt( pos2 - 1, c );
		}

		return new Str( sb.toString() );
	}

	// -----------------------------------------------

	@Override
	protected final boolean charsIsNumber() {
		return Character.isDigit( this.value );
	}

	@Override
	protected final boolean charsIsCaseUp() {
		return Character.isUpperCase( this.value );
	}

	@Override
	protected final boolean charsIsCaseDown() {
		return Character.isLowerCase( this.value );
	}

	@Override
	protected final boolean charsIsBlank() {
		if( this.value == ' ' || this.value == '\t' || Character.isWhitespace( this.value ) )
			return true;

		return false;
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		// The bounds are the char codes 0 and 0xFFFF.
		return new Char( Character.MIN_VALUE );
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		return new Char( Character.MAX_VALUE );
	}


	// -----------------------------------------------

	private Int mOrd( final CallRuntime cr ) {
		cr.argsNone();
		// The result is the char's UTF-16 code unit, e.g. 'A' gives 65.
		final int ord = this.value;
		return new Int( ord );
	}

	private Int mAlphabet( final CallRuntime cr ) {
		cr.argsNone();

		final int ord = this.value;
		// Letters map to their place in the alphabet regardless of case, so 'C' (67) and 'c' (99)
		// both give 3; every other char gives -1.
		if( ord >= 65 && ord <= 90 )
			return new Int( ord - 64 ); // A-Z
		if( ord >= 97 && ord <= 122 )
			return new Int( ord - 96 ); // a-z

		return new Int( -1 );
	}

}
