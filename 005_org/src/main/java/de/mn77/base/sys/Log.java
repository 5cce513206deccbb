/*
 * Appends timestamped text entries to a file held by one static Log instance. The newSingleton
 * variants build that instance either from a directory plus a base name or from a File, and then
 * switch MOut into mirroring mode through MOut.useLog. The static write hands each entry to the
 * instance, which reopens the file, seeks to its end and appends a timestamp line and the text.
 * write dereferences the singleton without a check, so a Log must have been created first.
 */
package de.mn77.base.sys;

import de.mn77.base.data.form.FormDateTime;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Exception;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.I_File;
import de.mn77.base.sys.file.MFile;
import de.mn77.base.sys.file.MFileSys;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class Log {

	/**
	 * Demo that creates a log in the temporary directory and appends two entries.
	 */
	public static void main(final String[] args) {
		try {
			Log.newSingleton(MFileSys.temp(), "testlog", false);
			Log.write("Hallo");
			Log.write("Ok");
		}
		catch(final Err_Exception e) {
			Err.exit(e);
		}
	}

	private static Log singletonMain = null;

	private I_File target = null;


	public Log(final I_Directory dir, final String filename) throws Err_Exception {
		// The file name is the given base name, an underscore and the current date and time
		// formatted for file systems, with the extension txt.
		this.target = dir.fileFlex(filename + "_" + FormDateTime.composeFileSys(new MDateTime()), "txt");
	}

	public static void newSingleton(final I_Directory dir, final String filename, final boolean productive) throws Err_Exception {
		// The directory-based variants refuse a second initialisation, while the File-based
		// newSingleton below overwrites the singleton.
		if(Log.getActive()) throw Err.invalid("Log bereits initialisiert!");
		try {
			Log.singletonMain = new Log(dir, filename);
		}
		catch(final Err_Exception e) {
			Err.show(e);
			return;
		}
		// A productive log silences MOut debug output before mirroring is switched on.
		if(productive) MOut.debugNo();
		MOut.useLog();
	}

	/** Replaces the active Log by one that writes to this file. */
	public static void newSingleton(final File file) {
		Log.singletonMain = new Log(file);
		MOut.useLog();
	}

	private Log(final File file) {
		this.target = new MFile(file);
	}

	public static void newSingleton(final I_Directory dir, final boolean productive) throws Err_Exception {
		Log.newSingleton(dir, "log", productive);
	}

	public static void newSingleton(final String appName, final boolean productive) throws Err_Exception {
		try {
			// Logs go into a Logs subdirectory of the application data directory. File-system
			// errors are shown and swallowed, leaving no active Log.
			final I_Directory dir = MFileSys.dirAppData_Nitsche(appName).dirFlex("Logs");
			Log.newSingleton(dir, productive);
		}
		catch(final Err_FileSys e) {
			Err.show(e);
			return;
		}
	}

	public static boolean getActive() {
		if(Log.singletonMain != null) return true;
		return false;
	}

	public static void write(final String text) {
		Log.singletonMain.iWrite(text);
	}

	private void iWrite(final String text) {
		RandomAccessFile raf = null;
		try {
			// Opening in "rw" mode creates a missing file, and seeking to its length makes every
			// entry an append.
			raf = new RandomAccessFile(this.target.getFile(), "rw");
			raf.seek(raf.length());
			raf.write((new MDateTime() + "\n" + text + "\n").getBytes(StandardCharsets.UTF_8));
		}
		catch(final Exception e) {
			// Any exception during writing is reported through Err.show rather than passed to the
			// caller.
			Err.show(e);
		}
		finally {
			// Closing in finally releases the file handle even when the write failed.
			if(raf != null) try {
				raf.close();
			}
			catch(final IOException e) {
				Err.show(e);
			}
		}
	}

}
