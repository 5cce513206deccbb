package org.quatevia.util;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;

public class Lib_Enum {

	/**
	 * Accepts an empty name and leading or trailing '_'. isValid rejects those.
	 */
	public static boolean isEnum(final String name) {
		// Check if characters are only UPPER case letters, digits or underline
		for( final char c : name.toCharArray() )
			if(c < 'A' | c > 'Z') if(c < '0' | c > '9') if(c != '_') return false;
		return true;
	}

	/**
	 * Throws a ParseError for a missing name, a leading or trailing '_', or any char that is not
	 * A-Z, 0-9 or '_'.
	 */
	public static void isValid(final String name,final DebugInfo debugInfo) {
		if(name == null || name.length() == 0) throw new ParseError("Invalid enum definition", "Missing name", debugInfo);
		if(name.charAt(0) == '_') throw new ParseError("Invalid enum definition", "Name cannot start with underline: " + name, debugInfo);
		if(name.charAt(name.length() - 1) == '_') throw new ParseError("Invalid enum definition", "Name cannot end with underline: " + name, debugInfo);

		// Check if characters are only UPPER case letters, digits or underline
		for( final char c : name.toCharArray() )
			if(c < 'A' | c > 'Z') if(c < '0' | c > '9') if(c != '_') throw new ParseError("Invalid enum definition", "Name contains invalid char: " + name, debugInfo);
	}

}
