/*
 * Version made of one number, a release type and a fix number, stored under sign 'a' as those
 * three fields, with text built by VersionFormatter.
 */
package de.mn77.base.version;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.type.datetime.I_DateTime;

/**
 * Version with a single number, a type and a fix number.
 */
public class VersionData_Single extends A_VersionDataExt {

	public VersionData_Single( final int nr, final VERSIONTYPE type ) {
		super( nr, type, 0 );
	}


	/**
	 * delta is passed on as the fix number.
	 */
	public VersionData_Single( final int nr, final VERSIONTYPE type, final int delta ) {
		super( nr, type, delta );
	}


	public VersionData_Single( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
	}


	public char getDataSign() {
		return 'a';
	}


	public Object[] toFileData() {
		// Written order nr, type token, fix number matches what update reads back, e.g. [3, B, 1]
		// gives number 3, BETA, fix 1.
		return new Object[] { this.getNr(), this.getType().token, this.getFixnr() };
	}


	@Override
	public String toFormat( final String format ) {
		return new VersionFormatter().format( this, format );
	}


	public String toString() {
		final VersionFormatter format = new VersionFormatter();
		final String f = "%n%?t%-f (Build: %b - %dd.mm.yyyy)";
		return format.format( this, f );
	}


	@Override
	protected Group3<Integer, VERSIONTYPE, Integer> update( final String[] sa ) {
		return new Group3<>( Integer.parseInt( sa[0] ), VERSIONTYPE.get( sa[1].charAt( 0 ) ), Integer.parseInt( sa[2] ) );
	}

}
