/*
 * Image file formats, each with the suffix used for its files, such as jpg for JPEG.
 */
package de.mn77.lib.graphic;

public enum IMAGE_FORMAT {

	BMP( "bmp" ),
	GIF( "gif" ),
	JPEG( "jpg" ),
	PNG( "png" );


	public final String defaultSuffix;


	IMAGE_FORMAT( final String defaultSuffix ) {
		this.defaultSuffix = defaultSuffix;
	}
}
