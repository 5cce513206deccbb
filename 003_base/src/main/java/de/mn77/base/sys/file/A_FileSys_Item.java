/*
 * Base for filesystem entries that wrap a java.io.File held in a field that subclasses set.
 * Queries delegate to that File, and equality and ordering compare absolute path strings.
 */
package de.mn77.base.sys.file;

import de.mn77.base.data.A_Comparable;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.data.type.Lib_Compare;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.io.File;

public abstract class A_FileSys_Item extends A_Comparable<I_FileSys_Item> implements I_FileSys_Item {

	protected File file;


	@Override
	public boolean exists() {
		return this.file.exists();
	}

	@Override
	public File getFile() {
		return this.file;
	}

	@Override
	public long getModified() {
		return this.file.lastModified();
	}

	@Override
	public MDateTime getModifiedDateTime() {
		final long time = this.file.lastModified();
		// File.lastModified returns 0 for a missing file or on an I/O error, and that 0 becomes
		// null here.
		return time == 0l ? null : new MDateTime( time );
	}

	@Override
	public I_Directory getParentDir() {
		try {
			return new MDir( this.file.getParent() );
		}
		catch(final Err_FileSys e) {
			throw Err.impossible( e );
		}
	}

	@Override
	public String getParentDirName() {
		// A new MDir is built on each call through getParentDir.
		return this.getParentDir().getName();
	}

	@Override
	public String getParentPathAbsolute() {
		return this.getParentDir().getPathAbsolute();
	}

	@Override
	public String getPathAbsolute() {
		return this.file.getAbsolutePath();
	}

	@Override
	public boolean isEqual(final I_FileSys_Item to) {
		// Absolute paths are not normalized, so /a/b and /a/./b compare unequal even though they
		// name the same entry. The string comparison is also case-sensitive.
		final String path1 = this.getPathAbsolute();
		final String path2 = to.getPathAbsolute();
		return path1.equals( path2 );
	}

	@Override
	public boolean isGreater(final I_FileSys_Item than) {
		final String path1 = this.getPathAbsolute();
		final String path2 = than.getPathAbsolute();
		return Lib_Compare.isGreaterString( path1, path2 );
	}

	@Override
	public boolean isHidden() {
		return this.file.isHidden();
	}

	@Override
	public String toString() {
		return this.file.toString();
	}

}
