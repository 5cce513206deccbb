package org.quatevia.edit.refactor;

import javax.swing.text.StyleContext;

import org.quatevia.edit.editor.styler.styles.SECTION_TYPE;

/**
 * A named style that only tells which section type the scanner gave a run. RefactorDocument reads
 * the type back instead of painting.
 */
public class RefactorStyle extends StyleContext.NamedStyle {

	private static final long	serialVersionUID	= 2519361087458061263L;
	private final SECTION_TYPE	type;


	public RefactorStyle(final SECTION_TYPE type) {
		StyleContext.getDefaultStyleContext().super(type.name(), null);
		this.type = type;
	}

	public SECTION_TYPE getType() {
		return this.type;
	}
}
