package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.version.DEVSTAGE;

import java.util.List;

/**
 * Common contract for version schemes. Each one names itself with getDataToken and writes its
 * numbers with toFileData.
 */
public interface I_VersionData {

	/**
	 * Implementations in this package reject a null build or time.
	 */
	void setBuildTime( Long build, I_DateTime time );


	// GET

	/**
	 * Formats the version with the given template.
	 */
	String format( String template );

	/**
	 * Build Number or
	 * zero, if not initialized from build file.
	 */
	Long getBuild();

	/**
	 * ident char for the toFileData(List<Object>) Method
	 */
	char getDataToken();

	/**
	 * The time when the app was build.
	 */
	I_DateTime getDateTime();

	/**
	 * In- or Development state
	 */
	DEVSTAGE getStage();

	/**
	 * Adds the data to write to the build file to the given list.
	 */
	void toFileData( List<Object> parts );

	String toStringFull();

	/**
	 * Example: yyy.xxx
	 */
	String toStringShort();

}
