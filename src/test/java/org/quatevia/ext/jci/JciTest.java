/*
 * Compiles Java source text with JCI_Janino from a script, then creates objects from the result
 * and calls their methods. Source comes from inline strings or from a source directory, and
 * classes go to memory or to a target directory. A compile error is returned in the result's error
 * list, while a bad source setup, a missing target directory and an unknown class throw errors the
 * script can catch.
 */
package org.quatevia.ext.jci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.ScriptRun;

/**
 * JCI_Source, JCI_Target, JCI_Janino and JCI_Result: Java source compiled from a script.
 */
class JciTest {

	@Test
	void compileReadErrorsAndCreate() throws Exception {
		// In the Java text block \\" becomes \" in the script, which escapes a quote inside the
		// script string. A failed compile throws nothing: errors lists one message, read as
		// errors[1] because lists count from 1.
		final ScriptRun r = ScriptRun.of( """
			src = JCI_Source()
			src.add("demo/Hello.java", "package demo; public class Hello { public String greet() { return \\"Hi from Java\\"; } public int twice(int x) { return 2 * x; } }")
			res = JCI_Janino().compile(src, JCI_Target())
			res.errors.print
			o = res.new("demo.Hello")
			o.greet.print
			o.twice(21).print
			bad = JCI_Source().add("demo/Bad.java", "package demo; public class Bad { int x = }")
			r2 = JCI_Janino().compile(bad, JCI_Target())
			r2.errors.len.print
			r2.errors[1].print
			""" );
		assertEquals( """
			[]
			Hi from Java
			42
			1
			demo/Bad.java:1[42] File demo/Bad.java, Line 1, Column 42: Unexpected token "}" in primary
			""", r.out, r.err );
		// Each compile error is also written to stderr as a warning with file, line and column.
		assertTrue( r.err.startsWith( "Warning: Compile error / demo/Bad.java (1:42)" ), r.err );
		assertEquals( 0, r.exit, r.err );
	}

	/** Sources read from a directory, classes written to a directory. */
	@Test
	void directories( @TempDir final Path dir ) throws Exception {
		// The file sits under in/demo so that the name demo/Sum.java resolves against the source
		// directory given to setDir.
		final Path in = Files.createDirectories( dir.resolve( "in/demo" ) );
		final Path out = Files.createDirectories( dir.resolve( "out" ) );
		Files.writeString( in.resolve( "Sum.java" ), "package demo; public class Sum { public int add(int a, int b) { return a + b; } }" );
		// app.args[1] is the source root and app.args[2] the class output directory.
		final String printed = ScriptRun.output( """
			src = JCI_Source().add("demo/Sum.java").setDir(app.args[1])
			res = JCI_Janino().compile(src, JCI_Target().setDir(app.args[2]))
			res.new("demo.Sum").add(2, 3).print
			""", dir.resolve( "in" ).toString(), out.toString() );
		assertEquals( "5\n", printed );
		// Class files are written under their package path in the target directory.
		assertTrue( Files.isRegularFile( out.resolve( "demo/Sum.class" ) ) );
	}

	/** No class added, inline and directory sources mixed, missing target directory, unknown class. */
	@Test
	void errorPaths() throws Exception {
		// The first compile has no class. The second mixes an inline class with setDir. The third
		// fails already in setDir, before any compile. The fourth compiles A and then asks for
		// class B.
		final ScriptRun r = ScriptRun.of( """
			::show(Error e)
				(e.group + ": " + e.title + " / " + e.detail).print
			Try
				JCI_Janino().compile(JCI_Source(), JCI_Target())
			.catch
				show(it)
			Try
				JCI_Janino().compile(JCI_Source().add("A.java", "class A {}").setDir("/tmp"), JCI_Target())
			.catch
				show(it)
			Try
				JCI_Target().setDir("/nonexistent/dir")
			.catch
				show(it)
			src = JCI_Source().add("A.java", "public class A {}")
			Try
				JCI_Janino().compile(src, JCI_Target()).new("B")
			.catch
				show(it)
			""" );
		// The texts are compared exactly, spelling included.
		assertEquals( """
			ExtError: Invalid source definition / At least one class must be added.
			ExtError: Invalid source definition / It' not possible to mix classes from source with classes from directory.
			ExtError: Invalid source / This is not an directory: /nonexistent/dir
			ExtError: Class load error / B
			""", r.out, r.err );
		assertEquals( 0, r.exit, r.err );
	}

}
