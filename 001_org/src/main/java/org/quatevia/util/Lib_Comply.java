/*
 * Validates identifier spelling for functions, events, types, variables and constants. Each check
 * scans the name once and returns false at the first character that breaks its rule, and none of
 * them throws. The methods share no state, and the empty main does nothing.
 */
package org.quatevia.util;

import de.mn77.base.data.constant.CONDITION;

public class Lib_Comply {

	public static void main(final String[] args) {}


	/**
	 * allowPrivate NEVER forbids a leading underscore, ALWAYS requires one, and other values allow
	 * either. Any run of leading underscores is skipped before the required lowercase letter. For
	 * example, with ALWAYS, "_run" passes, but "run" fails because no underscore has switched the
	 * condition to MAYBE.
	 */
	public static boolean checkFunctionName(final String name, CONDITION allowPrivate) {
		final int len = name.length();
		if(len < 1) return false;
		boolean first = true;
		for( final char c : name.toCharArray() )
			if(first) {
				if(c == '_') {
					if(allowPrivate == CONDITION.NEVER || len < 2) return false;
					allowPrivate = CONDITION.MAYBE;
				}
				else {
					if(allowPrivate == CONDITION.ALWAYS) return false;
					if(c < 'a' || c > 'z') return false;
					first = false;
				}
			}
			else if( !( (c >= 'A' && c <= 'Z') | (c >= 'a' && c <= 'z') | (c >= '0' && c <= '9') | c == '_' ) ) return false;
		// A name made only of underscores, such as "__", reaches this check and fails here.
		if(name.charAt(len - 1) == '_') return false;
		return true;
	}

	public static boolean checkEventName(final String name) {
		final int len = name.length();
		if(len < 3) return false;
		int pos = 0;
		for( final char c : name.toCharArray() ) {
			pos++;
			if(pos == 1) {
				if(c != '@') return false;
			}
			else if(pos == 2) {
				if(c < 'a' || c > 'z') return false;
			}
			else if( !( (c >= 'A' && c <= 'Z') | (c >= 'a' && c <= 'z') | (c >= '0' && c <= '9') | c == '_' ) ) return false;
		}
		if(name.charAt(len - 1) == '_') return false;
		return true;
	}

	public static boolean checkTypeName(final String name) {
		final int len = name.length();
		if(len < 2) return false;
		boolean first = true;
		int lower = 0;
		for( final char c : name.toCharArray() )
			if(first) {
				if( (c < 'A' || c > 'Z') && c != '_' ) return false;
				first = false;
			}
			else {
				if( !( (c >= 'A' && c <= 'Z') | (c >= 'a' && c <= 'z') | (c >= '0' && c <= '9') | c == '_' ) ) return false;
				if(c >= 'a' && c <= 'z') lower++;
			}
		// At least one lowercase letter must follow the first char, so "ID" fails while "Id"
		// passes.
		if(lower < 1) return false;
		if(name.charAt(len - 1) == '_') return false;
		return true;
	}

	/**
	 * State 1 wants a lowercase start, and state 2 accepts letters, digits and underscores. A
	 * final '¿', or a trailing '?' or "??", ends the name. last only records state-2 characters,
	 * so "a¿" passes. An empty name skips the loop and returns true.
	 */
	public static boolean checkVarName(final String name) {
		byte state = 1; // Waiting for lowercase letter;
		char last = ' ';
		int idx = -1;
		for( final char c : name.toCharArray() ) {
			idx++;
			// Lower case
			if(state == 1)
				if(c < 'a' || c > 'z') return false;
				else
					state = 2;
			else if(state == 2)
				if(c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_')
					last = c;
				else if(c == '¿')
					if(last != '_' && name.length() == idx + 1)
						return true;
					else
						return false;
				else if(c == '?') {
					// continue skips the state-3 test for this '?', so a name ending in a single
					// '?' passes through the final underscore check.
					state = 3;
					continue;
				}
				else
					return false;
			if(state == 3) // Optional
				if(last != '_' && c == '?' && name.length() == idx + 1)
					return true;
				else
					return false;
		}
		if(last == '_')
			return false;
		else
			return true;
	}

	/**
	 * Runs the same state machine as checkVarName but allows uppercase letters only, e.g. "MAX_2?"
	 * passes and "MAX_" fails.
	 */
	public static boolean checkConstName(final String name) {
		byte state = 1; // Waiting for upper case letter;
		char last = ' ';
		int idx = -1;
		for( final char c : name.toCharArray() ) {
			idx++;
			// Upper case
			if(state == 1)
				if(c < 'A' || c > 'Z') return false;
				else
					state = 2;
			else if(state == 2)
				if(c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_')
					last = c;
				else if(c == '¿')
					if(last != '_' && name.length() == idx + 1)
						return true;
					else
						return false;
				else if(c == '?') {
					state = 3;
					continue;
				}
				else
					return false;
			if(state == 3) // Optional
				if(last != '_' && c == '?' && name.length() == idx + 1)
					return true;
				else
					return false;
		}
		if(last == '_')
			return false;
		else
			return true;
	}
}
