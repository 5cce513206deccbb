package de.mn77.miniconf.result;

/**
 * A value of the form: Type(arg1, arg2, ...)
 */
public class MIniConfObject {

	public final String		type;
	public final String[]	args;


	public MIniConfObject( final String type, final String[] args ) {
		this.type = type;
		this.args = args;
	}

}
