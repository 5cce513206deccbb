package org.quatevia.edit.editor.funcs;

import de.mn77.base.data.group.Section;
import de.mn77.base.error.Err;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.quatevia.edit.editor.CodeEditor;

/**
 * Ctrl+D deletes the caret line, or every line the selection touches.
 */
public class Fn_DelLine {

	public void init(final CodeEditor editor) {
		editor.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(final KeyEvent e) {}

			@Override
			public void keyPressed(final KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_D && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					e.consume();
					if(Fn_DelLine.this.iDelete(editor))
						editor.getHistory().add();
				}
			}

			@Override
			public void keyReleased(final KeyEvent e) {}
		});
	}

	/**
	 * Removes the lines with their line break. The last line takes the break before it instead,
	 * so no empty line is left at the end. The caret goes to the start of the line that follows.
	 */
	private boolean iDelete(final CodeEditor editor) {
		final Document doc = editor.getDocument();
		final int len = doc.getLength();
		if(len == 0)
			return false;

		try {
			final String text = doc.getText(0, len);
			final Section block = Lib_EditFunctions.getLineBlock(text, editor.getCaret().getDot(), editor.getCaret().getMark());
			int from = block.start;
			int to = block.end;
			if(to < len)
				to++;
			else if(from > 0)
				from--;

			doc.remove(from, to - from);
			final int newLen = doc.getLength();
			final String rest = doc.getText(0, newLen);
			// After removing the last line, from points at the end of the line above.
			final int caret = from >= newLen ? rest.lastIndexOf('\n', newLen - 1) + 1 : from;
			editor.setCaretPosition(caret);
			return true;
		}
		catch(final BadLocationException e) {
			Err.show(e);
			return false;
		}
	}
}
