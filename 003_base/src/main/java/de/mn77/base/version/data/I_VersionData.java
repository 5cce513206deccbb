package de.mn77.base.version.data;

import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.version.DEVSTAGE;

import java.util.List;

/**
 * Includes only the data, which was loaded from the buildfile.
 */
public interface I_VersionData {

	String format(String format);


	/**
	 * This token is written into the build file right after the build number.
	 */
	char getDataToken();
	Long getBuild();

	/**
	 * The DateTime, when the build started.
	 */
	I_DateTime getDateTime();
	DEVSTAGE getStage();
	void setBuildTime(Long build, I_DateTime time);


	/**
	 * Appends subtype fields in the order parse() reads them back.
	 */
	void toFileData(List<Object> target);
	String toStringFull();
	String toStringShort();

}
