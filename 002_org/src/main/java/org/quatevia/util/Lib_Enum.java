/*
 * Checks enum names, which may contain only uppercase ASCII letters, digits and underscores.
 * isEnum just reports a match, while isValid throws a CodeError with the debug info. isValid also
 * rejects an empty name and a leading or trailing underscore.
 */
package org.quatevia.util;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;

public class Lib_Enum {

	/**
	 * An empty string returns true, because the loop never runs.
	 */
	public static boolean isEnum(final String name) {
		for(final char c : name.toCharArray()) {
			if(c >= 'A' & c <= 'Z') continue;
			if(c >= '0' & c <= '9') continue;
			if(c == '_') continue;
			return false;
		}
		return true;
	}


	public static void isValid(final String name, final DebugInfo debugInfo) {
		if(name == null || name.length() == 0) throw new CodeError("Invalid enum definition", "Missing name", debugInfo);
		// "_A" and "A_" are rejected here, while a leading digit such as "1A" passes.
		if(name.charAt(0) == '_') throw new CodeError("Invalid enum definition", "Name cannot start with underline: " + name, debugInfo);
		if(name.charAt(name.length() - 1) == '_') throw new CodeError("Invalid enum definition", "Name cannot end with underline: " + name, debugInfo);

		for(final char c : name.toCharArray()) {
			if(c >= 'A' & c <= 'Z') continue;
			if(c >= '0' & c <= '9') continue;
			if(c == '_') continue;
			throw new CodeError("Invalid enum definition", "Name contains invalid char: " + name, debugInfo);
		}

	}

}
