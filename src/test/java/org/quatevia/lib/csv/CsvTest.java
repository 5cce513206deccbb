/*
 * Parses CSV text into tables in a script, writes a table with titles to a temp file, appends more
 * rows, and reads the head and the data back. A broken quote and a missing file each throw an
 * error with a fixed message.
 */
package org.quatevia.lib.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.ScriptRun;

class CsvTest {

	@TempDir
	Path dir;


	@Test
	void parseWriteRead() throws Exception {
		final String file = this.dir.resolve( "t.csv" ).toString();
		// FILE is replaced by the quoted temp path. parseHead returns only the first row, and
		// parseData returns the rows after it. Csv("'", ";", "|") sets quote, separator and row
		// break, so "'p;q';r|s;t" gives two rows. append adds only the data rows of its table.
		final String out = ScriptRun.output( """
			c = Csv
			t = c.parse("a,b\\n1,\\"x,y\\"\\n3,4")
			t.print
			c.parseHead("a,b\\n1,2").print
			c.parseData("a,b\\n1,2").print
			Csv("'", ";", "|").parse("'p;q';r|s;t").print
			t.setTitles("A", "B")
			c.writeFull(FILE, t)
			c.append(FILE, c.parseData("h,i\\n5,6"))
			c.readHead(FILE).print
			c.readData(FILE).print
			c.parseHead("").print
			""".replace( "FILE", '"' + file + '"' ) );
		assertEquals( "a | b\n1 | x,y\n3 | 4\n[\"a\",\"b\"]\n1 | 2\np;q | r\ns   | t\n[\"A\",\"B\"]\na | b\n1 | x,y\n3 | 4\n5 | 6\n[]\n", out );
		// Every field is written in quotes, and the titles set with setTitles come first.
		assertEquals( "\"A\",\"B\"\n\"a\",\"b\"\n\"1\",\"x,y\"\n\"3\",\"4\"\n\"5\",\"6\"\n", Files.readString( Path.of( file ) ) );
	}

	@Test
	void errors() throws Exception {
		final String out = ScriptRun.output( """
			Try
				Csv.parse("a,\\"b")
			.catch
				it.message.print
			Try
				Csv.read("/nonexistent/t.csv")
			.catch
				it.message.print
			""" );
		assertEquals( "CSV-Table-Error: Invalid condition!\nFile-Access-Error: File/Directory-Access-Error\n", out );
	}

}
