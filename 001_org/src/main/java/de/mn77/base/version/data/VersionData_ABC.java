/*
 * Three-part version main.minor.bugfix with data token 'c'. toFileData writes the parts in the
 * same order that parse reads them back, from sa[0] to sa[2].
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;
import de.mn77.base.version.DEVSTAGE;
import de.mn77.base.version.VersionFormatter;

import java.util.List;

public class VersionData_ABC extends A_VersionData {

	private int main, minor, bugfix;


	// INIT

	public VersionData_ABC( final I_DateTime time, final Long build, final String[] sa ) {
		super( time, build, sa );
	}

	public VersionData_ABC( final int main, final int minor, final int fix ) {
		super( DEVSTAGE.RELEASE );
		// Each part is checked against a lower bound of 0 before being stored.
		Err.ifTooSmall( 0.0, main );
		Err.ifTooSmall( 0.0, minor );
		Err.ifTooSmall( 0.0, fix );
		this.main = main;
		this.minor = minor;
		this.bugfix = fix;
	}


	// VERWALTEN

	@Override
	public String format( final String template ) {
		// The numbers are bound to %1, %2 and %3, and VersionFormatter.compute then receives this
		// object for the remaining placeholders.
		final VersionFormatter form = new VersionFormatter( template );
		form.replace( "%1", this.main );
		form.replace( "%2", this.minor );
		form.replace( "%3", this.bugfix );
		return form.compute( this );
	}

	@Override
	public char getDataToken() {
		return 'c';
	}

	@Override
	public void toFileData( final List<Object> parts ) {
		parts.add( this.main );
		parts.add( this.minor );
		parts.add( this.bugfix );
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
		// Integer.parseInt throws on non-numeric tokens, and fewer than three tokens throws an
		// index exception; the stage is always RELEASE.
		this.main = Integer.parseInt( sa[0] );
		this.minor = Integer.parseInt( sa[1] );
		this.bugfix = Integer.parseInt( sa[2] );
		return DEVSTAGE.RELEASE;
	}


	// PRIVAT

	private String iToString( final boolean full ) {
		final StringBuilder sb = new StringBuilder();
		sb.append( this.main );
		sb.append( '.' );
		sb.append( this.minor );
		// A zero bugfix is omitted, so 2.5.0 prints as 2.5 and 2.5.1 as 2.5.1.
		if( this.bugfix != 0 ) {
			sb.append( "." );
			sb.append( this.bugfix );
		}
		// The full form reads the build time, so after the int constructor, which leaves the time
		// null, setBuildTime must be called first.
		if( full ) {
			sb.append( " (Build: " );
			sb.append( this.getBuild() );
			sb.append( " - " );
			sb.append( this.getDateTime().toStringShort() );
			sb.append( ')' );
		}
		return sb.toString();
	}

}
