package org.quatevia.edit.editor.funcs;

import de.mn77.base.data.group.Section;

import java.util.ArrayList;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.quatevia.edit.editor.CodeEditor;
import org.quatevia.edit.refactor.JayMo_Refactor;

/**
 * Marks every occurrence of the name under the caret (variable, constant, type or function). The
 * search runs shortly after the caret came to rest, outside of any document notification, because
 * marking changes the document's attributes.
 */
public class Fn_Occurrences {

	private static final int	DELAY	= 350;
	private CodeEditor			editor	= null;
	private Timer				timer	= null;
	/**
	 * The marks on screen as "start:length" pairs, or null when none are shown.
	 */
	private String				shown	= null;


	public void init(final CodeEditor editor) {
		this.editor = editor;
		this.timer = new Timer(Fn_Occurrences.DELAY, e -> this.iUpdate());
		this.timer.setRepeats(false);
		editor.addCaretListener(e -> this.timer.restart());
		editor.getDocument().addDocumentListener(new DocumentListener() {

			// Restyling after an edit drops all marks, so none are on screen any more.
			@Override
			public void insertUpdate(final DocumentEvent e) {
				Fn_Occurrences.this.shown = null;
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				Fn_Occurrences.this.shown = null;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {}
		});
	}

	/**
	 * A name needs at least two occurrences to be marked. Unchanged marks are not painted again,
	 * and marks are only cleared when some are shown, so search hits stay until the caret lands on
	 * a name.
	 */
	private void iUpdate() {
		final int dot = this.editor.getCaret().getDot();
		final ArrayList<Section> marks = dot == this.editor.getCaret().getMark()
			? JayMo_Refactor.occurrences(this.editor.getText(), dot)
			: null;

		if(marks != null && marks.size() > 1) {
			final String key = this.iKey(marks);
			if(!key.equals(this.shown)) {
				this.editor.occurrences(marks);
				this.shown = key;
			}
		}
		else if(this.shown != null) {
			this.editor.occurrences(null);
			this.shown = null;
		}
	}

	private String iKey(final ArrayList<Section> marks) {
		final StringBuilder sb = new StringBuilder();
		for(final Section s : marks)
			sb.append(s.start).append(':').append(s.end).append(' ');
		return sb.toString();
	}
}
