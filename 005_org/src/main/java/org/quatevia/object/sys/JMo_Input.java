/*
 * Reads one line of input per call and turns it into the type the function names: str, int, dec or
 * bool. When a source function has been set through setSource, it replaces standard input for
 * every instance and gets the wanted type instead of a prompt. Otherwise the prompt, evaluated
 * once in init, is written and the line comes from one BufferedReader over System.in that all
 * instances share, read under a class lock. End of input gives nil; text that can't be parsed
 * raises an ExecError.
 */
package org.quatevia.object.sys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.Function;

import org.quatevia.error.ExecError;
import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Output;

/**
 * Reads a value from the user: Input.str, Input.int, Input.dec, Input.bool. Input("prompt")
 * writes the prompt first. The input comes from the standard input, or from the source set by
 * setSource (e.g. a dialog of the editor). Nil at the end of the input.
 */
public class JMo_Input extends A_Object {

	/**
	 * Shared by all instances; null means standard input is used.
	 */
	private static Function<Class<?>, String>	source	= null;
	/**
	 * Created once and kept, so characters the reader has buffered ahead aren't lost between
	 * calls.
	 */
	private static BufferedReader				stdIn	= null;

	private final ArgCallBuffer					cPrompt;
	private String								prompt	= null;


	/**
	 * The source gets the wanted type (Str, Int, Dec, Bool) and returns the text, or null if
	 * nothing was entered.
	 */
	public static void setSource( final Function<Class<?>, String> src ) {
		JMo_Input.source = src;
	}


	public JMo_Input() {
		this.cPrompt = null;
	}

	public JMo_Input( final Call prompt ) {
		this.cPrompt = new ArgCallBuffer( 0, prompt );
	}

	@Override
	public void init( final CallRuntime cr ) {
		// Without a prompt argument the prompt stays null and nothing is written before reading.
		if( this.cPrompt != null ) this.prompt = Lib_Convert.getStringValue( cr, this.cPrompt.init( cr, this, Str.class ) );
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "str":
				return A_Object.stdResult( this.mRead( cr, Str.class ) );
			case "int":
				return A_Object.stdResult( this.mRead( cr, Int.class ) );
			case "dec":
				return A_Object.stdResult( this.mRead( cr, Dec.class ) );
			case "bool":
				return A_Object.stdResult( this.mRead( cr, Bool.class ) );
			default:
				return null;
		}
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.prompt == null ? "Input" : "Input(\"" + this.prompt + "\")";
	}


	private I_Object mRead( final CallRuntime cr, final Class<? extends I_Object> type ) {
		cr.argsNone();
		final String text = this.iRead( cr, type );
		if( text == null ) return Nil.NIL;
		// Only Str keeps the text as entered; other types are trimmed, e.g. " 42 " reads as 42.
		final String s = type == Str.class ? text : text.trim();

		if( type == Str.class ) return new Str( s );
		try {
			// parseInt rejects "4.0" and values outside the int range, so these give the Invalid
			// input error.
			if( type == Int.class ) return new Int( Integer.parseInt( s ) );
			if( type == Dec.class ) return new Dec( Double.parseDouble( s ) );
		}
		catch( final NumberFormatException e ) {
			throw new ExecError( cr, "Invalid input", "Expected <" + type.getSimpleName() + ">, got: " + s );
		}
		// Bool
		switch( s.toLowerCase() ) {
			case "true":
			case "yes":
			case "1":
				return Bool.TRUE;
			case "false":
			case "no":
			case "0":
				return Bool.FALSE;
			default:
				throw new ExecError( cr, "Invalid input", "Expected <Bool>, got: " + s );
		}
	}

	private String iRead( final CallRuntime cr, final Class<?> type ) {
		final Function<Class<?>, String> src = JMo_Input.source;
		// With a source set, the prompt isn't written here.
		if( src != null ) return src.apply( type );

		if( this.prompt != null ) Lib_Output.out( cr.getApp(), this.prompt, false );
		try {
			// The lock keeps the reader from being created twice and keeps concurrent reads from
			// interleaving.
			synchronized( JMo_Input.class ) {
				if( JMo_Input.stdIn == null ) JMo_Input.stdIn = new BufferedReader( new InputStreamReader( System.in ) );
				return JMo_Input.stdIn.readLine();
			}
		}
		catch( final IOException e ) {
			throw new ExtError( cr, "Input failed", e.getMessage() );
		}
	}

}
