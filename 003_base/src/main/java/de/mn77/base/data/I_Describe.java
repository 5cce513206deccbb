package de.mn77.base.data;

public interface I_Describe {

	/**
	 * Structured text with the content.
	 */
	public String toDescribe();

	/**
	 * Short text with the type and the size.
	 */
	public String toIdent();

}
