package de.mn77.base.sys.file;

import de.mn77.base.data.type.datetime.MDateTime;

import java.io.File;

/**
 * A file or directory, which may or may not exist.
 */
public interface I_FileSys_Item {

	boolean exists();

	File getFile();

	long getModified();

	/**
	 * Null when the item doesn't exist.
	 */
	MDateTime getModifiedDateTime();

	String getName();

	I_Directory getParentDir();

	String getParentDirName();

	String getParentPathAbsolute();

	String getPathAbsolute();

	boolean isHidden();

}
