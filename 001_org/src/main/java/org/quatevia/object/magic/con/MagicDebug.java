/*
 * Provides the DEBUG magic constant, whose methods print diagnostics: a dashed separator, a stack
 * trace followed by a separator, a string note, or the current vce text. Every printed line starts
 * with one shared timestamp, and a closing line adds the runtime's debug info. Output goes through
 * the app's output routine. Known methods return a standard result holding this object, and
 * unknown names return null.
 */
package org.quatevia.object.magic.con;

import de.mn77.base.data.type.datetime.MTime;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.sys.MOut;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Output;

public class MagicDebug extends A_MagicConst {

	public static final String id = "DEBUG";

	/**
	 * Number of dashes in the separator printed by line and trace.
	 */
	private static final int LINE_LENGTH = 64;


	@Override
	public String getName() {
		return MagicDebug.id;
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {

		switch(method) {
			case "line":
				cr.argsNone();
				this.iPrint(cr, Lib_String.sequence('-', MagicDebug.LINE_LENGTH));
			break;

			case "trace":
				this.mTrace(cr);
			break;
			case "note":
				// Reads the first argument, requested as Str, and converts it to a plain string
				// before printing.
				final String t = Lib_Convert.getStringValue(cr, cr.args(this, Str.class)[0]);
				this.iPrint(cr, t);
			break;
			case "vce":
				cr.argsNone();
				this.iPrint(cr, cr.vce.toString());
			break;

			default:
				return null;
		}
		return A_Object.stdResult(this);
	}

	private void iPrint(final CallRuntime cr, final String... lines) {
		// The time is read once per call, so all lines of one print carry the same stamp.
		String txDate = new MTime().toString() + " | ";

		StringBuilder sb = new StringBuilder();
		for(String s : lines) {
			sb.append(txDate);
			sb.append(s);
			sb.append('\n');
		}

		sb.append(txDate);
		// The closing line repeats the timestamp and appends the runtime's debug info after " @ ".
		sb.append("  @ ").append(cr.getDebugInfo().toString());

		Lib_Output.out(cr.getApp(), sb.toString(), true);
	}

	private void mTrace(final CallRuntime cr) {
		cr.argsNone();
		// MOut writes the trace first, and then the separator is printed through the app output.
		MOut.trace();
		this.iPrint(cr, Lib_String.sequence('-', MagicDebug.LINE_LENGTH));
	}

}
