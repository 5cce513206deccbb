package de.mn77.base.sys.file;

import de.mn77.base.error.Err_FileSys;

import java.io.InputStream;
import java.io.OutputStream;

public interface I_File extends I_FileSys_Item {

	/**
	 * A new stream on the file; the caller closes it.
	 */
	InputStream read() throws Err_FileSys;

	/**
	 * A new stream that replaces the content of the file; the caller closes it.
	 */
	OutputStream write() throws Err_FileSys;

}
