/*
 * Colors a Swing StyledDocument by walking its whole text once, character by character, as a state
 * machine. The field style holds the type of the section being built and start holds its first
 * offset. Each call to iCheck closes that section, paints it with the matching Style from Styles,
 * and opens the next one. Words get their final type only when their section closes, through
 * iCheckWord. The local lock flag keeps the insides of literals, block comments and plain commands
 * from being tokenized, and an unterminated one turns the rest of the document into an error and
 * stops the scan.
 */
package org.quatevia.edit.editor.styler;

import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import org.quatevia.edit.editor.styler.styles.SECTION_TYPE;
import org.quatevia.edit.editor.styler.styles.Styles;
import org.quatevia.edit.lib.Lib_IDE;

public class Scanner {

	private final StyledDocument doc;
	private final Styles styles;

	/**
	 * Guards update against being entered again while a scan is running; update resets it at its
	 * end.
	 */
	boolean scanning = false;
	/**
	 * Offset of the first character of the section currently being built.
	 */
	private int start = 0;
	/**
	 * Type of the section currently being built; starting as LINEBREAK makes the document start
	 * behave like a line start.
	 */
	private SECTION_TYPE style = SECTION_TYPE.LINEBREAK;


	public Scanner( final StyledDocument doc, final Styles styles ) {
		this.doc = doc;
		this.styles = styles;
	}

	/**
	 * Scans the whole document and applies the styles.
	 */
	public void update() {
		if( this.scanning )
			return;

		this.scanning = true;

		final int len = this.doc.getLength();
		String text = null;
		try {
			text = this.doc.getText( 0, len );
		}
		catch( final BadLocationException e ) {
			MOut.temp( "Bad location", e, 0, len );
			Err.exit( e );
		}


		// Each scan begins as if at a line start, so a '>' or leading spaces on the first line are
		// treated like those after a newline.
		this.start = 0;
		this.style = SECTION_TYPE.LINEBREAK;
		// True inside a char or string literal, a block comment or a command without parentheses;
		// their characters are then not tokenized until the closing delimiter.
		boolean lock = false;
		// True between the opening and closing tick of a command.
		boolean inCommand = false;

		for( int i = 0; i < len; i++ ) {

			final char c = text.charAt( i );
			// Question marks, plain and inverted, fall through every branch and simply extend the
			// current section. Outside chars, strings and block comments, '#' starts a line
			// comment that lasts until the next newline.
			if( c != '?' && c != '\u00bf' )
				if( c == '#' && this.style != SECTION_TYPE.CHAR && this.style != SECTION_TYPE.STRING && this.style != SECTION_TYPE.COMMENT_BLOCK )
					if( this.style != SECTION_TYPE.COMMENT_LINE && i + 3 < len && text.substring( i, i + 4 ).equals( "#**#" ) ) {
						// A '#**#' marker outside a line comment makes everything up to the end a
						// script comment; setting i to len ends the loop, and the final iCheck
						// paints it.
						this.iCheck( text, i, SECTION_TYPE.COMMENT_SCRIPT );
						i = len;
					}
					else
						this.iCheck( text, i, SECTION_TYPE.COMMENT_LINE );
				else

					/**
					 * Normal comment
					 */
					if( c == '/' && i + 1 < len && text.charAt( i + 1 ) == '*' && this.style != SECTION_TYPE.CHAR && this.style != SECTION_TYPE.STRING && this.style != SECTION_TYPE.COMMAND && this.style != SECTION_TYPE.COMMENT_LINE ) {
						lock = true;
						this.iCheck( text, i, SECTION_TYPE.COMMENT_BLOCK );
					}
					else

						if( c == '/' && i >= 1 && text.charAt( i - 1 ) == '*' && this.style == SECTION_TYPE.COMMENT_BLOCK )
							lock = false;
						else

							if( !lock || this.style != SECTION_TYPE.COMMENT_BLOCK )

								if( c == '\n' && this.style == SECTION_TYPE.COMMENT_LINE )
									this.iCheck( text, i, SECTION_TYPE.LINEBREAK );
								else

									/**
									 * Alle restlichen Commands
									 */
									if( this.style == SECTION_TYPE.COMMENT_LINE );
									else if( (c == '\u00b4' || c == '`') && inCommand && this.style != SECTION_TYPE.CHAR && this.style != SECTION_TYPE.STRING ) {
										// A tick while inCommand closes the command; if the
										// section is already COMMAND, as for a plain command,
										// iCheck does nothing and the tick joins it.
										this.iCheck( text, i, SECTION_TYPE.COMMAND );
										lock = false;
										inCommand = false;
									}
									else if( (c == '\u00b4' || c == '`') && !inCommand && !lock && this.style != SECTION_TYPE.CHAR && this.style != SECTION_TYPE.STRING && this.style != SECTION_TYPE.COMMAND ) {
										this.iCheck( text, i, SECTION_TYPE.COMMAND );
										// When '(' follows the opening tick, lock stays false so
										// the contents are scanned as code, and a ')' right before
										// the closing tick reopens the COMMAND section; without
										// '(' the command is locked.
										final boolean calc = text.length() > i + 1 && text.charAt( i + 1 ) == '(';
										inCommand = true;
										lock = !calc;
									}
									else if( lock && this.style == SECTION_TYPE.COMMAND )
										if( c == '\n' ) {
											// A newline inside a locked command marks everything
											// from here to the end as ERROR and stops the scan,
											// since i = len ends the loop; chars and strings below
											// do the same.
											this.iCheck( text, i, SECTION_TYPE.ERROR );
											i = len;
										}
										else;
									else if( c == '(' && this.style == SECTION_TYPE.COMMAND ) {
									}
									else if( c == ')' && inCommand && text.length() > i + 1 && (text.charAt( i + 1 ) == '\u00b4' || text.charAt( i + 1 ) == '`') )
										this.iCheck( text, i, SECTION_TYPE.COMMAND );
									else

										if( c == '\'' && this.style == SECTION_TYPE.CHAR && !this.iEscaped( text, i ) )
											lock = false;
										else

											/**
											 * Char
											 */
											if( c == '\'' && !lock && this.style != SECTION_TYPE.STRING && this.style != SECTION_TYPE.CHAR ) {
												// The next unescaped quote only clears lock, so the
												// closing quote stays in the CHAR section.
												this.iCheck( text, i, SECTION_TYPE.CHAR );
												lock = true;

											}
											else

												if( lock && this.style == SECTION_TYPE.CHAR )
													if( c == '\n' ) {
														this.iCheck( text, i, SECTION_TYPE.ERROR );
														i = len;
													}
													else;
												else

													if( c == '"' && this.style == SECTION_TYPE.STRING && !this.iEscaped( text, i ) )
														lock = false;
													else

														/**
														 * String-Literal begins
														 * - Could be heredocs. (4 x ")
														 */
														if( c == '"' && !lock && this.style != SECTION_TYPE.STRING && this.style != SECTION_TYPE.CHAR ) {
															this.iCheck( text, i, SECTION_TYPE.STRING );

															// Four quotes open a heredoc that may span lines:
															// the scan jumps to the next four quotes. Example:
															// for """"ab"""" at i = 0, end is 6, i becomes 9 and
															// the loop's i++ resumes at 10, just after the
															// closing quotes.
															if( text.startsWith( "\"\"\"\"", i ) ) {
																final int end = text.indexOf( "\"\"\"\"", i + 4 );
																if( end > -1 )
																	i = end + 3;
																else {
																	// Without a closing marker the rest of the document
																	// becomes ERROR; the STRING section just opened is
																	// empty and is not painted.
																	this.iCheck( text, i, SECTION_TYPE.ERROR );
																	i = len;
																}
															}
															else
																lock = true;
														}
														else
															if( lock && this.style == SECTION_TYPE.STRING )
																if( c == '\n' ) {
																	this.iCheck( text, i, SECTION_TYPE.ERROR );
																	i = len;
																}
																else;
															else {

																// Characters that continue a number literal
																if( this.style == SECTION_TYPE.NUMBER ) {
																	// Inside a number, '_', the letters a to f and A to
																	// F, and x, o, s, i, l continue it; an 'e' or 'E'
																	// also swallows a following sign. Example: '1e-5'
																	// stays one NUMBER section because i++ skips the
																	// '-'.
																	if( "_abcdefABCDEFxosil".indexOf( c ) > -1 ) {
																		if( (c == 'e' || c == 'E') && i + 1 < len ) {
																			final char c1 = text.charAt( i + 1 );
																			if( c1 == '+' || c1 == '-' )
																				i++;
																		}
																		continue;
																	}
																	// A dot followed by a digit keeps '3.14' in one
																	// section; in '1..5' the dot is not continued, so
																	// '..' becomes IGNORE.
																	if( c == '.' && i + 1 < len ) {
																		final char c1 = text.charAt( i + 1 );
																		if( c1 >= '0' && c1 <= '9' )
																			continue;
																	}
																}

																// Digits start a number except inside a word,
																// function or definition, so 'x2' stays one word.
																// Then newlines, tabs and spaces get their own
																// sections; spaces right after a newline are leading
																// whitespace, and spaces inside a definition or
																// parser setting extend it. A '>' as the first
																// character of a line starts a parser setting that
																// runs until a newline, '(' or '=', the last two
																// starting a bracket.
																if( (c >= '0' && c <= '9') && this.style != SECTION_TYPE.UNKNOWN_WORD && this.style != SECTION_TYPE.FUNCTION && this.style != SECTION_TYPE.DEFINITION )
																	this.iCheck( text, i, SECTION_TYPE.NUMBER );
																else

																	if( c == '\n' )
																		this.iCheck( text, i, SECTION_TYPE.LINEBREAK );
																	else

																		if( c == '\t' )
																			this.iCheck( text, i, SECTION_TYPE.TABULATOR );
																		else

																			if( c == ' ' && this.style == SECTION_TYPE.LINEBREAK )
																				this.iCheck( text, i, SECTION_TYPE.WHITESPACE_LEADING );
																			else

																				if( c == ' ' && this.style == SECTION_TYPE.WHITESPACE_LEADING );
																				else

																					if( c == ' ' )
																						if( this.style == SECTION_TYPE.DEFINITION || this.style == SECTION_TYPE.PARSERSETTING );
																						else
																							this.iCheck( text, i, SECTION_TYPE.WHITESPACE );
																					else

																						if( (c == '\n' || c == '(' || c == '=') && this.style == SECTION_TYPE.PARSERSETTING )
																							this.iCheck( text, i, c == '\n' ? SECTION_TYPE.LINEBREAK : SECTION_TYPE.BRACKET );
																						else

																							if( c == '>' && this.style == SECTION_TYPE.LINEBREAK )
																								this.iCheck( text, i, SECTION_TYPE.PARSERSETTING );
																							else if( this.style == SECTION_TYPE.PARSERSETTING );


																							else

																								if( c == ':' ) {
																									// '::' and '!!' start a definition, which then takes
																									// letters, digits, '_', '@', spaces and '|'; a
																									// single ':' or '!' just extends the current
																									// section.
																									if( i + 1 < len && text.charAt( i + 1 ) == ':' )
																										this.iCheck( text, i, SECTION_TYPE.DEFINITION );
																								}
																								else
																									if( c == '!' ) {
																										if( i + 1 < len && text.charAt( i + 1 ) == '!' )
																											this.iCheck( text, i, SECTION_TYPE.DEFINITION );
																									}
																									else
																										if( this.style == SECTION_TYPE.DEFINITION && ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '@' || c == ' ' || c == '|' ) );
																										else
																											if( this.style == SECTION_TYPE.FUNCTION && ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' ) );
																											else

																												if( c == '.' ) {
																													// '..' becomes one IGNORE section with both dots
																													// consumed; a single dot starts a FUNCTION section
																													// that includes the dot and continues over letters,
																													// digits and '_'.
																													if( i + 1 < len && text.charAt( i + 1 ) == '.' ) {
																														this.iCheck( text, i, SECTION_TYPE.IGNORE );
																														i++;
																													}
																													else
																														this.iCheck( text, i, SECTION_TYPE.FUNCTION );
																												}
																												else

																													if( this.style == SECTION_TYPE.MAGIC_SHORT )
																														this.iCheck( text, i, SECTION_TYPE.FUNCTION );
																													else

																														if( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c == '@' )
																															this.iCheck( text, i, SECTION_TYPE.UNKNOWN_WORD );
																														else if( this.style == SECTION_TYPE.UNKNOWN_WORD && (c >= '0' && c <= '9' || c == '?' || c == '\u00bf') );
																														else
																															if( this.style == SECTION_TYPE.UNKNOWN_WORD && c == '{' ) {
																																// Letters, '_' and '@' start a word, and digits
																																// continue it. A word followed by '{' takes the
																																// braces up to the next '}' on the same line into
																																// its section: i jumps to the '}' and the word
																																// closes after it, so 'Foo{x}' is classified as a
																																// whole. With no '}' before the newline, the '{'
																																// starts an ERROR section.
																																final int NL = text.indexOf( '\n', i );
																																final int EM = text.indexOf( '}', i );
																																if( EM != -1 && (NL < 0 || NL >= EM) ) {
																																	i = EM;
																																	this.iCheck( text, i + 1, SECTION_TYPE.IGNORE );
																																}
																																else
																																	this.iCheck( text, i, SECTION_TYPE.ERROR );
																															}
																															// TODO Pick signs from parser:   ° % $ §
																															else
																																if( "\u00b0%$\u00a7\u20ac".indexOf( c ) > -1 )
																																	if( this.style == SECTION_TYPE.LINEBREAK || this.style == SECTION_TYPE.TABULATOR || this.style == SECTION_TYPE.BRACKET || this.style == SECTION_TYPE.PUNCTUATION ) {
																																		// The sign characters start a short magic name only
																																		// right after a line start, tab, bracket or
																																		// punctuation; a following '$' is absorbed, and the
																																		// next character not handled earlier switches to
																																		// FUNCTION. Elsewhere these signs are IGNORE, like
																																		// every character not matched above.
																																		this.iCheck( text, i, SECTION_TYPE.MAGIC_SHORT );
																																		if( i + 1 < len && text.charAt( i + 1 ) == '$' )
																																			i++;
																																	}
																																	else
																																		this.iCheck( text, i, SECTION_TYPE.IGNORE );
																																else if( ";,".indexOf( c ) > -1 )
																																	this.iCheck( text, i, SECTION_TYPE.PUNCTUATION );
																																else if( "(){}<>[]".indexOf( c ) > -1 )
																																	this.iCheck( text, i, SECTION_TYPE.BRACKET );

																														else

																															this.iCheck( text, i, SECTION_TYPE.IGNORE );
															}
		}

		// The target type always differs from the current one, so iCheck cannot skip and the last
		// open section is painted up to len.
		this.iCheck( text, len, this.style == SECTION_TYPE.LINEBREAK ? SECTION_TYPE.IGNORE : SECTION_TYPE.LINEBREAK );
		this.scanning = false;
	}


	/**
	 * Closes the section from start to offset and opens one of type next at offset. When next
	 * equals the current type it returns at once, so runs of the same kind merge into one section.
	 * Styles are applied with replace true, so earlier attributes, including find and occurrence
	 * highlights, are dropped. Empty sections are skipped.
	 */
	private void iCheck( final String text, final int offset, final SECTION_TYPE next ) {
		if( this.style == next ) return;
		final int length = offset - this.start;
		if( this.style == SECTION_TYPE.UNKNOWN_WORD )
			this.style = this.iCheckWord( text.substring( this.start, offset ) );
		if( this.style == SECTION_TYPE.FUNCTION )
			switch( text.substring( this.start, offset ) ) {
				// The section text includes the leading dot, so only exactly '.times' and '.each'
				// become LOOP_FUNCTION.
				case ".times":
				case ".each":
					this.style = SECTION_TYPE.LOOP_FUNCTION;
					break;
			}
		if( length > 0 )
			this.doc.setCharacterAttributes( this.start, length, this.styles.styles[this.style.ordinal()], true );
		this.start = offset;
		this.style = next;
	}


	/**
	 * A quote is escaped when an odd number of backslashes stands right before it. The opening
	 * quote of the literal ends the count.
	 */
	private boolean iEscaped( final String text, int i ) {
		// Example: for the text "a\\" the closing quote follows two backslashes, escaped flips
		// twice to false, and the quote ends the literal.
		boolean escaped = false;
		while( text.charAt( --i ) == '\\' )
			escaped = !escaped;
		return escaped;
	}


	/**
	 * Analysiere Atomic-Literal,  __magic__,  CONST, Type, var
	 */
	private SECTION_TYPE iCheckWord( final String s ) {

		// Checks run in order: atomic words, then magic variables, then all-uppercase words
		// (MAGIC_LONG with a leading '__', TYPE with a single leading '_', else CONST), then a
		// capital or '_' start for TYPE, else VAR. If Lib_IDE rejects them, 'MAX' is CONST,
		// '__FILE' is MAGIC_LONG, '_X' and 'Foo' are TYPE, and 'foo' is VAR.
		final char c0 = s.charAt( 0 );

		if( Lib_IDE.isAtomicWord( s ) )
			return SECTION_TYPE.ATOMIC_LITERAL;

		if( Lib_IDE.isMagicVariable( s ) )
			return SECTION_TYPE.MAGIC_LONG;
		else if( s.equals( s.toUpperCase() ) ) {
			if( c0 == '_' )
				return s.length() >= 2 && s.charAt( 1 ) == '_' ? SECTION_TYPE.MAGIC_LONG : SECTION_TYPE.TYPE;
			return SECTION_TYPE.CONST;
		}
		else if( (c0 >= 'A' && c0 <= 'Z') || c0 == '_' )
			return SECTION_TYPE.TYPE;
		return SECTION_TYPE.VAR;
	}
}
