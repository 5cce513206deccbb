package org.quatevia.parser;

import java.util.ArrayList;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;
import org.quatevia.parser.func.I_ParseFunc;
import org.quatevia.parser.func.ParseFunc_BlockVar;
import org.quatevia.parser.func.ParseFunc_Direct;
import org.quatevia.parser.func.ParseFunc_Event;
import org.quatevia.parser.func.ParseFunc_EventHandler;
import org.quatevia.parser.func.ParseFunc_PosSetGet;
import org.quatevia.parser.func.ParseFunc_PropertySet;
import org.quatevia.parser.func.ParseFunc_TempLet;

/**
 * Registry of the function parsers. The order matters: "::@" before ':', the property set before
 * the direct call. Strict levels and the sandbox switch some of them off.
 */
public class ParseManagerFunc {

	private static final class Entry {

		final I_ParseFunc parser;
		String            forbidden = null;	// Title of the error, null = allowed
		String            detail    = null;


		Entry( final I_ParseFunc parser ) {
			this.parser = parser;
		}

	}


	private final ArrayList<Entry> parsers = new ArrayList<>();


	public ParseManagerFunc() {
		this.parsers.add( new Entry( new ParseFunc_EventHandler() ) );
		this.parsers.add( new Entry( new ParseFunc_TempLet() ) );
		this.parsers.add( new Entry( new ParseFunc_PosSetGet() ) );
		this.parsers.add( new Entry( new ParseFunc_BlockVar() ) );
		this.parsers.add( new Entry( new ParseFunc_Event() ) );
		this.parsers.add( new Entry( new ParseFunc_PropertySet() ) );
		this.parsers.add( new Entry( new ParseFunc_Direct() ) );
	}


	/**
	 * From HIGH on the property shortcut "a.b = x" is forbidden (like auto properties), INSANE
	 * also forbids the position shortcuts "a[i]".
	 */
	public void strictLevel( final PARSER_LEVEL level ) {
		switch( level ) {
			case INSANE:
				this.iForbid( ParseFunc_PosSetGet.class, "Strict! Position shortcut is forbidden!", "Please use: .get(...), .pull(...), .set(...) or .put(...)" );
			case HIGH:
				this.iForbid( ParseFunc_PropertySet.class, "Strict! Property shortcut is forbidden!", "Please use the setter, e.g.: .setName(...)" );
			default:
				break;
		}
	}

	/**
	 * The sandbox forbids the internal temporary constant ':'.
	 */
	public void strictSandbox() {
		this.iForbid( ParseFunc_TempLet.class, "Sandbox-Mode! This object/function is forbidden!", "toTempLet" );
	}

	/**
	 * The parser for the function at the start of rem.
	 */
	public I_ParseFunc getParser( final String rem, final DebugInfo di ) {
		if( rem.length() == 0 ) throw new ParseError( "Invalid function call", "Missing function", di );
		final char c0 = rem.charAt( 0 );

		for( final Entry e : this.parsers )
			if( e.parser.hits( c0, rem ) ) {
				if( e.forbidden != null ) throw new ParseError( e.forbidden, e.detail, di );
				return e.parser;
			}
		throw new ParseError( "Invalid function call", "Unknown function: " + rem, di );
	}

	private void iForbid( final Class<?> type, final String title, final String detail ) {
		for( final Entry e : this.parsers )
			if( e.parser.getClass() == type ) {
				e.forbidden = title;
				e.detail = detail;
			}
	}

}
