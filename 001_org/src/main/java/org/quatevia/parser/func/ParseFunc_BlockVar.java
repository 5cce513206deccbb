/*
 * Parses the backslash forms \x and \(x) into a Call whose method is the marker of one or two
 * backslashes. The Call's block store is the named variable or constant when one is given. hits()
 * picks this parser on a leading backslash. parse() strips the marker, reads at most one argument,
 * rejects anything else and returns the Call with the unread rest of the source.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.I_VarConst;
import org.quatevia.object.pseudo.ConstLet;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * Used internally to hand over a variable from one block to another.
 * 
 * \x or \(x)
 */
public class ParseFunc_BlockVar implements I_ParseFunc {

	@Override
	public boolean hits( final char c0, final String source ) {
		if( c0 == '\\' )
			return true;
		return false;
	}

	@Override
	public Group2<Call, String> parse( final Parser_Script parser, final Block scope, final I_Object ref, final String arrow, final boolean diverted ) {
		// A second backslash right after the first makes the method name two backslashes instead
		// of one.
		final boolean doubleSlash = arrow.length() >= 2 && arrow.charAt( 1 ) == '\\';
		final String m = doubleSlash ? "\\\\" : "\\";
		String stream = arrow.substring( doubleSlash ? 2 : 1 );

		final String stream_trim = stream.trim();
		Call[] arg = null;
		if( stream_trim.length() > 0 ) {
			// The untrimmed text is tested, so leading whitespace other than a tab falls to the
			// last branch and the whole trimmed text becomes the argument.
			final char c = stream.charAt( 0 );

			if( c == '(' ) {
				final String header = Lib_Parser.group( '(', ')', stream_trim, parser.getDebugInfo() );
				// Skips the group plus its two parentheses: for "(x)" the header is "x" and the
				// rest is the empty string.
				stream = stream_trim.substring( header.length() + 2 ); // + () + next
				arg = Parser_Call.parseArguments( parser, scope, header );

			} else if( c == '\t' )
				throw new CodeError( "Invalid function call", "Please remove tab char before: " + stream_trim, parser );
			else {
				arg = Parser_Call.parseArguments( parser, scope, stream_trim );
				// The whole text was used as the argument, so null is returned as the rest.
				stream = null;
			}
		}

		final int aLen = arg == null ? 0 : arg.length;


		// Validate
		if( stream != null && stream.trim().length() != 0 )
			throw new CodeError( "Invalid function call", "No stream allowed here: " + stream, parser );
		if( aLen > 0 ) {
			if( aLen > 1 )
				throw new CodeError( "Invalid function call", "Only none or one argument is allowed here. Got: " + aLen, parser );
			if( arg[0].hasStream() )
				throw new CodeError( "Invalid function call", "No stream allowed here!", parser );
			if( arg[0].method != null )
				throw new CodeError( "Invalid function call", "No method allowed here! Got: " + arg[0].method, parser );
		}


		final Call c = new Call( scope, ref, m, null, parser.getDebugInfo() );
		// Without an argument no block store is set. A VarLet or ConstLet is unwrapped to the
		// variable or constant it holds.
		if( aLen == 1 ) {
			final I_Object aObj = arg[0].object;
			if( aObj instanceof I_VarConst ) c.setBlockStore( (I_VarConst)aObj );
			else if( aObj instanceof VarLet ) c.setBlockStore( ((VarLet)aObj).getVar() );
			else if( aObj instanceof ConstLet ) c.setBlockStore( ((ConstLet)aObj).getConst() );
			else throw new CodeError( "Invalid argument", "Argument must be a Variable, Constant, VarLet or a ConstLet. But got: " + aObj.getTypeName(), parser );
		}

		return new Group2<>( c, stream );
	}

}
