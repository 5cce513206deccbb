/*
 * Reads one line of console input per call from a single shared Scanner on System.in and parses it
 * as a double, int, char, string or boolean. Each readX returns null when the line does not fit
 * its type, and each readXDefault turns that null into the given fallback value.
 */
package de.mn77.base.sys;

import java.util.Scanner;

public class MInput {

	private static Scanner sc = new Scanner(System.in);


	public static Double readDouble() {
		try {
			String s = MInput.sc.nextLine();
			if(s == null) return null;
			// Accepts a decimal comma, so "3,5" parses as 3.5.
			s = s.replace(',', '.');
			return Double.parseDouble(s);
		}
		catch(final NumberFormatException e) {
			return null;
		}
	}

	public static double readDoubleDefault(final double d) {
		final Double in = MInput.readDouble();
		return in == null ? d : in.doubleValue();
	}

	public static Integer readInt() {
		try {
			String s = MInput.sc.nextLine();
			if(s == null) return null;
			// The same replacement turns "3,5" into "3.5", which Integer.parseInt rejects, so the
			// result is null.
			s = s.replace(',', '.');
			return Integer.parseInt(s);
		}
		catch(final NumberFormatException e) {
			return null;
		}
	}

	public static int readIntDefault(final int i) {
		final Integer in = MInput.readInt();
		return in == null ? i : in.intValue();
	}

	public static Character readChar() {
		final String s = MInput.sc.nextLine();
		// Only a line of exactly one character counts; an empty line or "ab" gives null.
		if(s == null || s.length() != 1) return null;
		return Character.valueOf(s.charAt(0));
	}

	public static char readCharDefault(final char c) {
		final Character in = MInput.readChar();
		return in == null ? c : in.charValue();
	}

	public static String readString() {
		final String line = MInput.sc.nextLine();
		return line;
	}

	public static String readStringDefault(final String s) {
		final String in = MInput.readString();
		// An empty line yields the default, but a line of spaces is returned as it is.
		return in == null || in.length() == 0 ? s : in;
	}

	public static Boolean readBool() {
		String s = MInput.sc.nextLine();
		if(s == null) return null;
		// Trimming and lowercasing make " TRUE " read as true; any word other than 1, 0, true or
		// false gives null.
		s = s.trim().toLowerCase();
		switch(s) {
			case "1":
			case "true":
				return true;
			case "0":
			case "false":
				return false;
			default:
				return null;
		}
	}

	public static boolean readBoolDefault(final boolean b) {
		final Boolean in = MInput.readBool();
		return in == null ? b : in.booleanValue();
	}

}
