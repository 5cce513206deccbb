/*
 * Runs small database scripts through ScriptRun and compares what they print with the expected
 * text. Each test connects or opens, creates a table, writes and reads rows, and closes. The tests
 * cover the in-memory HSqlDB, a file-based SQLite3 database, a MySQL server, and the failures a
 * script can catch or that only print a warning.
 */
package org.quatevia.ext.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.ScriptRun;

/**
 * HSqlDB, SQLite3 and MySQL with DBResult from a script. MySQL needs the MariaDB server that .ci/run starts on
 * 127.0.0.1:3306 (database jmo_test, user jmo, password jmo_pass); without it the test fails.
 */
class DatabaseTest {

	/**
	 * Script source for the MySQL constructor, which gets the host and port, database, user and
	 * password. It is put in front of the script text in mysql().
	 */
	private static final String MYSQL = "MySQL(\"127.0.0.1:3306\", \"jmo_test\", \"jmo\", \"jmo_pass\")";


	@Test
	void hsqldb() throws Exception {
		// Each update prints its row count: 2 for the insert and 2 for the unconditional UPDATE.
		// Columns are picked by their upper-case title, as in asInt("AGE"). After the update the
		// ages are 31 and 43, so SUM gives 74. A query that finds no row prints nil.
		final String out = ScriptRun.output( """
			db = HSqlDB()
			db.connect
			db.exec("CREATE TABLE person (id INT, name VARCHAR(20), age INT)")
			db.update("INSERT INTO person VALUES (1, 'Anna', 30), (2, 'Bert', 42)").print
			db.query("SELECT * FROM person ORDER BY id").table.print
			db.query("SELECT name FROM person WHERE id = 2").asStr.print
			db.query("SELECT id, age FROM person WHERE id = 1").asInt("AGE").print
			db.update("UPDATE person SET age = age + 1").print
			db.query("SELECT * FROM person WHERE id = 2").list.print
			db.query("SELECT SUM(age) FROM person").object.print
			db.query("SELECT * FROM person WHERE id = 9").print
			db.close
			""" );
		// HSqlDB reports column titles in upper case, and the table view pads cells and underlines
		// the titles.
		assertEquals( """
			2
			ID | NAME | AGE
			---+------+----
			 1 | Anna |  30
			 2 | Bert |  42
			Bert
			30
			2
			[2,"Bert",43]
			74
			nil
			""", out );
	}

	/** A file database keeps its data over close and a new connection; SQLite tables have no titles. */
	@Test
	void sqlite3( @TempDir final Path dir ) throws Exception {
		// The file path is passed as a script argument and read as app.args[1], so arguments are
		// counted from 1. Reopening with db2 shows that the rows were stored in the file.
		final String out = ScriptRun.output( """
			file = app.args[1]
			db = SQLite3(file)
			db.open
			db.exec("CREATE TABLE person (id INT, name TEXT, age INT)")
			db.update("INSERT INTO person VALUES (1, 'Anna', 30), (2, 'Bert', 42)").print
			db.close
			db2 = SQLite3(file)
			db2.open
			db2.query("SELECT * FROM person ORDER BY id").table.print
			db2.query("SELECT age * 1.5 FROM person WHERE id = 1").asDec.print
			db2.update("UPDATE person SET age = age + 1 WHERE age > 40").print
			db2.query("SELECT age FROM person WHERE name = 'Bert'").long.print
			db2.close
			""", dir.resolve( "test.sqlite" ).toString() );
		// 30 * 1.5 gives 45.0. The guarded update touches only Bert (42 > 40), so it prints 1, and
		// Bert's age is then 43.
		assertEquals( """
			2
			1 | Anna | 30
			2 | Bert | 42
			45.0
			1
			43
			""", out );
		// The database must have been written to the file and not kept only in memory.
		assertTrue( Files.size( dir.resolve( "test.sqlite" ) ) > 0 );
	}

	@Test
	void mysql() throws Exception {
		// The text block begins with a line break, so the MySQL constructor ends its own script
		// line. DROP TABLE IF EXISTS clears a table left behind by an earlier run of this test on
		// the same server.
		final String out = ScriptRun.output( "db = " + DatabaseTest.MYSQL + """

			db.connect
			db.exec("DROP TABLE IF EXISTS person")
			db.exec("CREATE TABLE person (id INT, name VARCHAR(20), age INT)")
			db.update("INSERT INTO person VALUES (1, 'Anna', 30), (2, 'Bert', 42)").print
			db.query("SELECT * FROM person ORDER BY id").table.print
			db.query("SELECT name FROM person WHERE id = 2").str.print
			db.update("UPDATE person SET age = age + 1 WHERE age > 40").print
			db.query("SELECT age FROM person WHERE name = 'Bert'").int.print
			db.exec("DROP TABLE person")
			db.close
			""" );
		// MySQL keeps the titles in the lower case used in CREATE TABLE, unlike HSqlDB.
		assertEquals( """
			2
			id | name | age
			---+------+----
			 1 | Anna |  30
			 2 | Bert |  42
			Bert
			1
			43
			""", out );
	}

	/** Closed connection, wrong argument, single read of a result, unknown column, second open/close, bad login. */
	@Test
	void errorPaths() throws Exception {
		// The script calls in order: a query before opening, a List where a Str is expected, a
		// second read of the same result, an unknown column, a second open, two closes, an update
		// after close, and a MySQL login with the wrong password. The login case prints only group
		// and title.
		final ScriptRun r = ScriptRun.of( """
			::show(Error e)
				(e.group + ": " + e.title + " / " + e.detail).print
			db = HSqlDB()
			Try
				db.query("VALUES (1)")
			.catch
				show(it)
			db.open
			Try
				db.query(["a"])
			.catch
				show(it)
			r = db.query("VALUES (7)")
			r.int.print
			Try
				r.str
			.catch
				show(it)
			Try
				db.query("VALUES (7)").int("NOPE")
			.catch
				show(it)
			db.open
			db.close
			db.close
			Try
				db.update("DELETE FROM x")
			.catch
				show(it)
			Try
				MySQL("127.0.0.1:3306", "jmo_test", "jmo", "wrong").connect
			.catch
				(it.group + ": " + it.title).print
			""" );
		// The second open and the second close throw nothing, so they add no line to stdout.
		assertEquals( """
			ExecError: Database-Connection-Error / Please open connection first!
			CodeError: Invalid type of argument / Got <List> ["a"] for '.query', expected: <Str>
			7
			ExtError: Database-Read-Error / Unfortunately you can only read once from this result.
			ExtError: Database-Error / Column not found: NOPE
			ExecError: Database-Connection-Error / Please open connection first!
			ExtError: Database connect error!
			""", r.out, r.err );
		// Those two cases only write warnings to stderr.
		assertTrue( r.err.contains( "Database is already open." ) && r.err.contains( "Database not open or already closed." ), r.err );
		// The warnings do not change the exit code.
		assertEquals( 0, r.exit, r.err );
	}

}
