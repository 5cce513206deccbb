package org.quatevia.edit.editor.styler;

/**
 * Describes one text change: where it starts, and how long the replaced and the inserted text are.
 */
@Deprecated
public class TextUpdate {

	/**
	 * Standard-Konstruktor
	 * @param offset - Distance to document start, starting at 0.
	 * @param lenOld - Length of the old text, replaced by new text.
	 * @param lenNew - Length of the new text, ready for style operations.
	 */
	public TextUpdate( final int offset, final int lenOld, final int lenNew ) {
		this.offset = offset;
		this.lengthOld = lenOld;
		this.lengthNew = lenNew;
	}

	/**
	 * Distance to document start, starting at 0.
	 */
	public final int offset;
	/**
	 * Länge des ersetzten Textes VOR der Änderung.
	 */
	public final int lengthOld;
	/**
	 * Länge des neuen Textes NACH der Änderung.
	 */
	public final int lengthNew;
}
