package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.I_RotStringCipher;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.runtime.CallRuntime;

public abstract class A_RotCipher extends A_Cipher {

	// +++++++++++++++++++++ Calls ++++++++++++++++++++++++


	@Override
	final protected I_Object call3(final CallRuntime cr, final String call) {
		switch (call) {
			case "compute":
				final JMo_Str str = (JMo_Str)cr.arg(this, JMo_Str.class);
				return this.compute(str);
		}
		return null;
	}

	protected JMo_Str compute(final JMo_Str st) {
		final String stS = st.rawString();
		final String res = ((I_RotStringCipher)this.getCipher()).compute(stS);
		return new JMo_Str(res);
	}
}
