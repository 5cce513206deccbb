package de.mn77.base.data.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.mn77.base.data.constant.ALIGN;
import de.mn77.base.error.Err_Runtime;

import org.junit.jupiter.api.Test;

class FormStringTest {

	@Test
	void widthAndNumbers() {
		assertEquals( "ab   ", FormString.width( 5, "ab", false ) );
		assertEquals( "abcdef", FormString.width( 3, "abcdef", false ) );
		assertEquals( "abc", FormString.width( 3, "abcdef", true ) );
		assertEquals( "def", FormString.width( 3, '0', "abcdef", ALIGN.RIGHT, true ) );
		assertEquals( ".ab..", FormString.width( 5, '.', "ab", ALIGN.CENTER, false ) );
		assertEquals( "-05", FormNumber.width( 3, -5, false ) );
		assertEquals( "24", FormNumber.width( 2, 2024, true ) );
		assertEquals( "001F", FormNumber.width( 4, "1F", false ) );
		assertEquals( "  7", FormNumber.right( 3, 7 ) );
		assertEquals( "1.01", FormNumber.round( 1.005, 2 ) );
	}

	@Test
	void quoteEscapeAndBack() {
		assertEquals( "\"ab\"\"c\"", FormString.quote( "ab\"c", '"', '"', false ) );
		assertEquals( "'it\\'s a\\\\b'", FormString.quote( "it's a\\b", '\'', '\\', false ) );
		assertEquals( "\"a\\tb\\\"\"", FormString.quote( "a\tb\"", '"', '\\', true ) );
		final String raw = "tab\there \"q\" 'x' back\\slash nul\0 \u00e9 \u20ac \u0001\r\n";
		final String esc = FormString.escapeSpecialChars( raw, true, true );
		assertEquals( "tab\\there \\\"q\\\" \\'x\\' back\\\\slash nul\\0 \u00e9 \\u20AC \\u0001\\r\\n", esc );
		assertEquals( raw, FormString.unescapeSpecialChars( esc ) );
		assertEquals( "a\\\\b\\0", FormString.escapeSlashes( "a\\b\0" ) );
		assertThrows( Err_Runtime.class, () -> FormString.unescapeSpecialChars( "\\q" ) );
		assertThrows( Err_Runtime.class, () -> FormString.unescapeSpecialChars( "\\u12" ) );
	}

}
