/*
 * Holds a regular expression whose text comes from a script call, and applies it to text
 * arguments. init evaluates that call once to a String and compiles it through iPattern, which
 * caches the Pattern for all later calls. The script methods each read their text arguments from
 * the CallRuntime and use the cached Pattern to match, find, replace or split. Two regexes are
 * equal by pattern text, and a Str with the same text counts as lazily equal.
 */
package org.quatevia.object;

import de.mn77.base.data.struct.SimpleList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * Regular expression (Java syntax), an immutable value.
 */
public class JMo_RegEx extends A_Immutable {

	/**
	 * The argument call that yields the pattern text; init evaluates it once, with index 0, and
	 * requires a Str.
	 */
	private final ArgCallBuffer	cPattern;
	/**
	 * Pattern text, null until init has run, so before then equals is false and hashCode is 0.
	 */
	private String				value;
	/**
	 * Compiled form, built on first use by iPattern and then reused by every method.
	 */
	private Pattern				pattern	= null;


	public JMo_RegEx( final Call regex ) {
		this.cPattern = new ArgCallBuffer( 0, regex );
		this.value = null;
	}

	@Override
	public void init( final CallRuntime cr ) {
		if( this.cPattern != null ) this.value = Lib_Convert.getStringValue( cr, this.cPattern.init( cr, this, Str.class ) );
		// Compiling here makes a bad pattern fail as soon as the object is set up, not at its
		// first use.
		this.iPattern( cr );
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			// matches needs the whole text to fit, while contains (find) is true for any matching
			// part, e.g. pattern b on text abc gives false and true.
			case "matches":
				return A_Object.stdResult( this.mMatches( cr ) );
			case "contains":
				return A_Object.stdResult( this.mFind( cr ) );
			case "findAll":
				return A_Object.stdResult( this.mFindAll( cr ) );
			case "replace":
				return A_Object.stdResult( this.mReplace( cr, false ) );
			case "replaceFirst":
				return A_Object.stdResult( this.mReplace( cr, true ) );
			case "split":
				return A_Object.stdResult( this.mSplit( cr ) );
			case "getPattern":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.value ) );
			default:
				return null;
		}
	}

	@Override
	public boolean equals( final Object o ) {
		// Both sides must have been initialised with the same pattern text.
		return o instanceof JMo_RegEx && this.value != null && this.value.equals( ( (JMo_RegEx)o ).value );
	}

	@Override
	public boolean equalsLazy( final Object o ) {
		if( o instanceof Str ) return this.value != null && this.value.equals( ( (Str)o ).getValue() );
		return this.equals( o );
	}

	@Override
	public int hashCode() {
		return this.value == null ? 0 : this.value.hashCode();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
				return this.value;
			default:
				// Every other STYPE wraps the text as RegEx("..."), without escaping quotes inside
				// it.
				return "RegEx(\"" + this.value + "\")";
		}
	}


	private Bool mMatches( final CallRuntime cr ) {
		final String s = this.iText( cr );
		return Bool.getObject( this.iPattern( cr ).matcher( s ).matches() );
	}

	private Bool mFind( final CallRuntime cr ) {
		final String s = this.iText( cr );
		return Bool.getObject( this.iPattern( cr ).matcher( s ).find() );
	}

	private JMo_List mFindAll( final CallRuntime cr ) {
		final String s = this.iText( cr );
		final Matcher m = this.iPattern( cr ).matcher( s );
		final SimpleList<I_Object> result = new SimpleList<>();
		// Each find continues after the previous match, and Matcher steps past empty matches by
		// itself, so a* on ba gives "", "a" and "".
		while( m.find() )
			result.add( new Str( m.group() ) );
		return new JMo_List( result );
	}

	private Str mReplace( final CallRuntime cr, final boolean first ) {
		final I_Object[] args = cr.args( this, Str.class, Str.class );
		final String s = Lib_Convert.getStringValue( cr, args[0] );
		final String replacement = Lib_Convert.getStringValue( cr, args[1] );
		final Matcher m = this.iPattern( cr ).matcher( s );
		// In the replacement, $n refers to a group and a backslash escapes the next char; a bad
		// reference throws, and that becomes an ExecError.
		try {
			return new Str( first ? m.replaceFirst( replacement ) : m.replaceAll( replacement ) );
		}
		catch( final IllegalArgumentException | IndexOutOfBoundsException e ) {
			throw new ExecError( cr, "Invalid replacement", e.getMessage() );
		}
	}

	private JMo_List mSplit( final CallRuntime cr ) {
		final String s = this.iText( cr );
		// Limit -1 keeps trailing empty parts, e.g. pattern , on a,b, gives a, b and an empty
		// text.
		final String[] parts = this.iPattern( cr ).split( s, -1 );
		final SimpleList<I_Object> result = new SimpleList<>( parts.length );
		for( final String part : parts )
			result.add( new Str( part ) );
		return new JMo_List( result );
	}

	private String iText( final CallRuntime cr ) {
		// The text of the single Str argument.
		return Lib_Convert.getStringValue( cr, cr.args( this, Str.class )[0] );
	}

	private Pattern iPattern( final CallRuntime cr ) {
		if( this.pattern == null )
			try {
				// The field is set only after compile succeeds, so a failed compile is tried again
				// on the next call.
				this.pattern = Pattern.compile( this.value );
			}
			catch( final PatternSyntaxException e ) {
				throw new ExecError( cr, "Invalid regular expression", e.getDescription() + ": " + this.value );
			}
		return this.pattern;
	}

}
