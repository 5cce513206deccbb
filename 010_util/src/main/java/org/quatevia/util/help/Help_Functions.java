/*
 * Prints per-type help listings of functions from two help lists: one of lines "type§parent", and
 * one of entries prefixed by their type. show loads both lists once and keeps them for later
 * calls, then iShowFunctions walks each type's parent chain. It collects matching entries into
 * own, inherited and Object groups, and prints each group through iOutputFunctions. In full mode,
 * an entry whose name equals the search is replaced by a detail view from iShowFunctionDetailed,
 * which resolves alias links marked with '§'.
 */
package org.quatevia.util.help;

import de.mn77.base.data.filter.CutString;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.sort.I_Sortable;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.error.Err;

import java.util.Collection;
import java.util.List;

import org.quatevia.apix.HELP_FILE;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Function;
import org.quatevia.util.Lib_Output;

public class Help_Functions {

	/**
	 * Cached on the first call to show. Later calls reuse these lines, even with a different
	 * filter or runtime.
	 */
	private Collection<String>	linesExtends	= null;
	private Collection<String>	linesFunctions	= null;


	public void show( final CallRuntime cr, final SimpleList<String> types, final HelpFilter filter, final boolean full ) {
		if( this.linesExtends == null )
			this.linesExtends = HelpFileLoader.instance().get( cr, filter, HELP_FILE.EXTENDS );
		if( this.linesFunctions == null )
			this.linesFunctions = HelpFileLoader.instance().get( cr, filter, HELP_FILE.FUNCTIONS );

		for( final String type : types )
			this.iShowFunctions( cr, type, filter, full );
	}

	private void iAddFunctionsOfType( final CallRuntime cr, final List<String> functions, final HelpFilter filter, String t ) {
		// The dot stops "Str" from also matching entries of a type such as "StrList". The prefix
		// is removed from each kept line below.
		t += '.';
		final int len = t.length();
		for( String line : this.linesFunctions )
			if( line.startsWith( t ) ) {
				line = line.substring( len );
				// The name is compared in lower case and cut at the argument list or alias marker.
				// The kept line keeps its case and its tail.
				final String base = CutString.before( line.toLowerCase(), new char[]{'(', '§'}, false );
				if( Util_Help.search( filter.funcAlign(), base, filter.funcSearch() ) ) functions.add( line );
			}
	}

	/**
	 * Entfernt die Anmerkung nach #
	 */
	private void iOutputFunction( final CallRuntime cr, String data ) {
		// Everything from '#' on is a description, so it is dropped from the short listing. The
		// alias marker and parentheses are then spaced for display.
		data = CutString.beforeFirst( data, '#', false ).trim();
		data = Lib_String.replace( data, '§', "  ~>  " );
		data = Lib_String.replace( data, '(', "( " );
		data = Lib_String.replace( data, ')', " )" );
		data = "    " + data;
		Lib_Output.out( cr.getApp(), data, true );
	}

	private void iOutputFunctions( final CallRuntime cr, final List<String> owners, final I_Sortable<String> functions, final HelpFilter filter, final boolean full ) {
		// Sorting happens in place, so the caller's list is reordered.
		functions.sort();
		boolean detailed = false;

		for( final String func : functions ) {

			// Mach im intelligenten Modus eine Detailanzeige
			final String funcBase = CutString.before( func.toLowerCase(), new char[]{'(', '§'}, false );
			// An exact name match is not printed as a short line. The first such match shows the
			// detail view; later exact matches, such as other overloads, are skipped silently.
			if( full && funcBase.equalsIgnoreCase( filter.funcSearch() ) ) {
				// One detail view per list, under the type that holds the entry.
				if( !detailed )
					for( final String t : owners )
						if( this.linesFunctions.contains( t + '.' + func ) ) {
							// The detail view gets "owner.name" without arguments, so every
							// overload and alias of that name is gathered there.
							this.iShowFunctionDetailed( cr, t + '.' + funcBase );
							detailed = true;
							break;
						}
				continue;
			}

			// Einfache Anzeige
			final boolean isMath = Lib_Function.isMathematicFunction( func );
			final StringBuilder sb = new StringBuilder();
			// Mathematical functions are shown without the leading dot that method-style entries
			// get.
			if( !isMath ) sb.append( '.' );
			sb.append( func );
			this.iOutputFunction( cr, sb.toString() );
		}
	}

	private void iOutputLine( final CallRuntime cr, final String ident ) {
		Err.ifNull( cr, ident );
		final StringBuilder sb = new StringBuilder( 32 );
		sb.append( "    --- " );
		sb.append( ident );
		sb.append( " ---" );
		Lib_Output.out( cr.getApp(), sb.toString(), true );
	}

	private void iShowFunctionDetailed( final CallRuntime cr, String search ) {
		search = search.toLowerCase();
		final String filterDirect = search + '(';
		final String filterLink = '§' + search;
		// This type prefix limits the alias search to entries of the same type.
		final String typeLow = CutString.tillFirst( search, '.', false ).toLowerCase();

		final SimpleList<String> data = new SimpleList<>( this.linesFunctions.size() );
		final SimpleList<String> aliases = new SimpleList<>( this.linesFunctions.size() );

		for( final String line : this.linesFunctions ) {
			final String lineLow = line.toLowerCase();
			// Entries that start with "type.name(" are the function's own overloads. Other entries
			// of the type count as aliases if they point to it with "§type.name".
			if( lineLow.startsWith( filterDirect ) )
				data.add( line );
			else if( lineLow.startsWith( typeLow ) )
				if( lineLow.contains( filterLink ) ) aliases.add( line );
		}

		// Found only alias?
		if( data.size() == 0 && aliases.size() > 0 ) {
			// With only aliases found, the first alias's target after '§' is looked up instead.
			// This recursion shows the real entry.
			search = CutString.afterFirst( aliases.get( 0 ), '§', false );
			this.iShowFunctionDetailed( cr, search );
			return;
		}
		if( data.size() == 0 ) {
			Lib_Output.out( cr.getApp(), "Unknown function", true );
			return;
		}

		// Found: Output
		final String data0 = data.get( 0 );
		// Name and return part come from the first overload only. For "Str.len()Int # count", func
		// is "Str.len" and returns is "Int".
		final String func = CutString.beforeFirst( data0, '(', false ).trim();
		String returns = CutString.beforeFirst( CutString.afterFirst( data0, ')', false ), '#', false ).trim();
		final StringBuilder out = new StringBuilder();

		out.append( func );
		out.append( '\n' );
		out.append( "  => " );
		out.append( returns );
		out.append( '\n' );

		for( final String alias : aliases ) {
			out.append( "  <--  " );
			out.append( alias );
			out.append( '\n' );
		}

		for( final String f : data ) {
			// This takes the part from the dot up to ')'. An argument-less overload gives
			// ".len()", which the next check shortens to ".len".
			String funcArgs = CutString.fromFirst( CutString.tillFirst( f, ')', false ), '.', false ).trim();
			String description = CutString.afterFirst( f, '#', false ).trim();

			out.append( '\n' );
			if( funcArgs.endsWith( "()" ) ) funcArgs = funcArgs.substring( 0, funcArgs.length() - 2 );
			out.append( funcArgs );
			out.append( '\n' );
			out.append( "# " );
			out.append( description );
			out.append( '\n' );
		}
		Lib_Output.out( cr.getApp(), out.toString(), false );
	}

	private void iShowFunctions( final CallRuntime cr, String type, final HelpFilter filter, final boolean full ) {
		boolean hit;
		String curType;

		// Find all inherited types
		final List<String> inheritedTypes = new SimpleList<>();
		curType = type;
		// Follows the parent chain: each matched "cur§parent" line moves curType to the parent.
		// The walk ends when no line matches or the parent is empty.
		while( curType.length() > 0 ) {
			hit = false;
			for( final String line : this.linesExtends ) {
				// A case-insensitive match replaces type with its spelling from the help list.
				// This lets the case-sensitive prefix match in iAddFunctionsOfType succeed.
				if( line.toLowerCase().startsWith( type.toLowerCase() + '§' ) ) {
					final String t = CutString.beforeFirst( line, '§', false );
					if( !t.equals( type ) ) type = t;
				}
				if( line.toLowerCase().startsWith( curType.toLowerCase() + '§' ) ) {
					curType = CutString.afterFirst( line, '§', false );
					if( curType.length() > 0 ) inheritedTypes.add( curType );
					hit = true;
					break;
				}
			}
			if( !hit ) break;
		}
		// A type with no recorded parent still gets the Object functions.
		if( inheritedTypes.size() == 0 && !type.equals( "Object" ) ) inheritedTypes.add( "Object" );

		// Add all functions to lists
		final SimpleList<String> functionsOwn = new SimpleList<>();
		final SimpleList<String> functionsExt = new SimpleList<>();
		final SimpleList<String> functionsObj = new SimpleList<>();

		this.iAddFunctionsOfType( cr, functionsOwn, filter, type );
		for( final String t : inheritedTypes ) {
			if( t.equals( "Object" ) )
				this.iAddFunctionsOfType( cr, functionsObj, filter, t );
			else
				this.iAddFunctionsOfType( cr, functionsExt, filter, t );
		}
		// When no group has a match, not even the type name is printed.
		if( functionsOwn.size() == 0 && functionsExt.size() == 0 && functionsObj.size() == 0 ) return;

		// Output
		Lib_Output.out( cr.getApp(), type, true );

		// Own
		this.iOutputFunctions( cr, List.of( type ), functionsOwn, filter, full );

		// Inherited
		if( functionsExt.size() > 0 ) {
			this.iOutputLine( cr, "Inherited" );
			this.iOutputFunctions( cr, inheritedTypes, functionsExt, filter, full );
		}

		// Objects
		final boolean showObjectFuncs = full || type.equals( "Object" ) || filter.funcSearch().length() > 0;
		if( showObjectFuncs ) {
			if( functionsObj.size() > 0 ) {
				this.iOutputLine( cr, "Object" );
				this.iOutputFunctions( cr, inheritedTypes, functionsObj, filter, full );
			}
		}
		else
			this.iOutputLine( cr, "Object <hidden>" );
	}
}
