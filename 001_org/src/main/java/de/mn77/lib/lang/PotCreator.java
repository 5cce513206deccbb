/*
 * Builds a gettext template. Messages are escaped and collected in a set; create then renders a
 * header and one entry per message with an empty msgstr, and writes the lines to a file.
 */
package de.mn77.lib.lang;

import de.mn77.base.data.form.FormString;
import de.mn77.base.data.type.datetime.MDate;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class PotCreator {

	/**
	 * Being a HashSet, duplicates collapse into one entry, and messages come out in the set's
	 * iteration order rather than the order of add.
	 */
	private final HashSet<String>	messages	= new HashSet<>();
	private String					author		= null;
	private String					email		= null;
	private String					title		= null;


	public PotCreator() {}

	public void add( String s ) {
		s = FormString.escapeSpecialChars( s, false, true );
		this.messages.add( s );
	}

	public void setAuthor( final String name, final String email ) {
		this.author = name;
		this.email = email;
	}

	public void setTitle( final String title ) {
		this.title = title;
	}

	public void create( final File f, final boolean overwrite ) throws Err_FileSys {
		Err.ifNull( f );
		// Without overwrite, an existing file is an error, and this check runs before any text is
		// built.
		if( !overwrite && f.exists() ) throw new Err_FileSys( "File already exists: " + f.getAbsolutePath() );
		final Iterable<String> lines = this.iProcess();
		Lib_TextFile.set( f, lines, true );
	}

	private Iterable<String> iProcess() {
		final int year = new MDate().getYear();
		final ArrayList<String> lines = new ArrayList<>();
		lines.add( "# " + (this.title != null ? this.title : "SOME DESCRIPTIVE TITLE.") );
		// The year is taken when the file is created. With an author set, the line shows
		// name<email> after two spaces; otherwise it shows the placeholder holder text.
		lines.add( "# Copyright (C) " + year + "  " + (this.author != null ? this.author + '<' + this.email + '>' : "THE PACKAGE'S COPYRIGHT HOLDER") );
		lines.add( "#" );
		lines.add( "# Generated with PotCreator.class by Jane Doe <jane.doe@mail.example>" );
		lines.add( "#" );
		// The header itself is marked fuzzy. Each message that follows gets a blank line before
		// it.
		lines.add( "#, fuzzy" );
		for( final String message : this.messages ) {
			lines.add( "" );
			lines.add( "msgid \"" + message + "\"" );
			lines.add( "msgstr \"\"" );
		}
		lines.add( "" );
		lines.add( "" );
		return lines;
	}

}
