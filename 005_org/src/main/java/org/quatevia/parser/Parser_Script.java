/*
 * Turns the lines of one script into types, functions, events, enum values and statement calls.
 * The text first becomes a tree by indentation. The parser switches at the top are applied to the
 * App's strict settings and the class finder. Then every type definition reached through type
 * nodes is created in dependency order, and only after that is the body walked, so statements and
 * functions can name a type defined further down. The buffer's current line is moved at each step,
 * so getDebugInfo, which every error report uses, points at the line being handled.
 */
package org.quatevia.parser;

import de.mn77.base.data.constant.CONDITION;
import de.mn77.base.data.group.Group3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;
import org.quatevia.model.App;
import org.quatevia.model.Block;
import org.quatevia.model.Function;
import org.quatevia.model.FunctionPar;
import org.quatevia.model.ObjectManager;
import org.quatevia.model.Type;
import org.quatevia.parser.LineBuffer.Line;
import org.quatevia.parser.Parser_Call.Expr;
import org.quatevia.parser.event.I_ParseEvDef;
import org.quatevia.parser.event.ParseEvDef_Direct;
import org.quatevia.parser.tdef.ParseTDef;
import org.quatevia.util.BLOCKED;
import org.quatevia.util.ClassFinder;
import org.quatevia.util.Lib_Comply;
import org.quatevia.util.Lib_Enum;
import org.quatevia.util.Lib_Parser;

/**
 * Parses one script into the root type of an App.
 *
 * Lines starting with '>' at the top are parser switches. "::Name" defines a type, "::name" a
 * function ("!!name" a control function), "::@name" an event and "::NAME" enum values. Every other
 * line is a statement; a deeper indented block below a line belongs to its last call. A line
 * starting with '.' goes on with the statement before.
 */
public class Parser_Script {

	/**
	 * A line with the deeper indented lines below it.
	 */
	private static final class Node {

		final Line             line;
		/**
		 * Lines exactly one indentation level deeper, in source order, as filled by iTree.
		 */
		final ArrayList<Node>  children = new ArrayList<>();


		Node( final Line line ) {
			this.line = line;
		}

	}


	public final App        app;
	public final LineBuffer buffer;

	/**
	 * Event definition parsers, tried in order by iDefinition; the first whose hits accepts the
	 * text builds the event.
	 */
	private final I_ParseEvDef[]     evDefs = { new ParseEvDef_Direct() };
	/**
	 * Filled by iCreateTypes and read by iDefinition, so the body pass finds the Type that the
	 * first pass built for each type node.
	 */
	private final HashMap<Node, Type> types  = new HashMap<>();


	public Parser_Script( final App app, final String file, final String source ) {
		this.app = app;
		this.buffer = new LineBuffer( file, source );
	}


	/**
	 * Position of the line that is parsed right now.
	 */
	public DebugInfo getDebugInfo() {
		return this.buffer.getDebugInfo();
	}

	/**
	 * Parses the whole script into the app.
	 */
	public void parse() {
		this.parseInto( this.app.getType().getBlock() );
	}

	/**
	 * Parses the statements into the block; definitions go into the root type of the app.
	 */
	public void parseInto( final Block block ) {
		final List<Node> roots = this.iTree();
		final List<Node> body = this.iSwitches( roots );
		if( body.size() > 0 ) this.app.strict.setAnotherScript();

		final Type root = this.app.getType();
		// Types come before the body so that iDefinition finds each type node in the types map.
		this.iCreateTypes( root, body );
		this.iBody( root, block, body, true );
	}


	// --- Structure ---

	private List<Node> iTree() {
		final ArrayList<Node> roots = new ArrayList<>();
		final ArrayList<Node> stack = new ArrayList<>();

		for( final Line line : this.buffer.getLines() ) {
			this.buffer.setCurrent( line );
			// A line may go at most one level deeper than the line above it: with a stack of one
			// node, depth 2 fails while depth 1 becomes its child.
			if( line.depth > stack.size() )
				throw new ParseError( "Invalid indentation", "This line is indented too deep: " + line.text, this.getDebugInfo() );

			// Drops open nodes at the same depth or deeper, so the top of the stack is the parent
			// of this line.
			while( stack.size() > line.depth )
				stack.remove( stack.size() - 1 );

			final Node node = new Node( line );
			if( stack.isEmpty() ) roots.add( node );
			else stack.get( stack.size() - 1 ).children.add( node );
			// Pushed so that the following deeper lines attach to this node.
			stack.add( node );
		}
		return roots;
	}

	/**
	 * Handles the parser switches at the top and returns the remaining lines.
	 */
	private List<Node> iSwitches( final List<Node> roots ) {
		int i = 0;
		for( ; i < roots.size(); i++ ) {
			final Node node = roots.get( i );
			// Switches only count as a run at the very top; the first other root line ends it, and
			// a later '>' line is rejected in iBody.
			if( node.line.text.charAt( 0 ) != '>' ) break;
			this.buffer.setCurrent( node.line );
			if( node.children.size() > 0 ) throw new ParseError( "Invalid parser switch", "A parser switch has no block: " + node.line.text, this.getDebugInfo() );
			this.app.strict.checkParseTimeSwitch( node.line.text, this.getDebugInfo() );
			this.iSwitch( node.line.text.substring( 1 ).trim() );
		}
		// subList is a view of roots, so the body uses the same Node objects.
		return roots.subList( i, roots.size() );
	}

	private void iSwitch( final String s ) {
		final DebugInfo di = this.getDebugInfo();

		if( s.startsWith( "import(" ) || s.startsWith( "java(" ) ) {
			// 'import(' adds whole packages, 'java(' adds single classes.
			final boolean pack = s.charAt( 0 ) == 'i';
			final String inner = Lib_Parser.group( '(', ')', s, di );
			// The closing bracket must be the last char: for 'java(a.B)' the open bracket is at
			// index 4 and the inner text has 3 chars, so the length must be 4 + 3 + 2 = 9.
			if( s.length() != s.indexOf( '(' ) + inner.length() + 2 ) throw new ParseError( "Invalid parser switch", "Invalid chars after closing bracket: " + s, di );
			for( final String part : Lib_Parser.split( inner, ',', di ) ) {
				final String path = part.trim();
				if( pack ) ClassFinder.getInstance().addJavaImportPackage( path, di );
				else ClassFinder.getInstance().addJavaImportClass( path, di );
			}
			return;
		}

		switch( s ) {
			case "strictLow":
				this.app.strict.set( PARSER_LEVEL.LOW, di );
				return;
			case "strictMedium":
				this.app.strict.set( PARSER_LEVEL.MEDIUM, di );
				return;
			case "strictHigh":
				this.app.strict.set( PARSER_LEVEL.HIGH, di );
				return;
			case "strictInsane":
				this.app.strict.set( PARSER_LEVEL.INSANE, di );
				return;
			case "strictSandbox":
				this.app.strict.setSandbox();
				return;
			case "strictWebstart":
				this.app.strict.setWebstart();
				return;
			case "strictNoJava":
				this.app.strict.setNoJava();
				return;
			case "lazyErrors":
				this.app.strict.setLazyErrors();
				return;
			case "unsafeHotCode":
				this.app.strict.setUnsafeHotCode();
				return;
			case "clearFlow":
				this.app.strict.setClearFlow();
				return;
			case "openDec":
				this.app.strict.setOpenDec();
				return;
			case "debug":
				this.app.setDebug();
				return;
		}

		// Short imports: ">java.util.regex.*" (package) or ">java.util.regex.Pattern" (class)
		if( s.indexOf( '.' ) > 0 && s.indexOf( ' ' ) < 0 ) {
			// Reached for any remaining text with a dot after its first char and no space; the
			// strict settings are asked about short imports first.
			this.app.strict.checkShortImports( di );
			// A trailing '.*' marks a package and is cut off: 'java.util.regex.*' adds the package
			// 'java.util.regex'.
			if( s.endsWith( ".*" ) ) ClassFinder.getInstance().addJavaImportPackage( s.substring( 0, s.length() - 2 ), di );
			else ClassFinder.getInstance().addJavaImportClass( s, di );
			return;
		}

		throw new ParseError( "Invalid parser switch", "Unknown switch: >" + s, di );
	}


	// --- Types ---

	/**
	 * All types are built before the statements, so a type may be used above its definition. A
	 * type is built after the type around it and after its parent type.
	 */
	private void iCreateTypes( final Type root, final List<Node> body ) {
		final ArrayList<Node> pending = new ArrayList<>();
		final HashMap<Node, Node> outer = new HashMap<>();
		this.iCollectTypes( body, null, pending, outer );

		// Each round takes the first pending node whose outer type is already built and whose
		// parent name is not itself pending, so a nested type always follows its enclosing type.
		while( !pending.isEmpty() ) {
			Node next = null;
			for( final Node n : pending ) {
				final Node o = outer.get( n );
				if( o != null && !this.types.containsKey( o ) ) continue;
				final String parent = Parser_Script.iParentName( Parser_Script.iDefText( n ) );
				if( parent != null && Parser_Script.iIsPending( parent, pending ) ) continue;
				next = n;
				break;
			}
			// A cycle: the first one fails with "Unknown type"
			if( next == null ) next = pending.get( 0 );
			pending.remove( next );

			this.buffer.setCurrent( next.line );
			final Node o = outer.get( next );
			// Top-level types go under root, nested ones under the Type already built for their
			// outer node.
			final Type head = o == null ? root : this.types.get( o );
			final Type t = new ParseTDef().parse( this, head, Parser_Script.iDefText( next ) );
			// A name is refused if root already knows it, if it is reserved, or if it is the name
			// of a built-in type.
			if( root.getType( t.getName() ) != null ) throw new ParseError( "Invalid type definition", "This type is already defined: " + t.getName(), this.getDebugInfo() );
			for( final String b : BLOCKED.TYPE_NAME )
				if( b.equals( t.getName() ) ) throw new ParseError( "Invalid type definition", "This type name is reserved: " + t.getName(), this.getDebugInfo() );
			if( ObjectManager.searchJavaJMoClass( t.getName() ) != null ) throw new ParseError( "Invalid type definition", "This is the name of a built-in type: " + t.getName(), this.getDebugInfo() );
			// The type is added and recorded only after all checks pass.
			head.addType( t );
			this.types.put( next, t );
		}
	}

	private void iCollectTypes( final List<Node> nodes, final Node outerNode, final ArrayList<Node> result, final HashMap<Node, Node> outer ) {
		for( final Node n : nodes )
			if( Parser_Script.iDefKind( n.line.text ) == 'T' ) {
				result.add( n );
				outer.put( n, outerNode );
				this.iCollectTypes( n.children, n, result, outer );
			}
	}

	private static boolean iIsPending( final String name, final List<Node> pending ) {
		for( final Node n : pending ) {
			final String def = Parser_Script.iDefText( n );
			// The name is the leading run of name chars: 'Point^Base' yields 'Point'.
			int end = 0;
			while( end < def.length() && Lib_Parser.isNameChar( def.charAt( end ) ) )
				end++;
			if( def.substring( 0, end ).equals( name ) ) return true;
		}
		return false;
	}

	/**
	 * Name after a '^' outside brackets, or null.
	 */
	private static String iParentName( final String def ) {
		// Brackets are counted so a '^' inside the parameter list is skipped: in 'Dog(x^y)^Animal'
		// only the second '^' counts and 'Animal' is returned.
		int depth = 0;
		for( int i = 0; i < def.length(); i++ ) {
			final char c = def.charAt( i );
			if( c == '(' ) depth++;
			else if( c == ')' ) depth--;
			else if( c == '^' && depth == 0 ) {
				int start = i + 1;
				while( start < def.length() && def.charAt( start ) == ' ' )
					start++;
				int end = start;
				while( end < def.length() && Lib_Parser.isNameChar( def.charAt( end ) ) )
					end++;
				// A '^' with no name after it gives null, as if no parent were given.
				return end > start ? def.substring( start, end ) : null;
			}
		}
		return null;
	}


	// --- Body ---

	private void iBody( final Type type, final Block block, final List<Node> nodes, final boolean typeLevel ) {
		// The last statement expression at this level; a '.' line extends its chain, and a
		// definition clears it.
		Expr before = null;

		for( final Node node : nodes ) {
			this.buffer.setCurrent( node.line );
			final String text = node.line.text;
			final char kind = Parser_Script.iDefKind( text );

			if( kind != 0 ) {
				// typeLevel is false inside functions and statement blocks, so definitions there
				// fail.
				if( !typeLevel ) throw new ParseError( "Invalid definition", "Definitions are only allowed in the body of a type or at the top level: " + text, this.getDebugInfo() );
				this.iDefinition( type, node, kind );
				before = null;
				continue;
			}

			if( text.charAt( 0 ) == '>' ) {
				// The strict check runs first and may raise its own error before the general one.
				this.app.strict.checkParseTimeSwitch( text, this.getDebugInfo() );
				throw new ParseError( "Invalid parser switch", "Parser switches are only allowed at the top of the script: " + text, this.getDebugInfo() );
			}

			Expr e = null;
			// A text starting with '..' is not a continuation and is parsed as a normal statement.
			if( text.charAt( 0 ) == '.' && !text.startsWith( ".." ) ) {
				if( before == null ) throw new ParseError( "Invalid statement", "Nothing to go on with: " + text, this.getDebugInfo() );
				e = Parser_Call.parseContinuation( this, block, text );
				// The continuation is linked onto the chain of the previous expression; block.add
				// is not called because that head is already in the block.
				before.tail.setStream( e.head );
				before.tail = e.tail;
				before.last = e.last;
			}
			else
				// Statements can also be separated by ';'
				for( final String part : Lib_Parser.split( text, ';', this.getDebugInfo() ) ) {
					// Blank parts, as after a trailing ';', are skipped; with 'a; b' both calls
					// are added and before ends as b.
					if( part.isBlank() ) continue;
					e = Parser_Call.parseExpression( this, block, part.trim(), false );
					block.add( e.head );
					before = e;
				}

			if( node.children.size() > 0 ) {
				// e stays null when every ';' part was blank.
				if( e == null ) throw new ParseError( "Invalid block", "A block needs a statement before it", this.getDebugInfo() );
				final Block sub = new Block( block );
				this.iBody( type, sub, node.children, false );
				// The recursion moved the current line, so it is set back to keep later error
				// positions on this line.
				this.buffer.setCurrent( node.line );
				// The block goes to the call that stands last in the text: for 'a; b.c' it belongs
				// to c.
				e.last.setBlock( sub );
			}
		}
	}

	/**
	 * 'T' type, 'F' function, 'C' control function, 'E' event, 'N' enum values, 0 = no definition.
	 */
	private static char iDefKind( final String text ) {
		// '!!' is checked first and marks a control function whatever follows.
		if( text.startsWith( "!!" ) ) return 'C';
		if( !text.startsWith( "::" ) ) return 0;
		final String def = text.substring( 2 );
		if( def.length() == 0 ) return 'F';
		if( def.charAt( 0 ) == '@' ) return 'E';

		int end = 0;
		while( end < def.length() && Lib_Parser.isNameChar( def.charAt( end ) ) )
			end++;
		final String name = def.substring( 0, end );
		// Only the leading name is checked: a type name gives 'T', else a name with an upper case
		// first char that Lib_Enum accepts gives 'N', anything else 'F'.
		if( Lib_Parser.isTypeName( name ) ) return 'T';
		if( name.length() > 0 && name.charAt( 0 ) >= 'A' && name.charAt( 0 ) <= 'Z' && Lib_Enum.isEnum( name ) ) return 'N';
		return 'F';
	}

	private static String iDefText( final Node node ) {
		// Drops the two prefix chars, '::' or '!!'.
		return node.line.text.substring( 2 );
	}

	private void iDefinition( final Type type, final Node node, final char kind ) {
		final String def = Parser_Script.iDefText( node ).trim();
		final DebugInfo di = this.getDebugInfo();

		switch( kind ) {
			case 'T':
				final Type t = this.types.get( node );
				// The Type was built in the first pass; here only its children are parsed, with
				// typeLevel true so nested definitions are allowed.
				this.iBody( t, t.getBlock(), node.children, true );
				return;

			case 'E':
				if( node.children.size() > 0 ) throw new ParseError( "Invalid event definition", "An event definition has no block: " + def, di );
				for( final I_ParseEvDef pe : this.evDefs )
					if( pe.hits( def ) ) {
						type.addEvent( pe.parse( this, type, def ) );
						return;
					}
				throw new ParseError( "Invalid event definition", "Got: " + def, di );

			case 'N':
				if( node.children.size() > 0 ) throw new ParseError( "Invalid enum definition", "An enum definition has no block: " + def, di );
				// Several comma separated values per line: '::RED, GREEN' adds RED, then GREEN.
				for( final String part : Lib_Parser.split( def, ',', di ) ) {
					final String name = part.trim();
					Lib_Enum.isValid( name, di );
					type.addEnum( name, di );
				}
				return;

			default:
				// 'F' and 'C' both end here; only 'C' sets the control prefix.
				this.iFunction( type, node, def, kind == 'C' );
		}
	}

	/**
	 * Function head: name[|alias...][(pars)][!!][ResultType]
	 */
	private void iFunction( final Type type, final Node node, final String def, final boolean controlPrefix ) {
		final DebugInfo di = this.getDebugInfo();
		final ArrayList<String> names = new ArrayList<>();
		int i = 0;
		final int len = def.length();

		// Reads 'name|alias|...'; each name must pass checkFunctionName, must not be reserved and
		// must be new for this head and for the type.
		while( true ) {
			final int start = i;
			while( i < len && Lib_Parser.isNameChar( def.charAt( i ) ) )
				i++;
			final String name = def.substring( start, i );
			if( !Lib_Comply.checkFunctionName( name, CONDITION.MAYBE ) ) throw new ParseError( "Invalid function definition", "Invalid function name: " + (name.length() == 0 ? def : name), di );
			// toStr, toIdent and toDescribe may be defined: they give the text of an instance.
			if( !name.equals( "toStr" ) && !name.equals( "toIdent" ) && !name.equals( "toDescribe" ) ) for( final String b : BLOCKED.FUNCTIONS )
				if( b.equals( name ) ) throw new ParseError( "Invalid function definition", "This function name is reserved: " + name, di );
			if( names.contains( name ) || type.getFunctions().knows( name ) ) throw new ParseError( "Invalid function definition", "This function is already defined: " + name, di );
			names.add( name );

			while( i < len && def.charAt( i ) == ' ' )
				i++;
			// A '|', with optional spaces around it, starts the next alias; any other char ends
			// the list.
			if( i < len && def.charAt( i ) == '|' ) {
				i++;
				while( i < len && def.charAt( i ) == ' ' )
					i++;
				continue;
			}
			break;
		}

		String pars = "";
		if( i < len && def.charAt( i ) == '(' ) {
			final String inner = Lib_Parser.group( '(', ')', def.substring( i ), di );
			// The text keeps its brackets for getFunctionPars, and i skips the inner text and both
			// brackets: for '(a, b)' i grows by 6.
			pars = '(' + inner + ')';
			i += inner.length() + 2;
		}
		boolean control = controlPrefix;
		// A '!' after the names or parameters is checked by checkControl, then makes the function
		// a control function; i skips two chars.
		if( i < len && def.charAt( i ) == '!' ) {
			Lib_Parser.checkControl( def, i, this );
			control = true;
			i += 2;
		}

		final String rest = def.substring( i ).trim();
		String resultType = null;
		boolean resultNil = false;
		if( rest.length() > 0 ) {
			// A trailing '?' is stripped only for the check, so resultType keeps it: 'Str?' is
			// stored as 'Str?'. 'Nil' or 'Nil?' sets resultNil instead.
			final String typeName = rest.endsWith( "?" ) ? rest.substring( 0, rest.length() - 1 ) : rest;
			if( !Lib_Parser.isTypeName( typeName ) && !typeName.startsWith( "Java_" ) ) throw new ParseError( "Invalid function definition", "Invalid chars or result type: " + rest, di );
			if( typeName.equals( "Nil" ) ) resultNil = true;
			else resultType = rest;
		}
		this.app.strict.checkFuncResultType( resultType, resultNil, names.get( 0 ), di );

		final Group3<FunctionPar[], Integer, Boolean> g = Lib_Parser.getFunctionPars( this, type.getBlock(), pars, '(', ')' );
		final Function f = new Function( type, names.toArray( new String[names.size()] ), g.o1, g.o2, g.o3, resultType, resultNil, control, di );
		type.addFunction( f );
		// The children become the function body, with typeLevel false so definitions inside it
		// fail.
		this.iBody( type, f.getBlock(), node.children, false );
	}

}
