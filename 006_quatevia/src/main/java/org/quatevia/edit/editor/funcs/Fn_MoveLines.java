package org.quatevia.edit.editor.funcs;

import de.mn77.base.data.group.Section;
import de.mn77.base.error.Err;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

import org.quatevia.edit.editor.CodeEditor;

/**
 * Alt+Up and Alt+Down move the caret line, or every line the selection touches, one line up or
 * down. The selection moves along with the lines.
 */
public class Fn_MoveLines {

	public void init(final CodeEditor editor) {
		editor.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(final KeyEvent e) {}

			@Override
			public void keyPressed(final KeyEvent e) {
				if(e.getModifiersEx() != KeyEvent.ALT_DOWN_MASK)
					return;
				final int key = e.getKeyCode();
				if(key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN) {
					e.consume();
					if(Fn_MoveLines.this.iMove(editor, key == KeyEvent.VK_UP))
						editor.getHistory().add();
				}
			}

			@Override
			public void keyReleased(final KeyEvent e) {}
		});
	}

	/**
	 * Swaps the block of lines with the line above or below it. Returns false at the text's start
	 * or end, where nothing moves.
	 */
	private boolean iMove(final CodeEditor editor, final boolean up) {
		final Document doc = editor.getDocument();
		final int len = doc.getLength();
		if(len == 0)
			return false;

		try {
			final String text = doc.getText(0, len);
			final Caret caret = editor.getCaret();
			final int dot = caret.getDot();
			final int mark = caret.getMark();
			// The block runs from its first line's start to its last line's end, without break.
			final Section lines = Lib_EditFunctions.getLineBlock(text, dot, mark);
			final int blockStart = lines.start;
			final int blockEnd = lines.end;
			final String block = text.substring(blockStart, blockEnd);

			final int from;
			final int to;
			final String replacement;
			final int shift;

			if(up) {
				if(blockStart == 0)
					return false;
				from = text.lastIndexOf('\n', blockStart - 2) + 1;
				to = blockEnd;
				final String above = text.substring(from, blockStart - 1);
				replacement = block + '\n' + above;
				shift = -(above.length() + 1);
			}
			else {
				if(blockEnd == len)
					return false;
				from = blockStart;
				int belowEnd = text.indexOf('\n', blockEnd + 1);
				if(belowEnd < 0)
					belowEnd = len;
				to = belowEnd;
				final String below = text.substring(blockEnd + 1, belowEnd);
				replacement = below + '\n' + block;
				shift = below.length() + 1;
			}

			doc.remove(from, to - from);
			doc.insertString(from, replacement, null);
			editor.setCaretPosition(mark + shift);
			editor.moveCaretPosition(dot + shift);
			return true;
		}
		catch(final BadLocationException e) {
			Err.show(e);
			return false;
		}
	}
}
