/*
 * Version identified only by build date and number, with token 'd'. It carries no numbers of its
 * own, so toFileData adds nothing and parse ignores its tokens.
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.version.DEVSTAGE;
import de.mn77.base.version.VersionFormatter;

import java.util.List;

public class VersionData_Date extends A_VersionData {

	public VersionData_Date() {
		this( DEVSTAGE.RELEASE );
	}

	public VersionData_Date( final DEVSTAGE stage ) {
		super( stage );
	}

	public VersionData_Date( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
	}


	// VERWALTEN

	@Override
	public String format( final String template ) {
		// No values are bound here; the template is passed as is to VersionFormatter.compute
		// together with this object.
		final VersionFormatter form = new VersionFormatter( template );
		return form.compute( this );
	}

	@Override
	public char getDataToken() {
		return 'd';
	}

	@Override
	public void toFileData( final List<Object> parts ) {}

	@Override
	public String toString() {
		final String f = "%YYYY-MM-DD (Build: %b)";
		return this.format( f );
	}

	@Override
	public String toStringShort() {
		final String f = "%YYYY-MM-DD";
		return this.format( f );
	}


	// INTERN

	@Override
	protected DEVSTAGE parse( final String[] sa ) {
		// The stage is not restored from file data, so parsed objects are always RELEASE.
		return DEVSTAGE.RELEASE;
	}

}
