/*
 * Lists the development stages, each with a display text and a one-character token. parse maps a
 * token back to its stage and throws on an unknown token.
 */
package de.mn77.base.version;

import de.mn77.base.error.Err;

public enum DEVSTAGE {

	EXPERIMENTAL( "Experimental", 'E' ),
	SID( "SID", 'D' ),
	ALPHA( "Alpha", 'A' ),
	BETA( "Beta", 'B' ),
	RELEASE_CANDIDATE( "RC", 'C' ),
	RELEASE( "Release", 'R' );

	public final String	text;
	public final char	token;


	public static DEVSTAGE parse(final char token) {
		for(final DEVSTAGE va : DEVSTAGE.values())
			if(va.token == token) return va;
		throw Err.invalid( token );
	}


	private DEVSTAGE(final String text, final char token) {
		this.text = text;
		this.token = token;
	}


	public boolean isCritical() {
		// Only EXPERIMENTAL and SID count as critical.
		if(this == DEVSTAGE.EXPERIMENTAL || this == DEVSTAGE.SID) return true;
		return false;
	}

	public boolean isDevelopment() {
		// Every stage except RELEASE counts as development.
		if(this != DEVSTAGE.RELEASE) return true;
		return false;
	}

}
