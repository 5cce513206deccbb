/*
 * Handles names that start with an uppercase letter or '_' and either pass Lib_Parser.isTypeName
 * or are 'Java' or start with 'Java_'. A type name followed by a space and a lowercase variable
 * name declares a typed variable in the block's variable manager. Otherwise the name, with any
 * parenthesised arguments, is instantiated through ObjectManager.createNew, and the remaining text
 * is returned.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectManager;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.Var;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Comply;
import org.quatevia.util.Lib_Parser;

/**
 * A new object: "Name" or "Name(args)", also "Swing_Button", "Java_{java.util.ArrayList}".
 *
 * "Name var" declares the type of a variable: "Int a = 5".
 */
public class ParseObj_Type implements I_ParseObject {

	@Override
	public boolean hits( final char c0, final Block current, final String rem ) {
		if( !(c0 >= 'A' && c0 <= 'Z' || c0 == '_') ) return false;
		int i = 0;
		while( i < rem.length() && Lib_Parser.isNameChar( rem.charAt( i ) ) )
			i++;
		final String name = rem.substring( 0, i );
		return Lib_Parser.isTypeName( name ) || name.equals( "Java" ) || name.startsWith( "Java_" );
	}

	@Override
	public Group2<I_Object, String> parse( final Parser_Script parser, final Block current, final String code ) {
		final String name = Lib_Parser.getTypeName( code, parser );
		String rem = code.substring( name.length() );

		// Typed variable
		if( rem.length() > 1 && rem.charAt( 0 ) == ' ' ) {
			// 'Int a = 5' gives name 'Int' and remainder ' a = 5', stripped here to 'a = 5'.
			final String t = rem.stripLeading();
			final char t0 = t.charAt( 0 );
			if( t0 >= 'a' && t0 <= 'z' ) {
				final String var = ParseObj_VarConst.varName( t );
				final String after = t.substring( var.length() );
				// Only an end, a space, '=' or '.' after the name makes it a declaration. So 'Int
				// a = 5' declares a and returns ' = 5', while text like 'Foo a(1)' falls through
				// to object creation.
				if( after.length() == 0 || after.charAt( 0 ) == ' ' || after.charAt( 0 ) == '=' || after.charAt( 0 ) == '.' ) {
					if( !Lib_Comply.checkVarName( var ) ) throw new ParseError( "Invalid variable name", "This variable name can't be used: " + var, parser.getDebugInfo() );
					ParseObj_VarConst.checkShortcut( parser, var );
					final Var v = current.getVarManager().use_ParseTime( parser, var, true );
					v.setType( name, parser.getDebugInfo() );
					return new Group2<>( v, after );
				}
			}
		}

		// The strict check runs only after the declaration branch, so declaring a variable of a
		// Java type does not reach it, while creating a Java object does.
		if( name.startsWith( "Java" ) ) parser.app.strict.checkNoJava( parser.getDebugInfo() );

		Call[] args = null;
		if( rem.length() > 0 && rem.charAt( 0 ) == '(' ) {
			final String inner = Lib_Parser.group( '(', ')', rem, parser.getDebugInfo() );
			args = Parser_Call.parseArguments( parser, current, inner );
			// The +2 skips both parentheses; without a '(' args stay null.
			rem = rem.substring( inner.length() + 2 );
		}

		final I_Object o = ObjectManager.createNew( parser.app, current, name, args, parser.getDebugInfo() );
		return new Group2<>( o, rem );
	}

}
