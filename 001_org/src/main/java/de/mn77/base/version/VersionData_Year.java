/*
 * Version made of a year, a number, a release type and a fix number, stored under sign 'y' in that
 * field order and read back by update from the same positions; text is produced by
 * VersionFormatter.
 */
package de.mn77.base.version;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.type.datetime.I_DateTime;

/**
 * Version with a year, a number, a type and a fix number.
 */

public class VersionData_Year extends A_VersionDataExt {

	/**
	 * Not final and without an initializer because update assigns it during superclass
	 * construction, before this class's initializers would run.
	 */
	private int year;


	public VersionData_Year( final int year, final int nr, final VERSIONTYPE type ) {
		this( year, nr, type, 0 );
	}


	public VersionData_Year( final int year, final int nr, final VERSIONTYPE type, final int fixnr ) {
		super( nr, type, fixnr );
		this.year = year;
	}


	public VersionData_Year( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
	}


	public int getYear() { return this.year; }


	@Override
	public char getDataSign() {
		return 'y';
	}


	@Override
	public Object[] toFileData() {
		return new Object[] { this.year, this.getNr(), this.getType().token, this.getFixnr() };
	}


	@Override
	public String toFormat( final String format ) {
		return new VersionFormatter().format( this, format );
	}


	public String toString() {
		final VersionFormatter format = new VersionFormatter();
		final String f = "%y.%n%?t%-f (Build: %b - %dd.mm.yyyy)";
		return format.format( this, f );
	}


	@Override
	protected Group3<Integer, VERSIONTYPE, Integer> update( final String[] sa ) {
		// Example tokens [7, 3, B, 0] give year 7, number 3, BETA, fix 0.
		this.year = Integer.parseInt( sa[0] );
		return new Group3<>( Integer.parseInt( sa[1] ), VERSIONTYPE.get( sa[2].charAt( 0 ) ), Integer.parseInt( sa[3] ) );
	}
}
