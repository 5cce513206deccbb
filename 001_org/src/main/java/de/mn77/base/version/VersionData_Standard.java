/*
 * Version as major.minor with a release type and fix number, stored under sign 's'; it also
 * converts the older file layout whose first token is the major number. Text forms include
 * 2.1-Beta.3 with build details and a dotted form 2.1.3 (build).
 */
package de.mn77.base.version;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.error.Err;

/**
 * Version with major and minor number, a type and a fix number.
 */
public class VersionData_Standard extends A_VersionDataExt {

	/**
	 * Older layout: major, minor, type token, a token at index 3 that is not read, then either
	 * build and two date-time tokens (7 tokens, fix number 1) or fix number, build and date-time
	 * (8 tokens); any other length throws.
	 */
	public static I_VersionData fromOld( final String[] sa ) {

		final Integer major = Integer.parseInt( sa[0] );
		final Integer minor = Integer.parseInt( sa[1] );
		final VERSIONTYPE art = VERSIONTYPE.get( sa[2].charAt( 0 ) );
		Integer fixnr;
		Long build;
		I_DateTime time;

		if( sa.length == 7 ) {
			fixnr = 1;
			build = Long.parseLong( sa[4] );
			time = new MDateTime( sa[5] + " " + sa[6] );
		}
		else if( sa.length == 8 ) {
			fixnr = Integer.parseInt( sa[4] );
			build = Long.parseLong( sa[5] );
			time = new MDateTime( sa[6] + " " + sa[7] );
		}
		else throw Err.invalid( sa.length, sa );

		return new VersionData_Standard( major, minor, art, fixnr, build, time );
	}

	/**
	 * Not final because update assigns it while the superclass constructor runs; an initializer
	 * here would overwrite that value.
	 */
	private Integer medium; // 2


	public VersionData_Standard( final int major, final int minor, final VERSIONTYPE art, final int fixnr ) {
		super( major, art, fixnr );
		this.medium = minor;
	}


	public VersionData_Standard( final int big, final int medium, final VERSIONTYPE art, final int fixnr, final Long build, final I_DateTime zeit ) {
		this( big, medium, art, fixnr );
		super.update( build, zeit );
	}


	public VersionData_Standard( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
		this.medium = Integer.parseInt( sa[1] );
	}


	protected Integer getMinor() { return this.medium; }


	@Override
	public String toString() {
		return this.iToString( true );
	}


	public String toString_BuildDate() {
		return this.getBuild() + " - " + this.getTime().getDate();
	}


	public String toString_Short() {
		return this.iToString( false );
	}


	public String toString_Dots() {
		return this.getNr() + "." + this.medium + (this.getFixnr() == 0 ? "" : "." + this.getFixnr()) + " (" + this.getBuild() + ")";
	}


	@Override
	public String toFormat( final String format ) {
		return new VersionFormatter().format( this, format );
	}


	@Override
	public Object[] toFileData() {
		// Order written after the sign: major, minor, type token, fix number; update reads the
		// same positions.
		return new Object[] { this.getNr(), this.medium, this.getType().token, this.getFixnr() };
	}


	@Override
	public char getDataSign() {
		return 's';
	}


	@Override
	protected Group3<Integer, VERSIONTYPE, Integer> update( final String[] sa ) {
		this.medium = Integer.parseInt( sa[1] );
		return new Group3<>( Integer.parseInt( sa[0] ), VERSIONTYPE.get( sa[2].charAt( 0 ) ), Integer.parseInt( sa[3] ) );
	}


	private String iToString( final boolean lang ) {
		String result = this.getNr() + "." + this.medium; // minor version
		// Release versions show only major.minor; other types append the type text and a nonzero
		// fix number, e.g. 2.1-Beta.3 or 2.1-Alpha.
		if( this.getType() != VERSIONTYPE.RELEASE ) result += "-" + this.getType().text + (this.getFixnr() == 0 ? "" : "." + this.getFixnr());
		if( lang ) result += " (Build: " + this.getBuild() + " - " + this.getTime() + ")";
		return result;
	}
}
