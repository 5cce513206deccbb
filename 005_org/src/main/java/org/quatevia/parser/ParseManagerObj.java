/*
 * Finds the parser for the object at the start of a code text. The registered parsers are asked in
 * a fixed order, and the first whose hits test accepts the first char and the text wins.
 * strictLevel and strictSandbox mark entries as forbidden but do not remove them. A forbidden
 * parser therefore still claims its text, and getParser throws its stored error instead of falling
 * through to a later parser. The marks only affect lookups made after them.
 */
package org.quatevia.parser;

import java.util.ArrayList;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.parser.obj.I_ParseObject;
import org.quatevia.parser.obj.ParseObj_Char;
import org.quatevia.parser.obj.ParseObj_Cmd;
import org.quatevia.parser.obj.ParseObj_Group;
import org.quatevia.parser.obj.ParseObj_Help;
import org.quatevia.parser.obj.ParseObj_List;
import org.quatevia.parser.obj.ParseObj_Magic;
import org.quatevia.parser.obj.ParseObj_MemLet;
import org.quatevia.parser.obj.ParseObj_Number;
import org.quatevia.parser.obj.ParseObj_Str;
import org.quatevia.parser.obj.ParseObj_Type;
import org.quatevia.parser.obj.ParseObj_TypeLiteral;
import org.quatevia.parser.obj.ParseObj_VarConst;

/**
 * Registry of the object parsers. The first one that hits parses the object. Strict levels and
 * the sandbox switch some of them off.
 */
public class ParseManagerObj {

	private static final class Entry {

		final I_ParseObject parser;
		/**
		 * When set, a hit on this parser raises a ParseError with this title and detail instead of
		 * returning the parser; a repeated forbid just overwrites both.
		 */
		String              forbidden = null;	// Title of the error, null = allowed
		String              detail    = null;


		Entry( final I_ParseObject parser ) {
			this.parser = parser;
		}

	}


	private final ArrayList<Entry> parsers = new ArrayList<>();


	public ParseManagerObj() {
		// Order decides overlaps: the first parser whose hits test accepts the text is used, so
		// VarConst is only reached when none before it matched.
		this.parsers.add( new Entry( new ParseObj_Number() ) );
		this.parsers.add( new Entry( new ParseObj_Str() ) );
		this.parsers.add( new Entry( new ParseObj_Char() ) );
		this.parsers.add( new Entry( new ParseObj_Cmd() ) );
		this.parsers.add( new Entry( new ParseObj_Group() ) );
		this.parsers.add( new Entry( new ParseObj_List() ) );
		this.parsers.add( new Entry( new ParseObj_TypeLiteral() ) );
		this.parsers.add( new Entry( new ParseObj_MemLet() ) );
		this.parsers.add( new Entry( new ParseObj_Help() ) );
		this.parsers.add( new Entry( new ParseObj_Magic() ) );
		this.parsers.add( new Entry( new ParseObj_Type() ) );
		this.parsers.add( new Entry( new ParseObj_VarConst() ) );
	}


	/**
	 * INSANE also forbids the help shortcuts "?abc" and "??abc".
	 */
	public void strictLevel( final PARSER_LEVEL level ) {
		// Only INSANE changes the object parsers; LOW to HIGH leave every entry allowed.
		if( level == PARSER_LEVEL.INSANE )
			this.iForbid( ParseObj_Help.class, "Strict! Help shortcut is forbidden!", "Please use: Help.quickly(...) or Help.explain(...)" );
	}

	/**
	 * The sandbox forbids command literals.
	 */
	public void strictSandbox() {
		this.iForbid( ParseObj_Cmd.class, "Sandbox-Mode! This object/function is forbidden!", "Cmd" );
	}

	/**
	 * The parser for the object at the start of code.
	 */
	public I_ParseObject getParser( final Block current, final String code, final DebugInfo di, final boolean argument ) {
		// Empty code is rejected before charAt(0); the argument flag only picks the error title.
		if( code.length() == 0 ) throw new ParseError( argument ? "Invalid argument" : "Invalid statement", "Missing object", di );
		final char c0 = code.charAt( 0 );

		for( final Entry e : this.parsers )
			if( e.parser.hits( c0, current, code ) ) {
				// A forbidden parser still wins the match, so its text fails here instead of being
				// tried by a later parser.
				if( e.forbidden != null ) throw new ParseError( e.forbidden, e.detail, di );
				return e.parser;
			}
		throw new ParseError( argument ? "Invalid argument" : "Invalid statement", "Unknown object: " + code, di );
	}

	private void iForbid( final Class<?> type, final String title, final String detail ) {
		for( final Entry e : this.parsers )
			if( e.parser.getClass() == type ) {
				e.forbidden = title;
				e.detail = detail;
			}
	}

}
