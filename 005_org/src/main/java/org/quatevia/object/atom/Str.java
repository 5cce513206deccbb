/*
 * Immutable wrapper around a Java String that gives the script its text methods. A call passes
 * through A_Atomic.call2 and A_Chars.call3 before reaching call4 here. Each method reads its
 * arguments through the CallRuntime and works on the stored String. It returns a new Str, Char,
 * Int, Bool, list or nil, never changing this object. Script positions go through iPos, which uses
 * Lib_Sequence.realPos before the 0-based String is indexed.
 */
package org.quatevia.object.atom;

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

/**
 * The script text. Positions are 1-based, negative positions count from the end. Search
 * functions take the argument's text literally (no patterns).
 */
public class Str extends A_Chars implements I_AtomicValue {

	private final String value;


	public Str( final String value ) {
		// Null is refused, so every method can use value without a check.
		Err.ifNull( value );
		this.value = value;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.STR;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	protected ObjectCallResult call4( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "-":
			case "sub":
				return A_Object.stdResult( this.mRemove( cr ) );

			case "trim":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.value.trim() ) );
			case "trimStart":
				cr.argsNone();
				// Only leading whitespace matched by \s is removed, while trim drops every char up
				// to U+0020 on both sides.
				return A_Object.stdResult( new Str( this.value.replaceFirst( "^\\s+", "" ) ) );
			case "trimEnd":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.value.replaceFirst( "\\s+$", "" ) ) );

			case "isEmpty":
				cr.argsNone();
				return A_Object.stdResult( Bool.getObject( this.value.length() == 0 ) );
			case "contains":
				return A_Object.stdResult( Bool.getObject( this.value.contains( this.iArgText( cr ) ) ) );
			case "startsWith":
				return A_Object.stdResult( Bool.getObject( this.value.startsWith( this.iArgText( cr ) ) ) );
			case "endsWith":
				return A_Object.stdResult( Bool.getObject( this.value.endsWith( this.iArgText( cr ) ) ) );
			case "indexOf":
				// Java's 0-based index, or -1, becomes a 1-based position or nil through
				// iPosition.
				return A_Object.stdResult( this.iPosition( this.value.indexOf( this.iArgText( cr ) ) ) );
			case "lastIndexOf":
				return A_Object.stdResult( this.iPosition( this.value.lastIndexOf( this.iArgText( cr ) ) ) );
			case "count":
				return A_Object.stdResult( this.mCount( cr ) );

			case "replace":
				return A_Object.stdResult( this.mReplace( cr ) );
			case "reverse":
				cr.argsNone();
				return A_Object.stdResult( new Str( new StringBuilder( this.value ).reverse().toString() ) );
			case "capital":
				cr.argsNone();
				// Only the first char is upper-cased and the rest stay as they are; empty text is
				// returned unchanged.
				return A_Object.stdResult( new Str( this.value.length() == 0 ? this.value : Character.toUpperCase( this.value.charAt( 0 ) ) + this.value.substring( 1 ) ) );

			case "start":
				return A_Object.stdResult( this.mStartEnd( cr, true ) );
			case "end":
				return A_Object.stdResult( this.mStartEnd( cr, false ) );
			case "part":
				return A_Object.stdResult( this.mPart( cr ) );

			case "split":
				return A_Object.stdResult( this.mSplit( cr ) );
			case "lines":
				cr.argsNone();
				// Splits on LF or CRLF, and limit -1 keeps empty lines at the end, e.g. a\r\nb\n
				// gives a, b and an empty text.
				return A_Object.stdResult( this.iToList( this.value.split( "\r?\n", -1 ) ) );
			case "chars":
				return A_Object.stdResult( this.mChars( cr ) );

			default:
				return null;
		}
	}


	// --- A_Chars ---

	@Override
	protected Str mAdd( final CallRuntime cr ) {
		// Every argument's text is appended in order, e.g. "a".add(1, 'b') gives "a1b".
		final I_Object[] args = cr.argsVar( this, 1, 0 );
		final StringBuilder sb = new StringBuilder( this.value );
		for( final I_Object arg : args )
			sb.append( Lib_Convert.getStringValue( cr, arg ) );
		return new Str( sb.toString() );
	}

	@Override
	protected Str mMultiply( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int n = Lib_Convert.getIntValue( cr, arg );
		final StringBuilder sb = new StringBuilder();
		// A count of 0 or less leaves the loop unrun and gives empty text; ab times 3 gives
		// ababab.
		for( int i = 0; i < n; i++ )
			sb.append( this.value );
		return new Str( sb.toString() );
	}

	@Override
	protected Str mCaseUp( final CallRuntime cr ) {
		cr.argsNone();
		return new Str( this.value.toUpperCase() );
	}

	@Override
	protected Str mCaseDown( final CallRuntime cr ) {
		cr.argsNone();
		return new Str( this.value.toLowerCase() );
	}

	@Override
	protected I_Object mCharAt( final CallRuntime cr, final boolean lazy ) {
		final int pos = this.iPos( cr, cr.args( this, A_IntNumber.class )[0], lazy );
		// After conversion, a position outside 1..length gives nil here instead of an error.
		if( pos < 1 || pos > this.value.length() )
			return Nil.NIL;
		return new Char( this.value.charAt( pos - 1 ) );
	}

	/**
	 * changeChar(pos, text): the char at pos is replaced by the whole text.
	 */
	@Override
	protected Str mChangeChar( final CallRuntime cr ) {
		final I_Object[] oa = cr.args( this, A_IntNumber.class, A_Chars.class );
		final int pos = this.iPos( cr, oa[0], false );
		final String n = Lib_Convert.getStringValue( cr, oa[1] );
		// e.g. abc with pos 2 and XY: substring(0, 1) + XY + substring(2) gives aXYc.
		return new Str( this.value.substring( 0, pos - 1 ) + n + this.value.substring( pos ) );
	}

	@Override
	protected JMo_List mSelect( final CallRuntime cr, final boolean lazy ) {
		final I_Object[] args = cr.argsVar( this, 0, 0 );
		final ArrayList<I_Object> list = new ArrayList<>();
		for( final I_Object arg : args ) {
			// Each argument is checked on its own, so the list has one entry per argument, with
			// nil for those out of range.
			final int pos = this.iPos( cr, cr.argType( arg, A_IntNumber.class ), lazy );
			if( pos < 1 || pos > this.value.length() )
				list.add( Nil.NIL );
			else
				list.add( new Char( this.value.charAt( pos - 1 ) ) );
		}
		return new JMo_List( list );
	}

	/**
	 * update(char, pos...): the char is written at every position. Lazy positions past the end
	 * pad the text with spaces.
	 */
	@Override
	protected Str mUpdate( final CallRuntime cr, final boolean lazy ) {
		final I_Object[] oa = cr.argsVar( this, 2, 0 );
		final char c = Lib_Convert.getCharValue( cr, cr.argType( oa[0], A_Chars.class ) );
		final StringBuilder sb = new StringBuilder( this.value );

		for( int i = 1; i < oa.length; i++ ) {
			final int pos1 = Lib_Convert.getIntValue( cr, cr.argType( oa[i], A_IntNumber.class ) );
			// Positions are converted against the current builder length, which grows when earlier
			// positions pad it.
			int pos2 = Lib_Sequence.realPos( cr, pos1, sb.length(), lazy );
			if( pos2 < 1 || pos2 > sb.length() ) {
				if( pos1 < 1 )
					throw new ExecError( cr, "Invalid position", "Position " + pos1 + " is before the start of: " + this.toString( cr, STYPE.IDENT ) );
				// Past the end, the raw position is used and the text padded with spaces, e.g. ab
				// with x at 5 becomes ab, two spaces, then x.
				pos2 = pos1;
				while( pos2 > sb.length() )
					sb.append( ' ' );
			}
			sb.setCharAt( pos2 - 1, c );
		}
		return new Str( sb.toString() );
	}

	@Override
	protected boolean charsIsBlank() {
		// Empty text counts as blank.
		return this.value.trim().length() == 0;
	}

	@Override
	protected boolean charsIsCaseDown() {
		// Text without letters, such as 123, is both case down and case up.
		return this.value.equals( this.value.toLowerCase() );
	}

	@Override
	protected boolean charsIsCaseUp() {
		return this.value.equals( this.value.toUpperCase() );
	}

	@Override
	protected boolean charsIsNumber() {
		// Only digits pass, so signs and decimal points give false; Character.isDigit also accepts
		// non-ASCII digits.
		if( this.value.length() == 0 ) return false;
		for( final char c : this.value.toCharArray() )
			if( !Character.isDigit( c ) ) return false;
		return true;
	}


	// --- A_Atomic ---

	@Override
	protected Bool mComparsion( final CallRuntime cr, final COMPARE m ) {
		final I_Object o = cr.args( this, A_Chars.class )[0];
		// String.compareTo orders by UTF-16 code units, so B is less than a.
		final int c = this.value.compareTo( Lib_Convert.getStringValue( cr, o ) );

		switch( m ) {
			case G:
				return Bool.getObject( c > 0 );
			case L:
				return Bool.getObject( c < 0 );
			case GE:
				return Bool.getObject( c >= 0 );
			case LE:
				return Bool.getObject( c <= 0 );
			default:
				throw Err.impossible( m );
		}
	}

	@Override
	public Integer compareTo3( final I_AtomicValue o ) {
		if( o instanceof A_Chars )
			return this.value.compareTo( ((A_Chars)o).toString( null, STYPE.REGULAR ) );
		return null;
	}

	@Override
	protected Int getLength( final CallRuntime cr ) {
		return new Int( this.value.length() );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		throw this.newErrorMinMaxValue( cr );
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		throw this.newErrorMinMaxValue( cr );
	}

	/**
	 * REGULAR and NESTED give the plain text; IDENT and DESCRIBE the quoted literal with escapes.
	 */
	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		if( type == STYPE.REGULAR || type == STYPE.NESTED )
			return this.value;

		// Room for the text plus the two quotes; escapes may grow it further.
		final StringBuilder sb = new StringBuilder( this.value.length() + 2 );
		sb.append( '"' );
		for( final char c : this.value.toCharArray() )
			switch( c ) {
				case '"':
					sb.append( "\\\"" );
					break;
				case '\\':
					sb.append( "\\\\" );
					break;
				case '\n':
					sb.append( "\\n" );
					break;
				case '\r':
					sb.append( "\\r" );
					break;
				case '\t':
					sb.append( "\\t" );
					break;
				default:
					if( c < 32 ) {
						sb.append( "\\u" );
						sb.append( FormNumber.width( 4, Hex.toHex( c ), false ) );
					}
					else
						sb.append( c );
			}
		sb.append( '"' );
		return sb.toString();
	}


	// --- Str ---

	private Str mRemove( final CallRuntime cr ) {
		// Every literal occurrence is removed, e.g. banana minus an gives ba.
		return new Str( this.value.replace( this.iArgText( cr ), "" ) );
	}

	private Int mCount( final CallRuntime cr ) {
		final String search = this.iArgText( cr );
		// Empty search text gives 0, since indexOf would otherwise find it at the same place
		// forever.
		if( search.length() == 0 ) return new Int( 0 );
		int count = 0;
		// The search resumes after each match, so matches do not overlap: aa is found twice in
		// aaaa.
		for( int i = this.value.indexOf( search ); i >= 0; i = this.value.indexOf( search, i + search.length() ) )
			count++;
		return new Int( count );
	}

	private Str mReplace( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, A_Chars.class, A_Chars.class );
		final String search = Lib_Convert.getStringValue( cr, args[0] );
		final String replace = Lib_Convert.getStringValue( cr, args[1] );
		// Literal replacement of every occurrence, unlike the pattern-based replace of JMo_RegEx.
		return new Str( this.value.replace( search, replace ) );
	}

	/**
	 * The first or last n chars; n beyond the length gives the whole text.
	 */
	private Str mStartEnd( final CallRuntime cr, final boolean start ) {
		int n = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
		// n is clamped to 0..length, e.g. end(3) on hello gives llo and start(9) gives hello.
		if( n < 0 ) n = 0;
		if( n > this.value.length() ) n = this.value.length();
		return new Str( start ? this.value.substring( 0, n ) : this.value.substring( this.value.length() - n ) );
	}

	/**
	 * part(from[, to]): the chars from position 'from' up to and including 'to' (default: end).
	 */
	private Str mPart( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final int from = this.iPos( cr, cr.argType( args[0], A_IntNumber.class ), false );
		final int to = args.length == 2 ? this.iPos( cr, cr.argType( args[1], A_IntNumber.class ), false ) : this.value.length();
		// e.g. part(2, 4) on hello is substring(1, 4), i.e. ell; an end before the start gives
		// empty text.
		if( to < from ) return new Str( "" );
		return new Str( this.value.substring( from - 1, to ) );
	}

	private JMo_List mSplit( final CallRuntime cr ) {
		final String delim = this.iArgText( cr );
		// An empty delimiter splits into single chars.
		if( delim.length() == 0 ) return this.iChars();
		final ArrayList<I_Object> list = new ArrayList<>();
		int start = 0;
		// Literal split that keeps empty pieces, since the rest after the last delimiter is always
		// added: a,,b, with , gives a, empty, b, empty.
		for( int i = this.value.indexOf( delim ); i >= 0; i = this.value.indexOf( delim, start ) ) {
			list.add( new Str( this.value.substring( start, i ) ) );
			start = i + delim.length();
		}
		list.add( new Str( this.value.substring( start ) ) );
		return new JMo_List( list );
	}

	private JMo_List mChars( final CallRuntime cr ) {
		cr.argsNone();
		return this.iChars();
	}

	private JMo_List iChars() {
		final ArrayList<I_Object> list = new ArrayList<>( this.value.length() );
		// One Char per UTF-16 unit, so a char outside the Basic Multilingual Plane gives two
		// entries.
		for( final char c : this.value.toCharArray() )
			list.add( new Char( c ) );
		return new JMo_List( list );
	}

	private JMo_List iToList( final String[] parts ) {
		final ArrayList<I_Object> list = new ArrayList<>( parts.length );
		for( final String s : parts )
			list.add( new Str( s ) );
		return new JMo_List( list );
	}

	/**
	 * The text of the single Str or Char argument.
	 */
	private String iArgText( final CallRuntime cr ) {
		return Lib_Convert.getStringValue( cr, cr.args( this, A_Chars.class )[0] );
	}

	private int iPos( final CallRuntime cr, final I_Object arg, final boolean lazy ) {
		final int pos = Lib_Convert.getIntValue( cr, arg );
		// The raw script position, the text length and the lazy flag all go to
		// Lib_Sequence.realPos.
		return Lib_Sequence.realPos( cr, pos, this.value.length(), lazy );
	}

	/**
	 * 1-based position, nil if not found.
	 */
	private I_Object iPosition( final int idx ) {
		return idx < 0 ? Nil.NIL : new Int( idx + 1 );
	}

}
