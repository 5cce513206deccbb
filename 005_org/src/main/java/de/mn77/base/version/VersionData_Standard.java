/*
 * Version record major.minor with a type and a fix number, written under sign 's' as major, minor,
 * type token, fixnr. Instances come from the int constructors, from a build-file line through the
 * String[] constructor and update, or from the older line layout through fromOld. The text forms
 * hide type and fixnr for a RELEASE, and toFormat goes through VersionFormatter.
 */
package de.mn77.base.version;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.error.Err;

public class VersionData_Standard extends A_VersionDataExt {

	// ----------------------------------------
	private Integer minor;
	// ----------------------------------------

	// ----------------------------------------
	public static I_VersionData fromOld( final String[] zeile ) {
		Integer major, minor, fixnr;
		VERSIONTYPE art;
		Long build;
		I_DateTime time;

		// The older layout starts with the numbers: major, minor, a type char, then either 7
		// fields (fixnr defaults to 1, build at 4, date and time at 5 and 6) or 8 fields (fixnr at
		// 4, the rest shifted by one). Index 3 is never read, and any other length fails.
		major = Integer.parseInt( zeile[0] );
		minor = Integer.parseInt( zeile[1] );
		art   = VERSIONTYPE.get( zeile[2].charAt( 0 ) );

		if( zeile.length == 7 ) {
			fixnr = 1;
			build = Long.parseLong( zeile[4] );
			time  = new MDateTime( zeile[5] + " " + zeile[6] );
		}
		else if( zeile.length == 8 ) {
			fixnr = Integer.parseInt( zeile[4] );
			build = Long.parseLong( zeile[5] );
			time  = new MDateTime( zeile[6] + " " + zeile[7] );
		}
		else
			throw Err.invalid( zeile.length, zeile );

		return new VersionData_Standard( major, minor, art, fixnr, build, time );
	}


	public VersionData_Standard( final int major, final int minor, final VERSIONTYPE art, final int fixnr ) {
		super( major, art, fixnr );
		this.minor = minor;
	}


	public VersionData_Standard( final int major, final int minor, final VERSIONTYPE art, final int fixnr, final Long build, final I_DateTime zeit ) {
		this( major, minor, art, fixnr );
		this.update( build, zeit );
	}


	/**
	 * sa follows toFileData order, so index 1 is the minor number.
	 */
	public VersionData_Standard( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
		this.minor = Integer.parseInt( sa[1] );
	}


	protected Integer getMinor() {
		return this.minor;
	}


	@Override
	public String toString() {
		return this.iToString( true );
	}


	public String toString_BuildDate() {
		return this.getBuild() + " - " + this.getDateTime().getDate();
	}


	public String toString_Short() {
		return this.iToString( false );
	}


	public String toString_Dots() {
		// Example: major 1, minor 4, fixnr 0 and build 12 give "1.4 (12)". The type is never shown
		// here.
		return this.getNr() + "." + this.getMinor() + (this.getFixnr() == 0 ? "" : "." + this.getFixnr()) + " (" + this.getBuild() + ")";
	}


	@Override
	public String toFormat( final String format ) {
		return new VersionFormatter().format( this, format );
	}


	// ------------------------------------------
	@Override
	public Object[] toFileData() {
		final Object[] array = { this.getNr(), this.minor, this.getType().token, this.getFixnr() };
		return array;
	}


	@Override
	public char getDataSign() {
		return 's';
	}


	@Override
	protected Group3<Integer, VERSIONTYPE, Integer> update( final String[] sa ) {
		this.minor = Integer.parseInt( sa[1] );
		return new Group3<>( Integer.parseInt( sa[0] ), VERSIONTYPE.get( sa[2].charAt( 0 ) ), Integer.parseInt( sa[3] ) );
	}
	// ------------------------------------------


	private String iToString( final boolean lang ) {
		String result = "" + this.getNr() + "." + this.minor;

		// A RELEASE prints just "1.2" whatever its fixnr. Another type with fixnr 3 gives "1.2-",
		// then the type text, then ".3".
		if( this.getType() != VERSIONTYPE.RELEASE ) {
			result += "-";
			result += this.getType().text;
			result += (this.getFixnr() == 0 ? "" : "." + this.getFixnr());
		}

		if( lang )
			result += " (Build: " + this.getBuild() + " - " + this.getDateTime() + ")";

		return result;
	}
}
