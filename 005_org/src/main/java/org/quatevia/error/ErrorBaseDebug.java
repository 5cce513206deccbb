/*
 * Base runtime exception for errors reported to the script user, storing title, detail and source
 * position plus, when built from a CallRuntime, the failing call's text and the current instance's
 * type. The runtime constructor gathers that context at once; the parse-time one takes only a
 * DebugInfo. toInfo builds the multi-line report printed on exit, toString a one-line form.
 */
package org.quatevia.error;

import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Base of all script errors. Carries title, detail and the position of the failing call.
 */
public abstract class ErrorBaseDebug extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String    title;
	private final String    detail;
	private final DebugInfo debugInfo;
	private final String    call;
	private final String    instance;


	/**
	 * A null CallRuntime is allowed and leaves position, call and instance null.
	 */
	public ErrorBaseDebug( final CallRuntime cr, final String title, final String detail ) {
		super( title );
		this.title = title;
		this.detail = detail;
		this.debugInfo = cr == null ? null : cr.getDebugInfo();
		// Captured now, while the runtime still holds the call; both helpers return null rather
		// than throw.
		this.call = cr == null ? null : ErrorBaseDebug.iCall( cr );
		this.instance = cr == null ? null : ErrorBaseDebug.iInstance( cr );
	}

	public ErrorBaseDebug( final String title, final String detail, final DebugInfo debugInfo ) {
		super( title );
		this.title = title;
		this.detail = detail;
		this.debugInfo = debugInfo;
		this.call = null;
		this.instance = null;
	}

	/**
	 * Text of the failing call, or null.
	 */
	public String getCall() {
		return this.call;
	}

	public DebugInfo getDebugInfo() {
		return this.debugInfo;
	}

	/**
	 * Detail text, may be null.
	 */
	public String getDetail() {
		return this.detail;
	}

	/**
	 * Name of the error group, e.g. "ExecError".
	 */
	public String getGroup() {
		// The runtime class decides the group, so a CodeError reports "CodeError".
		return this.getClass().getSimpleName();
	}

	/**
	 * Type of the current instance, or null.
	 */
	public String getInstance() {
		return this.instance;
	}

	/**
	 * Position of the failing call as "file:line".
	 */
	public String getSource() {
		return this.debugInfo == null ? null : this.debugInfo.toString();
	}

	public String getTitle() {
		return this.title;
	}

	/**
	 * Full report, one item per line.
	 */
	public String toInfo() {
		final StringBuilder sb = new StringBuilder();
		sb.append( this.getGroup() ).append( ": " ).append( this.title );
		if( this.detail != null && this.detail.length() > 0 ) sb.append( "\n  Detail:   " ).append( this.detail );

		if( this.debugInfo != null ) {
			final String file = this.debugInfo.getFileName();
			if( file != null ) sb.append( "\n  File:     " ).append( file );
			// The Line row appears whenever a position exists, even when the file is null.
			sb.append( "\n  Line:     " ).append( this.debugInfo.getLineNr() );
			final String code = this.debugInfo.getCode();
			if( code != null && code.trim().length() > 0 ) sb.append( "\n  Code:     " ).append( code.trim() );
		}
		if( this.call != null ) sb.append( "\n  Call:     " ).append( this.call );
		if( this.instance != null ) sb.append( "\n  Instance: " ).append( this.instance );
		return sb.toString();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append( this.getGroup() ).append( ": " ).append( this.title );
		if( this.detail != null && this.detail.length() > 0 ) sb.append( " / " ).append( this.detail );
		final String source = this.getSource();
		// Example: "ExecError: T / D @ a.jmo:3", or "@ :3" for code without a file.
		if( source != null ) sb.append( " @ " ).append( source );
		return sb.toString();
	}

	private static String iCall( final CallRuntime cr ) {
		try {
			return cr.call == null ? null : cr.call.toString( cr, STYPE.IDENT );
		}
		catch( final RuntimeException e ) {
			// The error text must not fail by itself.
			return null;
		}
	}

	private static String iInstance( final CallRuntime cr ) {
		try {
			// Same guard as iCall: a failing getTypeName only drops the Instance row.
			return cr.instance == null ? null : cr.instance.getTypeName();
		}
		catch( final RuntimeException e ) {
			return null;
		}
	}

}
