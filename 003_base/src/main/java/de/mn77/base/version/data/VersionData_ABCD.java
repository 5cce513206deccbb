/*
 * Represents a RELEASE version made of main, minor, bugfix and dev numbers. It writes the four
 * numbers after the common build fields, fills %1, %2, %3 and %D in templates, and prints them
 * dotted, leaving out a bugfix or dev of zero.
 */
package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.version.DEVSTAGE;
import de.mn77.base.version.VersionFormatter;

import java.util.List;

/**
 * Version format like this: \d+\.\d+\.\d+(-dev\d+)?
 */
public class VersionData_ABCD extends A_VersionData {

	private int	main;
	private int	minor;
	private int	bugfix;
	private int	dev;


	public VersionData_ABCD(final I_DateTime time, final Long build, final String[] parts) {
		super( time, build, parts );
	}

	public VersionData_ABCD(final int main, final int minor, final int bugfix) {
		super( DEVSTAGE.RELEASE );
		this.main = main;
		this.minor = minor;
		this.bugfix = bugfix;
		this.dev = 0;
	}

	/**
	 * These numbers get no bounds check.
	 */
	public VersionData_ABCD(final int main, final int minor, final int bugfix, final int dev) {
		super( DEVSTAGE.RELEASE );
		this.main = main;
		this.minor = minor;
		this.bugfix = bugfix;
		this.dev = dev;
	}


	@Override
	public String format(final String format) {
		final VersionFormatter form = new VersionFormatter( format );
		form.replace( "%1", this.main );
		form.replace( "%2", this.minor );
		form.replace( "%3", this.bugfix );
		// %D becomes "-dev" plus the number only when dev is positive, so dev 2 gives "-dev2" and
		// dev 0 gives "".
		form.replace( "%D", this.dev > 0 ? "-dev" + this.dev : "" );
		return form.compute( this );
	}

	@Override
	public char getDataToken() {
		// This token is written into the build file right after the build number.
		return 'b';
	}

	@Override
	public void toFileData(final List<Object> target) {
		target.add( this.main );
		target.add( this.minor );
		target.add( this.bugfix );
		target.add( this.dev );
	}

	@Override
	public String toString() {
		return this.iToString( true );
	}

	/**
	 * Full toString without build informations => [major].[minor].[bugfix?]dev[dev?]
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
		// parse reads four fields, so parts needs at least four entries.
		this.dev = Integer.parseInt( parts[3] );
		return DEVSTAGE.RELEASE;
	}


	private String iToString(final boolean withBuild) {
		final StringBuilder sb = new StringBuilder();
		sb.append( this.main );
		sb.append( '.' );
		sb.append( this.minor );
		// A bugfix of zero is left out: 1.2.0 prints "1.2".
		if(this.bugfix != 0) {
			sb.append( "." );
			sb.append( this.bugfix );
		}
		// Unlike format, no hyphen is added here, so 1.2.3 with dev 4 gives "1.2.3dev4", and 1.2.0
		// with dev 4 gives "1.2dev4".
		if(this.dev != 0) {
			sb.append( "dev" );
			sb.append( this.dev );
		}
		if(withBuild) {
			sb.append( " (Build: " );
			sb.append( this.getBuild() );
			sb.append( " - " );
			sb.append( this.getDateTime().toStringShort() );
			sb.append( ")" );
		}
		return sb.toString();
	}

}
