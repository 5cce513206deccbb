/*
 * Adds the version number, release type and fix number, fixed at construction either from given
 * values or from split file tokens parsed by the subclass.
 */
package de.mn77.base.version;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;

public abstract class A_VersionDataExt extends A_VersionData {

	private final Integer     nr;
	private final VERSIONTYPE type;
	private final Integer     fixnr;


	public A_VersionDataExt( final int nr, final VERSIONTYPE type ) {
		this( nr, type, 0 );
	}


	public A_VersionDataExt( final int nr, final VERSIONTYPE type, final int fixnr ) {
		Err.ifTooSmall( 0.0, nr );
		Err.ifTooSmall( -1.0, fixnr );
		this.type = type;
		this.nr = nr;
		this.fixnr = fixnr;
	}


	public A_VersionDataExt( final I_DateTime time, final Long build, final String[] sa ) {
		this.update( build, time );
		// Called while the superclass constructs, before subclass field initializers run, so any
		// subclass field set inside update must have no initializer or it is overwritten.
		final Group3<Integer, VERSIONTYPE, Integer> g = this.update( sa );
		this.nr = g.o1;
		this.type = g.o2;
		this.fixnr = g.o3;
	}


	public int getFixnr() { return this.fixnr; }


	public VERSIONTYPE getType() { return this.type; }


	public Integer getNr() { return this.nr; }


	protected abstract Group3<Integer, VERSIONTYPE, Integer> update( String[] sa );

}
