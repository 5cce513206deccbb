package de.mn77.base.data;

/**
 * One visible char, which can consist of several code points: a base char with combining marks,
 * variation selectors or emoji modifiers, or an emoji sequence joined by ZWJ.
 */
public class ComplexUnicodeChar {

	private final String chars;


	public ComplexUnicodeChar( final int... codePoints ) {
		this.chars = new String( codePoints, 0, codePoints.length );
	}

	@Override
	public boolean equals( final Object o ) {
		return o instanceof ComplexUnicodeChar && ((ComplexUnicodeChar)o).chars.equals( this.chars );
	}

	@Override
	public int hashCode() {
		return this.chars.hashCode();
	}

	@Override
	public String toString() {
		return this.chars;
	}

}
