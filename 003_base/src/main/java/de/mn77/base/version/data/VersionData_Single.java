/*
 * Represents a version with one number, at RELEASE or another given stage. It fills %1 in
 * templates and writes the number after the common build fields.
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;
import de.mn77.base.version.DEVSTAGE;
import de.mn77.base.version.VersionFormatter;

import java.util.List;

/**
 * Version format like this: \d+
 */
public class VersionData_Single extends A_VersionData {

	private int main;


	public VersionData_Single(final I_DateTime time, final Long build, final String[] parts) {
		super( time, build, parts );
	}

	public VersionData_Single(final int nr) {
		this( nr, DEVSTAGE.RELEASE );
	}

	public VersionData_Single(final int nr, final DEVSTAGE stage) {
		super( stage );
		// The number is checked against a lower bound of 0.
		Err.ifTooSmall( 0.0, nr );
		this.main = nr;
	}


	@Override
	public String format(final String format) {
		final VersionFormatter form = new VersionFormatter( format );
		form.replace( "%1", this.main );
		return form.compute( this );
	}

	@Override
	public char getDataToken() {
		return 'a';
	}

	@Override
	public void toFileData(final List<Object> target) {
		target.add( this.main );
	}

	@Override
	public String toString() {
		// Main 3 with build 12 gives "3 (Build: 12 - <ISO date>)".
		final String f = "%1 (Build: %b - %YYYY-MM-DD)";
		return this.format( f );
	}

	@Override
	public String toStringShort() {
		// This is the plain number, without the template or the stage.
		return "" + this.main;
	}


	@Override
	protected DEVSTAGE parse(final String[] parts) {
		this.main = Integer.parseInt( parts[0] );
		// A parsed instance is RELEASE, whatever stage was set when it was written.
		return DEVSTAGE.RELEASE;
	}

}
