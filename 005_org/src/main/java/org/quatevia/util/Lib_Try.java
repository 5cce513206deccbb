package org.quatevia.util;

import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.error.ReturnException;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.classic.JMo_Try;
import org.quatevia.object.pseudo.JMo_Error;
import org.quatevia.runtime.CallRuntime;

/**
 * Catching of script errors. A caught error becomes an Error object, which ".catch" handles.
 */
public class Lib_Try {

	/**
	 * .try: block and stream run with the object; an error in them becomes the result.
	 */
	public static ObjectCallResult mErrTry( final CallRuntime cr, final I_Object self ) {
		cr.argsNone();
		final CallRuntime crNew = cr.copyPass();
		I_Object result;
		try {
			result = Lib_Exec.execBlockStream( crNew, self );
		}
		catch( final ErrorBaseDebug e ) {
			result = new JMo_Error( e );
		}
		return new ObjectCallResult( result, true );
	}

	/**
	 * Try.argument(x): an error while evaluating x becomes the result, which block and stream
	 * then get.
	 */
	public static ObjectCallResult mErrTryArg( final CallRuntime cr, final JMo_Try t ) {
		I_Object result;
		try {
			result = cr.args( t, I_Object.class )[0];
		}
		catch( final ErrorBaseDebug e ) {
			result = new JMo_Error( e );
		}
		return new ObjectCallResult( result, false );
	}

	/**
	 * Try.block: an error in the block becomes its result. The stream gets the result and is not
	 * guarded.
	 */
	public static ObjectCallResult mErrTryBlock( final CallRuntime cr, final JMo_Try t ) {
		return Lib_Try.iTryBlockStream( cr, t, true );
	}

	/**
	 * Try.stream: the block runs unguarded, an error in the stream becomes the result.
	 */
	public static ObjectCallResult mErrTryStream( final CallRuntime cr, final JMo_Try t ) {
		return Lib_Try.iTryBlockStream( cr, t, false );
	}

	/**
	 * .tryUse(x): block and stream run with the object; on an error the result is x, which is
	 * evaluated only then.
	 */
	public static ObjectCallResult mErrTryUse( final CallRuntime cr, final I_Object self ) {
		Lib_Error.ifArgs( cr.argCount(), 1, 1, cr, self );
		final CallRuntime crNew = cr.copyPass();
		I_Object result;
		try {
			result = Lib_Exec.execBlockStream( crNew, self );
		}
		catch( final ErrorBaseDebug e ) {
			result = cr.argsOneAdvance( self, 0, I_Object.class );
		}
		return new ObjectCallResult( result, true );
	}

	/**
	 * Runs block and stream of Try; an error in the guarded one (block if guardBlock, else stream)
	 * becomes the result, an error in the other passes.
	 */
	private static ObjectCallResult iTryBlockStream( final CallRuntime cr, final JMo_Try t, final boolean guardBlock ) {
		cr.argsNone();
		final Block block = cr.getCallBlock();
		final Call stream = cr.getStream();
		I_Object result = t;

		if( block != null ) try {
			result = block.exec( cr, t );
		}
		catch( final ReturnException e ) {
			return new ObjectCallResult( e.get(), true );
		}
		catch( final ErrorBaseDebug e ) {
			if( !guardBlock ) throw e;
			result = new JMo_Error( e );
		}
		if( stream != null ) try {
			result = cr.execInit( stream, result );
		}
		catch( final ErrorBaseDebug e ) {
			if( guardBlock ) throw e;
			result = new JMo_Error( e );
		}
		return new ObjectCallResult( result, true );
	}

}
