/*
 * Reads an INI-style file into a MIniConf and gets typed values by key. Keys inside a section get
 * the section name and a dot in front of them. Missing keys return nil or a given default, and a
 * default of the wrong type is rejected.
 */
package org.quatevia.lib.miniconf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.ScriptRun;

class MIniConfTest {

	@Test
	void readFile( @TempDir final Path dir ) throws Exception {
		final Path ini = dir.resolve( "app.ini" );
		// The # line adds no key. Quotes are removed from values. The comma inside "c, d" does not
		// split the list. Pool(4, fast) becomes a name with its arguments as strings.
		Files.writeString( ini, """
			# settings
			name = "Test App"
			port = 8080
			[db]
			ratio = 0.75
			debug = true
			hosts = [a, b, "c, d"]
			conn = Pool(4, fast)
			""" );
		final String out = ScriptRun.output( """
			c = MIniConf().read(File("%s"))
			c.getKeys.print
			c.getStr("name").print
			(c.getInt("port") + 1).print
			c.getDec("db.ratio").print
			c.getBool("db.debug").print
			c.getList("db.hosts").describe
			c.getObject("db.conn").describe
			c.getInt("missing").print
			c.getInt("missing", 7).print
			MIniConf().parse("a = 1").getInt("a").print
			Try
				c.getInt("port", "x")
			.catch
				it.message.print
			""".formatted( ini ) );
		// getKeys keeps the file order and the db. prefix.
		assertEquals( """
			["name","port","db.ratio","db.debug","db.hosts","db.conn"]
			Test App
			8081
			0.75
			true
			["a","b","c, d"]
			["Pool",["4","fast"]]
			nil
			7
			1
			Invalid type of argument: Got <Str> "x" for '.getInt', expected: <Int>
			""", out );
	}
}
