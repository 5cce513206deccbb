/*
 * Holds the build number and build time shared by every version kind; both change only through
 * update, which rejects nulls, and isLoaded reports whether a nonzero build has been stored.
 */
package de.mn77.base.version;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;

/**
 * @see Lib_Version
 * @see I_VersionData
 */
public abstract class A_VersionData implements I_VersionData {

	private Long        build = 0L;
	private I_DateTime  time  = null;


	@Override
	public final void update( final Long build, final I_DateTime zeit ) {
		Err.ifNull( build, zeit );
		this.build = build;
		this.time = zeit;
	}


	@Override
	public Long getBuild() { return this.build; }


	@Override
	public I_DateTime getTime() { return this.time; }


	public boolean isLoaded() {
		if( this.build != 0 ) return true;
		return false;
	}


	@Override
	public abstract String toString();

}
