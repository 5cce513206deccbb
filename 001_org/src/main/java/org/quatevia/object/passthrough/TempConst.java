/*
 * Creates constants named "#0", "#1" and so on from a counter shared by all instances.
 */
package org.quatevia.object.passthrough;

public class TempConst extends Const {

	private static int counter = 0;


	private synchronized static int iGetID() {
		return TempConst.counter++;
	}

	public TempConst() {
		super("#" + TempConst.iGetID());
	}

}
