package org.quatevia.object;

import static org.quatevia.object.NumberTypesTest.ERR;
import static org.quatevia.object.NumberTypesTest.check;

import org.junit.jupiter.api.Test;

/**
 * Date, Time, DateTime from a script.
 */
class DateTimeTypesTest {

	@Test
	void eachDateTimeType() throws Exception {
		check( """
			d = Date(2024, 2, 28)
			d.addDays(2).print
			d.diffDays(Date(2024, 3, 1)).print
			Date("2024-12-31").getMonth.print
			t = Time(23, 30, 0)
			t.addMinutes(45).print
			t.describe
			dt = DateTime(2024, 12, 31, 23, 59, 0)
			dt.addMinutes(1).print
			(dt > DateTime(2024, 1, 1, 0, 0, 0)).print
			DateTime(2024, 12, 31, 23, 59, 0, 500).setDay(1).describe
			""", """
			2024-03-01
			2
			12
			00:15:00
			Time("23:30:00.000")
			2025-01-01 00:00:00
			true
			DateTime("2024-12-01 23:59:00.500")
			""" );
	}

	@Test
	void rangeChecksAndWrongTypes() throws Exception {
		check( ERR + """
			err(:{Date(2024, 13, 1)})
			err(:{Date("x", 1, 2)})
			err(:{Date(2024, 1, "x")})
			err(:{DateTime(2024, 1, 1, 0, 60, 0)})
			Try
				Time(25, 0, 0)
			.catch
				it.title.print
			""", """
			The Month must be between 1 and 12, but got: 13
			Got <Str> "x" as argument 1 for 'Date', expected: <Int>
			Got <Str> "x" as argument 3 for 'Date', expected: <Int>
			DateTime(2024,1,1,0,60,0)
			Invalid time: Value: 25, Min: 0, Max: 23
			""" );
	}

}
