/*
 * Builds one report text from a throwable, a runtime and an optional message that replaces the
 * throwable's own text. ErrorBaseDebug errors supply their group, title and details, while others
 * get a heading plus file, line and code from the runtime's debug info.
 */
package org.quatevia.util;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.runtime.CallRuntime;

/**
 * Builds the report of an error or warning: group and message, then the details and the
 * position in the script.
 */
public class ErrorComposer {

	private final Throwable   t;
	private final CallRuntime cr;
	private final String      message;


	public ErrorComposer( final Throwable t, final CallRuntime cr, final String message ) {
		this.t = t;
		this.cr = cr;
		this.message = message;
	}

	public String compose() {
		final StringBuilder sb = new StringBuilder();

		if( this.t instanceof ErrorBaseDebug ) {
			final ErrorBaseDebug ebd = (ErrorBaseDebug)this.t;
			final String title = this.message != null ? this.message : ebd.getTitle();
			sb.append( ebd.getGroup() ).append( ": " ).append( title );
			final String info = ebd.toInfo();
			// Only the part of toInfo() from its first newline on is appended, so its first line
			// gives way to group and title; info without a newline adds nothing.
			final int nl = info.indexOf( '\n' );
			if( nl >= 0 ) sb.append( info.substring( nl ) );
			return sb.toString();
		}

		// A null throwable or an exact Throwable instance, not a subclass, is headed "Warning".
		final boolean warning = this.t == null || this.t.getClass() == Throwable.class;
		sb.append( warning ? "Warning" : this.t.getClass().getSimpleName() );
		final String msg = this.message != null ? this.message : this.t == null ? null : this.t.getMessage();
		if( msg != null ) sb.append( ": " ).append( msg );

		final DebugInfo di = this.cr == null ? null : this.cr.getDebugInfo();
		if( di != null ) {
			if( di.getFileName() != null ) sb.append( "\n  File:     " ).append( di.getFileName() );
			sb.append( "\n  Line:     " ).append( di.getLineNr() );
			final String code = di.getCode();
			if( code != null && code.trim().length() > 0 ) sb.append( "\n  Code:     " ).append( code.trim() );
		}
		return sb.toString();
	}

}
