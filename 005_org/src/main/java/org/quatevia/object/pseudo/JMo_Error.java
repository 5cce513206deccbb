/*
 * Error value that either wraps a given Throwable or is built at init from a title and an optional
 * detail call into a CustomError. The i-helpers derive title, detail, group and message from the
 * held error, using the ErrorBaseDebug accessors when it is one, and call2 exposes these along
 * with line, file and info. 'throw' raises the held error again when it is a RuntimeException, or
 * otherwise a new CustomError with the same title and detail.
 */
package org.quatevia.object.pseudo;

import org.quatevia.error.CustomError;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * An error as a value: the result of "try", or created with Error(title[, detail]). "catch" runs
 * its block only for such objects, and "throw" raises it.
 */
public class JMo_Error extends A_Object {

	private final Call[]	calls;
	private Throwable		error	= null;
	private String			title	= null;
	private String			detail	= null;


	public JMo_Error( final Throwable t ) {
		this.calls = null;
		this.error = t;
		// There are no calls to evaluate, so setAlreadyInit is called; init also returns at once
		// because calls is null.
		this.setAlreadyInit();
	}

	public JMo_Error( final Call title ) {
		this.calls = new Call[]{ title };
	}

	public JMo_Error( final Call title, final Call detail ) {
		this.calls = new Call[]{ title, detail };
	}

	@Override
	public void init( final CallRuntime cr ) {
		if( this.calls == null ) return;
		this.title = Lib_Convert.getStringValue( cr, cr.execInit( this.calls[0], this ) );
		if( this.calls.length > 1 ) this.detail = Lib_Convert.getStringValue( cr, cr.execInit( this.calls[1], this ) );
		// After init the error is set, so the title and detail fields are read by the helpers only
		// while error is still null.
		this.error = new CustomError( cr, this.title, this.detail );
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "getTitle":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.iTitle() ) );
			case "getDetail":
				cr.argsNone();
				return A_Object.stdResult( this.iDetail() == null ? Nil.NIL : new Str( this.iDetail() ) );
			case "getGroup":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.iGroup() ) );
			case "getMessage":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.iMessage() ) );
			case "getLine":
				cr.argsNone();
				// Line and file come from the error's DebugInfo; without one the line is 0 and the
				// file is nil.
				return A_Object.stdResult( this.error instanceof ErrorBaseDebug && ((ErrorBaseDebug)this.error).getDebugInfo() != null
					? ((ErrorBaseDebug)this.error).getDebugInfo().getLine()
					: new Int( 0 ) );
			case "getFile":
				cr.argsNone();
				return A_Object.stdResult( this.error instanceof ErrorBaseDebug && ((ErrorBaseDebug)this.error).getDebugInfo() != null
					? ((ErrorBaseDebug)this.error).getDebugInfo().getFile()
					: Nil.NIL );
			case "toInfo":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.error instanceof ErrorBaseDebug ? ((ErrorBaseDebug)this.error).toInfo() : this.iMessage() ) );
			case "throw":
				cr.argsNone();
				if( this.error instanceof RuntimeException ) throw (RuntimeException)this.error;
				// Any other Throwable, checked exceptions and Errors alike, is raised as a
				// CustomError with the same title and detail, since call2 declares no checked
				// exceptions.
				throw new CustomError( cr, this.iTitle(), this.iDetail() );
			default:
				return null;
		}
	}

	private String iTitle() {
		if( this.error instanceof ErrorBaseDebug ) return ((ErrorBaseDebug)this.error).getTitle();
		if( this.error == null ) return this.title;
		final String m = this.error.getMessage();
		// A plain Throwable without a message falls back to its class name; an IOException with no
		// message gives IOException.
		return m == null ? this.error.getClass().getSimpleName() : m;
	}

	private String iDetail() {
		if( this.error instanceof ErrorBaseDebug ) return ((ErrorBaseDebug)this.error).getDetail();
		// A Throwable that is not an ErrorBaseDebug carries no detail.
		return this.error == null ? this.detail : null;
	}

	private String iGroup() {
		if( this.error instanceof ErrorBaseDebug ) return ((ErrorBaseDebug)this.error).getGroup();
		// Example: a wrapped IllegalStateException has the group IllegalStateException.
		return this.error == null ? "CustomError" : this.error.getClass().getSimpleName();
	}

	private String iMessage() {
		final String d = this.iDetail();
		// Example: title "Bad input" with an empty detail gives "Bad input", and with detail "x"
		// gives "Bad input: x".
		return d == null || d.length() == 0 ? this.iTitle() : this.iTitle() + ": " + d;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
			case NESTED:
				// REGULAR and NESTED give "group: message"; every other style puts the same text
				// inside Error(...).
				return this.iGroup() + ": " + this.iMessage();
			default:
				return "Error(" + this.iGroup() + ": " + this.iMessage() + ")";
		}
	}

}
