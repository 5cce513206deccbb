/*
 * Prints help texts for the name passed to quickly or explain. It reads the type and constructor
 * lists through HelpFileLoader and leaves the output for each type to Help_Functions. Both methods
 * print first and then return this Help object.
 */
package org.quatevia.object;

import de.mn77.base.data.filter.CutString;
import de.mn77.base.data.struct.SimpleList;

import org.quatevia.apix.HELP_FILE;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.ObjectManager;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.help.HelpFileLoader;
import org.quatevia.util.help.HelpFilter;
import org.quatevia.util.help.Help_Functions;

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
	 * quickly: the functions of the matching types, Object's hidden. explain: also Object's and the
	 * constructors.
	 */
	private void mHelp( final CallRuntime cr, final boolean explain ) {
		final String name = Lib_Convert.getStringValue( cr, cr.args( this, Str.class )[0] ).trim();
		if( name.length() == 0 ) {
			// An empty or blank name prints a usage line instead.
			Lib_Output.out( cr.getApp(), "Help: ?Type and ?Type.function list functions, ??Type also those of Object and the constructors. '*' stands for any text.", true );
			return;
		}
		final HelpFilter filter = new HelpFilter( name );
		final SimpleList<String> types = new SimpleList<>();
		types.addAll( HelpFileLoader.instance().get( cr, filter, HELP_FILE.TYPES ) );
		// For a query such as Str.len this is Str, which is used to look the type up among the
		// known types.
		final String typeName = CutString.beforeFirst( name, '.', false );
		// Types of the script and plug-ins have no help lines.
		if( types.size() == 0 && ObjectManager.isTypeKnown( cr, typeName ) ) types.add( typeName );
		// When no type is found this line is the only output, because the loop below then has
		// nothing to run.
		if( types.size() == 0 ) Lib_Output.out( cr.getApp(), name + ": unknown type", true );

		final Help_Functions help = new Help_Functions();
		for( final String type : types ) {
			final SimpleList<String> one = new SimpleList<>( 1 );
			one.add( type );
			// Each type is shown on its own, through a list with one item.
			help.show( cr, one, filter, explain );
			// Constructors are listed only in explain mode, and only when the query names no
			// function. The NEW lines that start with the type name and '(' are printed with the
			// prefix "new".
			if( explain && filter.funcSearch().length() == 0 )
				for( final String line : HelpFileLoader.instance().get( cr, filter, HELP_FILE.NEW ) )
					if( line.startsWith( type + '(' ) ) Lib_Output.out( cr.getApp(), "    new " + line, true );
		}
	}

}
