/*
 * Exposes two script methods that both turn MIniConf text into a JMo_MIniConfResult wrapper.
 * "parse" takes only a string, while "read" takes either a string or a JMo_File and hands the file
 * directly to MIniConf. Any other method name makes call3 return null.
 */
package org.quatevia.lib.miniconf;

import de.mn77.base.error.Err_FileSys;
import de.mn77.miniconf.MIniConf;
import de.mn77.miniconf.result.MIniConfResult;

import org.quatevia.error.ExtError;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_MIniConf extends A_ObjectSimple {

	@Override
	protected I_Object call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "read":
				return this.mRead(cr);
			case "parse":
				return this.mParse(cr);
			default:
				return null;
		}
	}

	private I_Object mParse(final CallRuntime cr) {
		final Str arg = (Str)cr.args(this, Str.class)[0];
		final String s = Lib_Convert.getStringValue(cr, arg);
		final MIniConfResult result = MIniConf.parse(s);
		return new JMo_MIniConfResult(result);
	}

	private I_Object mRead(final CallRuntime cr) {
		// Exactly one argument is accepted, and it must be a Str or a JMo_File; the file branch
		// always returns or throws, so the string path below only ever sees a Str.
		final I_Object arg = cr.argsExt(this, new Class<?>[][]{{Str.class, JMo_File.class}})[0];

		if(arg instanceof JMo_File)
			try {
				final MIniConfResult result = MIniConf.parse(((JMo_File)arg).getInternalFile());
				return new JMo_MIniConfResult(result);
			}
			catch(final Err_FileSys e) {
				// Filesystem failures surface to the script as an ExtError carrying the library's
				// message.
				throw new ExtError(cr, "File read error", e.getMessage());
			}

		final String s = Lib_Convert.getStringValue(cr, arg);
		final MIniConfResult result = MIniConf.parse(s);
		return new JMo_MIniConfResult(result);
	}

}
