/*
 * Turns a type head string into a Type in two passes. scan walks the text once as a state machine
 * whose phases run from the name through the parameter list and control marks to the parent and
 * the default function, collecting the raw pieces into a TypeInfo. parse then hands the parameter
 * text to Lib_Parser.getFunctionPars and, when a parent is named, parses the parent expression
 * into an object that becomes the new type's parent. The check helpers return null for an empty
 * piece and throw ParseError for a malformed one.
 */
package org.quatevia.parser.tdef;

import de.mn77.base.MN;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.group.Group3;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.model.FunctionPar;
import org.quatevia.model.Type;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;
import org.quatevia.parser.obj.I_ParseObject;
import org.quatevia.util.Lib_Comply;
import org.quatevia.util.Lib_Parser;

/**
 * Splits a type head such as "Name(pars)!!^Parent(args)=func" into its parts and builds the Type
 * from them.
 */
public class ParseTDef {

	/**
	 * Missing parameters are passed on as an empty string, so a head without brackets still yields
	 * a parameter group; the third value of that group is passed to Type as its boolean flag.
	 */
	public Type parse( Parser_Script parser, Type head, String tdef ) {
		final TypeInfo info = this.scan( parser, tdef );
		final Group3<FunctionPar[], Integer, Boolean> g = Lib_Parser.getFunctionPars( parser, head.getBlock(), info.args == null ? "" : info.args, '(', ')' );

		if( info.extend_type != null ) {
			final Block curcontext = head.getBlock();
			String ext = info.extend_type;
			// Parent name and parent arguments are joined again, e.g. "Base" and "(1)" into
			// "Base(1)", so the object parser sees one expression.
			if( info.extend_pars != null ) ext += info.extend_pars;
			final I_ParseObject po = parser.app.parsemanager_obj.getParser( curcontext, ext, parser.getDebugInfo(), true );

			final Group2<I_Object, String> extG = po.parse( parser, curcontext, ext );
			// The parent text must be consumed entirely; any leftover text means it was more than
			// one object expression.
			if( !MN.isEmpty( extG.o2 ) ) throw new ParseError( "Invalid type definition", "Unusable statement for extending type.", parser.getDebugInfo() );

			return new Type( info.name, g.o1, info.abFunction, info.control, g.o3.booleanValue(), parser, extG.o1, parser.getDebugInfo() );
		}
		else return new Type( info.name, g.o1, info.abFunction, info.control, g.o3.booleanValue(), parser, parser.getDebugInfo() );
	}


	/**
	 * Each phase keeps start at the index where its piece begins, and a phase change cuts the
	 * piece from start to the current index. The last piece is cut after the loop, according to
	 * the phase the scan ended in. For "P(x)!!^B=f" the name is "P" and args is "(x)"; the two '!'
	 * set the control flag, "^B" gives the parent "B", and "=f" gives the default function "f".
	 */
	private TypeInfo scan( Parser_Script parser, final String s ) {
		boolean isControl = false;
		String name = null;
		String args = null;
		String ext_type = null;
		String ext_pars = null;
		String abFunction = null;

		PHASE phase = PHASE.NAME;
		int start = 0;
		boolean nameLastIsSpace = false;
		boolean after_pars_space = false;
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			switch( phase ) {
				case NAME:
					if( c == '(' ) {
						if( nameLastIsSpace ) throw new ParseError( "Invalid type definition", "Please remove whitespace(s) between type name and '('", parser.getDebugInfo() );
						name = ParseTDef.checkName( parser, s.substring( start, i ) );
						phase = PHASE.PARS;
						start = i;
					}
					else if( c == '=' || nameLastIsSpace && c >= 'a' && c <= 'z' ) {
						name = ParseTDef.checkName( parser, s.substring( start, i ) );
						phase = PHASE.ABFUNCTION;
						start = i;
					}
					else if( c == '^' ) {
						name = ParseTDef.checkName( parser, s.substring( start, i ) );
						phase = PHASE.EXT_TYPE;
						start = i;
					}
					else if( c == ' ' ) nameLastIsSpace = true;
					else if( c == '\t' ) throw new ParseError( "Invalid type definition", "Please remove tabulator after: " + s.substring( 0, i ), parser.getDebugInfo() );
					else nameLastIsSpace = false;
					break;

				case PARS:
					if( c == '(' ) {
						final String group = Lib_Parser.group( '(', ')', s.substring( i ), parser.getDebugInfo() );
						// Nested brackets inside the parameter list are skipped whole, so their
						// ')' cannot end the list early.
						i += group.length() + 1;
					}
					else if( c == ')' ) {
						// args keeps both brackets, from the opening '(' at start through this
						// ')'.
						args = s.substring( start, i + 1 );
						phase = PHASE.AFTER_PARS;
						start = i + 1;
					}
					else if( c == '^' ) throw new ParseError( "Invalid type definition", "Closing bracket is missing.", parser.getDebugInfo() );
					break;

				case AFTER_PARS:
					if( c == '!' ) {
						Lib_Parser.checkControl( s, i, parser );
						// The character after '!' is skipped as well, so the pair "!!" is consumed
						// as one control mark.
						i++;
						if( after_pars_space ) throw new ParseError( "Invalid type definition", "Spaces between closing bracket and modifier '?'!", parser.getDebugInfo() );
						isControl = true;
					}
					else if( c == '^' ) {
						phase = PHASE.EXT_TYPE;
						start = i;
					}
					else if( c == '=' ) {
						phase = PHASE.ABFUNCTION;
						start = i;
					}
					else if( c == ' ' ) after_pars_space = true;
					else throw new ParseError( "Invalid type definition", "Invalid chars after closing bracket. Want '^' or '=', but got: " + s.substring( i ), parser.getDebugInfo() );
					break;

				case EXT_TYPE:
					if( c == '=' ) {
						// start still points at '^'. The test start + 1 < i ignores a bare '^'
						// with no name after it, and checkExtName drops that leading '^'.
						if( start + 1 < i ) ext_type = ParseTDef.checkExtName( parser, s.substring( start, i ) );
						phase = PHASE.ABFUNCTION;
						start = i;
					}
					else if( c == '(' ) {
						if( start + 1 < i ) ext_type = ParseTDef.checkExtName( parser, s.substring( start, i ) );
						phase = PHASE.EXT_PARS;
						// Stepping back one index makes the loop's i++ land on this '(' again,
						// which is now handled by EXT_PARS.
						i--;
						start = i;
					}
					break;

				case EXT_PARS:
					if( c == '(' ) {
						ext_pars = Lib_Parser.group( '(', ')', s.substring( i ), parser.getDebugInfo() );
						phase = PHASE.ABFUNCTION;
						// Moves i past the bracket group; start then marks where the
						// default-function tail begins, and that tail is checked after the loop.
						i = i + ext_pars.length() + 1;
						start = i + 1;
						// The group is stored wrapped in brackets again, with its content trimmed,
						// ready to be appended to the parent name in parse.
						ext_pars = '(' + ext_pars.trim() + ')';
					}
					break;

				case ABFUNCTION:
					break;
			}
		}
		// A head with none of '(', '=' or '^' is a bare name and is cut here from index 0.
		if( phase == PHASE.NAME ) name = ParseTDef.checkName( parser, s.substring( start ) );
		if( phase == PHASE.PARS || phase == PHASE.EXT_PARS ) throw new ParseError( "Invalid type definition", "Missing closing bracket: " + s, parser.getDebugInfo() );
		// When the head ends inside the parent phase, as in "P^Base", the parent name runs to the
		// end of the string.
		if( phase == PHASE.EXT_TYPE && start < s.length() ) ext_type = ParseTDef.checkExtName( parser, s.substring( start ) );
		if( phase == PHASE.ABFUNCTION ) abFunction = ParseTDef.checkAbFunction( parser, s.substring( start ) );

		return new TypeInfo( name, isControl, args, ext_type, ext_pars, abFunction );
	}


	/**
	 * A blank name returns null instead of failing, so "(x)" with nothing before '(' leaves the
	 * name null in TypeInfo.
	 */
	private static String checkName( Parser_Script parser, String name ) {
		name = name.strip();

		if( name.length() == 0 ) return null;
		if( !Lib_Comply.checkTypeName( name ) ) throw new ParseError( "Invalid type name", "Illegal type name: " + name, parser.getDebugInfo() );
		return name;
	}


	private static String checkExtName( Parser_Script parser, String name ) {
		name = name.trim();
		// A length of 1 is the '^' alone, which is treated as no parent.
		if( name.length() <= 1 ) return null;
		return ParseTDef.checkName( parser, name.substring( 1 ) );
	}


	private static String checkAbFunction( Parser_Script parser, String name ) {
		name = name.strip();

		if( name.length() == 0 ) return null;
		if( name.charAt( 0 ) != '=' ) throw new ParseError( "Invalid type definition", "Missing '=' for default function", parser.getDebugInfo() );
		// The '=' is dropped and the rest trimmed, so "= show" yields "show".
		return name.substring( 1 ).trim();
	}



	private static enum PHASE {
		NAME, PARS, AFTER_PARS, EXT_TYPE, EXT_PARS, ABFUNCTION
	}

}
