package de.mn77.miniconf;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.Lib_TextFile;
import de.mn77.miniconf.result.MIniConfResult;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Reads a mini INI configuration:
 *
 * <pre>
 * # comment (also ';')
 * key = value
 * name = "quoted text"
 * list = [a, b, "c, d"]
 * object = Type(arg1, arg2)
 * [section]
 * key = value    (read as "section.key")
 * </pre>
 */
public class MIniConf {

	public static MIniConfResult parse( final File file ) throws Err_FileSys {
		return MIniConf.parse( Lib_TextFile.read( file ) );
	}

	/**
	 * A later key replaces an earlier one. A line that is no comment, section or key=value is an
	 * error.
	 */
	public static MIniConfResult parse( final String text ) {
		final LinkedHashMap<String, String> items = new LinkedHashMap<>();
		String section = "";
		int lineNr = 0;

		for( final String raw : text.split( "\r?\n|\r" ) ) {
			lineNr++;
			final String line = raw.trim();
			if( line.length() == 0 || line.charAt( 0 ) == '#' || line.charAt( 0 ) == ';' )
				continue;

			if( line.charAt( 0 ) == '[' && line.charAt( line.length() - 1 ) == ']' ) {
				section = line.substring( 1, line.length() - 1 ).trim();
				continue;
			}

			final int eq = line.indexOf( '=' );
			if( eq < 1 )
				throw Err.invalid( "Invalid line in MIniConf", "Line " + lineNr + ": " + raw );
			final String key = line.substring( 0, eq ).trim();
			final String value = line.substring( eq + 1 ).trim();
			items.put( section.length() == 0 ? key : section + '.' + key, value );
		}
		return new MIniConfResult( items );
	}

}
