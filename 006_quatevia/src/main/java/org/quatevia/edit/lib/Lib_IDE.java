/*
 * Fixed word lists used to classify identifiers; JayMo_Refactor treats any word matched by either
 * method as not renamable.
 */
package org.quatevia.edit.lib;

public class Lib_IDE {

	public static final String BRACKETS  = "(){}<>[]";
	public static final String SHORTCUTS = "°§";
	public static final String SHORTCUTS2 = "°";


	/**
	 * Matching is exact and case-sensitive, so "True" returns false, and "infinity" and
	 * "not_a_number" match only in lower case.
	 */
	public static boolean isAtomicWord( final String word ) {
		switch( word ) {
			case "null":
			case "NULL":
			case "nil":
			case "NIL":
			case "true":
			case "TRUE":
			case "false":
			case "FALSE":
			case "infinity":
			case "not_a_number":
				return true;
			default:
				return false;
		}
	}

	public static boolean isMagicVariable( final String word ) {
		switch( word ) {
			case "this":
			case "super":
			case "func":
			case "loop":
			case "each":
			case "cur":
			case "it":
				return true;

			case "app":
			case "jaymo":
			case "jmo":
				return true;

			default:
				return false;
		}
	}
}
