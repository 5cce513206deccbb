/*
 * Parses a ':' followed by a name or a braced call into a reference object: an uppercase first
 * letter gives a constant reference, a lowercase one a variable reference, and '{' a function
 * reference holding one parsed call. Each branch returns that object together with the code left
 * after the consumed text. Names are resolved through the current block's constant or variable
 * manager at parse time, so a current block is required.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.filter.FilterString;
import de.mn77.base.data.group.Group2;
import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.Const;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.ConstLet;
import org.quatevia.object.pseudo.FuncLet;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Comply;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Parser;

/**
 * Parses a MemLet-Object
 *
 *         :ABC_123_
 *         :a_bc_23?
 *         :{...}
 */
public class ParseObj_MemLet implements I_ParseObject {

	/**
	 * Characters allowed after the first letter of a variable name, including '?'; the constant
	 * set has only uppercase letters, digits and underscore.
	 */
	private static final String matchingVar   = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789?";
	private static final String matchingConst = "ABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789";


	@Override
	public boolean hits(final char c0, final Block current, final String code) {
		return
			c0 == ':';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String originalCode) {
		// A lone colon has no following character from which to choose a branch.
		if( originalCode.length() == 1 )
			throw new CodeError( "Invalid MemLet definition", "Lonely ':' found, missing Const,Var,Brackets", parser );

		final char c1 = originalCode.charAt( 1 );
		if( c1 >= 'A' && c1 <= 'Z' )
			return this.parseConstLet( parser, current, originalCode );
		if( c1 >= 'a' && c1 <= 'z' )
			return this.parseVarLet( parser, current, originalCode );
		if( c1 == '{' )
			return this.parseFuncLet( parser, current, originalCode );
		throw new CodeError( "Invalid MemLet definition", "Got: " + originalCode, parser );
	}

	public Group2<I_Object, String> parseConstLet(final Parser_Script parser, final Block current, final String originalCode) {
		Err.ifNull( current );
		// Takes the leading run of constant characters after the colon, e.g. ':MAX_1.foo' gives
		// 'MAX_1' and leaves '.foo'.
		final String con = FilterString.matchingLeft( ParseObj_MemLet.matchingConst, originalCode.substring( 1 ) );

		if( !Lib_Comply.checkConstName( con ) )
			throw new CodeError( "Invalid constant name", "This constant name can't be used: " + con, parser );
		// Adds one to skip the colon as well as the name.
		final String rem = originalCode.substring( con.length() + 1 );
		final Const co = current.getConstManager().use_ParseTime( parser, con, false );
		final ConstLet vl = new ConstLet( co );
		return new Group2<>( vl, rem );
	}

	public Group2<I_Object, String> parseFuncLet(final Parser_Script parser, final Block current, final String originalCode) {
		Err.ifNull( current );
		// Match between brackets //
		final String func = Lib_Parser.group( '{', '}', originalCode, parser.getDebugInfo() );

		// Skips the colon and both braces, three characters beyond the grouped text; e.g. ':{a}b'
		// leaves 'b'.
		final String rem = originalCode.substring( 3 + func.length() );
		final Call[] ca = Parser_Call.parseArguments( parser, current, func );
		// Exactly one call must be inside the braces.
		Lib_Error.ifArgs( ca.length, 1, 1, "FuncLet", parser.getDebugInfo() );

		final FuncLet fl = new FuncLet( ca[0] );
		return new Group2<>( fl, rem );
	}

	public Group2<I_Object, String> parseVarLet(final Parser_Script parser, final Block current, final String originalCode) {
		Err.ifNull( current );
		// The lowercase start is already checked; later characters may mix cases, digits,
		// underscore and '?'.
		final String var = FilterString.matchingLeft( ParseObj_MemLet.matchingVar, originalCode.substring( 1 ) );

		if( !Lib_Comply.checkVarName( var ) )
			throw new CodeError( "Invalid variable name", "This variable name can't be used: " + var, parser );
		final String rem = originalCode.substring( var.length() + 1 );
		final Var vo = current.getVarManager().use_ParseTime( parser, var, false );
		final VarLet vl = new VarLet( vo );
		return new Group2<>( vl, rem );
	}

}
