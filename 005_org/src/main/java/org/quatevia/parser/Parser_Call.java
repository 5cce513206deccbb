package org.quatevia.parser;

import de.mn77.base.data.group.Group2;

import java.util.ArrayList;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectManager;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.Const;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.ConstLet;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.parser.func.I_ParseFunc;
import org.quatevia.parser.obj.I_ParseObject;
import org.quatevia.util.Lib_Parser;

/**
 * Parses statements, expressions and argument lists into calls.
 *
 * An expression is an object with a chain of calls ("a.b(1).c"), joined by infix operators. Every
 * operator is a call of the left value: "a + b * c" is a.+(b.*(c)), "a * b + c" is a.*(b).+(c).
 * Binding, from weak to strong: assignments (right to left), let-right, "->", || ^^, &&, equality,
 * comparison, "..", | ^ &, shifts, + -, * / % /~, ** (right to left) //.
 */
public class Parser_Call {

	/**
	 * A parsed expression: its first call, the last call of its chain and the call that stands
	 * last in the text (a following block belongs to it).
	 */
	static final class Expr {

		Call head;
		Call tail;
		Call last;

	}


	private static final String[][] OPERATORS = {
		// 1: assignments, right to left
		{ "=", "~=", "+=", "-=", "*=", "/=", "%=", "**=", "//=", "=++", "=--", "=**", "=//", "=!" },
		// 2: let-right
		{ "=>", "~=>", "+=>", "-=>", "*=>", "/=>", "%=>" },
		// 3: KeyValue
		{ "->" },
		// 4
		{ "||", "!||", "^^", "!^^" },
		// 5
		{ "&&", "!&&" },
		// 6
		{ "==", "!=", "<>", "===", "!==", "==~", "!=~" },
		// 7
		{ "<", ">", "<=", ">=" },
		// 8: Range
		{ ".." },
		// 9..11
		{ "|" },
		{ "^" },
		{ "&" },
		// 12
		{ "<<", ">>" },
		// 13
		{ "+", "-" },
		// 14
		{ "*", "/", "%", "/~" },
		// 15
		{ "**", "//" },
		// 16: also without argument
		{ "++", "--", "~", "\u2248", "!" } };

	/**
	 * Operators that may stand without a right side, e.g. "a++" or "5.5~.print".
	 */
	private static final String NOARG     = " ++ -- ~ \u2248 ! ** // =++ =-- =** =// =! ";
	/**
	 * Operators that never take a right side.
	 */
	private static final String NOARG_ONLY = " =++ =-- =** =// =! ! ";
	private static final String LET_RIGHT = " => ~=> +=> -=> *=> /=> %=> ";


	/**
	 * Comma separated arguments; an empty text gives no arguments.
	 */
	public static Call[] parseArguments( final Parser_Script parser, final Block current, final String argText ) {
		final String text = argText.trim();
		if( text.length() == 0 ) return new Call[0];

		final ArrayList<String> parts = Lib_Parser.split( text, ',', parser.getDebugInfo() );
		final Call[] result = new Call[parts.size()];
		for( int i = 0; i < result.length; i++ ) {
			final String part = parts.get( i ).trim();
			if( part.length() == 0 ) throw new ParseError( "Invalid argument", "Missing argument " + (i + 1) + " in: " + text, parser.getDebugInfo() );
			result[i] = Parser_Call.parseExpression( parser, current, part, true ).head;
		}
		return result;
	}

	/**
	 * One complete expression; nothing may follow it.
	 */
	static Expr parseExpression( final Parser_Script parser, final Block current, final String text, final boolean argument ) {
		final Group2<Expr, String> g = Parser_Call.iExpr( parser, current, text, argument, 0 );
		Parser_Call.iCheckEnd( parser, g.o2, argument );
		return g.o1;
	}

	/**
	 * A line starting with '.', which goes on with the result of the statement before.
	 */
	static Expr parseContinuation( final Parser_Script parser, final Block current, final String text ) {
		final Group2<Expr, String> chain = Parser_Call.iPostfix( parser, current, null, text, false );
		final Group2<Expr, String> g = Parser_Call.iOperators( parser, current, chain.o1, chain.o2, false, 0 );
		Parser_Call.iCheckEnd( parser, g.o2, false );
		return g.o1;
	}


	// --- Expressions ---

	private static void iCheckEnd( final Parser_Script parser, final String rem, final boolean argument ) {
		final String r = rem == null ? "" : rem.trim();
		if( r.length() > 0 ) throw new ParseError( argument ? "Invalid argument" : "Invalid statement", "Unexpected text: " + r, parser.getDebugInfo() );
	}

	private static Group2<Expr, String> iExpr( final Parser_Script parser, final Block current, final String text, final boolean argument, final int minPrec ) {
		final Group2<Expr, String> g = Parser_Call.iOperand( parser, current, text, argument );
		return Parser_Call.iOperators( parser, current, g.o1, g.o2, argument, minPrec );
	}

	private static Group2<Expr, String> iOperators( final Parser_Script parser, final Block current, final Expr left, String rem, final boolean argument, final int minPrec ) {
		Expr result = left;

		while( true ) {
			final String t = rem == null ? "" : rem.stripLeading();
			if( t.length() == 0 ) {
				rem = t;
				break;
			}
			String op = Parser_Call.iMatchOperator( t );
			if( op == null ) break;
			final int prec = Parser_Call.iPrecedence( op );
			if( prec < minPrec ) break;

			final String after = t.substring( op.length() ).stripLeading();
			final boolean nothingFollows = after.length() == 0 || after.charAt( 0 ) == '.' && !after.startsWith( ".." );

			if( NOARG_ONLY.contains( ' ' + op + ' ' ) && !nothingFollows ) {
				// "a =!b" is "a = !b"
				if( op.charAt( 0 ) != '=' ) throw new ParseError( "Invalid use of operator", "Nothing may follow the operator '" + op + "', but got: " + after, parser.getDebugInfo() );
				op = "=";
			}

			if( nothingFollows && op.length() > 0 && NOARG.contains( ' ' + op + ' ' ) ) {
				Parser_Call.iOpCall( parser, current, result, op, null );
				rem = after;
				if( after.length() > 0 ) {
					// "5++.print": the chain goes on
					final Group2<Expr, String> chain = Parser_Call.iPostfix( parser, current, null, after, argument );
					result.tail.setStream( chain.o1.head );
					result.tail = chain.o1.tail;
					result.last = chain.o1.last;
					rem = chain.o2;
				}
				continue;
			}
			if( nothingFollows && after.length() == 0 ) throw new ParseError( "Invalid use of operator", "Missing value after: " + op, parser.getDebugInfo() );

			// Assignments and "**" bind from right to left
			final int nextMin = prec == 1 || op.equals( "**" ) ? prec : prec + 1;
			final Group2<Expr, String> rg = Parser_Call.iExpr( parser, current, t.substring( op.length() ), argument, nextMin );
			final Expr right = rg.o1;
			rem = rg.o2;

			switch( op ) {
				case "..":
					result = Parser_Call.iNewObject( parser, current, "Range", result.head, right.head );
					break;
				case "->":
					result = Parser_Call.iNewObject( parser, current, "KeyValue", result.head, right.head );
					break;
				default:
					Call arg = right.head;
					if( LET_RIGHT.contains( ' ' + op + ' ' ) ) arg = Parser_Call.iAutoMemLet( parser, current, arg );
					Parser_Call.iOpCall( parser, current, result, op, new Call[]{ arg } );
					result.last = right.last;
			}
		}
		return new Group2<>( result, rem );
	}

	/**
	 * An object with its chain of calls, maybe with a leading '!'.
	 */
	private static Group2<Expr, String> iOperand( final Parser_Script parser, final Block current, final String text, final boolean argument ) {
		final String t = text.stripLeading();
		if( t.length() == 0 ) throw new ParseError( argument ? "Invalid argument" : "Invalid statement", "Missing value", parser.getDebugInfo() );
		final char c0 = t.charAt( 0 );

		// Prefix "!": "!a.b" is (a.b).!
		if( c0 == '!' && !t.startsWith( "!=" ) ) {
			final Group2<Expr, String> g = Parser_Call.iOperand( parser, current, t.substring( 1 ), argument );
			Parser_Call.iOpCall( parser, current, g.o1, "!", null );
			return g;
		}

		// ".m": a call on the value handed to this argument
		if( c0 == '.' && !t.startsWith( ".." ) ) return Parser_Call.iPostfix( parser, current, null, t, argument );

		final I_ParseObject po = parser.app.parsemanager_obj.getParser( current, t, parser.getDebugInfo(), argument );
		final Group2<I_Object, String> g = po.parse( parser, current, t );
		return Parser_Call.iPostfix( parser, current, g.o1, g.o2 == null ? "" : g.o2, argument );
	}

	/**
	 * The calls after an object: ".m", ".m(a)", ".m a", "[i]", "\\", "::@e", ...
	 */
	private static Group2<Expr, String> iPostfix( final Parser_Script parser, final Block current, final I_Object obj, String rem, final boolean argument ) {
		final Expr e = new Expr();
		I_Object cur = obj;

		while( rem.length() > 0 ) {
			final char c0 = rem.charAt( 0 );
			Group2<Call, String> g;

			if( c0 == ' ' ) {
				// "a .b"
				final String t = rem.stripLeading();
				if( t.length() > 0 && t.charAt( 0 ) == '.' && !t.startsWith( ".." ) ) {
					rem = t;
					continue;
				}
				break;
			}
			else if( c0 == '.' ) {
				if( rem.startsWith( ".." ) ) break;
				final String r = rem.substring( 1 );
				if( r.length() == 0 || !(Lib_Parser.isNameChar( r.charAt( 0 ) ) || r.charAt( 0 ) == '@') )
					throw new ParseError( "Invalid function call", "Function name expected after '.', but got: " + rem, parser.getDebugInfo() );
				final I_ParseFunc pf = parser.app.parsemanager_func.getParser( r, parser.getDebugInfo() );
				g = pf.parse( parser, current, cur, r, argument );
			}
			else if( c0 == '[' || c0 == '\\' || c0 == ':' ) {
				final I_ParseFunc pf = parser.app.parsemanager_func.getParser( rem, parser.getDebugInfo() );
				g = pf.parse( parser, current, cur, rem, argument );
			}
			else
				break;

			final Call c = g.o1;
			rem = g.o2 == null ? "" : g.o2;
			if( e.head == null ) e.head = c;
			else e.tail.setStream( c );
			e.tail = c;
			e.last = c;
			cur = null;
		}

		if( e.head == null ) {
			final Call c = new Call( current, obj, parser.getDebugInfo() );
			e.head = c;
			e.tail = c;
			e.last = c;
		}
		return new Group2<>( e, rem );
	}


	// --- Helpers ---

	/**
	 * Adds the operator call to the expression. A lone object becomes the object of the call.
	 */
	private static void iOpCall( final Parser_Script parser, final Block current, final Expr e, final String op, final Call[] args ) {
		if( e.head == e.tail && e.head.method == null && !e.head.hasBlock() && !e.head.hasStream() ) {
			final Call c = new Call( current, e.head.object, op, args, parser.getDebugInfo() );
			e.head = c;
			e.tail = c;
			e.last = c;
		}
		else {
			final Call c = new Call( current, null, op, args, parser.getDebugInfo() );
			e.tail.setStream( c );
			e.tail = c;
			e.last = c;
		}
	}

	/**
	 * "a..b" is Range(a, b), "a -> b" is KeyValue(a, b).
	 */
	private static Expr iNewObject( final Parser_Script parser, final Block current, final String type, final Call a, final Call b ) {
		final I_Object o = ObjectManager.createNew( parser.app, current, type, new Call[]{ a, b }, parser.getDebugInfo() );
		final Call c = new Call( current, o, parser.getDebugInfo() );
		final Expr e = new Expr();
		e.head = c;
		e.tail = c;
		e.last = c;
		return e;
	}

	/**
	 * "5 => x" is the short form of "5 => :x".
	 */
	private static Call iAutoMemLet( final Parser_Script parser, final Block current, final Call arg ) {
		if( arg.method != null || arg.hasStream() || !(arg.object instanceof Var || arg.object instanceof Const) ) return arg;
		if( !parser.app.strict.isValid_AutoVarLet() ) {
			final String name = arg.object.toString();
			throw new ParseError( "Strict! Auto-VarLet is forbidden!", "Please write ':" + name + "' instead of '" + name + "'", parser.getDebugInfo() );
		}
		final I_Object let = arg.object instanceof Var ? new VarLet( (Var)arg.object ) : new ConstLet( (Const)arg.object );
		return new Call( current, let, parser.getDebugInfo() );
	}

	/**
	 * The longest operator at the start of t, or null.
	 */
	private static String iMatchOperator( final String t ) {
		String best = null;
		for( final String[] group : OPERATORS )
			for( final String op : group )
				if( t.startsWith( op ) && (best == null || op.length() > best.length()) ) best = op;
		return best;
	}

	private static int iPrecedence( final String op ) {
		for( int i = 0; i < OPERATORS.length; i++ )
			for( final String o : OPERATORS[i] )
				if( o.equals( op ) ) return i + 1;
		return 0;
	}

}
