/*
 * Declares the operations of a directory entry. These cover listing its contents, optionally
 * filtered by a String-to-Boolean function, a like string or suffixes, and resolving
 * subdirectories and files inside it through several lookup variants.
 */
package de.mn77.base.sys.file;

import de.mn77.base.data.struct.I_List;
import de.mn77.base.error.Err_FileSys;

import java.util.function.Function;

public interface I_Directory extends I_FileSys_Item {

	I_List<I_FileSys_Item> content();

	I_List<I_Directory> contentDirs();

	I_List<I_Directory> contentDirs(Function<String, Boolean> filter);

	I_List<I_Directory> contentDirs(String like);

	I_List<I_File> contentFiles();

	/**
	 * @param recursive true: search recursively
	 */
	I_List<I_File> contentFiles(boolean recursive);

	/**
	 * @param recursive true: search recursively
	 */
	I_List<I_File> contentFiles(boolean recursive, boolean keepHidden);

	I_List<I_File> contentFiles(Function<String, Boolean> filter);

	I_List<I_File> contentFiles(String like);

	/**
	 * Both suffix overloads take varargs, so several suffixes can be given in one call. Only this
	 * overload lets the caller choose case sensitivity.
	 */
	I_List<I_File> contentFilesWithSuffix(boolean caseSensitive, String... suffixes);

	I_List<I_File> contentFilesWithSuffix(String... suffixes);

	void deleteFiles();

	/**
	 * Most lookups declare Err_FileSys, but fileMay and fileNextAbsent declare none, so callers
	 * need no checked handling for those.
	 */
	I_Directory dir(String name) throws Err_FileSys;

	I_Directory dirFlex(String abs) throws Err_FileSys;

	I_Directory dirMay(String abs) throws Err_FileSys;

	I_Directory dirMust(String abs) throws Err_FileSys;

	I_Directory dirNew(String abs) throws Err_FileSys;

	I_File fileAbsent(String name) throws Err_FileSys;

	I_File fileAbsent(String name, String suffix) throws Err_FileSys;

	I_File fileFlex(String name, String suffix) throws Err_FileSys;

	I_File fileMay(String name);

	I_File fileMay(String name, String suffix);

	I_File fileMust(String name) throws Err_FileSys;

	I_File fileMust(String name, String suffix) throws Err_FileSys;

	I_File fileNextAbsent(String name, String suffix);

	boolean knows(String filename);

	boolean knowsDir(String subPathAbsolute);

	boolean knowsFile(String subPathAbsolute);

	/**
	 * setReadOnly can fail with Err_FileSys, while deleteFiles and the content listings declare no
	 * checked error.
	 */
	void setReadOnly() throws Err_FileSys;

}
