/*
 * Shared base for the version kinds. It holds the build number, build time and development stage,
 * while subclasses supply the version numbers, their parsing and their text forms. A build number
 * of 0 marks data not loaded from a build file.
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;
import de.mn77.base.version.DEVSTAGE;

public abstract class A_VersionData implements I_VersionData {

	private Long build = 0L;
	private final DEVSTAGE stage;
	private I_DateTime time = null;


	// INIT

	public A_VersionData( final DEVSTAGE stage ) {
		this.stage = stage;
	}

	/**
	 * parse runs inside this superclass constructor, so subclass fields it sets must not have
	 * initializers; an initializer would reset them after super returns.
	 */
	public A_VersionData( final I_DateTime time, final Long build, final String[] sa ) {
		this.setBuildTime( build, time );
		this.stage = this.parse( sa );
	}


	// GET

	@Override
	public Long getBuild() { return this.build; }

	@Override
	public I_DateTime getDateTime() { return this.time; }

	@Override
	public DEVSTAGE getStage() { return this.stage; }

	public boolean isDevelopment() {
		return this.stage.isDevelopment();
	}

	public boolean isLoaded() {
		if( this.build != 0 ) return true;
		return false;
	}

	@Override
	public final void setBuildTime( final Long build, final I_DateTime time ) {
		Err.ifNull( build, time );
		this.build = build;
		this.time = time;
	}

	/**
	 * Requires setBuildTime first, because the stage-only constructor leaves time null.
	 */
	public String toBuildString() {
		return this.build + " - " + this.time.getDate();
	}

	@Override
	abstract public String toString();

	/**
	 * Returns the full version string, including the build data.
	 * Needs all data to be set to work.
	 */
	@Override
	public final String toStringFull() {
		return this.toString();
	}


	// INTERN

	protected abstract DEVSTAGE parse( String[] sa );

}
