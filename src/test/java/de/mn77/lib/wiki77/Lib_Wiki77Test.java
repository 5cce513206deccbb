package de.mn77.lib.wiki77;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import de.mn77.base.data.group.Group3;

class Lib_Wiki77Test {

	@Test
	void headlines() {
		// The headline with the fewest "=" wins, and among equal levels the first wins, so "Über
		// <x>" beats "Deep" and "Later" and comes back entity-escaped.
		assertEquals( "&Uuml;ber &lt;x&gt;", Lib_Wiki77.parseHeadline( "intro\n=== Deep\n== Über <x>\n== Later" ) );
		// "= Top ==" wins over "== Sub" by level, and its trailing "==" is dropped.
		assertEquals( "Top", Lib_Wiki77.parseHeadline( "== Sub\n= Top ==" ) );
		// "=no space" is not taken as a headline, so there is none.
		assertNull( Lib_Wiki77.parseHeadline( "text\n- item\n=no space" ) );

		final Group3<Character, Integer, String> g = Lib_Wiki77.parseLeading( "---" );
		assertEquals( '-', g.o1 );
		assertEquals( 3, g.o2 );
		assertEquals( "", g.o3 );
		assertNull( Lib_Wiki77.parseLeading( "" ) );
		// A marker that mixes "=" and "-" gives null.
		assertNull( Lib_Wiki77.parseLeading( "=- x" ) );
	}

	@Test
	void tableAndLineSplit() {
		assertArrayEquals( new Object[] { "a", "{{{b|c}}}", "/* d|e */f", "" }, Lib_Wiki77.splitTable( "a|{{{b|c}}}|/* d|e */f|" ).toArray() );
		assertArrayEquals( new Object[] { "one", "two{{{x\\\\y}}}", "three", "" }, Lib_Wiki77.splitLines( "one\\\\two{{{x\\\\y}}}\\\\three\\\\" ).toArray() );
		assertArrayEquals( new Object[] { "a {{{b}}}{{{c\\\\d}}}", "e" }, Lib_Wiki77.splitLines( "a {{{b}}}{{{c\\\\d}}}\\\\e" ).toArray() );
	}

	@Test
	void entities() {
		assertEquals( "&lt;a&gt; &auml;&ouml;&uuml;&Auml;&Ouml;&Uuml;&szlig; &amp;", Lib_Wiki77.specialChars( "<a> äöüÄÖÜß &amp;" ) );
		// The content of a closed {{{...}}} is kept without escaping, as "<b>" shows.
		assertEquals( "a<b>c{{{d", Lib_Wiki77.convertIgnore( "a{{{<b>}}}c{{{{{{d" ) );
	}

}
