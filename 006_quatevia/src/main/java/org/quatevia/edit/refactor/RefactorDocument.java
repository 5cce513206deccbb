/*
 * Holds a fixed text and a table of rows, each giving an offset, a length and a section type, that
 * callers record through setCharacterAttributes by passing RefactorStyle attributes. The rename
 * methods build a new string by walking the rows in table order and swapping the pieces that
 * match. getAt and getOccurences look rows up by caret position or by word. The table starts
 * empty, so rows must be recorded before any lookup or rename gives useful results.
 */
package org.quatevia.edit.refactor;

import de.mn77.base.data.convert.ConvString;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.group.Group3;
import de.mn77.base.data.group.Section;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.data.struct.table.type.TypeTable3;
import de.mn77.base.error.Err;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

import org.quatevia.edit.editor.styler.styles.SECTION_TYPE;

public class RefactorDocument implements StyledDocument {

	/**
	 * Row offsets and lengths are read as indexes into this string, which is set once in the
	 * constructor.
	 */
	private final String							text;
	/**
	 * Each setCharacterAttributes call adds one row here, and every rename and lookup walks the
	 * rows in the table's iteration order.
	 */
	private final TypeTable3<Integer, Integer, SECTION_TYPE>	table	= new TypeTable3<>(Integer.class, Integer.class, SECTION_TYPE.class);


	public RefactorDocument(final String text) {
		this.text = text;
	}

	@Override
	public int getLength() {
		return this.text.length();
	}

	@Override
	public String getText(final int offset, final int length) throws BadLocationException {
		if(offset != 0 || length != this.text.length()) Err.todo(offset, length, this.text.length());
		return this.text;
	}

	@Override
	public void setCharacterAttributes(final int offset, final int length, final AttributeSet attributes, final boolean replace) {
		// The attributes must be a RefactorStyle or the cast throws ClassCastException; replace is
		// not read, so marking the same span twice gives two rows.
		this.table.add(offset, length, ((RefactorStyle) attributes).getType());
	}

	public void show() {
		this.table.describe();
	}

	/**
	 * Moves the caret back one place when it sits at or past the end, or on a character that is
	 * not an ASCII letter, digit or underscore, so a caret just after a word still finds that
	 * word; for example, in "ab c" caret 2 (the space) becomes 1 and hits the row for "ab".
	 */
	public Group3<Integer, Integer, SECTION_TYPE> getAt(int caretPosition) {
		if(caretPosition >= this.text.length()) caretPosition--;
		else {
			final char ccp = this.text.charAt(caretPosition);
			final boolean isPart = (ccp >= 'A' && ccp <= 'Z') || (ccp >= 'a' && ccp <= 'z') || (ccp >= '0' && ccp <= '9') || ccp == '_';
			if(!isPart) caretPosition--;
		}
		// The first row whose half-open range from start to end holds the adjusted caret wins.
		for(final Group3<Integer, Integer, SECTION_TYPE> g : this.table) {
			final int start = g.o1;
			final int end = g.o1 + g.o2;
			if(caretPosition >= start && caretPosition < end) return g;
		}
		// When no row covers the position, a one-character LINEBREAK section there is returned;
		// with empty text this is (-1, 1, LINEBREAK).
		return new Group3<>(caretPosition, 1, SECTION_TYPE.LINEBREAK);
	}

	/**
	 * Rebuilds the text with TYPE rows equal to oldName replaced and with DEFINITION rows whose
	 * name, after the leading prefix, equals oldName renamed.
	 */
	public String renameType(final String oldName, final String newName) {
		final StringBuilder sb = new StringBuilder();
		// Only text covered by rows is copied, so the result reproduces the original only where
		// the rows, in table order, tile it without gaps or overlaps.
		for(final Group3<Integer, Integer, SECTION_TYPE> row : this.table) {
			String part = this.text.substring(row.o1, row.o1 + row.o2);
			if(row.o3 == SECTION_TYPE.TYPE && part.equals(oldName)) part = newName;
			if(row.o3 == SECTION_TYPE.DEFINITION) {
				// For a DEFINITION row ": foo", the prefix ": " is kept and only "foo" is compared
				// with and replaced by the new name.
				final Group2<String, String> def = this.iSplitDefinition(part);
				if(def.o2.equals(oldName)) part = def.o1 + newName;
			}
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Works like renameType, but matches inside FUNCTION and LOOP_FUNCTION rows piece by piece
	 * instead of comparing the whole row.
	 */
	public String renameFunction(final String oldName, final String newName) {
		final StringBuilder sb = new StringBuilder();
		for(final Group3<Integer, Integer, SECTION_TYPE> row : this.table) {
			String part = this.text.substring(row.o1, row.o1 + row.o2);
			if(row.o3 == SECTION_TYPE.FUNCTION || row.o3 == SECTION_TYPE.LOOP_FUNCTION) part = this.iRenameFunction(part, oldName, newName);
			if(row.o3 == SECTION_TYPE.DEFINITION) {
				final Group2<String, String> def = this.iSplitDefinition(part);
				if(def.o2.equals(oldName)) part = def.o1 + newName;
			}
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Only VAR rows whose whole text equals oldName change; DEFINITION rows are copied as they
	 * are.
	 */
	public String renameVar(final String oldName, final String newName) {
		final StringBuilder sb = new StringBuilder();
		for(final Group3<Integer, Integer, SECTION_TYPE> row : this.table) {
			String part = this.text.substring(row.o1, row.o1 + row.o2);
			if(row.o3 == SECTION_TYPE.VAR && part.equals(oldName)) part = newName;
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Same as renameVar, but for CONST rows.
	 */
	public String renameConst(final String oldName, final String newName) {
		final StringBuilder sb = new StringBuilder();
		for(final Group3<Integer, Integer, SECTION_TYPE> row : this.table) {
			String part = this.text.substring(row.o1, row.o1 + row.o2);
			if(row.o3 == SECTION_TYPE.CONST && part.equals(oldName)) part = newName;
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Counts leading colons, spaces and tabs and splits there; for "::\tbar" gap is 3, giving
	 * ("::\t", "bar"), and text with no such prefix gives an empty first part.
	 */
	private Group2<String, String> iSplitDefinition(final String def) {
		int gap = 0;
		for(final char c : def.toCharArray()) {
			if(": \t".indexOf(c) > -1) gap++;
			else break;
		}

		return new Group2<>(def.substring(0, gap), def.substring(gap));
	}

	/**
	 * Splits the row at "." and ":"; rows flagged true are copied as they are, and any other piece
	 * that equals oldName exactly is replaced.
	 */
	private String iRenameFunction(final String part, final String oldName, final String newName) {
		final TypeTable2<String, Boolean> tab = ConvString.splitToTable(part, new String[] {".", ":"});
		final StringBuilder sb = new StringBuilder();
		for(final Group2<String, Boolean> row : tab) {
			if(row.o2) sb.append(row.o1);
			else sb.append(row.o1.equals(oldName) ? newName : row.o1);
		}
		return sb.toString();
	}

	@Override
	public void addDocumentListener(final DocumentListener listener) {
		Err.todo();

	}

	@Override
	public void removeDocumentListener(final DocumentListener listener) {
		Err.todo();

	}

	@Override
	public void addUndoableEditListener(final UndoableEditListener listener) {
		Err.todo();

	}

	@Override
	public void removeUndoableEditListener(final UndoableEditListener listener) {
		Err.todo();

	}

	@Override
	public Object getProperty(final Object key) {
		Err.todo();
		return null;
	}

	@Override
	public void putProperty(final Object key, final Object value) {
		Err.todo();

	}

	@Override
	public void remove(final int offs, final int len) throws BadLocationException {
		Err.todo();

	}

	@Override
	public void insertString(final int offset, final String insertion, final AttributeSet attributes) throws BadLocationException {
		Err.todo();

	}

	@Override
	public void getText(final int offset, final int length, final Segment txt) throws BadLocationException {
		Err.todo();

	}

	@Override
	public Position getStartPosition() {
		Err.todo();
		return null;
	}

	@Override
	public Position getEndPosition() {
		Err.todo();
		return null;
	}

	@Override
	public Position createPosition(final int offs) throws BadLocationException {
		Err.todo();
		return null;
	}

	@Override
	public Element[] getRootElements() {
		Err.todo();
		return null;
	}

	@Override
	public Element getDefaultRootElement() {
		Err.todo();
		return null;
	}

	@Override
	public void render(final Runnable r) {
		Err.todo();

	}

	@Override
	public Style addStyle(final String name, final Style parent) {
		Err.todo();
		return null;
	}

	@Override
	public void removeStyle(final String name) {
		Err.todo();

	}

	@Override
	public Style getStyle(final String name) {
		Err.todo();
		return null;
	}

	@Override
	public void setParagraphAttributes(final int offset, final int length, final AttributeSet attributes, final boolean replace) {
		Err.todo();

	}

	@Override
	public void setLogicalStyle(final int pos, final Style style) {
		Err.todo();

	}

	@Override
	public Style getLogicalStyle(final int pos) {
		Err.todo();
		return null;
	}

	@Override
	public Element getParagraphElement(final int pos) {
		Err.todo();
		return null;
	}

	@Override
	public Element getCharacterElement(final int pos) {
		Err.todo();
		return null;
	}

	@Override
	public Color getForeground(final AttributeSet attr) {
		Err.todo();
		return null;
	}

	@Override
	public Color getBackground(final AttributeSet attr) {
		Err.todo();
		return null;
	}

	@Override
	public Font getFont(final AttributeSet attr) {
		Err.todo();
		return null;
	}

	/**
	 * Returns sections with absolute offsets into the text: whole-row matches for VARIABLE and
	 * CONSTANT, and every whole-word hit inside FUNCTION, LOOP_FUNCTION and DEFINITION rows for
	 * FUNCTION.
	 */
	public ArrayList<Section> getOccurences(final REFACTOR type, final String word) {
		final ArrayList<Section> list = new ArrayList<>();
		final int wordLen = word.length();

		if(type == REFACTOR.VARIABLE) {
			for(final Group3<Integer, Integer, SECTION_TYPE> row : this.table) {
				if(row.o3 != SECTION_TYPE.VAR) continue;
				final String part = this.text.substring(row.o1, row.o1 + row.o2);
				if(part.equals(word)) list.add(new Section(row.o1, row.o2));
			}
		}

		if(type == REFACTOR.CONSTANT) {
			for(final Group3<Integer, Integer, SECTION_TYPE> row : this.table) {
				if(row.o3 != SECTION_TYPE.CONST) continue;
				final String part = this.text.substring(row.o1, row.o1 + row.o2);
				if(part.equals(word)) list.add(new Section(row.o1, row.o2));
			}
		}

		if(type == REFACTOR.FUNCTION) {
			for(final Group3<Integer, Integer, SECTION_TYPE> row : this.table) {
				if(row.o3 != SECTION_TYPE.FUNCTION && row.o3 != SECTION_TYPE.LOOP_FUNCTION && row.o3 != SECTION_TYPE.DEFINITION) continue;
				final String part = this.text.substring(row.o1, row.o1 + row.o2);
				// Skips rows in which the word does not appear bounded by word boundaries, so the
				// indexOf scan below runs only on rows that can yield a hit.
				if(!part.matches(".*\\b" + word + "\\b.*")) continue;

				int offset = 0;
				while(offset > -1) {
					offset = part.indexOf(word, offset);
					if(offset > -1) {
						// A hit counts if it starts the part or follows a non-word character, and
						// ends the part or is followed by a word boundary.
						// Stepping past the word means hits never overlap: "a.foo.foo" yields
						// offsets 2 and 6 within the row.
						if((offset == 0 || !part.substring(offset - 1, offset).matches("\\w")) && (offset + wordLen == part.length() || part.substring(offset).matches(word + "\\b.*"))) list.add(new Section(row.o1 + offset, word.length()));
						// This runs even when the hit is rejected, so "foobar foo" searched for
						// "foo" skips from 0 to 3 and then finds the real hit at 7.
						offset += wordLen;
					}
				}
			}
		}

		return list;
	}
}
