package de.mn77.base.version;

import de.mn77.base.data.type.datetime.I_DateTime;

/**
 * @see Lib_Version
 */
public interface I_VersionData {

	/**
	 * Wird als Data-Sign in der versions-Datei eingetragen,
	 * z.B. "s" für VersionData_Standard, "b" für VersionData_ABC...
	 */
	public char getDataSign();
	
	Long getBuild();


	// Zeitpunkt des Builds
	I_DateTime getTime();


	void update( Long build, I_DateTime zeit );


	//TODO: Update von Nr/Type/Fixnr geht nicht!

	/**
	 * Array des objects,
	 * muss mit Leerzeichen getrennt klassenweise in einer Zeile ausgegeben werden.
	 * 
	 * Überschreibe.
	 */
	Object[] toFileData();


	/**
	 * Überschreibe.
	 */
	String toFormat( String s );
}
