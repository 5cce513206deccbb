package org.quatevia.util;

import org.quatevia.error.CodeError;
import org.quatevia.error.ReturnException;
import org.quatevia.model.App;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.pseudo.Return;
import org.quatevia.parser.Parser_App;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Runs the block and the stream of the current call.
 */
public class Lib_Exec {

	/**
	 * Only the function end may leave a function.
	 */
	public static void checkExceptionIsEnd( final CallRuntime cr, final Return r ) {
		switch( r.getLevel() ) {
			case RETURN:
				return;
			default:
				throw new CodeError( cr, "Invalid exit of function", "Got " + r.getLevel() + " outside of a loop, need " + Return.LEVEL.RETURN );
		}
	}

	/**
	 * A loop without block and stream has nothing to do.
	 */
	public static void checkLoopWithout( final CallRuntime cr ) {
		if( cr.getCallBlock() == null && cr.getStream() == null ) throw new CodeError( cr, "Invalid call", "No block and no stream for '" + cr.call.method + "' ... what to do?" );
	}

	/**
	 * Runs the block with it, then the stream with the result of the block. A Return out of the
	 * block is returned as it is. Without block and stream the result is it.
	 */
	public static I_Object execBlockStream( final CallRuntime cr, final I_Object it ) {
		final Block block = cr.getCallBlock();
		final Call stream = cr.getStream();
		I_Object result = it;

		if( block != null ) try {
			result = block.exec( cr, it );
		}
		catch( final ReturnException e ) {
			return e.get();
		}
		if( stream != null ) result = cr.execInit( stream, result );
		return result;
	}

	/**
	 * With a block: the block runs only if check is true, the stream always gets res. Without a
	 * block: the stream runs with res only if check is true.
	 */
	public static I_Object execIf( final CallRuntime cr, final boolean check, final I_Object res, final boolean passToStream ) {
		final Block block = cr.getCallBlock();
		final Call stream = cr.getStream();

		if( block != null ) {
			I_Object result = res;
			if( check ) try {
				result = block.exec( cr, res );
			}
			catch( final ReturnException e ) {
				return e.get();
			}
			return stream != null ? cr.execInit( stream, res ) : result;
		}

		if( check && stream != null ) return cr.execInit( stream, res );
		return res;
	}

	/**
	 * Runs another script in a new app. Returns its result as Str, or nil.
	 */
	public static I_Object execJayMo( final CallRuntime cr, final String source, final String label, final String[] args ) {
		cr.getStrict().checkSandbox( cr, label );
		// Parsed into a new App without the reset of the Java imports, which the caller still needs.
		final App app = new App();
		new Parser_App().parseText( app, source );
		// The output of the other script goes where the output of this one goes.
		final App current = cr.getApp();
		app.setOutputRedirection( text -> current.out( text ) );
		final String result = app.exec( args == null ? new String[0] : args );
		return result == null ? Nil.NIL : new Str( result );
	}

	/**
	 * Runs code in the current app and environment. Returns the result as Str, or nil.
	 */
	public static I_Object execJayMoHot( final CallRuntime cr, final String source, final String label ) {
		cr.getStrict().checkSandbox( cr, label );
		final Block block = new Parser_App().parseBlock( cr.getApp(), cr.getSurrBlock(), source );
		I_Object result;
		try {
			result = block.exec( cr, Nil.NIL );
		}
		catch( final ReturnException e ) {
			result = e.get().getResult();
		}
		return result == null || result == Nil.NIL ? Nil.NIL : new Str( result.toString( cr, STYPE.REGULAR ) );
	}

	/**
	 * A NEXT ends only the current lap: its value is the lap result. Every other Return ends the
	 * loop and stays a Return.
	 */
	public static I_Object loopResult( final I_Object lapResult ) {
		if( lapResult instanceof Return ) {
			final Return r = (Return)lapResult;
			if( r.getLevel() == Return.LEVEL.NEXT ) return r.getResult() == null ? Nil.NIL : r.getResult();
		}
		return lapResult;
	}

}
