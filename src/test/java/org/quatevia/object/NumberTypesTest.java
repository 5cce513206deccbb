package org.quatevia.object;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

/**
 * Byte, Short, Int, Long, Float, Dec, BigInt, BigDec from a script: operators, widening, conversions, range checks.
 */
class NumberTypesTest {

	/** Runs each call of err(:{...}) and prints the detail of the error it raises. */
	static final String ERR = """
		::err(FuncLet fn)
			Try
				fn.exec
			.catch
				it.detail.print
		""";

	static void check( final String script, final String expected ) throws Exception {
		assertEquals( expected, ScriptRun.output( script ) );
	}

	@Test
	void eachNumberType() throws Exception {
		check( """
			(5b + 3b).describe
			(5s * 2).describe
			(7 / 2).describe
			(5l - 7).describe
			(2.5f + 1).describe
			(0.1 + 0.2).describe
			(2a ** 70).describe
			(1z / 4).describe
			""", """
			8i
			10i
			3.5d
			-2l
			3.5d
			0.3d
			1180591620717411303424a
			0.25z
			""" );
	}

	@Test
	void wideningAndConversions() throws Exception {
		check( """
			(5b + 5l).describe
			(5 + 5a).describe
			(5s + 2.5).describe
			(5a / 2).describe
			(2.5 + 1z).describe
			Long l = 5
			l = 3b
			l.describe
			Dec d = 1
			d.describe
			BigInt b = 7s
			b.describe
			Str s = 5
			s.describe
			a = 5
			a ~= 2.9
			a.describe
			'7'.toInt.describe
			"2.5".toDec.describe
			"2.5".toFloat.describe
			"x1".toInt.describe
			3.9.toInt.describe
			200.toByte.describe
			1.toBool.describe
			""", """
			10l
			10a
			7.5d
			2.5z
			3.5z
			3l
			1.0d
			7a
			"5"
			2i
			7i
			2.5d
			2.5f
			nil
			3i
			-56b
			true
			""" );
	}

	@Test
	void negationDivisionAndComparison() throws Exception {
		check( """
			5.neg.print
			2.5.neg.print
			(-6 /~ 2).print
			(-1 /~ 2).print
			(7a % -3a).describe
			(false < 0.5).print
			(true >= 1.5).print
			3000000000.0.toInt.describe
			"1e20".toFloat.pow.describe
			""", """
			-5
			-2.5
			-3
			-1
			1a
			true
			false
			-1294967296i
			1.00000004008E40d
			""" );
	}

	@Test
	void rangeChecksAndWrongTypes() throws Exception {
		check( ERR + """
			err(:{300.toByte})
			err(:{70000.toShort})
			err(:{2 ** 40})
			err(:{5.div(0)})
			err(:{5.add(List())})
			err(:{'a'.toInt})
			Int i = 1
			Try
				i = 5l
			.catch
				it.detail.print
			""", """
			The Int must be between -128 and 255, but got: 300
			The Int must be between -32768 and 65535, but got: 70000
			The result doesn't fit into <Int>: 1.099511627776E12
			5/0
			Got <List> [] for '.add', expected: <Atomic>
			For input string: "a"
			The variable 'i' has type <Int>, but got: <Long> 5l
			""" );
	}

}
