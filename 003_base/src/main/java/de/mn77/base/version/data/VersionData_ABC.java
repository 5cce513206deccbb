/*
 * Represents a RELEASE version made of main, minor and bugfix numbers, built either from numbers
 * or from build-file parts. It writes the three numbers after the common build fields, fills %1,
 * %2 and %3 in templates, and prints them with dots, leaving out a bugfix of zero.
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.error.Err;
import de.mn77.base.version.DEVSTAGE;
import de.mn77.base.version.VersionFormatter;

import java.util.List;

/**
 * Version format like this: \d+\.\d+(\.\d+)?
 */
public class VersionData_ABC extends A_VersionData {

	private int	main;
	private int	minor;
	private int	bugfix;


	/**
	 * parse reads main, minor and bugfix from parts[0] to parts[2].
	 */
	public VersionData_ABC(final I_DateTime time, final Long build, final String[] parts) {
		super( time, build, parts );
	}

	public VersionData_ABC(final int main, final int minor, final int fix) {
		super( DEVSTAGE.RELEASE );
		// Each number is checked against a lower bound of 0.
		Err.ifTooSmall( 0.0, main );
		Err.ifTooSmall( 0.0, minor );
		Err.ifTooSmall( 0.0, fix );
		this.main = main;
		this.minor = minor;
		this.bugfix = fix;
	}


	@Override
	public String format(final String format) {
		final VersionFormatter form = new VersionFormatter( format );
		form.replace( "%1", this.main );
		form.replace( "%2", this.minor );
		form.replace( "%3", this.bugfix );
		return form.compute( this );
	}

	@Override
	public char getDataToken() {
		// This token is written into the build file right after the build number.
		return 'c';
	}

	@Override
	public void toFileData(final List<Object> target) {
		target.add( this.main );
		target.add( this.minor );
		target.add( this.bugfix );
	}

	@Override
	public String toString() {
		return this.iToString( true );
	}

	/**
	 * Full toString without build informations => [major].[minor].[bugfix?]
	 */
	@Override
	public String toStringShort() {
		return this.iToString( false );
	}


	@Override
	protected DEVSTAGE parse(final String[] parts) {
		this.main = Integer.parseInt( parts[0] );
		this.minor = Integer.parseInt( parts[1] );
		this.bugfix = Integer.parseInt( parts[2] );
		// The stage is always RELEASE, whatever parts contain.
		return DEVSTAGE.RELEASE;
	}


	private String iToString(final boolean withBuild) {
		final StringBuilder sb = new StringBuilder();
		sb.append( this.main );
		sb.append( '.' );
		sb.append( this.minor );
		// A bugfix of zero is left out: 2.1.0 prints "2.1", while 2.1.3 prints "2.1.3".
		if(this.bugfix != 0) {
			sb.append( "." );
			sb.append( this.bugfix );
		}

		// With build data added, the result reads like "2.1.3 (Build: 42 - <short time>)".
		if(withBuild) {
			sb.append( " (Build: " );
			sb.append( this.getBuild() );
			sb.append( " - " );
			sb.append( this.getDateTime().toStringShort() );
			sb.append( ')' );
		}
		return sb.toString();
	}

}
