/*
 * Parses a block-variable call written as one or two backslashes, with at most one argument given
 * either in parentheses or as an open argument after the call. The argument is not passed as a
 * call argument. Instead, the variable or constant it names becomes the call's block store, and
 * VarLet and ConstLet are unwrapped first. Nothing may follow the call, so the returned remainder
 * is null or blank.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.I_VarConst;
import org.quatevia.object.pseudo.ConstLet;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

public class ParseFunc_BlockVar implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String rem) {
		return c0 == '\\';
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, String rem, final boolean argument) {
		// Two leading backslashes select the doubled method name; the length test keeps charAt(1)
		// safe when there is a lone backslash.
		final boolean twin = rem.length() >= 2 && rem.charAt(1) == '\\';
		final String m = twin ? "\\\\" : "\\";
		rem = rem.substring(twin ? 2 : 1);
		Call[] arg = null;

		{
			final String rem2 = rem.trim();
			if(rem2.length() > 0) {
				final char r0 = rem.charAt(0);
				if(r0 == '(') {
					final String args = Lib_Parser.group('(', ')', rem2, parser.getDebugInfo());
					// Skips the opening parenthesis, the group content and the closing
					// parenthesis, leaving whatever follows the group.
					rem = rem2.substring(1 + args.length() + 1);
					arg = Parser_Call.parseArguments(parser, current, args);
				}
				else if(r0 == '\t')
					throw new ParseError("Invalid function call", "Please remove tab char before: " + rem2, parser.getDebugInfo());
				else {
					//< Open Arguments
					arg = Parser_Call.parseArguments(parser, current, rem2);
					// An open argument takes the whole rest of the line, so no remainder is left.
					rem = null;
				}
			}
		}


		// Check Arguments
		final int aLen = arg == null ? 0 : arg.length;
		// Any non-blank text left after a parenthesized argument is rejected, so for example
		// "\\(x).foo" fails here.
		if(rem != null && rem.trim().length() != 0)
			throw new ParseError("Invalid function call", "No stream allowed here: " + rem, parser.getDebugInfo());
		if(aLen > 0) {
			if(aLen > 1)
				throw new ParseError("Invalid function call", "Only none or one argument is allowed here. Got: " + aLen, parser.getDebugInfo());
			if(arg[0].hasStream())
				throw new ParseError("Invalid function call", "No stream allowed here!", parser.getDebugInfo());
			if(arg[0].method != null)
				throw new ParseError("Invalid function call", "No method allowed here! Got: " + arg[0].method, parser.getDebugInfo());
		}


		// BlockVar-Call
		final Call c = new Call(current, obj, m, null, parser.getDebugInfo());


		// BlockVar-Call einer Variable oder Konstante zuordnen
		if(aLen == 1) {
			// The call was built with a null argument list; the single argument is attached
			// through setBlockStore only if its object names a variable or constant, and any other
			// object type raises the ParseError below.
			final I_Object argObj = arg[0].object;
			if(argObj instanceof I_VarConst)
				c.setBlockStore((I_VarConst)argObj);
			else if(argObj instanceof VarLet)
				c.setBlockStore(((VarLet)argObj).getVar());
			else if(argObj instanceof ConstLet)
				c.setBlockStore(((ConstLet)argObj).getConst());
			else
				throw new ParseError("Invalid argument", "Argument must be a Variable, Constant, VarLet or a ConstLet. But got: " + argObj.getTypeName(), parser.getDebugInfo());
		}

		return new Group2<>(c, rem);
	}
}
