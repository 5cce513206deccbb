/*
 * Holds the build number, build time and stage that every version kind shares. Subclasses supply
 * the version fields, their parsing and their formatting. A build number of 0 means no build data
 * was loaded.
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;
import de.mn77.base.version.DEVSTAGE;

public abstract class A_VersionData implements I_VersionData {

	private Long			build	= 0L;
	private final DEVSTAGE	stage;
	private I_DateTime		time	= null;


	/**
	 * This is called from the constructor, so implementations fill their fields from parts before
	 * their own constructor body runs.
	 */
	protected abstract DEVSTAGE parse(String[] parts);


	// WITHOUT BUILD NR
	public A_VersionData(final DEVSTAGE stage) {
		this.stage = stage;
	}

	// WITH BUILD NR
	public A_VersionData(final I_DateTime time, final Long build, final String[] parts) {
		// The build data is set first, then parts decide the stage.
		this.setBuildTime( build, time );
		this.stage = this.parse( parts );
	}


	@Override
	public Long getBuild() {
		return this.build;
	}

	@Override
	public I_DateTime getDateTime() {
		return this.time;
	}

	@Override
	public DEVSTAGE getStage() {
		return this.stage;
	}

	public boolean isDevelopment() {
		return this.stage.isDevelopment();
	}

	public boolean isLoaded() {
		return this.build != 0;
	}

	@Override
	public final void setBuildTime(final Long build, final I_DateTime zeit) {
		// A null build or a null time is rejected.
		Err.ifNull( build, zeit );
		this.build = build;
		this.time = zeit;
	}

	/**
	 * Output: build - date
	 */
	public String toBuildString() {
		return this.build + " - " + this.time.getDate();
	}

	@Override
	public abstract String toString();

	@Override
	public final String toStringFull() {
		return this.toString();
	}

}
