/*
 * Fills placeholders in a version format string. Each format overload takes the pattern as an
 * argument and first replaces its own subtype's codes. iFormat then handles the number, type and
 * fix codes, and iFormat2 the date and build, which stay empty until build data is loaded. replace
 * and compute instead change the pattern kept in the field, for
 * de.mn77.base.version.data.A_VersionData records.
 */
package de.mn77.base.version;

import de.mn77.base.data.type.datetime.format.FORM_DATE;

public class VersionFormatter {

	/**
	 * Only for the version.data family: set by the constructor, changed by replace and compute.
	 */
	private String format;


	public VersionFormatter() {}


	/**
	 * replace and compute need this constructor, since the other one leaves the pattern null.
	 */
	public VersionFormatter( final String format ) {
		this.format = format;
	}


	/**
	 * Replaces the text literally, so "%?t" needs no escaping.
	 */
	public void replace( final String search, final Object value ) {
		this.format = this.format.replace( search, "" + value );
	}


	/**
	 * Subtype placeholders like %1 must be set with replace before.
	 */
	public String compute( final de.mn77.base.version.data.A_VersionData data ) {
		final boolean loaded = data.isLoaded();
		this.replace( "%t", data.getStage().token );
		this.replace( "%?t", data.getStage() == DEVSTAGE.RELEASE ? "" : ("" + data.getStage().token).toLowerCase() );
		this.replace( "%DD.MM.YYYY", loaded ? data.getDateTime().getDate().toString( FORM_DATE.GROUP_DE ) : "" );
		this.replace( "%YYYY-MM-DD", loaded ? data.getDateTime().getDate().toString( FORM_DATE.GROUP_ISO ) : "" );
		this.replace( "%b", loaded ? data.getBuild() : "" );
		return this.format;
	}


	public String format( final VersionData_Single data, final String format ) {
		return this.iFormat( data, format );
	}


	public String format( final VersionData_Year data, String format ) {
		format = format.replaceAll( "%y", data.getYear() + "" );
		return this.iFormat( data, format );
	}


	public String format( final VersionData_Standard data, String format ) {
		format = format.replaceAll( "%1", data.getNr() + "" );
		format = format.replaceAll( "%2", data.getMinor() + "" );
		return this.iFormat( data, format );
	}


	public String format( final VersionData_ABC data, String format ) {
		format = format.replaceAll( "%1", data.getNr() + "" );
		format = format.replaceAll( "%2", data.getMedium() + "" );
		format = format.replaceAll( "%3", data.getFixnr() + "" );

		final int dev = data.getDev();
		// Example: dev 3 gives "-dev3" and dev 0 gives "". "%D" is case-sensitive, so it leaves
		// the later "%dd.mm.yyyy" code alone.
		format = format.replaceAll( "%D", dev > 0 ? "-dev" + dev : "" );

		return this.iFormat( data, format );
	}


	private String iFormat( final A_VersionDataExt data, String format ) {

		format = format.replaceAll( "%1", data.getNr() + "" );
		format = format.replaceAll( "%n", data.getNr() + "" );

		final boolean rel = data.getType() == VERSIONTYPE.RELEASE;
		final boolean noFix = data.getFixnr() <= 0;
		final String tz  = rel ? "" : (data.getType().token + "").toLowerCase();

		// This must run before "%?t", which would otherwise eat the prefix of "%?tf" and leave a
		// stray "f". Example: a RELEASE with fixnr 3 gives "-3", and another type gives its
		// lowercase token directly followed by the fixnr. A fixnr of 0 or less keeps only the
		// token part.
		format = format.replaceAll( "%\\?tf", tz + (noFix ? "" : (rel ? "-" : "") + data.getFixnr()) );
		format = format.replaceAll( "%t", data.getType().token + "" );
		format = format.replaceAll( "%\\?t", tz );
		format = format.replaceAll( "%f", noFix ? "" : data.getFixnr() + "" );
		// "%f" cannot match inside "%-f", so both codes may appear in one pattern.
		format = format.replaceAll( "%-f", noFix ? "" : ("-" + data.getFixnr()) );

		return this.iFormat2( data, format );
	};


	private String iFormat2( final A_VersionData data, String format ) {
		if( data.isLoaded() ) {
			format = format.replaceAll( "%dd.mm.yyyy", data.getDateTime().getDate().toString( FORM_DATE.GROUP_DE ) + "" );
			format = format.replaceAll( "%b", data.getBuild() + "" );
		}
		else {
			format = format.replaceAll( "%dd.mm.yyyy", "" );
			format = format.replaceAll( "%b", "" );
		}

		return format;
	}
}
