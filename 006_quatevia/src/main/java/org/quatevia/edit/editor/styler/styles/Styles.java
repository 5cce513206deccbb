/*
 * Builds the text styles the code editor uses for syntax highlighting, one for each SECTION_TYPE
 * constant. initStyles first keeps the editor and then calls the private helpers. Each helper
 * registers a named style through the editor's addStyle with no parent, sets colors or font flags
 * on it, and stores it in styles at the constant's ordinal. A final pass reports every constant
 * left without a style. The helpers dereference editor, so they only work after initStyles has set
 * it.
 */
package org.quatevia.edit.editor.styler.styles;

import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.quatevia.edit.editor.CodeEditor;

public class Styles {

	/**
	 * Indexed by SECTION_TYPE ordinal and sized to the enum's constant count, so a constant added
	 * without a matching line in initStyles leaves a null slot that the final check reports.
	 */
	public final Style[]	styles	= new Style[SECTION_TYPE.values().length];
	private CodeEditor		editor	= null;


	public void initStyles( final CodeEditor editor ) {
		this.editor = editor;

		final Color blue = new Color( 50, 50, 255 );
		final Color green = new Color( 31, 122, 71 );
		final Color black = Color.BLACK;
		final Color darkgray = Color.DARK_GRAY;
		final Color magenta = new Color( 230, 50, 230 );
		final Color red = new Color( 255, 0, 0 );
		final Color dark_red = new Color( 164, 0, 0 );
		final Color orange = new Color( 242, 121, 0 );
		final Color cyan = new Color( 0, 196, 196 );

		final Color lightgray = new Color( 175, 175, 175 );
		final Color light_yellow = new Color( 255, 255, 0 );
		final Color light_green = new Color( 179, 255, 220 );

		// One helper call per constant; a second call for the same constant would overwrite the
		// earlier entry in styles.
		this.setStyle( SECTION_TYPE.IGNORE, black );
		this.setEmpty( SECTION_TYPE.LINEBREAK );
		this.setEmpty( SECTION_TYPE.WHITESPACE );
		this.setEmpty( SECTION_TYPE.UNKNOWN_WORD );
		// Leading whitespace and errors get only a red background and no foreground color.
		this.setBackground( SECTION_TYPE.WHITESPACE_LEADING, red );
		this.setBackground( SECTION_TYPE.ERROR, red );
		this.setEmpty( SECTION_TYPE.TABULATOR );

		this.setStyle( SECTION_TYPE.FUNCTION, black );
		this.setStyle( SECTION_TYPE.LOOP_FUNCTION, black, 1 );
		this.setStyle( SECTION_TYPE.CHAR, magenta );
		this.setStyle( SECTION_TYPE.STRING, magenta );
		this.setStyle( SECTION_TYPE.NUMBER, magenta );
		this.setStyle( SECTION_TYPE.ATOMIC_LITERAL, magenta );
		this.setStyle( SECTION_TYPE.PUNCTUATION, darkgray );
		// COMMAND is the only type given both colors: black text on light gray.
		this.setBackground( SECTION_TYPE.COMMAND, black, lightgray );

		this.setStyle( SECTION_TYPE.DEFINITION, dark_red, 1 );

		this.setStyle( SECTION_TYPE.BRACKET, darkgray );
		this.setStyle( SECTION_TYPE.MAGIC_SHORT, cyan );
		this.setStyle( SECTION_TYPE.MAGIC_LONG, cyan );
		this.setStyle( SECTION_TYPE.EVENT, cyan );

		this.setStyle( SECTION_TYPE.TYPE, green, 1 );
		this.setStyle( SECTION_TYPE.CONST, blue, 1 );
		this.setStyle( SECTION_TYPE.VAR, blue );

		this.setStyle( SECTION_TYPE.PARSERSETTING, orange );

		this.setStyle( SECTION_TYPE.COMMENT_LINE, lightgray, 2 );
		this.setStyle( SECTION_TYPE.COMMENT_BLOCK, lightgray, 2 );
		this.setStyle( SECTION_TYPE.COMMENT_SCRIPT, lightgray, 2 );

		this.setBackground( SECTION_TYPE.FOUND, light_yellow );
		this.setBackground( SECTION_TYPE.OCCUR, light_green );

		// Walks every slot in ordinal order; a null slot means no helper ran for that constant,
		// and its name is printed before Err.invalid is called.
		for( int i = 0; i < this.styles.length; i++ )
			if( this.styles[i] == null ) {
				MOut.temp( "Missing style for: " + SECTION_TYPE.values()[i].name() );
				Err.invalid( "Missing style" );
			}
	}

	/**
	 * Sets no foreground, so text with this style keeps whatever color it would otherwise have.
	 */
	private void setBackground( final SECTION_TYPE type, final Color color ) {
		final Style style = this.editor.addStyle( type.name(), null );
		StyleConstants.setBackground( style, color );
		this.styles[type.ordinal()] = style;
	}

	private void setBackground( final SECTION_TYPE type, final Color front, final Color back ) {
		final Style style = this.editor.addStyle( type.name(), null );
		StyleConstants.setForeground( style, front );
		StyleConstants.setBackground( style, back );
		this.styles[type.ordinal()] = style;
	}

	/**
	 * Registers a style with no attributes, so the type keeps the editor's default look but still
	 * has a non-null slot for the final check.
	 */
	private void setEmpty( final SECTION_TYPE type ) {
		final Style style = this.editor.addStyle( type.name(), null );
		this.styles[type.ordinal()] = style;
	}

	private void setStyle( final SECTION_TYPE type, final Color color ) {
		final Style style = this.editor.addStyle( type.name(), null );
		StyleConstants.setForeground( style, color );
		this.styles[type.ordinal()] = style;
	}

	// fontStyle is a bit mask: 1 = bold, 2 = italic
	private void setStyle( final SECTION_TYPE type, final Color color, final int fontStyle ) {
		// A value of 1 (TYPE, CONST, DEFINITION, LOOP_FUNCTION) sets only bold, 2 (the three
		// comment types) only italic, 3 would set both, and any other bits are ignored.
		final Style style = this.editor.addStyle( type.name(), null );
		StyleConstants.setForeground( style, color );
		if( (fontStyle & 1) != 0 )
			StyleConstants.setBold( style, true );
		if( (fontStyle & 2) != 0 )
			StyleConstants.setItalic( style, true );
		this.styles[type.ordinal()] = style;
	}
}
