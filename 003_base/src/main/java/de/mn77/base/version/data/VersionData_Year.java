/*
 * Represents a version made of year, minor and bugfix numbers. It fills %y, %2 and %3 and the
 * optional %?2 and %?3 in templates. The short form is year.minor, followed by -bugfix when bugfix
 * is not zero.
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;
import de.mn77.base.version.DEVSTAGE;
import de.mn77.base.version.VersionFormatter;

import java.util.List;

/**
 * Version format like this: \d{4}\.\d+(-\d+)?
 */
public class VersionData_Year extends A_VersionData {

	private int year;
	private int minor;
	private int bugfix;


	public VersionData_Year(final I_DateTime time, final Long build, final String[] parts) {
		super( time, build, parts );
	}

	public VersionData_Year(final int year, final int nr) {
		this( year, nr, DEVSTAGE.RELEASE );
	}

	public VersionData_Year(final int year, final int nr, final DEVSTAGE stage) {
		this( year, nr, stage, 0 );
	}

	public VersionData_Year(final int year, final int nr, final DEVSTAGE stage, final int fixnr) {
		super( stage );
		// The year is checked against the bounds 1900 and 2200, nr against 1, and fixnr against 0.
		Err.ifOutOfBounds( 1900, 2200, year );
		Err.ifTooSmall( 1.0, nr );
		Err.ifTooSmall( 0.0, fixnr );
		this.year = year;
		this.minor = nr;
		this.bugfix = fixnr;
	}


	@Override
	public String format(final String format) {
		final VersionFormatter form = new VersionFormatter( format );
		form.replace( "%y", "" + this.year );
		form.replace( "%2", "" + this.minor );
		// %3 always carries the hyphen, so bugfix 0 gives "-0"; %?3 below drops it at 0.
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
	public void toFileData(final List<Object> target) {
		target.add( this.year );
		target.add( this.minor );
		target.add( this.bugfix );
	}

	@Override
	public String toString() {
		// Year 2100, minor 3 and bugfix 1 give "2100.3-1 (Build: ...)"; with bugfix 0 they give
		// "2100.3 (Build: ...)".
		final String f = "%y.%2%?3 (Build: %b - %YYYY-MM-DD)";
		return this.format( f );
	}

	/**
	 * Full toString without build informations => [year].[minor]-[bugfix?]
	 */
	@Override
	public String toStringShort() {
		final String f = "%y.%2%?3";
		return this.format( f );
	}


	@Override
	protected DEVSTAGE parse(final String[] parts) {
		// The stage is not among the parsed fields, so a parsed version is always RELEASE.
		this.year = Integer.parseInt( parts[0] );
		this.minor = Integer.parseInt( parts[1] );
		this.bugfix = Integer.parseInt( parts[2] );
		return DEVSTAGE.RELEASE;
	}

}
