package org.quatevia.object.magic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.JayMo;
import org.quatevia.ScriptRun;

/**
 * The magic vars "app" and "jaymo".
 */
public class MagicVarTest {

	@TempDir
	Path dir;


	@Test
	public void app() throws Exception {
		final Path out = this.dir.resolve( "out.txt" );
		final Path log = this.dir.resolve( "log.txt" );
		Files.writeString( out, "old\n" );
		final ScriptRun r = ScriptRun.of( "app.args.print\n"
			+ "app.setLogFile(\"" + log + "\")\n"
			+ "\"to log\".print\n"
			+ "app.setOutput(\"" + out + "\", true)\n"
			+ "\"to file\".print\n"
			+ "app.resetOutput\n"
			+ "\"back\".print\n"
			+ "app.exit(3)\n"
			+ "\"not reached\".print\n", "x", "y" );
		assertEquals( 3, r.exit, r.err );
		assertEquals( "[\"x\",\"y\"]\nto log\nback\n", r.out );
		assertEquals( "to file\n", Files.readString( out ) );
		final String logged = Files.readString( log );
		assertTrue( logged.contains( "\nto log\n" ) && logged.contains( "\nto file\n" ) && logged.contains( "\nback\n" ), logged );
	}

	@Test
	public void jaymo() throws Exception {
		final Path other = this.dir.resolve( "other.jmo" );
		Files.writeString( other, "__ARGS.print\n5 * 7\n" );
		// The Java imports of this script still hold after the other script ran.
		final String out = ScriptRun.output( ">java(java.io.File)\n"
			+ "jaymo.version.print\n"
			+ "jaymo.allTypes.contains(\"Str\", \"List\").print\n"
			+ "jaymo.run(\"" + other + "\", [\"p\",\"q\"]).print\n"
			+ "Java_File(\"f.txt\").getName.print\n"
			+ "jaymo.exec(\"(2 + 3).print\")\n" );
		assertEquals( JayMo.version().toStringShort() + "\ntrue\n[\"p\",\"q\"]\n35\nf.txt\n5\n", out );
	}

	@Test
	public void refusals() throws Exception {
		final ScriptRun app = ScriptRun.of( ">strictSandbox\napp.args.print\n" );
		assertEquals( 1, app.exit );
		assertTrue( app.err.contains( "Sandbox" ) && app.err.contains( "Detail:   app\n" ), app.err );

		final ScriptRun jaymo = ScriptRun.of( ">strictSandbox\njaymo.version.print\njaymo.exec(\"1.print\")\n" );
		assertEquals( 1, jaymo.exit );
		assertEquals( JayMo.version().toStringShort() + "\n", jaymo.out );
		assertTrue( jaymo.err.contains( "Sandbox" ) && jaymo.err.contains( "Detail:   jaymo.exec\n" ), jaymo.err );

		// Hot code needs >unsafeHotCode.
		final ScriptRun hot = ScriptRun.of( "app.exec(\"5.print\")\n" );
		assertEquals( 1, hot.exit );
		assertFalse( hot.out.contains( "5" ), hot.out );
		assertTrue( hot.err.contains( "unsafe hot code" ), hot.err );
		final ScriptRun hotOk = ScriptRun.of( ">unsafeHotCode\nx = 2\napp.exec(\"(x * 4).print\")\n" );
		assertEquals( "8\n", hotOk.out, hotOk.err );
	}

}
