/*
 * Single-number version with token 'a', stored as one token in the build file and read back from
 * sa[0].
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;
import de.mn77.base.version.DEVSTAGE;
import de.mn77.base.version.VersionFormatter;

import java.util.List;

public class VersionData_Single extends A_VersionData {

	private int main;


	// INIT

	public VersionData_Single( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
	}

	public VersionData_Single( final int nr ) {
		this( nr, DEVSTAGE.RELEASE );
	}

	public VersionData_Single( final int nr, final DEVSTAGE stage ) {
		super( stage );
		// The number is checked against a lower bound of 0.
		Err.ifTooSmall( 0.0, nr );
		this.main = nr;
	}


	// VERWALTEN

	@Override
	public String format( final String template ) {
		final VersionFormatter form = new VersionFormatter( template );
		form.replace( "%1", this.main );
		return form.compute( this );
	}

	@Override
	public char getDataToken() {
		return 'a';
	}

	@Override
	public void toFileData( final List<Object> parts ) {
		parts.add( this.main );
	}

	@Override
	public String toString() {
		// format binds only %1, and the build number and date placeholders are left to
		// VersionFormatter.compute.
		final String f = "%1 (Build: %b - %YYYY-MM-DD)";
		return this.format( f );
	}

	@Override
	public String toStringShort() {
		// Bypasses the formatter and prints just the number, so 7 gives "7".
		return this.main + "";
	}


	// INTERN

	@Override
	protected DEVSTAGE parse( final String[] sa ) {
		// Parsed objects are always RELEASE, whatever stage the written data had.
		this.main = Integer.parseInt( sa[0] );
		return DEVSTAGE.RELEASE;
	}

}
