/*
 * Writes a properties file from a script through chained setters and a key removal, then reads it
 * back through a File argument. It checks the typed getters, the defaults for absent keys, the
 * error texts for an unknown key and a wrongly typed value, and the header line of the written
 * file.
 */
package org.quatevia.lib.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.ScriptRun;

class PropertiesFileTest {

	@TempDir
	Path dir;


	@Test
	void writeRead() throws Exception {
		final Path file = this.dir.resolve( "t.properties" );
		// FILE becomes the quoted path before the script runs, so the plain path string and the
		// File(...) form name the same temporary file.
		final String out = ScriptRun.output( """
			PropertiesFile("Test", FILE).setStr("name", "Max").setInt("age", 5).setBool("ok", true).setStr("gone", "x").removeKey("gone").write
			p = PropertiesFile("Test", File(FILE)).read
			p.getStr("name").print
			p.getInt("age").print
			p.getBool("ok").print
			p.getStr("gone", "default").print
			p.getInt("nope", 7).print
			Try
				p.getStr("nope")
			.catch
				it.message.print
			Try
				p.setInt("age", "five")
			.catch
				it.message.print
			""".replace( "FILE", '"' + file.toString() + '"' ) );
		assertEquals( "Max\n5\ntrue\ndefault\n7\nInvalid key: Key not known: nope\nInvalid type of argument: Got <Str> \"five\" as argument 2 for '.setInt', expected: <Int>\n", out );
		final String text = Files.readString( file );
		// The key "gone" was set and then removed before write, so it must leave no trace in the
		// text.
		assertTrue( text.startsWith( "#Test\n" ) && text.contains( "name=Max\n" ) && !text.contains( "gone" ), text );
	}

}
