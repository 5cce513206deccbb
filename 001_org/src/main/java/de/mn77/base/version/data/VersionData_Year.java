/*
 * Year-based version of year, minor and bugfix with token 'y'. The shorter constructors default
 * the stage to RELEASE and the fix number to 0. toFileData writes the three parts in the order
 * that parse reads them.
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;
import de.mn77.base.version.DEVSTAGE;
import de.mn77.base.version.VersionFormatter;

import java.util.List;

public class VersionData_Year extends A_VersionData {

	private int year, minor, bugfix;


	// INIT

	public VersionData_Year( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
	}

	public VersionData_Year( final int year, final int nr ) {
		this( year, nr, DEVSTAGE.RELEASE );
	}

	public VersionData_Year( final int year, final int nr, final DEVSTAGE stage ) {
		this( year, nr, stage, 0 );
	}

	public VersionData_Year( final int year, final int nr, final DEVSTAGE stage, final int fixnr ) {
		super( stage );
		// The year must lie within 1900 to 2200, the number is checked against a bound of 1 and
		// the fix number against 0.
		Err.ifOutOfBounds( 1900, 2200, year );
		Err.ifTooSmall( 1.0, nr );
		Err.ifTooSmall( 0.0, fixnr );
		this.year = year;
		this.minor = nr;
		this.bugfix = fixnr;
	}


	// VERWALTEN

	@Override
	public String format( final String template ) {
		final VersionFormatter form = new VersionFormatter( template );
		form.replace( "%y", this.year + "" );
		form.replace( "%2", this.minor + "" );
		// %3 always carries a dash, while %?2 and %?3 become empty on zero. Year 2024, minor 3,
		// fix 2 supplies "-2" for %?3, and fix 0 supplies an empty string, so the fix part drops
		// out of both templates.
		form.replace( "%3", "-" + this.bugfix );
		form.replace( "%?2", this.minor == 0 ? "" : "." + this.minor );
		form.replace( "%?3", this.bugfix == 0 ? "" : "-" + this.bugfix );
		return form.compute( this );
	}

	@Override
	public char getDataToken() {
		return 'y';
	}

	public int getYear() {
		return this.year;
	}

	@Override
	public void toFileData( final List<Object> parts ) {
		parts.add( this.year );
		parts.add( this.minor );
		parts.add( this.bugfix );
	}

	@Override
	public String toString() {
		final String f = "%y.%2%?3 (Build: %b - %YYYY-MM-DD)";
		return this.format( f );
	}

	@Override
	public String toStringShort() {
		final String f = "%y.%2%?3";
		return this.format( f );
	}


	// INTERN

	@Override
	protected DEVSTAGE parse( final String[] sa ) {
		// Expects three numeric tokens, and the year bound is not checked again on this path.
		this.year = Integer.parseInt( sa[0] );
		this.minor = Integer.parseInt( sa[1] );
		this.bugfix = Integer.parseInt( sa[2] );
		return DEVSTAGE.RELEASE;
	}

}
