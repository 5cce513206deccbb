/*
 * Recognises reserved words at the start of an expression and maps them to fixed atoms (Bool, Nil,
 * an infinite or NaN Dec), to magic variable objects, or to magic constants looked up by name
 * after a leading '__'. hits() accepts only '°', '__' followed by an uppercase letter, or a whole
 * word listed in WORDS. parse() turns that word into an object and leaves the following text for
 * the caller. The '°' shortcut is handled by rewriting the remainder to start with a dot, so the
 * function parsers read it as a call on this.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.constant.AXIS;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.group.Group2;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.magic.con.MagicAxis;
import org.quatevia.object.magic.con.MagicConst;
import org.quatevia.object.magic.con.MagicDebug;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.object.magic.var.A_MagicVar;
import org.quatevia.object.magic.var.MV_APP;
import org.quatevia.object.magic.var.MV_JAYMO;
import org.quatevia.object.magic.var.MV_THIS;
import org.quatevia.object.magic.var.MagicVar;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * Atomic words (true, false, nil, infinity, ...), magic variables (this, super, func, loop, app, ...) and
 * magic constants (__LINE, __FILE, __DEBUG, __X_AXIS, __TOP_LEFT, ...).
 *
 * "each" is the variable of the each-value, "cur" stands for the value that is handed to an
 * argument (it gives no object).
 * "°name" is short for "this.name".
 */
public class ParseObj_Magic implements I_ParseObject {

	/**
	 * Every entry except "each" is resolved by iObject(); "each" goes to the block's variable
	 * manager instead.
	 */
	private static final String[] WORDS = { "true", "TRUE", "false", "FALSE", "nil", "NIL", "null", "NULL", "infinity", "not_a_number", "this", "super", "func", "loop", "app", "jmo", MV_JAYMO.ID, "each", "cur" };


	@Override
	public boolean hits( final char c0, final Block current, final String rem ) {
		if( c0 == '\u00b0' ) return true;
		// Only '__' followed by an uppercase letter is a magic constant, so '__x' and '_a' are
		// left to other parsers.
		if( c0 == '_' ) return rem.startsWith( "__" ) && rem.length() > 2 && rem.charAt( 2 ) >= 'A' && rem.charAt( 2 ) <= 'Z';
		if( !(c0 >= 'a' && c0 <= 'z' || c0 >= 'A' && c0 <= 'Z') ) return false;
		// The whole leading name must match an entry, so 'thisValue' is not taken for 'this'.
		final String word = ParseObj_Magic.iWord( rem );
		for( final String w : WORDS )
			if( w.equals( word ) ) return true;
		return false;
	}

	@Override
	public Group2<I_Object, String> parse( final Parser_Script parser, final Block current, final String rem ) {
		// "°name(...)" is short for "this.name(...)"
		if( rem.charAt( 0 ) == '\u00b0' ) {
			// A name after '°' must start with a lowercase letter or '_'.
			if( rem.length() < 2 || !(rem.charAt( 1 ) >= 'a' && rem.charAt( 1 ) <= 'z' || rem.charAt( 1 ) == '_') ) throw new ParseError( "Invalid function call", "Function name expected after '\u00b0', but got: " + rem, parser.getDebugInfo() );
			// '°print(1)' becomes MV_THIS with remainder '.print(1)'.
			return new Group2<>( new MV_THIS(), '.' + rem.substring( 1 ) );
		}
		final String word = ParseObj_Magic.iWord( rem );
		final String after = rem.substring( word.length() );
		// A trailing '?' or '¿' would turn the word into a nullable variable name, which these
		// reserved words may not be, e.g. 'this?'.
		if( after.length() > 0 && (after.charAt( 0 ) == '?' || after.charAt( 0 ) == '\u00bf') )
			throw new ParseError( "Invalid name", "This name is reserved: " + word, parser.getDebugInfo() );
		// "each" is the variable that holds the each-value of the argument
		final I_Object o = word.equals( "each" ) ? current.getVarManager().use_ParseTime( parser, word, false ) : this.iObject( parser, word );
		// func, loop, app, ... can only be used with a function (or "app = n", the exit state)
		if( o instanceof A_MagicVar && !((A_MagicVar)o).withoutDot() && !after.startsWith( "." ) && !after.startsWith( "::" ) && !after.matches( "\\s*=[^=>~].*" ) )
			throw new ParseError( "Invalid use of magic variable", "'" + word + "' needs a function, e.g.: " + word + ".toStr", parser.getDebugInfo() );
		// For 'cur' the object is null. The remainder after the word is returned untouched, so the
		// caller parses any following '.', '::' or assignment.
		return new Group2<>( o, after );
	}

	private I_Object iObject( final Parser_Script parser, final String word ) {
		switch( word ) {
			case "true":
			case "TRUE":
				return Bool.TRUE;
			case "false":
			case "FALSE":
				return Bool.FALSE;
			case "nil":
			case "NIL":
			case "null":
			case "NULL":
				return Nil.NIL;
			case "infinity":
				return new Dec( Double.POSITIVE_INFINITY );
			case "not_a_number":
				return new Dec( Double.NaN );

			case "this":
				return new MV_THIS();
			case "super":
				return new MagicVar( MagicVar.MAGICVAR.SUPER );
			case "func":
				return new MagicVar( MagicVar.MAGICVAR.FUNC );
			case "loop":
				return new MagicVar( MagicVar.MAGICVAR.LOOP );
			case "app":
				return new MV_APP();
			case "cur":
				return null;
		}
		// Both 'jmo' and the word in MV_JAYMO.ID give an MV_JAYMO.
		if( word.equals( "jmo" ) || word.equals( MV_JAYMO.ID ) ) return new MV_JAYMO();

		// Magic constants
		final String name = word.substring( 2 );
		// Only '__' words reach this point, so stripping two chars leaves e.g. 'LINE' from
		// '__LINE'. The lookups run in this order: MAGICCONST names, MagicDebug.id, each AXIS name
		// plus '_AXIS' (so '__X_AXIS' tests 'X_AXIS'), then POSITION names, and the first match
		// wins.
		for( final MagicConst.MAGICCONST mc : MagicConst.MAGICCONST.values() )
			if( mc.name().equals( name ) ) return new MagicConst( mc );
		if( name.equals( MagicDebug.id ) ) return new MagicDebug();
		for( final AXIS a : AXIS.values() )
			if( (a.name() + "_AXIS").equals( name ) ) return new MagicAxis( a );
		for( final POSITION p : POSITION.values() )
			if( p.name().equals( name ) ) return new MagicPosition( p );

		// Any '__' word without a match, e.g. '__FOO', ends here.
		throw new ParseError( "Unknown magic constant", word, parser.getDebugInfo() );
	}

	/**
	 * Reads the leading run of name chars; text starting with any other char gives an empty
	 * string.
	 */
	private static String iWord( final String rem ) {
		int i = 0;
		while( i < rem.length() && Lib_Parser.isNameChar( rem.charAt( i ) ) )
			i++;
		return rem.substring( 0, i );
	}

}
