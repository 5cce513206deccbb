package org.quatevia.parser.tdef;

/**
 * Parts of a type head, as found by ParseTDef. Missing parts are null.
 */
class TypeInfo {

	final String  name;
	final boolean control;
	final String  args;
	final String  extend_type;
	final String  extend_pars;
	final String  abFunction;


	TypeInfo( final String name, final boolean control, final String args, final String extend_type, final String extend_pars, final String abFunction ) {
		this.name = name;
		this.control = control;
		this.args = args;
		this.extend_type = extend_type;
		this.extend_pars = extend_pars;
		this.abFunction = abFunction;
	}

}
