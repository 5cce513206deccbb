/*
 * Adds a compute call that runs the rotation cipher over a string argument and returns the result
 * as a new Str. Names other than compute are passed on to call3.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.I_RotStringCipher;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;

public abstract class A_RotCipher extends A_Cipher {

	// +++++++++++++++++++++ Calls ++++++++++++++++++++++++


	@Override
	final protected I_Object call3(final CallRuntime cr, final String call) {
		switch (call) {
			case "compute":
				final Str str = (Str)cr.args(this, Str.class)[0];
				return this.compute(str);
		}
		return super.call3(cr, call);
	}

	protected Str compute(final Str st) {
		final String stS = st.getValue();
		// The cast requires every subclass's getCipher to return an I_RotStringCipher.
		final String res = ((I_RotStringCipher)this.getCipher()).compute(stS);
		return new Str(res);
	}
}
