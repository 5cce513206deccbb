/*
 * Stores a version as big.medium.small plus a developer number, always with release type RELEASE,
 * written to version files under sign 'b' and rendered as text such as 1.4.2dev5 (Build: ...).
 */
package de.mn77.base.version;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;

/**
 * Version with three numbers (big.medium.small) and an optional developer number.
 */
public class VersionData_ABC extends A_VersionDataExt {

	/**
	 * Not final because update sets it during superclass construction; it has no initializer, so
	 * that value survives.
	 */
	private Integer      medium;
	private final int    dev;


	public VersionData_ABC( final int big, final int medium, final int small ) {
		super( big, VERSIONTYPE.RELEASE, small );
		this.medium = medium;
		this.dev = 0;
	}


	public VersionData_ABC( final int big, final int medium, final int small, final int dev ) {
		super( big, VERSIONTYPE.RELEASE, small );
		this.medium = medium;
		// Negative developer numbers are stored as positive, e.g. -3 becomes 3.
		this.dev = Math.abs( dev );
	}


	public VersionData_ABC( final int big, final int medium, final int small, final int dev, final Long build, final I_DateTime zeit ) {
		this( big, medium, small, dev );
		super.update( build, zeit );
		throw Err.todo( "!!! Testen !!!" );
	}


	public VersionData_ABC( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
		// Reassigns medium, which update already set, by reading index 1 again; dev comes from
		// index 2.
		this.medium = Integer.parseInt( sa[1] );
		this.dev = Integer.parseInt( sa[2] );
	}


	protected Integer getMedium() { return this.medium; }


	protected int getDev() { return this.dev; }


	@Override
	public String toString() {
		return this.iToString( true );
	}


	public String toBuildString() {
		return this.getBuild() + " - " + this.getTime().getDate();
	}


	public String toStringShort() {
		return this.iToString( false );
	}


	public String toStringWithBuild() {
		return this.iToString( true );
	}


	@Override
	public String toFormat( final String format ) {
		return new VersionFormatter().format( this, format );
	}


	@Override
	public Object[] toFileData() {
		// Field order written to the version file after the sign: big, medium, small, dev.
		return new Object[] { this.getNr(), this.medium, this.getFixnr(), this.dev };
	}


	@Override
	public char getDataSign() {
		return 'b';
	}


	@Override
	protected Group3<Integer, VERSIONTYPE, Integer> update( final String[] sa ) {
		this.medium = Integer.parseInt( sa[1] );
		// Big comes from index 0 and small from index 2; the type is always RELEASE.
		return new Group3<>( Integer.parseInt( sa[0] ), VERSIONTYPE.RELEASE, Integer.parseInt( sa[2] ) );
	}


	private String iToString( final boolean withBuild ) {
		final StringBuilder sb = new StringBuilder();

		sb.append( this.getNr() + "." + this.medium ); // minor version
		// A zero small number is omitted, e.g. 1.4 instead of 1.4.0; dev follows directly, as in
		// 1.4.2dev5.
		if( this.getFixnr() != 0 ) {
			sb.append( "." );
			sb.append( this.getFixnr() );
		} // fix version

		if( this.getDev() != 0 ) {
			sb.append( "dev" );
			sb.append( this.getDev() );
		} // entwickler-version

		if( withBuild ) {
			sb.append( " (Build: " );
			sb.append( this.getBuild() ); // build (nr)
			sb.append( " - " );
			sb.append( this.getTime() ); // build (time)
			sb.append( ")" );
		}

		return sb.toString();
	}
}
