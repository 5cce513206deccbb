package org.quatevia.model;

/**
 * Parameter of a function or type: name as written (with "?" / "??"), optional type name and
 * optional default value.
 */
public class FunctionPar {

	private final String name;
	private final String type;
	private final Call   defaultValue;


	/**
	 * @param type null = any type
	 * @param defaultValue null = the argument is required
	 */
	public FunctionPar( final String name, final String type, final Call defaultValue ) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return this.name;
	}

	public String getType() {
		return this.type;
	}

	public Call getDefault() {
		return this.defaultValue;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		if( this.type != null ) {
			sb.append( this.type );
			sb.append( ' ' );
		}
		sb.append( this.name );
		if( this.defaultValue != null ) {
			sb.append( '=' );
			sb.append( this.defaultValue.toString() );
		}
		return sb.toString();
	}

}
