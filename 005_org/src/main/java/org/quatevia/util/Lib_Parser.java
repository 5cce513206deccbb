/*
 * Scans parser text one char at a time, tracking bracket depth and skipping quoted parts so that
 * separators and brackets inside literals don't count. group and split share iSkipQuoted for the
 * four quote chars, and both throw a ParseError with the given DebugInfo on unbalanced input.
 * getFunctionPars combines the helpers: group strips the outer brackets, split cuts at top-level
 * commas, iIndexOfTop finds a default value, getTypeName checks a type and iPlainVarName catches
 * duplicate names. The remaining methods read indentation and names.
 */
package org.quatevia.util;

import de.mn77.base.data.group.Group3;

import java.util.ArrayList;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.FunctionPar;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;

/**
 * Text helpers of the parser: bracket groups, indentation, names and parameter lists.
 */
public class Lib_Parser {

	/**
	 * split and iIndexOfTop treat any char of the first string as raising the depth and any char
	 * of the second as lowering it.
	 */
	private static final String BRACKETS_OPEN  = "([{";
	private static final String BRACKETS_CLOSE = ")]}";


	/**
	 * Inner text of the first bracket group in s, e.g. "(a,(b)).c" gives "a,(b)". Nested brackets,
	 * strings, chars and commands are skipped.
	 */
	public static String group( final char open, final char close, final String s, final DebugInfo di ) {
		// Only the given pair changes the depth, so other bracket kinds inside are kept as text.
		// Example "(a,(b)).c": depth is 1 at index 0, 2 at 3, 1 at 5 and 0 at 6, giving
		// substring(1, 6).
		final int start = s.indexOf( open );
		if( start < 0 ) throw new ParseError( "Invalid brackets", "Missing '" + open + "' in: " + s, di );

		int depth = 0;
		final int len = s.length();
		for( int i = start; i < len; i++ ) {
			final char c = s.charAt( i );
			if( c == '"' || c == '\'' || c == '`' || c == '\u00b4' ) {
				// This jumps to the closing quote, and the loop's i++ then moves past it, so
				// brackets inside literals never count.
				i = Lib_Parser.iSkipQuoted( s, i, di );
				continue;
			}
			if( c == open ) depth++;
			else if( c == close ) {
				depth--;
				if( depth == 0 ) return s.substring( start + 1, i );
			}
		}
		throw new ParseError( "Invalid brackets", "Missing closing bracket '" + close + "' in: " + s, di );
	}

	/**
	 * Indentation depth: the number of leading tabs.
	 */
	public static int getDepth( final String line ) {
		int depth = 0;
		while( depth < line.length() && line.charAt( depth ) == '\t' )
			depth++;
		return depth;
	}

	/**
	 * One tab per level.
	 */
	public static String space( final int depth ) {
		// String.repeat throws on a negative count, so zero and negative depths are mapped to ""
		// first.
		return depth <= 0 ? "" : "\t".repeat( depth );
	}

	/**
	 * The name at the start of rem: letters, digits and '_'. A directly following "{...}" belongs
	 * to the name (Java_{java.util.ArrayList}).
	 */
	public static String getTypeName( final String rem, final Parser_Script parser ) {
		int i = 0;
		final int len = rem.length();
		while( i < len && Lib_Parser.isNameChar( rem.charAt( i ) ) )
			i++;
		if( i == 0 ) throw new ParseError( "Invalid name", "Name expected, but got: " + rem, parser.getDebugInfo() );

		// Example "Java_{java.util.ArrayList}.new": the name chars stop at '{' (index 5), i moves
		// past the '}', and "Java_{java.util.ArrayList}" is returned. The part in braces is not
		// checked.
		if( i < len && rem.charAt( i ) == '{' ) {
			final int end = rem.indexOf( '}', i );
			if( end < 0 ) throw new ParseError( "Invalid name", "Missing closing bracket '}' in: " + rem, parser.getDebugInfo() );
			i = end + 1;
		}
		return rem.substring( 0, i );
	}

	/**
	 * The control modifier of a type or function head is "!!"; pos is the index of the first '!'.
	 */
	public static void checkControl( final String s, final int pos, final Parser_Script parser ) {
		// The length test comes first so that charAt(pos + 1) can't run past the end.
		if( pos + 1 >= s.length() || s.charAt( pos ) != '!' || s.charAt( pos + 1 ) != '!' )
			throw new ParseError( "Invalid control modifier", "Please use '!!' directly after the closing bracket: " + s, parser.getDebugInfo() );
	}

	/**
	 * Parameters like "(Int a, Str? b, c = 5, Int... rest)". Gives the parameters, the number of
	 * required ones and whether the last one takes all remaining arguments.
	 */
	public static Group3<FunctionPar[], Integer, Boolean> getFunctionPars( final Parser_Script parser, final Block current, final String pars, final char open, final char close ) {
		String inner = pars.trim();
		if( inner.length() > 0 && inner.charAt( 0 ) == open ) {
			final String g = Lib_Parser.group( open, close, inner, parser.getDebugInfo() );
			// The group must end at the last char: "(a) x" gives g "a", and 1 + 2 differs from 5,
			// so text after the bracket is refused.
			if( inner.length() != g.length() + 2 ) throw new ParseError( "Invalid parameter definition", "Invalid chars after closing bracket: " + inner, parser.getDebugInfo() );
			inner = g;
		}

		final ArrayList<FunctionPar> result = new ArrayList<>();
		final ArrayList<String> names = new ArrayList<>();
		int required = 0;
		boolean optional = false;
		boolean varArgs = false;

		for( final String part0 : Lib_Parser.split( inner, ',', parser.getDebugInfo() ) ) {
			final String part = part0.trim();
			if( part.length() == 0 ) {
				// split always returns at least one part, so "()" yields one empty part, which
				// means no parameters. An empty part elsewhere, as in "a,,b" or after a trailing
				// comma, is an error.
				if( inner.trim().length() == 0 ) break;
				throw new ParseError( "Invalid parameter definition", "Empty parameter in: " + pars, parser.getDebugInfo() );
			}
			// varArgs was set by an earlier part, so any part after a "..." parameter fails.
			if( varArgs ) throw new ParseError( "Invalid parameter definition", "Only the last parameter can take more arguments: " + pars, parser.getDebugInfo() );

			// Default value
			String head = part;
			Call def = null;
			// Only a top-level single '=' splits off a default: "c = 5" gives head "c" and one
			// default call, while an "==" or "<=" inside is not taken.
			final int eq = Lib_Parser.iIndexOfTop( part, '=' );
			if( eq >= 0 ) {
				head = part.substring( 0, eq ).trim();
				final String defText = part.substring( eq + 1 ).trim();
				final Call[] defCalls = Parser_Call.parseArguments( parser, current, defText );
				if( defCalls.length != 1 ) throw new ParseError( "Invalid parameter definition", "One default value needed for: " + head, parser.getDebugInfo() );
				def = defCalls[0];
			}

			// Type and name
			String type = null;
			String name = head;
			// The first space separates type and name; without one the whole head is the name and
			// the type stays null.
			final int space = head.indexOf( ' ' );
			if( space > 0 ) {
				type = head.substring( 0, space ).trim();
				name = head.substring( space + 1 ).trim();
			}
			// The "..." may sit on the type ("Int... rest") or on the name ("rest..."). Either way
			// it is cut off and marks the parameter as taking the rest.
			if( type != null && type.endsWith( "..." ) ) {
				type = type.substring( 0, type.length() - 3 );
				varArgs = true;
			}
			if( name.endsWith( "..." ) ) {
				name = name.substring( 0, name.length() - 3 ).trim();
				varArgs = true;
			}

			if( type != null ) {
				// A trailing '?' is removed before the check. The rest must start with an
				// uppercase letter or '_' and consist only of a name, so "Str?" passes while "int"
				// and "Int-x" fail.
				final String typeName = type.endsWith( "?" ) ? type.substring( 0, type.length() - 1 ) : type;
				final char t0 = typeName.length() == 0 ? ' ' : typeName.charAt( 0 );
				if( !(t0 >= 'A' && t0 <= 'Z' || t0 == '_') || typeName.length() != Lib_Parser.getTypeName( typeName, parser ).length() )
					throw new ParseError( "Invalid parameter definition", "Invalid type of parameter: " + head, parser.getDebugInfo() );
			}
			if( !Lib_Comply.checkVarName( name ) || name.length() == 0 ) throw new ParseError( "Invalid parameter definition", "Invalid name of parameter: " + head, parser.getDebugInfo() );
			final String plainName = Lib_Parser.iPlainVarName( name );
			// Duplicates are compared without their '?', "??" or '¿' ending, so "a" and "a?"
			// clash.
			if( names.contains( plainName ) ) throw new ParseError( "Invalid parameter definition", "Duplicate parameter: " + name, parser.getDebugInfo() );
			names.add( plainName );

			parser.app.strict.checkFuncParType( type, name, parser.getDebugInfo() );

			// Required parameters must all come first. For "(Int a, Str? b, c = 5, Int... rest)",
			// required ends at 2, c and rest are optional, and varArgs is true.
			if( def != null || varArgs ) optional = true;
			else if( optional ) throw new ParseError( "Invalid parameter definition", "A parameter without default value must not follow one with default: " + name, parser.getDebugInfo() );
			else required++;

			result.add( new FunctionPar( name, type, def ) );
		}

		return new Group3<>( result.toArray( new FunctionPar[result.size()] ), required, varArgs );
	}


	// --- Helpers of the parser ---

	/**
	 * A valid type name whose first letter is uppercase: "Point", "_Point", but not "_point".
	 */
	public static boolean isTypeName( final String name ) {
		if( !Lib_Comply.checkTypeName( name ) ) return false;
		for( final char c : name.toCharArray() )
			if( c != '_' ) return c >= 'A' && c <= 'Z';
		return false;
	}

	public static boolean isNameChar( final char c ) {
		// Only ASCII letters and digits count, plus '_'.
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_';
	}

	/**
	 * Splits s at every sep that stands outside of brackets, strings, chars and commands.
	 */
	public static ArrayList<String> split( final String s, final char sep, final DebugInfo di ) {
		final ArrayList<String> result = new ArrayList<>();
		int depth = 0;
		int start = 0;
		final int len = s.length();
		for( int i = 0; i < len; i++ ) {
			final char c = s.charAt( i );
			if( c == '"' || c == '\'' || c == '`' || c == '\u00b4' ) {
				i = Lib_Parser.iSkipQuoted( s, i, di );
				continue;
			}
			// Example "a,(b,c),'x,y'" with ',' gives "a", "(b,c)" and "'x,y'".
			if( BRACKETS_OPEN.indexOf( c ) >= 0 ) depth++;
			else if( BRACKETS_CLOSE.indexOf( c ) >= 0 ) {
				depth--;
				if( depth < 0 ) throw new ParseError( "Invalid brackets", "Closing bracket '" + c + "' without opening one in: " + s, di );
			}
			else if( c == sep && depth == 0 ) {
				result.add( s.substring( start, i ) );
				start = i + 1;
			}
		}
		if( depth > 0 ) throw new ParseError( "Invalid brackets", "Missing closing bracket in: " + s, di );
		// The text after the last separator is always added, so "" gives one empty part and a
		// trailing separator gives an empty last part.
		result.add( s.substring( start ) );
		return result;
	}

	/**
	 * Index of the closing quote of the quoted part that starts at pos.
	 */
	private static int iSkipQuoted( final String s, final int pos, final DebugInfo di ) {
		final char q = s.charAt( pos );
		final boolean escapes = q == '"' || q == '\'';
		for( int i = pos + 1; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			// Only double and single quotes use backslash escapes, which skip the next char.
			// Backtick and '´' take no escapes and close each other, so `abc´ is one literal.
			if( escapes && c == '\\' ) i++;
			else if( c == q || q == '\u00b4' && c == '`' || q == '`' && c == '\u00b4' ) return i;
		}
		throw new ParseError( "Invalid literal", "Missing closing quote " + q + " in: " + s, di );
	}

	/**
	 * Index of the first single '=' outside brackets and quotes (not part of "==", "=>", "<=" ...).
	 */
	private static int iIndexOfTop( final String s, final char ch ) {
		int depth = 0;
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			// Only double and single quotes are skipped here, and an unclosed quote simply runs to
			// the end; the result is then -1 rather than an error.
			if( c == '"' || c == '\'' ) {
				for( i++; i < s.length() && s.charAt( i ) != c; i++ )
					if( s.charAt( i ) == '\\' ) i++;
				continue;
			}
			if( BRACKETS_OPEN.indexOf( c ) >= 0 ) depth++;
			else if( BRACKETS_CLOSE.indexOf( c ) >= 0 ) depth--;
			else if( c == ch && depth == 0 ) {
				final char before = i > 0 ? s.charAt( i - 1 ) : ' ';
				final char after = i + 1 < s.length() ? s.charAt( i + 1 ) : ' ';
				// Example "a == b": the first '=' is followed by '=' and the second is preceded by
				// one, so neither counts. In "c = 5", index 2 is returned.
				if( after != '=' && after != '>' && "=!<>~".indexOf( before ) < 0 ) return i;
			}
		}
		return -1;
	}

	/**
	 * "a?", "a??" and "a¿" are stored as "a".
	 */
	private static String iPlainVarName( final String name ) {
		// "??" is tested before '?' so that "a??" becomes "a", not "a?".
		if( name.endsWith( "??" ) ) return name.substring( 0, name.length() - 2 );
		if( name.endsWith( "?" ) || name.endsWith( "\u00bf" ) ) return name.substring( 0, name.length() - 1 );
		return name;
	}

}
