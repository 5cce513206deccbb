/*
 * Release stages, each with display text and a one-character token; version files store the token
 * and get maps it back, throwing Err.invalid for an unknown character.
 */
package de.mn77.base.version;

import de.mn77.base.error.Err;

public enum VERSIONTYPE {

	EXPERIMENTAL( "Experimental", 'E' ),
	PRE_ALPHA( "Pre-Alpha", 'X' ),
	ALPHA( "Alpha", 'A' ),
	BETA( "Beta", 'B' ),
	TEST( "Test", 'T' ),
	RELEASE_CANDIDATE( "RC", 'C' ),
	RELEASE( "Final", 'R' );


	public static VERSIONTYPE get( final char token ) {
		for( final VERSIONTYPE va : values() )
			if( va.token == token ) return va;
		throw Err.invalid( token );
	}


	public final String text;
	public final char   token;


	VERSIONTYPE( final String text, final char token ) {
		this.text = text;
		this.token = token;
	}

}
