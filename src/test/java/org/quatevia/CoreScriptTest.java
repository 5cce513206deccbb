/*
 * Runs scripts of the interpreter in a child JVM through ScriptRun and compares standard output,
 * error output and exit code with exact expected values. iOut serves scripts that must end with
 * exit 0 and no error output, and iFails serves scripts that must exit 1 with an error report
 * naming a title and a line. The tests go from the launcher itself (version, missing file,
 * arguments, exit codes) through each language construct to the strict switches and error paths.
 * Each run is a new process, so no interpreter state carries over between scripts.
 */
package org.quatevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The core constructs of the script language, each run as a script through the start class
 * (org.quatevia.JayMo), then the rules and error paths they rest on.
 */
class CoreScriptTest {

	/** Runs the script, expects a clean end and exactly this output. */
	private static void iOut( final String script, final String expected, final String... args ) throws Exception {
		final ScriptRun r = ScriptRun.of( script, args );
		// The script is the assertion message, so a failure shows its source; the error output is
		// checked first so that an error report shows up ahead of an output mismatch.
		assertEquals( "", r.err, script );
		assertEquals( 0, r.exit, script );
		assertEquals( expected, r.out, script );
	}

	/** Runs the script, expects exit code 1 and an error report with this title and line. */
	private static ScriptRun iFails( final String script, final String title, final int line ) throws Exception {
		final ScriptRun r = ScriptRun.of( script );
		assertEquals( 1, r.exit, script );
		// The newline right after the title means a longer title that starts with the same words
		// does not match.
		assertTrue( r.err.contains( title + "\n" ), script + "\n--- got:\n" + r.err );
		assertTrue( Pattern.compile( "\\n\\s*Line:\\s+" + line + "\\n" ).matcher( r.err ).find(), script + "\n--- got:\n" + r.err );
		// Returned so callers can check the output or the error text further.
		return r;
	}


	// --- The start ---

	@Test
	void startCommand() throws Exception {
		// Uses the java binary and class path of the running JVM, so the child loads the same
		// build.
		final String java = Path.of( System.getProperty( "java.home" ), "bin", "java" ).toString();
		final Path out = Files.createTempFile( "version", ".txt" );
		try {
			// Output goes to a file instead of a pipe, so the child cannot block on a full pipe
			// while the test waits for it.
			final Process p = new ProcessBuilder( java, "-cp", System.getProperty( "java.class.path" ), "org.quatevia.JayMo", "--version" ).redirectErrorStream( true ).redirectOutput( out.toFile() ).start();
			assertTrue( p.waitFor( 60, TimeUnit.SECONDS ) );
			assertEquals( 0, p.exitValue() );
			// Expects exactly one line: a word, a space and a three-part dotted number with an
			// optional suffix.
			assertTrue( Files.readString( out ).matches( "\\S+ \\d+\\.\\d+\\.\\d+\\S*\\n" ), Files.readString( out ) );
		}
		finally {
			Files.deleteIfExists( out );
		}

		// A missing script file is reported on error output and gives exit code 1.
		final ScriptRun missing = ScriptRun.file( new File( "no-such-script.jmo" ) );
		assertEquals( 1, missing.exit );
		assertTrue( missing.err.startsWith( "Script file not found" ), missing.err );
	}

	@Test
	void scriptArguments() throws Exception {
		// "two words" stays one argument, and app.args[2] yields it, so the indexes start at 1.
		CoreScriptTest.iOut( """
			__ARGS.print
			app.args.len.print
			app.args[2].print
			""", "[\"one\",\"two words\"]\n2\ntwo words\n", "one", "two words" );
	}

	@Test
	void exitCode() throws Exception {
		// it starts at 1, and app.exit(3) at it == 2 ends the run at once, so the output is
		// "a\n1\n" and the exit code is 3.
		ScriptRun r = ScriptRun.of( """
			"a".print
			3.times
				(it == 2).if
					app.exit(3)
				it.print
			"not reached".print
			""" );
		assertEquals( "a\n1\n", r.out );
		assertEquals( 3, r.exit );

		// Assigning a number to app ends the script with that code before the next line runs.
		r = ScriptRun.of( "app = 4\n\"not reached\".print\n" );
		assertEquals( "", r.out + r.err );
		assertEquals( 4, r.exit );

		// Exit(5) is not caught by Try, so "caught" never prints and the code is 5.
		r = ScriptRun.of( "Try\n\tExit(5)\n.catch\n\t\"caught\".print\n" );
		assertEquals( "", r.out );
		assertEquals( 5, r.exit );
	}

	@Test
	void readmeExample() throws Exception {
		// Resolved against the working directory of the test run.
		final ScriptRun r = ScriptRun.file( new File( "example.jmo" ) );
		assertEquals( "", r.err );
		assertEquals( 0, r.exit );
		assertEquals( """
			Hello, world!
			Rex makes a sound
			Woof from Rex
			Woof from Rex
			Sum of squares: 14
			Caught: Oops: something went wrong
			""", r.out );
	}


	// --- Constructs ---

	@Test
	void output() throws Exception {
		final ScriptRun r = ScriptRun.of( """
			"a".print
			"b".echo
			"c".echo
			5.print("arg")
			print "open"
			Print("x", 1)
			"s".ident
			2.5.describe
			'c'.ident
			nil.print
			"err".printErr
			"e2".echoErr
			""" );
		assertEquals( 0, r.exit );
		// print adds a line break and echo does not, so "b", "c" and 5.print("arg") join into
		// "bcarg\n", where the argument is printed instead of 5; Print("x", 1) joins its arguments
		// without a separator, and ident and describe show type-marked forms such as "\"s\"",
		// "2.5d" and "'c'".
		assertEquals( "a\nbcarg\nopen\nx1\n\"s\"\n2.5d\n'c'\nnil\n", r.out );
		// printErr ends its line and echoErr does not, which gives "err\ne2" on error output.
		assertEquals( "err\ne2", r.err );
	}

	@Test
	void variablesAndConstants() throws Exception {
		// Trace: 5 + 2 = 7 and 7 * 3 = 21; ~= then stores 7.9 converted to 7, and Dec e stores 3
		// as 3.0d.
		CoreScriptTest.iOut( """
			a = 5
			a += 2
			a *= 3
			a.print
			a ~= 7.9
			a.print
			b? = nil
			b.print
			c?? = 1
			c = "text"
			c.print
			Int d = 4
			d.print
			Dec e = 1.5
			e = 3
			e.describe
			MAX = 10
			MAX.mul(2).print
			""", "21\n7\nnil\ntext\n4\n3.0d\n20\n" );
	}

	@Test
	void memLets() throws Exception {
		// l holds a reference to v, so l.get sees the later value 6, and g runs its block on each
		// exec, printing "once" twice.
		CoreScriptTest.iOut( """
			5 => :v
			v.print
			9.mem(:w)
			w.print
			l = :v
			v = 6
			l.get.print
			f = :{"hi".add}
			f.exec("!").print
			g = :{"once".print}
			g.exec
			g.exec
			""", "5\n9\n6\nhi!\nonce\nonce\n" );
	}

	@Test
	void numbers() throws Exception {
		// 7 / 2 gives 3.5 and 6 / 2 gives 3.0, while /~ gives 3; 2147483647 + 1 wraps to
		// -2147483648; two byte values add up to an Int "6i", and a float plus an Int gives a Dec
		// "2.5d".
		CoreScriptTest.iOut( """
			(7 - 10).print
			(3 * 4).print
			(7 / 2).print
			(6 / 2).print
			(7 % 3).print
			(2 ** 10).print
			(7 /~ 2).print
			(0.1 + 0.2).print
			(2.5 * 2).print
			(5 + 2.5).describe
			(5l + 1).describe
			(5b + 1b).describe
			(1.5f + 1).describe
			(2a * 3a).describe
			(2.5z + 1z).describe
			0xFF.print
			0b101.print
			0o17.print
			1e3.print
			(2147483647 + 1).print
			(5 > 3).print
			(2.5 >= 3).print
			(5 == 5.0).print
			(3 != 4).print
			5.compare(7).print
			""", "-3\n12\n3.5\n3.0\n1\n1024\n3\n0.3\n5.0\n7.5d\n6l\n6i\n2.5d\n6a\n3.5z\n255\n5\n15\n1000.0\n-2147483648\ntrue\nfalse\ntrue\ntrue\n-1\n" );
	}

	@Test
	void stringsAndChars() throws Exception {
		// s[1] is 'H', so string positions start at 1; 5 + "x" gives "5x", 3.mul("ab") repeats the
		// text, and 'a' + 'b' gives the string "ab".
		CoreScriptTest.iOut( """
			s = "Hello"
			(s + " World").print
			s.len.print
			s.caseUp.print
			s[1].describe
			s.reverse.print
			s.replace("l", "L").print
			"a,b".split(",").print
			"q\\"t\\\\\\tx".print
			(5 + "x").print
			3.mul("ab").print
			'a'.inc.print
			('a' + 'b').print
			'A'.ord.print
			"5".toInt.add(1).print
			("ab" < "b").print
			""", "Hello World\n5\nHELLO\n'H'\nolleH\nHeLLo\n[\"a\",\"b\"]\nq\"t\\\tx\n5x\nababab\nb\nab\n65\n6\ntrue\n" );
	}

	@Test
	void conditionals() throws Exception {
		// x.which(x < 0, x > 3, true) gives 2, the position of the first true argument;
		// x.use(false, "a", "b") picks "b", and passIf hands 5 to its block, which prints 6.
		CoreScriptTest.iOut( """
			x = 5
			(x > 3).if
				"if".print
			(x > 9).if
				"no".print
			.else
				"else".print
			(x > 9).ifNot
				"ifNot".print
			If(x == 5)
				"If".print
			IfNot(x == 6)
				"IfNot".print
			x.is(1, 5)
				"is".print
			x.isNot(1, 5)
				"no".print
			(x == 5).use("yes", "no").print
			x.use(false, "a", "b").print
			x.which(x < 0, x > 3, true).print
			Which(false, true)
				it.print
			x.passIf(x > 3)
				(it + 1).print
			nil.nilUse("nil", "value").print
			nil.replaceNil(7).print
			x.typeUse(<Int>, "int", "other").print
			""", "if\nelse\nifNot\nIf\nIfNot\nis\nyes\nb\n2\n2\n6\nnil\n7\nint\n" );
	}

	@Test
	void loops() throws Exception {
		// Trace: breakAt(4) stops before 4 is echoed, giving "123"; next skips 2 and break stops
		// at 4, giving "13"; n = -3 runs neither loop, leaving "||"; both final repeat forms run
		// their body once before the condition, so each echoes 0; r takes the last block value, 3
		// * 10... rather 4 * 10 = 40.
		CoreScriptTest.iOut( """
			3.times
				it.echo
			"|".echo
			3.timesDown
				it.echo
			"|".echo
			i = 0
			While(i < 3)
				i += 1
				i.echo
			"|".echo
			j = 0
			Repeat(j < 0)
				j += 1
				j.echo
			"|".echo
			Loop
				it.breakAt(4)
				it.echo
			"|".echo
			[10, 20].each
				it.echo
			"|".echo
			(1..3).each
				it.echo
			"|".echo
			1.for(each <= 3, each + 1)
				it.echo
			"|".echo
			5.times
				(it == 2).if
					loop.next
				(it == 4).if
					loop.break
				it.echo
			"|".echo
			Map(KeyValue("k", 1)).each
				it.echo
			"|".echo
			n = -3
			n.times
				it.echo
			n.timesDown
				it.echo
			"|".echo
			k = 0
			5.repeat((k += 1) < 0)
				k.echo
			m = 0
			Repeat((m += 1) < 0)
				m.echo
			"|".print
			r = 4.times
				it.mul(10)
			r.print
			""", "123|321|123|1|123|1020|123|123|13|k -> 1||00|\n40\n" );
	}

	@Test
	void functions() throws Exception {
		// Covers a default parameter, a varargs parameter and recursion, with fak(5) = 5 * 4 * 3 *
		// 2 * 1 = 120; this.add and add call the same function.
		CoreScriptTest.iOut( """
			::add(Int a, Int b)Int
				func.return(a + b)
			::greet(Str who = "World")
				("Hi " + who).print
			::sum(Int... nums)Int
				s = 0
				nums.each
					s += it
				func.return(s)
			::fak(Int n)Int
				(n <= 1).if
					func.return(1)
				func.return(n * fak(n - 1))
			add(2, 3).print
			this.add(4, 5).print
			greet()
			greet("Bob")
			sum(1, 2, 3).print
			fak(5).print
			""", "5\n9\nHi World\nHi Bob\n6\n120\n" );
	}

	@Test
	void typeWithFunctionPrivatePropertyEvent() throws Exception {
		// deposit fires @changed, so the handler prints "changed 5"; Bob's account has no handler
		// attached, so its deposit prints nothing.
		CoreScriptTest.iOut( """
			::Account(Str owner)
				balance = 0
				::@changed
				::deposit(Int v)
					this._add(v)
					this.@changed(balance)
				::_add(Int v)
					balance += v
				::getBalance
					func.return(balance)
				::setBalance(Int v)
					balance = v
				::toStr
					func.return(owner + ":" + balance)
			acc = Account("Ann")
			acc::@changed
				("changed " + it).print
			acc.deposit(5)
			acc.balance.print
			acc.balance = 20
			acc.getBalance.print
			acc.print
			Account("Bob").deposit(1)
			""", "changed 5\n5\n20\nAnn:20\n" );
	}

	@Test
	void inheritance() throws Exception {
		// super.kind in Dog reaches Animal's kind, which gives "dog, animal"; type prints the
		// subtype <Dog>.
		CoreScriptTest.iOut( """
			::Animal(Str name)
				::speak
					(name + " speaks").print
				::kind
					func.return("animal")
			::Dog(Str n)^Animal(n)
				::kind
					func.return("dog, " + super.kind)
			d = Dog("Rex")
			d.speak
			d.kind.print
			d.type.print
			""", "Rex speaks\ndog, animal\n<Dog>\n" );
		CoreScriptTest.iFails( "super.kind\n", "Invalid access to 'super'", 1 );
	}

	@Test
	void tryCatch() throws Exception {
		// it.line is 3, the script line of 5.div(0); .try turns the failure into an error value,
		// and tryUse replaces it with 99.
		CoreScriptTest.iOut( """
			Try
				"before".print
				5.div(0)
				"not reached".print
			.catch
				it.title.print
				it.line.print
			Try
				Error("Custom", "info").throw
			.catch
				it.message.print
			Try
				"fine".print
			.catch
				"never".print
			x = 5.try.div(0)
			x.isError.print
			y = 5.tryUse(99).div(0)
			y.print
			""", "before\nDivision by zero\n3\nCustom: info\nfine\ntrue\n99\n" );
	}

	@Test
	void parseErrorReportsLine() throws Exception {
		final ScriptRun r = CoreScriptTest.iFails( "\"a\".print\n\nx = \"unclosed\n\"b\".print\n", "ParseError: Invalid string", 3 );
		assertEquals( "", r.out );
		CoreScriptTest.iFails( "\"a\".print\n5.print(\n", "ParseError: Invalid brackets", 2 );
	}


	// --- Rules and error paths ---

	@Test
	void wrongArgumentType() throws Exception {
		CoreScriptTest.iFails( "::f(Int a)\n\ta.print\nf(\"x\")\n", "CodeError: Invalid type of argument", 3 );
		CoreScriptTest.iFails( "\"abc\".mul(\"x\")\n", "CodeError: Invalid type of argument", 1 );
		CoreScriptTest.iFails( "a = 5\na = \"x\"\n", "ExecError: Invalid type for variable", 2 );
		// Atomic arguments are widened unless strict MEDIUM
		CoreScriptTest.iOut( "::f(Str s)\n\ts.describe\nf(5)\n", "\"5\"\n" );
		CoreScriptTest.iFails( ">strictMedium\n::f(Str s)\n\ts.describe\nf(5)\n", "CodeError: Invalid type of argument", 4 );
	}

	@Test
	void uninitializedVariable() throws Exception {
		CoreScriptTest.iFails( "a = 1\nx.print\n", "ExecError: Variable is not initialized", 2 );
	}

	@Test
	void constantReassignment() throws Exception {
		CoreScriptTest.iFails( "MAX = 3\nMAX = 4\n", "ExecError: Constant is already set", 2 );
		CoreScriptTest.iFails( "MAX = 3\nMAX += 1\n", "CodeError: Invalid method for constant", 2 );
	}

	@Test
	void divisionByZeroAndRanges() throws Exception {
		CoreScriptTest.iFails( "(5 / 0).print\n", "ExecError: Division by zero", 1 );
		CoreScriptTest.iFails( "2.5.div(0).print\n", "ExecError: Division by zero", 1 );
		CoreScriptTest.iFails( "(5 % 0).print\n", "ExecError: Division by zero", 1 );
		CoreScriptTest.iFails( "(5l % 0l).print\n", "ExecError: Division by zero", 1 );
		// 2 to the power 40 does not fit into an Int and is rejected instead of wrapping like the
		// addition in numbers.
		CoreScriptTest.iFails( "2.pow(40).print\n", "ExecError: Value out of bounds", 1 );
		CoreScriptTest.iFails( "1.print\n300b.print\n", "ParseError: Invalid number", 2 );
		// Position 5 lies past the end of the three characters.
		CoreScriptTest.iFails( "\"abc\"[5].print\n", "ExecError: Position out of bounds", 1 );
	}

	@Test
	void privateFunctionFromOutside() throws Exception {
		CoreScriptTest.iFails( "::Tt\n\t::_p\n\t\t\"p\".print\nTt._p\n", "ExecError: Invalid access to private function", 4 );
	}

	@Test
	void unknownFunction() throws Exception {
		// The report names the type and the function as "<Tt>.b"; a top-level call belongs to
		// <App>.
		final ScriptRun r = CoreScriptTest.iFails( "::Tt\n\t::a\n\t\t\"a\".print\nTt.b\n", "CodeError: Unknown function", 4 );
		assertTrue( r.err.contains( "<Tt>.b" ), r.err );
		assertTrue( CoreScriptTest.iFails( "zz()\n", "CodeError: Unknown function", 1 ).err.contains( "<App>.zz" ) );
		// A call with a capital initial is taken as a type, so Foo fails as an unknown type while
		// parsing.
		CoreScriptTest.iFails( "Foo(1)\n", "ParseError: Unknown type", 1 );
	}

	@Test
	void strictSwitches() throws Exception {
		// A strict switch after other code is rejected at its own line.
		CoreScriptTest.iFails( "\"a\".print\n>strictHigh\n", "ParseError: Strict! This command is invalid or only allowed at the top of the first files!", 2 );
		CoreScriptTest.iFails( ">foo\n", "ParseError: Invalid parser switch", 1 );
		CoreScriptTest.iFails( ">strictLow\n::f(a)\n\ta.print\n", "ParseError: Strict! Missing type of parameter!", 2 );
		CoreScriptTest.iFails( ">strictLow\n(true)\n\t\"g\".print\n", "CodeError: Strict! Auto-Block-Function for Group is forbidden!", 2 );
		CoreScriptTest.iFails( ">strictMedium\n5.print \"x\"\n", "CodeError: Strict! Open argument is forbidden!", 2 );
		CoreScriptTest.iFails( ">strictHigh\n::f(Int a)\n\ta.print\n", "ParseError: Strict! Missing return-type for function!", 2 );
		CoreScriptTest.iFails( ">strictHigh\n3\n\tit.print\n", "CodeError: Strict! Auto-Block-Function and .do are forbidden!", 2 );
	}

}
