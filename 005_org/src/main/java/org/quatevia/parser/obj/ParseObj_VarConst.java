/*
 * Parses a lower- or uppercase name, optionally ending in '?', '??' or '¿', into a constant, a
 * variable or a call on this. Uppercase names go to the block's constant manager. A plain
 * lowercase name that starts with '_', is followed by '(', or is followed by a space and an
 * argument is rewritten as '.' plus the whole text on MV_THIS. Everything else is used as a
 * variable. varName() and checkShortcut() are also used by ParseObj_Type for typed declarations.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.var.MV_THIS;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Comply;
import org.quatevia.util.Lib_Enum;
import org.quatevia.util.Lib_Parser;

/**
 * Constants (NAME), variables (name, name?, name??, name¿) and calls of functions of 'this':
 * "name(args)", "name arg" and "_name" are "this.name(...)".
 */
public class ParseObj_VarConst implements I_ParseObject {

	/**
	 * If one of these follows the space, the name is a variable with an operator.
	 */
	private static final String NO_OPEN_ARG = "+-*/%!=<>&|^~\u00b6\\.";


	@Override
	public boolean hits( final char c0, final Block current, final String rem ) {
		return c0 >= 'a' && c0 <= 'z' || c0 >= 'A' && c0 <= 'Z' || c0 == '_';
	}

	@Override
	public Group2<I_Object, String> parse( final Parser_Script parser, final Block current, final String code ) {
		final char c0 = code.charAt( 0 );
		final String name = ParseObj_VarConst.varName( code );
		final String rem = code.substring( name.length() );
		ParseObj_VarConst.checkShortcut( parser, name );

		// Constant
		if( c0 >= 'A' && c0 <= 'Z' ) {
			// The enum-style check runs on the name without its '?' ending, while checkConstName
			// sees the full name.
			final String plain = ParseObj_VarConst.iPlain( name );
			if( !Lib_Enum.isEnum( plain ) || !Lib_Comply.checkConstName( name ) ) throw new ParseError( "Invalid name", "This is no valid name of a type or constant: " + name, parser.getDebugInfo() );
			return new Group2<>( current.getConstManager().use_ParseTime( parser, name, false ), rem );
		}

		// Function of this
		final boolean plainName = name.equals( ParseObj_VarConst.iPlain( name ) );
		if( plainName ) {
			// '_calc' or 'print(1)' return MV_THIS with remainder '._calc' or '.print(1)'.
			if( c0 == '_' || rem.length() > 0 && rem.charAt( 0 ) == '(' ) return new Group2<>( new MV_THIS(), '.' + code );
			// 'print 5' is a call with argument 5, while 'a + 1', 'a = 2' or 'a ::x' start with a
			// char from NO_OPEN_ARG or with '::' and keep a as a variable.
			if( rem.length() > 1 && rem.charAt( 0 ) == ' ' ) {
				final String t = rem.stripLeading();
				if( t.length() > 0 && NO_OPEN_ARG.indexOf( t.charAt( 0 ) ) < 0 && !t.startsWith( "::" ) ) return new Group2<>( new MV_THIS(), '.' + code );
			}
		}

		// Variable
		if( !Lib_Comply.checkVarName( name ) ) throw new ParseError( "Invalid variable name", "This variable name can't be used: " + name, parser.getDebugInfo() );
		// Names ending in '?', '??' or '¿' always reach this point, because only plain names are
		// turned into calls.
		return new Group2<>( current.getVarManager().use_ParseTime( parser, name, false ), rem );
	}

	/**
	 * Name chars with an optional "?", "??" or "¿" at the end.
	 */
	static String varName( final String s ) {
		int i = 0;
		while( i < s.length() && Lib_Parser.isNameChar( s.charAt( i ) ) )
			i++;
		// '¿' is tested first and '??' before '?', so 'a??' keeps both marks instead of stopping
		// after one.
		if( i < s.length() && s.charAt( i ) == '\u00bf' ) i++;
		else if( s.startsWith( "??", i ) ) i += 2;
		else if( i < s.length() && s.charAt( i ) == '?' ) i++;
		return s.substring( 0, i );
	}

	/**
	 * "a¿" is the short form of "a??".
	 */
	static void checkShortcut( final Parser_Script parser, final String name ) {
		// 'a¿' is passed to the strict check together with its long form 'a??'.
		if( name.endsWith( "\u00bf" ) ) parser.app.strict.checkVarConstShortcut( parser.getDebugInfo(), name, name.substring( 0, name.length() - 1 ) + "??" );
	}

	/**
	 * 'a??', 'a?' and 'a¿' all give 'a'.
	 */
	private static String iPlain( final String name ) {
		if( name.endsWith( "??" ) ) return name.substring( 0, name.length() - 2 );
		if( name.endsWith( "?" ) || name.endsWith( "\u00bf" ) ) return name.substring( 0, name.length() - 1 );
		return name;
	}

}
