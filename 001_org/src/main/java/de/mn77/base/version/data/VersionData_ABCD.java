/*
 * Four-part version with a development counter and data token 'b'. toFileData writes main, minor,
 * bugfix and dev in the order that parse reads sa[0] to sa[3]. Unlike the three-part kind, no part
 * is range-checked.
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.version.DEVSTAGE;
import de.mn77.base.version.VersionFormatter;

import java.util.List;

public class VersionData_ABCD extends A_VersionData {

	private int main, minor, bugfix, dev;


	// INIT

	public VersionData_ABCD( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
	}

	/**
	 * The three-number form sets dev to 0, which hides the dev suffix in both text forms.
	 */
	public VersionData_ABCD( final int main, final int minor, final int bugfix ) {
		super( DEVSTAGE.RELEASE );
		this.main = main;
		this.minor = minor;
		this.bugfix = bugfix;
		this.dev = 0;
	}

	public VersionData_ABCD( final int main, final int minor, final int bugfix, final int dev ) {
		super( DEVSTAGE.RELEASE );
		this.main = main;
		this.minor = minor;
		this.bugfix = bugfix;
		this.dev = dev;
	}


	// VERWALTEN

	@Override
	public String format( final String template ) {
		final VersionFormatter form = new VersionFormatter( template );
		form.replace( "%1", this.main );
		form.replace( "%2", this.minor );
		form.replace( "%3", this.bugfix );
		// In templates a positive dev becomes a dashed suffix: dev 3 gives "-dev3" and dev 0 gives
		// an empty string.
		form.replace( "%D", this.dev > 0 ? "-dev" + this.dev : "" );

		return form.compute( this );
	}

	@Override
	public char getDataToken() {
		return 'b';
	}

	@Override
	public void toFileData( final List<Object> parts ) {
		parts.add( this.main );
		parts.add( this.minor );
		parts.add( this.bugfix );
		parts.add( this.dev );
	}

	@Override
	public String toString() {
		return this.iToString( true );
	}

	@Override
	public String toStringShort() {
		return this.iToString( false );
	}


	// INTERN

	@Override
	protected DEVSTAGE parse( final String[] sa ) {
		// Needs four numeric tokens, otherwise parseInt or the array index throws; the stage is
		// always RELEASE.
		this.main = Integer.parseInt( sa[0] );
		this.minor = Integer.parseInt( sa[1] );
		this.bugfix = Integer.parseInt( sa[2] );
		this.dev = Integer.parseInt( sa[3] );
		return DEVSTAGE.RELEASE;
	}


	// PRIVAT

	private String iToString( final boolean full ) {
		final StringBuilder sb = new StringBuilder();
		sb.append( this.main );
		sb.append( '.' );
		sb.append( this.minor );
		if( this.bugfix != 0 ) {
			sb.append( "." );
			sb.append( this.bugfix );
		}
		// Here the suffix has no dash, so 1.2.0 with dev 3 prints as 1.2dev3. A negative dev still
		// prints, because only zero is skipped.
		if( this.dev != 0 ) {
			sb.append( "dev" );
			sb.append( this.dev );
		}
		if( full ) {
			sb.append( " (Build: " );
			sb.append( this.getBuild() );
			sb.append( " - " );
			sb.append( this.getDateTime().toStringShort() );
			sb.append( ")" );
		}
		return sb.toString();
	}

}
