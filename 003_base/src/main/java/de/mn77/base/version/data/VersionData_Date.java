/*
 * Represents a version that comes only from the build date. It has no fields of its own, writes
 * nothing extra to the build file, and formats only through the shared date and build
 * placeholders.
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.version.DEVSTAGE;
import de.mn77.base.version.VersionFormatter;

import java.util.List;

/**
 * Version format based on the build date.
 * Version format like this: %YYYY-MM-DD
 */
public class VersionData_Date extends A_VersionData {

	public VersionData_Date() {
		this( DEVSTAGE.RELEASE );
	}

	public VersionData_Date(final DEVSTAGE stage) {
		super( stage );
	}

	public VersionData_Date(final I_DateTime time, final Long build, final String[] parts) {
		super( time, build, parts );
	}


	@Override
	public String format(final String format) {
		final VersionFormatter form = new VersionFormatter( format );
		return form.compute( this );
	}

	@Override
	public char getDataToken() {
		return 'd';
	}

	@Override
	public void toFileData(final List<Object> target) {}

	@Override
	public String toString() {
		final String f = "%YYYY-MM-DD (Build: %b)";
		// Before a build is loaded, the date and build placeholders are empty, which gives "
		// (Build: )".
		return this.format( f );
	}

	/**
	 * Full toString without build informations => [date]
	 */
	@Override
	public String toStringShort() {
		final String f = "%YYYY-MM-DD";
		return this.format( f );
	}


	@Override
	protected DEVSTAGE parse(final String[] parts) {
		// parts are ignored, so a parsed instance is RELEASE whatever stage it was written with.
		return DEVSTAGE.RELEASE;
	}

}
