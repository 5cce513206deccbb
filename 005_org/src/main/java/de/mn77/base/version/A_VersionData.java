/*
 * Base for version records: update sets the build number and timestamp together after a null
 * check. The build starts at 0 with no time, and isLoaded treats a build of 0 as not loaded.
 */
package de.mn77.base.version;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;

public abstract class A_VersionData implements I_VersionData {

	// ----------------------------------------
	private Long         build = 0L;
	private I_DateTime   time  = null;
	// ----------------------------------------


	@Override
	public final void update( final Long build, final I_DateTime zeit ) {
		Err.ifNull( build, zeit );
		this.build = build;
		this.time  = zeit;
	}


	@Override
	public Long getBuild() {
		return this.build;
	}

	@Override
	public I_DateTime getDateTime() {
		return this.time;
	}


	public boolean isLoaded() {
		// getDateTime stays null while this returns false.
		if( this.build != 0 ) return true;
		return false;
	}


	@Override
	public abstract String toString();
}
