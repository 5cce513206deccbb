package org.quatevia.api;

/**
 * A plug-in for the test: Greeter("name"), .greet(suffix) prints through the ToolBox, .twice(n) returns 2n.
 */
public class JMo_Greeter implements JMoObject {

	private String name;


	@Override
	public void init( final Object[] args ) {
		this.name = (String)args[0];
	}

	@Override
	public Object call( final String attr, final Object[] args, final ToolBox tb ) {
		switch( attr ) {
			case "greet":
				tb.echo( "Hello " );
				tb.print( this.name + args[0] );
				return null;
			case "twice":
				return (Integer)args[0] * 2;
			default:
				throw new IllegalArgumentException( "Unknown: " + attr );
		}
	}

}
