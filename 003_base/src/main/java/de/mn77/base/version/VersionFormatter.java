/*
 * Turns a placeholder template into a version string. Version classes first fill their own number
 * placeholders through replace, then compute fills in the stage token, date and build. Each call
 * rewrites the stored format, so one instance yields one result.
 */
package de.mn77.base.version;

import de.mn77.base.data.datetime.format.FORM_DATE;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.version.data.A_VersionData;

public class VersionFormatter {

	private String format;


	/**
	 *
	 * %y	Year (2xyy)
	 * %1	Major number
	 * %2	Minor number
	 * %3	Bugfix number
	 * %b	Build nr.
	 * %t OUTPUT => RDBAEC
	 * %?t OUTPUT => rdbaec (RELEASE shows empty string)
	 * %DD.MM.YYYY
	 * %YYYY-MM-DD
	 */
	public VersionFormatter(final String format) {
		this.format = format;
	}


	public String compute(final A_VersionData data) {
		final boolean isRelease = data.getStage() == DEVSTAGE.RELEASE;
		// %?t gives the lower-case token, or nothing at RELEASE; BETA gives "b".
		final String tz = isRelease ? "" : ("" + data.getStage().token).toLowerCase();

		this.format = this.format.replaceAll( "%t", "" + data.getStage().token );
		this.format = this.format.replaceAll( "%\\?t", tz );

		// Before a build is loaded, the date and build placeholders become empty.
		if(data.isLoaded()) {
			this.format = this.format.replaceAll( "%DD.MM.YYYY", "" + data.getDateTime().getDate().toString( FORM_DATE.GROUP_DE ) );
			this.format = this.format.replaceAll( "%YYYY-MM-DD", "" + data.getDateTime().getDate().toString( FORM_DATE.GROUP_ISO ) );
			this.format = this.format.replaceAll( "%b", "" + data.getBuild() );
		} else {
			this.format = this.format.replaceAll( "%DD.MM.YYYY", "" );
			this.format = this.format.replaceAll( "%YYYY-MM-DD", "" );
			this.format = this.format.replaceAll( "%b", "" );
		}
		return this.format;
	}

	public void replace(final String search, final Object value) {
		// This is a plain replacement through Lib_String, unlike the replaceAll calls in compute,
		// which treat the search text as a regex.
		this.format = Lib_String.replace( this.format, search, "" + value );
	}

}
