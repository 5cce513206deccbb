/*
 * Tests version data: how build numbers are kept in a build file, how version values are written
 * to file fields and read back, and how format patterns render them. The build-file test starts a
 * second JVM running Caller with a temporary folder as working directory, reads the lines marked
 * "RESULT " from its output, then inspects the files Caller left under that folder's "src". The
 * other tests stay in process and compare fixed version values with the text of toFormat, format,
 * toString and the older-layout parser. The classes from de.mn77.base.version.data are distinct
 * from the same-named ones in this package and produce different text.
 */
package de.mn77.base.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.error.Err_Runtime;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Lib_VersionTest {

	/**
	 * A program that keeps its build number beside its class: run in its own JVM, with the
	 * project's "src" both as the working place for writing and on the class path for reading.
	 */
	public static class Caller {

		public static void main( final String[] args ) throws Exception {
			// Three objects with the same version are set up in turn against one build file; the
			// printed builds 1, 2 and 2 show the first two calls advancing the stored number and
			// initKeep reusing it.
			final VersionData_ABC v1 = new VersionData_ABC( 2, 5, 1, 3 );
			Lib_Version.init( v1, true );
			final VersionData_ABC v2 = new VersionData_ABC( 2, 5, 1, 3 );
			Lib_Version.init( v2, false );
			final VersionData_ABC v3 = new VersionData_ABC( 2, 5, 1, 3 );
			Lib_Version.initKeep( v3 );
			String again;
			try {
				// This init with a three-part version must throw Err_Runtime for the test to pass;
				// the catch turns that into the word refused in the result line.
				Lib_Version.init( new VersionData_ABC( 2, 5, 1 ), true );
				again = "written";
			}
			catch( final Err_Runtime e ) {
				again = "refused";
			}
			System.out.println( "RESULT " + v1.getBuild() + " " + v2.getBuild() + " " + v3.getBuild() + " " + again + " " + v3.toFormat( "%1.%2.%3%D build %b" ) );

			final de.mn77.base.version.data.VersionData_Year year = new de.mn77.base.version.data.VersionData_Year( 2024, 3, DEVSTAGE.BETA, 2 );
			// Date, time and build come first, then the data token; toFileData appends the
			// version's own fields to the same list.
			final List<Object> line = new ArrayList<>( List.of( "2024-05-06", "07:08:09", 7L, year.getDataToken() ) );
			year.toFileData( line );
			final BuildFile file = new BuildFile( "/version/year.build" );
			file.write( line );
			// The lines read back are joined with | so the test can compare them as one string.
			System.out.println( "RESULT " + String.join( "|", file.read() ) );
		}

	}


	/**
	 * Returns the file-system path of the directory or archive the class was loaded from, so the
	 * child JVM finds the same compiled classes.
	 */
	private static String iLocation( final Class<?> c ) throws Exception {
		return Path.of( c.getProtectionDomain().getCodeSource().getLocation().toURI() ).toString();
	}

	@Test
	void buildFileCycleInOwnJvm( @TempDir final Path dir ) throws Exception {
		final Path src = dir.resolve( "src" );
		Files.createDirectories( src.resolve( "de/mn77/base/version" ) );
		Files.createDirectories( src.resolve( "version" ) );
		// The child's class path: the library classes, the test classes holding Caller, then the
		// temporary src folder.
		final String cp = iLocation( Lib_Version.class ) + File.pathSeparator + iLocation( Caller.class ) + File.pathSeparator + src;
		final File out = dir.resolve( "out.txt" ).toFile();
		// The java launcher of the running JRE is used; error output is merged into the output
		// file so a failure shows in the messages below.
		final Process p = new ProcessBuilder( Path.of( System.getProperty( "java.home" ), "bin", "java" ).toString(), "-cp", cp, Caller.class.getName() )
			.directory( dir.toFile() ).redirectErrorStream( true ).redirectOutput( out ).start();
		// waitFor returns false if the child is still running after 60 seconds.
		assertTrue( p.waitFor( 60, TimeUnit.SECONDS ) );
		final String text = Files.readString( out.toPath() );
		// The child's whole output is the failure message, so a stack trace from Caller becomes
		// visible.
		assertEquals( 0, p.exitValue(), text );

		// substring(7) strips the seven characters of the "RESULT " prefix.
		final List<String> results = text.lines().filter( l -> l.startsWith( "RESULT " ) ).map( l -> l.substring( 7 ) ).toList();
		assertEquals( 2, results.size(), text );
		assertEquals( "1 2 2 refused 2.5.1-dev3 build 2", results.get( 0 ) );
		// The build file sits beside Caller's class under the package path, named after the nested
		// class's binary name plus ".build".
		final String line = Files.readString( src.resolve( "de/mn77/base/version/Lib_VersionTest$Caller.build" ) );
		// After the timestamp come the build 2, the token b and the four version numbers.
		assertTrue( line.matches( "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 2 b 2 5 1 3" ), line );

		assertEquals( "2024-05-06|07:08:09|7|y|2024|3|2", results.get( 1 ) );
		final String[] parts = results.get( 1 ).split( "\\|" );
		// Fields from index 4 on belong to the version itself, after date, time, build and the
		// token.
		final de.mn77.base.version.data.VersionData_Year year = new de.mn77.base.version.data.VersionData_Year( new MDateTime( parts[0] + " " + parts[1] ), Long.parseLong( parts[2] ), Arrays.copyOfRange( parts, 4, parts.length ) );
		assertEquals( "2024.3-2 (Build: 7 - 2024-05-06)", year.toString() );
	}

	@Test
	void fileFieldsReadBackAsWritten() {
		final MDateTime time = new MDateTime( 2024, 5, 6, 7, 8, 9 );
		final VersionData_ABC abc = new VersionData_ABC( 2, 5, 1, 3 );
		// iFields turns the written values into Strings, as a file would hand them back.
		final VersionData_ABC abc2 = new VersionData_ABC( time, 4L, iFields( abc.toFileData() ) );
		assertEquals( "2.5.1-dev3 4", abc2.toFormat( "%1.%2.%3%D %b" ) );
		final VersionData_Standard std = new VersionData_Standard( 1, 4, VERSIONTYPE.BETA, 2 );
		// The Standard text form shows the date with milliseconds, while Single and Year show only
		// the day.
		assertEquals( "1.4-Beta.2 (Build: 4 - 2024-05-06 07:08:09.000)", new VersionData_Standard( time, 4L, iFields( std.toFileData() ) ).toString() );
		final VersionData_Single single = new VersionData_Single( 7, VERSIONTYPE.ALPHA, 1 );
		assertEquals( "7a-1 (Build: 4 - 06.05.2024)", new VersionData_Single( time, 4L, iFields( single.toFileData() ) ).toString() );
		final VersionData_Year year = new VersionData_Year( 2023, 2, VERSIONTYPE.RELEASE, 5 );
		assertEquals( "2023.2-5 (Build: 4 - 06.05.2024)", new VersionData_Year( time, 4L, iFields( year.toFileData() ) ).toString() );

		final List<Object> fields = new ArrayList<>();
		// The data-package classes fill a given list, whereas the classes above return an array
		// from toFileData.
		new de.mn77.base.version.data.VersionData_ABCD( 1, 2, 3, 4 ).toFileData( fields );
		final de.mn77.base.version.data.VersionData_ABCD abcd = new de.mn77.base.version.data.VersionData_ABCD( time, 9L, iFields( fields.toArray() ) );
		assertEquals( "1.2.3dev4 (Build: 9 - 2024-05-06 07:08:09)", abcd.toString() );
		// toString puts dev4 straight after the third number, while %D in a pattern adds a dash.
		assertEquals( "1.2.3-dev4 9 2024-05-06", abcd.format( "%1.%2.%3%D %b %YYYY-MM-DD" ) );

		// The older layout: major minor type unused [fix] build date time
		final I_VersionData old = VersionData_Standard.fromOld( "1 4 B x 3 12 2024-05-06 07:08:09".split( " " ) );
		// Worked: major 1, minor 4, type B, unused x, fourth number 3, build 12; %?t renders the
		// type as a lower-case letter in front of the fourth number.
		assertEquals( "1.4b3 12", old.toFormat( "%1.%2%?tf %b" ) );
		// With type R the fourth number is absent, so 12 is read as the build.
		assertEquals( 12L, VersionData_Standard.fromOld( "1 4 R x 12 2024-05-06 07:08:09".split( " " ) ).getBuild() );
	}

	private static String[] iFields( final Object[] data ) {
		final String[] result = new String[data.length];
		// Concatenating with "" turns a null element into the text "null" instead of throwing.
		for( int i = 0; i < data.length; i++ )
			result[i] = "" + data[i];
		return result;
	}

	@Test
	void formatPlaceholders() {
		// Not loaded: build and date stay empty
		final VersionData_Standard beta = new VersionData_Standard( 1, 4, VERSIONTYPE.BETA, 2 );
		// Unloaded values: %t gives the type letter upper-case, %?t lower-case, %f the fourth
		// number and %-f the same with a dash; %b and the date give nothing.
		assertEquals( "1.4b2 [B] 2 -2 ()", beta.toFormat( "%1.%2%?tf [%t] %f %-f (%b%dd.mm.yyyy)" ) );
		final VersionData_Standard rel = new VersionData_Standard( 1, 4, VERSIONTYPE.RELEASE, 2, 8L, new MDateTime( 2024, 5, 6, 7, 8, 9 ) );
		assertEquals( "1.4-2 8 06.05.2024", rel.toFormat( "%1.%2%?tf %b %dd.mm.yyyy" ) );
		// A fourth number of 0 is left out of toString_Dots.
		assertEquals( "1.4 (8)", new VersionData_Standard( 1, 4, VERSIONTYPE.RELEASE, 0, 8L, new MDateTime( 2024, 5, 6, 7, 8, 9 ) ).toString_Dots() );
		assertEquals( "3.0.0", new VersionData_ABC( 3, 0, 0 ).toFormat( "%1.%2.%3%D" ) );
		assertEquals( "5.1", new VersionData_Single( 5, VERSIONTYPE.RELEASE, 1 ).toFormat( "%n%?t.%f" ) );

		final de.mn77.base.version.data.VersionData_Year y = new de.mn77.base.version.data.VersionData_Year( 2024, 3, DEVSTAGE.BETA, 0 );
		// %?2 adds ".3" and %?3 drops the zero part, while %3 always prints "-0".
		assertEquals( "2024.3 2024.3-0 b B", y.format( "%y%?2%?3 %y.%2%3 %?t %t" ) );
		// Without a loaded build, the build and date come out blank.
		assertEquals( "7 (Build:  - )", new de.mn77.base.version.data.VersionData_Single( 7 ).toString() );
		assertEquals( "1.2", new de.mn77.base.version.data.VersionData_ABC( 1, 2, 0 ).toStringShort() );

		// Numbers out of range and unknown tokens are refused
		assertThrows( Err_Runtime.class, () -> new VersionData_Standard( -1, 0, VERSIONTYPE.RELEASE, 0 ) );
		assertThrows( Err_Runtime.class, () -> VERSIONTYPE.get( 'Q' ) );
		assertThrows( Err_Runtime.class, () -> DEVSTAGE.parse( 'Q' ) );
		// A year that is too small and a second number of 0 are both refused.
		assertThrows( Err_Runtime.class, () -> new de.mn77.base.version.data.VersionData_Year( 1800, 1 ) );
		assertThrows( Err_Runtime.class, () -> new de.mn77.base.version.data.VersionData_Year( 2024, 0 ) );
		assertThrows( Err_Runtime.class, () -> new de.mn77.base.version.data.VersionData_ABC( 1, -2, 0 ) );
		assertThrows( Err_Runtime.class, () -> new de.mn77.base.version.data.VersionData_Single( -1 ) );
	}

}
