/*
 * Represents the boolean atom of the runtime as two shared instances, TRUE and FALSE, obtained
 * through getObject. Method names arriving in call3 are dispatched to handlers for negation,
 * logic, an else control step and addition. mComparsion2 covers the six binary logic operators
 * with short-circuiting, and mComparsion orders the value against numbers as 1 or 0. In control
 * flow a Bool acts as a condition: autoBlockDo uses the inherited mDoIf, and else runs its block
 * or stream only for FALSE. As an integer the value is 1 or 0, and as text it is the word true or
 * false.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import org.quatevia.model.Block;
import org.quatevia.model.COMPARE;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_MagicVar;

public class Bool extends A_Atomic implements I_Integer, I_Atomic, I_AutoBlockDo {

	/**
	 * The private constructor and getObject mean the shown code creates no other Bool, so every
	 * Bool result of this class is one of these two instances.
	 */
	public static final Bool TRUE  = new Bool( true );
	public static final Bool FALSE = new Bool( false );

	public static final Bool getObject( boolean b ) {
		return b ? Bool.TRUE : Bool.FALSE;
	}

	/**
	 * Binary logic operators handled by mComparsion2; each negated form is the base operator
	 * followed by a final NOT.
	 */
	enum COMPARE2 {
		AND, OR, XOR, NAND, NOR, XNOR
	}

	private final boolean value;


	private Bool( boolean val ) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.BOOL;
	}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {

		// Each logic operator shares one COMPARE2 value with its word alias, and its '!'-prefixed
		// symbol shares one with the negated word.
		switch( method ) {

			case "not":
			case "!":
				return A_Object.stdResult( this.mNot( cr ) );

			// ----

			case "else":
				return this.mDoElse( cr );

			// ----

			case "||":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.OR ) );

			case "&&":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.AND ) );

			case "^^":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.XOR ) );

			// ALIAS

			case "or":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.OR ) );

			case "and":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.AND ) );

			case "xor":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.XOR ) );

			// ----

			case "!||":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.NOR ) );

			case "!&&":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.NAND ) );

			case "!^^":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.XNOR ) );

			// ALIAS

			case "nor":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.NOR ) );

			case "nand":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.NAND ) );

			case "xnor":
				return A_Object.stdResult( this.mComparsion2( cr, Bool.COMPARE2.XNOR ) );

			// ----

			case "add":
			case "+":
				return A_Object.stdResult( this.mAdd( cr ) );
		}

		// Names not matched above reach the forbidden-function check and then yield null.
		Lib_MagicVar.checkForbiddenFuncs( cr, method );
		return null;
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		// Delegates to the inherited mDoIf with all three flags off and keeps only the resulting
		// object.
		return this.mDoIf( cr, false, false, false ).obj;
	}

	@Override
	public Integer compareTo3( final I_AtomicValue o ) {
		// Only another Bool is comparable, with false ordered before true; any other type gives
		// null.
		if( o instanceof Bool )
			return Boolean.valueOf( this.value ).compareTo( ((Bool)o).getValue() );
		return null;
	}

	@Override
	protected Int getLength( final CallRuntime cr ) {
		// 4 and 5 are the lengths of the texts "true" and "false".
		return new Int( this.value ? 4 : 5 );
	}

	@Override
	public Boolean getValue() {
		return this.value;
	}

	@Override
	public int getIntValue( final CallRuntime cr ) {
		return this.value ? 1 : 0;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return new StringBuilder().append( this.value ).toString();
	}


	//unterschiedliche interne Klassen

	@Override
	protected Bool mComparsion( final CallRuntime cr, final COMPARE m ) {
		// The argument may be a Bool or a number; both become a double and are compared with this
		// value taken as 1 or 0, so true > 0.5 gives TRUE and false >= 0 gives TRUE.
		final I_Object raw = cr.argsExt( this, new Class<?>[][]{ { Bool.class, A_Number.class } } )[0];
		final double arg = Lib_Convert.getDoubleValue( cr, raw ); // only raw?
		final int val = this.value ? 1 : 0;

		switch( m ) {
			case G:
				return Bool.getObject( val > arg );
			case L:
				return Bool.getObject( val < arg );
			case GE:
				return Bool.getObject( val >= arg );
			case LE:
				return Bool.getObject( val <= arg );
			default:
				// Any COMPARE value other than the four orderings is rejected.
				throw Err.impossible( m );
		}
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		return Bool.FALSE;
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		return Bool.TRUE;
	}


	// 1 Parameter

	private Bool mComparsion2( final CallRuntime cr, final Bool.COMPARE2 m ) {
		final boolean val = this.value;

		// Lazy Evaluation - Short-Circuit Evaluation
		if( val )
			switch( m ) {
				case OR:
					return Bool.TRUE; // Lazy!
				case NOR:
					return Bool.FALSE; // Lazy!
				default:
			}
		else
			switch( m ) {
				case AND:
					return Bool.FALSE; // Lazy!
				case NAND:
					return Bool.TRUE; // Lazy!
				default:
			}

		// Every remaining case needs the argument, which must be a Bool.
		final I_Object raw = cr.args( this, Bool.class )[0];
		final boolean arg = Lib_Convert.getBoolValue( cr, raw ); // only raw?

		switch( m ) {
			case AND:
				return Bool.getObject( val && arg );
			case OR:
				return Bool.getObject( val || arg );
			case XOR:
				return Bool.getObject( val ^ arg );
			case NAND:
				return Bool.getObject( !val || !arg );
			case NOR:
				return Bool.getObject( !val && !arg );
			case XNOR:
				return Bool.getObject( !(val ^ arg) );
			default:
				throw Err.todo( cr, m );
		}
	}

	// <Bool> + <Atom>

	/**
	 * unterschiedliche interne Klassen
	 */
	private I_Object mAdd( final CallRuntime cr ) {
		final I_Object para = cr.args( this, A_Atomic.class )[0];

		// Str and Char arguments are appended to the word form, e.g. true + "x" gives "truex".
		final String vb = this.value ? "true" : "false";

		if( para instanceof Str )
			return new Str( vb + ((Str)para).getValue() );

		if( para instanceof Char )
			return new Str( vb + ((Char)para).getValue() );

		// Numeric arguments use this value as 1 or 0, e.g. true + 2 gives Int 3.
		final int vn = this.value ? 1 : 0;

		// Bool implements I_Integer, so this test must come before the I_Integer branch; a Bool
		// argument is combined by logical AND instead of being summed.
		if( para instanceof Bool ) // Boolean Logik
			return this.mComparsion2( cr, Bool.COMPARE2.AND );

		if( para instanceof JMo_Long )
			return new JMo_Long( vn + ((JMo_Long)para).getValue() );

		if( para instanceof I_Decimal )
			return new Dec( vn + Lib_Convert.getDoubleValue( cr, para ) );

		if( para instanceof I_Integer )
			return new Int( vn + Lib_Convert.getIntValue( cr, para ) );

		throw Err.invalid( para );
	}

	// 0 Parameter

	private Bool mNot( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( !this.value );
	}


	// CONTROL

	private ObjectCallResult mDoElse( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );

		// A true receiver skips the else step and returns itself.
		if( this.value )
			return new ObjectCallResult( this, true );

		final Call stream = cr.getStream();
		final Block block = cr.getCallBlock();

		final boolean withPar = args != null && args.length == 1;
		// With no argument, no stream and no block there is nothing to run, so the false receiver
		// is returned unchanged.
		if( !withPar && stream == null && block == null )
			return new ObjectCallResult( this, true );

		boolean check = this.value;

		// A Bool argument supplies the condition; otherwise the condition is the negation of this
		// false value, that is true, so a plain false.else runs its block or stream.
		if( withPar ) {
			final I_Object base = cr.argType( args[0], Bool.class );
			check = ((Bool)base).getValue();
		}
		else
			check = !this.value;

		I_Object res = Bool.getObject( check );
		// execIf receives the condition together with its Bool form as the result to return.
		res = Lib_Exec.execIf( cr, check, res, false );
		return new ObjectCallResult( res, true );
	}

}
