/*
 * Fills the inherited styles array with one RefactorStyle per SECTION_TYPE, indexed by its
 * ordinal.
 */
package org.quatevia.edit.refactor;

import org.quatevia.edit.editor.styler.styles.SECTION_TYPE;
import org.quatevia.edit.editor.styler.styles.Styles;

public class RefactorStyles extends Styles {

	public RefactorStyles() {
		for(final SECTION_TYPE st : SECTION_TYPE.values())
			this.styles[st.ordinal()] = new RefactorStyle(st);
	}
}
