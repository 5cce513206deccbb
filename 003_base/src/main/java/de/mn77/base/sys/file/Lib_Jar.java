package de.mn77.base.sys.file;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.stream.Lib_Stream;
import de.mn77.base.sys.MOut;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.ImageIcon;

public class Lib_Jar {

	/**
	 * Get the absolute path of a file in the jar
	 * @throws Err_FileSys
	 */
	public static String getAbsolutePath(String jarPath) throws Err_FileSys {
		// Class.getResource resolves a leading "/" from the classpath root.
		jarPath = Lib_Jar.iCheckLeadingSlash( jarPath, true );
		try {
			final URL url = Lib_Jar.class.getResource( jarPath );

			if(url == null) Err.fsAccess( "File is missing", jarPath );
			// URL paths are percent-encoded (e.g. a space as %20), and decoding gives a file path.
			return URLDecoder.decode( url.getPath(), "UTF-8" );
		}
		catch(final Err_FileSys e) {
			throw Lib_Jar.iError( e, jarPath );
		}
		catch(final UnsupportedEncodingException e) {
			throw Err.exit( e ); // Never happens, UTF-8 is always supported
		}
	}

	/**
	 *
	 * @param jarPath abs/rel-path FROM THE CODE with "/", needs to point to a folder, not to the current file/classpath
	 * @param jarFilename
	 * @param jarSuffix
	 * @return a newly created temp-file with file-content of the jar
	 * @throws Err_FileSys
	 * @throws IOException
	 */
	public static File getFileCopy(String jarPath, final String jarFilename, final String jarSuffix) throws IOException, Err_FileSys {
		// The trailing slash is dropped so the join adds exactly one, e.g. "/res/", "logo", "png"
		// gives "/res/logo.png".
		if(jarPath.endsWith( "/" )) jarPath = jarPath.substring( 0, jarPath.length() - 1 );

		final InputStream is = Lib_Jar.getStream( jarPath + "/" + jarFilename + "." + jarSuffix );
		final MFile tempFile = Lib_FileSys.createTempFile( jarFilename, jarSuffix );
		Lib_Stream.connect( is, tempFile.write(), false, true );
		return tempFile.getFile();
	}

	public static ImageIcon getImageIcon(String jarPath) {
		// ClassLoader.getResource expects no leading slash, so it is removed after the check.
		jarPath = Lib_Jar.iCheckLeadingSlash( jarPath, false );

		final URL res = Lib_Jar.class.getClassLoader().getResource( jarPath );
		if(res == null) throw new Err_Runtime( "Image read error", jarPath );
		return new ImageIcon( res );
	}

	/**
	 * Get contents of a file in the jar as stream
	 * @throws Err_FileSys
	 */
	public static InputStream getStream(String jarPath) throws Err_FileSys {
		jarPath = Lib_Jar.iCheckLeadingSlash( jarPath, true );
		try {
			final URL url = Lib_Jar.class.getResource( jarPath );

			// Existence is checked through the URL first, so a missing resource raises Err_FileSys
			// instead of a null stream.
			if(url == null) Err.fsAccess( "File is missing", jarPath );
			return Lib_Jar.class.getResourceAsStream( jarPath );
		}
		catch(final Err_FileSys e) {
			throw Lib_Jar.iError( e, jarPath );
		}
	}

	// --- Internal functions ---

	private static String iCheckLeadingSlash(final String jarPath, final boolean leadingSlash) {
		Err.ifEmpty( jarPath );
		final boolean hasLeadingSlash = jarPath.charAt( 0 ) == '/';
		if(!hasLeadingSlash) Err.invalid( jarPath, "Jar-Path must start with a '/'!" );
		return leadingSlash ? jarPath : jarPath.substring( 1 );
	}

	private static Err_FileSys iError(final Err_FileSys e, final String file) {
		MOut.print( "File-Error: " + file );
		// A path with no '/' at all hints at dots used as separators.
		if(file.indexOf( '/' ) < 0) MOut.print( "Maybe used '.' instead of '/' for pathseparator?!" );
		e.addDetail( file );
		return e;
	}

}
