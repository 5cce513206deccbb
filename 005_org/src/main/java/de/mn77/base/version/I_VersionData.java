/*
 * Contract for version records: getDataSign names the subtype in a build-file line, toFileData
 * gives the version fields written after it, and toFormat renders placeholders.
 */
package de.mn77.base.version;

import de.mn77.base.data.type.datetime.I_DateTime;

public interface I_VersionData {

	char getDataSign();
	Long getBuild();
	I_DateTime getDateTime();


	// ----------------------------------------

	/**
	 * Update data from the build-file.
	 */
	void update( Long build, I_DateTime zeit );

	// ----------------------------------------

	Object[] toFileData();

	// ----------------------------------------

	String toFormat( String format );
}
