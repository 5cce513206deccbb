package org.quatevia.object;

import java.util.ArrayList;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.ObjectManager;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Type;

/**
 * Help for a name: "?Name" runs quickly("Name"), "??Name" runs explain("Name").
 */
public class JMo_Help extends A_Object {

	public JMo_Help() {}

	@Override
	public void init( final CallRuntime cr ) {}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "quickly":
				this.mHelp( cr, false );
				return A_Object.stdResult( this );
			case "explain":
				this.mHelp( cr, true );
				return A_Object.stdResult( this );
			default:
				return null;
		}
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return "Help";
	}


	/**
	 * quickly: whether the name is a known type. explain: for a built-in type also its parent types.
	 */
	private void mHelp( final CallRuntime cr, final boolean explain ) {
		final String name = Lib_Convert.getStringValue( cr, cr.args( this, Str.class )[0] ).trim();
		final StringBuilder sb = new StringBuilder();

		if( name.length() == 0 ) sb.append( "Help: ?Name shows if a type is known, ??Name also shows its parent types." );
		else if( !ObjectManager.isTypeKnown( cr, name ) ) sb.append( name + ": unknown type" );
		else {
			sb.append( '<' + name + ">: known type" );
			if( explain ) {
				final Class<?> c = ObjectManager.searchJavaJMoClass( name );
				if( c != null ) {
					final ArrayList<String> parents = new ArrayList<>();
					for( Class<?> p = c.getSuperclass(); p != null && I_Object.class.isAssignableFrom( p ); p = p.getSuperclass() ) {
						final String pn = p == A_Object.class ? "Object" : Lib_Type.getName( p, null );
						if( !pn.startsWith( "A_" ) && !parents.contains( pn ) ) parents.add( pn );
					}
					if( !parents.contains( "Object" ) ) parents.add( "Object" );
					sb.append( "\nParent types: " );
					sb.append( String.join( ", ", parents ) );
				}
			}
		}
		Lib_Output.out( cr.getApp(), sb.toString(), true );
	}

}
