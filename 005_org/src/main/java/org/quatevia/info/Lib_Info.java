package org.quatevia.info;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;

/**
 * Lists of the people behind the project, read from the resources "info/developers.txt",
 * "info/supporters.txt" and "info/sponsors.txt" (one name a line). A missing list is empty.
 */
public class Lib_Info {

	public static I_Object developers( final CallRuntime cr ) {
		return Lib_Info.iRead( "developers" );
	}

	public static I_Object sponsors( final CallRuntime cr ) {
		return Lib_Info.iRead( "sponsors" );
	}

	public static I_Object supporters( final CallRuntime cr ) {
		return Lib_Info.iRead( "supporters" );
	}

	private static JMo_List iRead( final String name ) {
		final ArrayList<I_Object> list = new ArrayList<>();
		final InputStream is = Lib_Info.class.getClassLoader().getResourceAsStream( "info/" + name + ".txt" );
		if( is != null ) try( BufferedReader br = new BufferedReader( new InputStreamReader( is, StandardCharsets.UTF_8 ) ) ) {
			String line;
			while( (line = br.readLine()) != null ) {
				line = line.trim();
				if( line.length() > 0 && line.charAt( 0 ) != '#' ) list.add( new Str( line ) );
			}
		}
		catch( final IOException e ) {
			// An unreadable list counts as empty.
		}
		return new JMo_List( list );
	}

}
