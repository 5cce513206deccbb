/*
 * Gives script objects the calls decrypt, encrypt and setKey over a byte-array cipher that each
 * subclass supplies through getCipher. setKey checks and stores the key, and decrypt and encrypt
 * then pass that key along with their byte-array argument. Any other call name goes on to call3
 * for calls specific to a subclass.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.I_Cipher;

import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_Cipher extends A_ObjectSimple {

	/**
	 * Set only by setKey, so decrypt and encrypt receive null here until a key has been set.
	 */
	private byte[]	key	= null;


	// +++++++++++++++++++++ Calls ++++++++++++++++++++++++


	@Override
	final protected I_Object call2(final CallRuntime cr, final String call) {
		switch (call) {
			case "decrypt":
				final byte[] decrypted = this.decrypt(cr);
				return new JMo_ByteArray(decrypted);
			case "encrypt":
				final byte[] encrypted = this.encrypt(cr);
				return new JMo_ByteArray(encrypted);
			case "setKey":
				this.setKey(cr);
				return this;
		}
		// Names not matched above go to the subclass's call3, and its result is returned
		// unchanged.
		return this.call3(cr, call);
	}

	abstract protected I_Object call3(final CallRuntime cr, final String call);

	abstract protected I_Cipher getCipher();


	private byte[] decrypt(final CallRuntime cr) {
		final JMo_ByteArray uo_data = (JMo_ByteArray)cr.args(this, JMo_ByteArray.class)[0];
		return this.getCipher().decrypt(uo_data.getValue(), this.key);
	}

	private byte[] encrypt(final CallRuntime cr) {
		final JMo_ByteArray uo_data = (JMo_ByteArray)cr.args(this, JMo_ByteArray.class)[0];
		return this.getCipher().encrypt(uo_data.getValue(), this.key);
	}

	private void setKey(final CallRuntime cr) {
		final JMo_ByteArray uo_key = (JMo_ByteArray)cr.args(this, JMo_ByteArray.class)[0];
		final byte[] keyBA = uo_key.getValue();
		// The allowed range comes from the cipher itself. For example, a cipher whose min and max
		// are both 0 lets only an empty array reach the assignment below.
		Lib_Error.ifNotBetween(cr, this.getCipher().keyLengthMin(), this.getCipher().keyLengthMax(), keyBA.length, "key length");
		this.key = keyBA;
	}
}
