package org.quatevia.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.quatevia.object.NumberTypesTest.check;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

/**
 * Sys, Cmd, Input, Java, Use, Warning, Error from a script.
 */
class SystemTypesTest {

	@Test
	void eachSystemType() throws Exception {
		final ScriptRun r = ScriptRun.withInput( "Ann\n 42 \nyes\n", """
			Sys.os.print
			Cmd("echo hi").pipe.print
			`exit 3`.live.print
			n = Input("Name? ").str
			("Hello " + n).print
			Input.int.describe
			Input.bool.print
			Input.str.print
			Use(false, "y", "n").print
			w = Warning("Careful", "watch out")
			w.message.print
			w.throw
			Try
				Error("Bad", "very bad").throw
			.catch
				(it.title + "/" + it.detail).print
			""" );
		assertEquals( System.getProperty( "os.name" ) + """

			hi
			3
			Name? Hello Ann
			42i
			true
			nil
			n
			Careful
			Bad/very bad
			""", r.out, r.err );
		assertTrue( r.err.startsWith( "Warning: Careful / watch out @ " ), r.err );
		assertEquals( 0, r.exit, r.err );
	}

	@Test
	void javaBridge() throws Exception {
		check( """
			>import(java.text)
			>java(java.io.File)
			sb = Java_StringBuilder("ab")
			sb.append("cd")
			sb.toString.print
			Java_File("/tmp").getName.print
			Java_DecimalFormat("0.00").format(3.14159).print
			Java_Math.max(3, 9).print
			Java("java.lang.Integer", 5).print
			Try
				Java_StringBuilder("x").nope
			.catch
				it.detail.print
			""", """
			abcd
			tmp
			3.14
			9
			5
			Java_StringBuilder.nope
			""" );
	}

	@Test
	void javaSwitches() throws Exception {
		ScriptRun r = ScriptRun.of( "Java_File(\"/tmp\").print\n" );
		assertEquals( 1, r.exit );
		assertTrue( r.err.contains( "Unknown Java class" ), r.err );
		r = ScriptRun.of( ">strictNoJava\nJava_StringBuilder(\"x\").print\n" );
		assertEquals( 1, r.exit );
		assertTrue( r.err.contains( "Pure Java objects are forbidden" ), r.err );
		r = ScriptRun.of( "x = 1\n>import(java.text)\n" );
		assertEquals( 1, r.exit );
		assertTrue( r.err.contains( "only allowed at the top" ), r.err );
	}

}
