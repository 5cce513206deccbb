package org.quatevia.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.quatevia.object.NumberTypesTest.ERR;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.ScriptRun;

/**
 * File, Dir, Path, RandomAccessFile from a script, in a temporary directory; the sandbox refuses them.
 */
class FileTypesTest {

	@Test
	void eachFileType( @TempDir final Path dir ) throws Exception {
		final ScriptRun r = ScriptRun.of( """
			dir = Dir(__ARGS[1])
			f = File(dir.getPath + "/a.txt")
			f.write("one\\ntwo")
			f.append("\\nthree")
			f.lines.describe
			Dir(dir.getPath + "/sub").make
			dir.files.len.print
			dir.dirs.len.print
			p = Path(dir.getPath + "/a.txt")
			p.isFile.print
			r = RandomAccessFile(f, "rw")
			r.readString(3, true).print
			r.seek(1)
			r.writeString("ONE", false)
			r.getSize.print
			r.seek(20)
			r.readString(2, false).describe
			r.close
			f.read.print
			Path("a.txt").getParent.exists.print
			""", dir.toString() );
		assertEquals( """
			["one","two","three"]
			1
			1
			true
			one
			13
			""
			ONE
			two
			three
			true
			""", r.out, r.err );
		assertEquals( "ONE\ntwo\nthree", Files.readString( dir.resolve( "a.txt" ) ) );
		assertEquals( true, Files.isDirectory( dir.resolve( "sub" ) ) );
	}

	@Test
	void modesAndWrongTypes( @TempDir final Path dir ) throws Exception {
		final String out = ScriptRun.output( ERR + """
			f = File(__ARGS[1] + "/none.txt")
			err(:{File(List())})
			err(:{RandomAccessFile(f, "x")})
			err(:{RandomAccessFile(f, "r")})
			err(:{f.read})
			r = RandomAccessFile(f, "rw")
			err(:{r.readBytes(-1)})
			err(:{r.readString(-1, false)})
			""", dir.toString() );
		final String file = dir.resolve( "none.txt" ).toString();
		assertEquals( "Got <List> [] for 'File', expected: <Str>\n"
			+ "Allowed are (r,rw,rws,rwd), but got: x\n"
			+ file + " (No such file or directory)\n"
			+ "File: \"" + file + "\"\n"
			+ "The minimum is 0, but got: -1\nThe minimum is 0, but got: -1\n", out );
	}

	@Test
	void sandbox() throws Exception {
		final ScriptRun r = ScriptRun.of( ">strictSandbox\nFile(\"in.txt\").read.print\n" );
		assertEquals( 1, r.exit );
		assertTrue( r.out.isEmpty() && r.err.contains( "Sandbox" ) && r.err.contains( "Detail:   File\n" ), r.out + r.err );
	}

}
