/*
 * Version record of the form nr.medium[.fix][devN], always of type RELEASE and written to the
 * build file under sign 'b'. The first and last number go to the base class, while medium and dev
 * live here. toFileData writes nr, medium, fixnr, dev, and the String[] constructor and update
 * read them back by that index order.
 */
package de.mn77.base.version;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;

public class VersionData_ABC extends A_VersionDataExt {

	// ----------------------------------------
	private Integer  medium;
	private final int dev;
	// ----------------------------------------


	public VersionData_ABC( final int big, final int medium, final int small ) {
		super( big, VERSIONTYPE.RELEASE, small );
		this.medium = medium;
		this.dev    = 0;
	}


	public VersionData_ABC( final int big, final int medium, final int small, int dev ) {
		super( big, VERSIONTYPE.RELEASE, small );
		this.medium = medium;
		// A negative dev is stored as its absolute value, so -2 becomes 2.
		this.dev    = Math.abs( dev );
	}


	public VersionData_ABC( final int big, final int medium, final int small, final int dev, final Long build, final I_DateTime zeit ) {
		this( big, medium, small, dev );
		this.update( build, zeit );
		throw Err.todo( "!!! Testen !!!" );
	}


	/**
	 * sa holds the version fields of a build-file line in toFileData order: index 1 is medium,
	 * index 3 dev.
	 */
	public VersionData_ABC( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
		this.medium = Integer.parseInt( sa[1] );
		this.dev    = Integer.parseInt( sa[3] );
	}


	protected Integer getMedium() {
		return this.medium;
	}


	protected int getDev() {
		return this.dev;
	}


	@Override
	public String toString() {
		return this.iToString( true );
	}


	public String toBuildString() {
		return this.getBuild() + " - " + this.getDateTime().getDate();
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


	// ------------------------------------------
	@Override
	public Object[] toFileData() {
		final Object[] array = { this.getNr(), this.medium, this.getFixnr(), this.dev };
		return array;
	}


	@Override
	public char getDataSign() {
		return 'b';
	}


	/**
	 * Returns nr and fixnr (indexes 0 and 2) with the type fixed to RELEASE; dev at index 3 is not
	 * touched, as it is final.
	 */
	@Override
	protected Group3<Integer, VERSIONTYPE, Integer> update( final String[] sa ) {
		this.medium = Integer.parseInt( sa[1] );
		return new Group3<>( Integer.parseInt( sa[0] ), VERSIONTYPE.RELEASE, Integer.parseInt( sa[2] ) );
	}
	// ------------------------------------------


	private String iToString( final boolean withBuild ) {
		// Example: nr 2, medium 5, fixnr 0, dev 3 and build 41 give "2.5dev3 (Build: 41 - ...)". A
		// zero fixnr or dev is left out.
		final StringBuilder sb = new StringBuilder();
		sb.append( this.getNr() + "." + this.medium );

		if( this.getFixnr() != 0 ) {
			sb.append( "." );
			sb.append( this.getFixnr() );
		}

		if( this.getDev() != 0 ) {
			sb.append( "dev" );
			sb.append( this.getDev() );
		}

		// This part reads getDateTime(), so update must have run first.
		if( withBuild ) {
			sb.append( " (Build: " );
			sb.append( this.getBuild() );
			sb.append( " - " );
			sb.append( this.getDateTime().toStringShort() );
			sb.append( ")" );
		}

		return sb.toString();
	}
}
