/*
 * Tests writing gettext files: PotCreator builds a .pot template from collected message ids, and
 * PoData holds id-to-translation items that PoWriter writes as a .po file. The template test reads
 * the file back line by line, while the catalogue test compares the whole text; both pin how
 * quotes and newlines are escaped. An existing file is replaced only when create is asked to
 * overwrite.
 */
package de.mn77.lib.lang;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Year;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.mn77.base.error.Err_FileSys;

class GettextTest {

	/**
	 * JUnit gives each test a fresh temporary directory here.
	 */
	@TempDir
	File dir;


	@Test
	void potCreatorWritesTemplate() throws Exception {
		final PotCreator pc = new PotCreator();
		pc.setTitle( "My App" );
		pc.setAuthor( "Ann", "ann@example.org" );
		pc.add( "Hello" );
		pc.add( "Say \"hi\"\n" );
		// The repeated "Hello" is written only once, as the id set and line count below show.
		pc.add( "Hello" );
		final File f = new File( this.dir, "app.pot" );
		pc.create( f, false );

		final List<String> lines = Files.readAllLines( f.toPath(), StandardCharsets.UTF_8 );
		assertEquals( "# My App", lines.get( 0 ) );
		// The second line carries the current year, so the expected text is built at run time.
		assertEquals( "# Copyright (C) " + Year.now().getValue() + "  Ann<ann@example.org>", lines.get( 1 ) );
		assertEquals( "#, fuzzy", lines.get( 5 ) );
		final Set<String> ids = new HashSet<>();
		// Each msgid after the header must have a blank line before it and an empty msgstr after
		// it.
		for( int i = 6; i < lines.size(); i++ )
			if( lines.get( i ).startsWith( "msgid " ) ) {
				assertEquals( "", lines.get( i - 1 ) );
				assertEquals( "msgstr \"\"", lines.get( i + 1 ) );
				ids.add( lines.get( i ) );
			}
		// The quote and the newline of the second id are escaped as \" and \n.
		assertEquals( Set.of( "msgid \"Hello\"", "msgid \"Say \\\"hi\\\"\\n\"" ), ids );
		// The total counts six header lines, three lines for each of the two distinct ids, plus
		// two.
		assertEquals( 6 + 2 * 3 + 2, lines.size() );
	}

	@Test
	void potCreatorOverwriteRule() throws Exception {
		final File f = new File( this.dir, "app.pot" );
		Files.writeString( f.toPath(), "old\n".repeat( 100 ) );
		final PotCreator pc = new PotCreator();
		// Without overwrite an existing file is refused with Err_FileSys and its content stays.
		assertThrows( Err_FileSys.class, () -> pc.create( f, false ) );
		assertEquals( "old\n".repeat( 100 ), Files.readString( f.toPath() ) );

		pc.create( f, true );
		final List<String> lines = Files.readAllLines( f.toPath() );
		// Without setTitle the template keeps its placeholder title.
		assertEquals( "# SOME DESCRIPTIVE TITLE.", lines.get( 0 ) );
		assertTrue( lines.get( 1 ).endsWith( "  THE PACKAGE'S COPYRIGHT HOLDER" ) );
		assertFalse( lines.contains( "old" ) );
	}

	@Test
	void poWriterWritesCatalogue() throws Exception {
		final PoData data = new PoData();
		data.add( GettextTest.item( "Hello", "Hallo" ) );
		final PoItem multi = new PoItem();
		// Two appended parts form one id; the writer puts each part on its own quoted line under
		// an empty msgid.
		multi.idAppend( "Line one\n" );
		multi.idAppend( "line two" );
		multi.strAppend( "" );
		data.add( multi );
		// This id is stored already escaped, yet setTranslation below finds it by the plain text.
		final PoItem quoted = GettextTest.item( "Say \\\"hi\\\"", "" );
		quoted.addComment( "#. greeting" );
		data.add( quoted );
		data.add( GettextTest.item( "Bye\n", "Tschuess\n" ) );

		// The third argument true marks the entry fuzzy in the written file.
		data.setTranslation( "Say \"hi\"", "Sag \"hi\"", true );
		// An unknown id adds no item: translate returns it unchanged and nothing is written for
		// it.
		data.setTranslation( "Unknown", "x", true );
		// After the first setTranslation only the multi-line id still has an empty translation.
		assertArrayEquals( new Object[] { "Line one\nline two" }, data.getWithoutTranslation().toArray() );
		assertEquals( "Hallo", data.translate( "Hello" ) );
		assertEquals( "Sag \"hi\"", data.translate( "Say \"hi\"" ) );
		// A known id with an empty translation gives "", while an unknown id gives the id itself.
		assertEquals( "", data.translate( "Line one\nline two" ) );
		assertEquals( "Unknown", data.translate( "Unknown" ) );

		final File f = new File( this.dir, "de.po" );
		// Every entry ends with a blank line, and ids or translations ending in a newline are
		// written in the multi-line form.
		PoWriter.write( f, data );
		assertEquals( """
			msgid "Hello"
			msgstr "Hallo"

			msgid ""
			"Line one\\n"
			"line two"
			msgstr ""

			#. greeting
			#, fuzzy
			msgid "Say \\"hi\\""
			msgstr "Sag \\"hi\\""

			msgid ""
			"Bye\\n"
			msgstr ""
			"Tschuess\\n"

			""", Files.readString( f.toPath(), StandardCharsets.UTF_8 ) );
	}

	/**
	 * Builds an item from one id part and one translation part.
	 */
	private static PoItem item( final String id, final String str ) {
		final PoItem item = new PoItem();
		item.idAppend( id );
		item.strAppend( str );
		return item;
	}

}
