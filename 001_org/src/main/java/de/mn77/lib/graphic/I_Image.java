/*
 * Contract for an image that can be measured, turned into a BufferedImage, an Icon or PNG bytes,
 * copied, disposed and saved in one of the IMAGE_FORMAT formats.
 */
package de.mn77.lib.graphic;

import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.I_File;

import java.awt.image.BufferedImage;

import javax.swing.Icon;

public interface I_Image {

	I_Image copy();

	void dispose();

	byte[] getBytesPNG();

	int getColorBitsOriginal();

	int getHeight();

	Icon getIcon();

	BufferedImage getImage();

	int getWidth();

	/**
	 * Only this overload returns the file it wrote into the directory.
	 */
	I_File save( I_Directory dir, String name, IMAGE_FORMAT format, boolean addSuffix ) throws Err_FileSys;

	void save( String file, IMAGE_FORMAT format, boolean addSuffix ) throws Err_FileSys;

	void saveJPEG( String file, boolean addSuffix ) throws Err_FileSys;

	/**
	 * @param quality 1 - 100
	 */
	void saveJPEG( String file, int quality, boolean addSuffix ) throws Err_FileSys;
}
