/*
 * Contract for a syntax highlighter that repaints styles, search matches and occurrence marks.
 */
package org.quatevia.edit.editor.styler;

import de.mn77.base.data.group.Section;

import java.util.ArrayList;

public interface I_Styler {

	void paintStyles();
	void paintFind( final String find );
	void paintOccurrences( final ArrayList<Section> marks );
	void repaint();

}
