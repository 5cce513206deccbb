/*
 * Base class for the interpreter's runtime objects: it resolves a method name from the call to a
 * result object, and it carries the built-in methods that every object shares. call() sends names
 * that start with an uppercase letter to constant lookup. Pass-through objects go straight to
 * call2. All other objects go through iCall's switch of built-ins, whose default branch falls back
 * to the subclass's call2, and there is an optional get/set retry for auto-properties. Each
 * built-in reads its arguments, stream and block from the CallRuntime. Before call() returns an
 * object it runs initOnce on it, and a per-instance flag makes init run at most once.
 */
package org.quatevia.object;

import de.mn77.base.data.Lib_Random;
import de.mn77.base.error.Err;
import de.mn77.base.thread.A_Thread;

import java.util.ArrayList;

import org.quatevia.error.AssertError;
import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.error.ReturnException;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_Type;
import org.quatevia.object.passthrough.Const;
import org.quatevia.object.passthrough.I_PassThrough;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.A_MemLet;
import org.quatevia.object.pseudo.ConstLet;
import org.quatevia.object.pseudo.FuncLet;
import org.quatevia.object.pseudo.JMo_Error;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.sys.JMo_Cmd;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Enum;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Try;
import org.quatevia.util.Lib_Type;

public abstract class A_Object implements I_Object {

	/**
	 * Per-instance flag shared by initOnce and setAlreadyInit; once true, init(cr) is never run
	 * again for this object.
	 */
	private boolean init = false;


	@Override
	public void initOnce( final CallRuntime cr ) {
		if( this.init ) return;
		// The flag is set before init runs, so a nested initOnce on the same object during init
		// returns at once. If init throws, the flag stays true and init is not retried.
		this.init = true;
		this.init( cr );
	}

	abstract public void init( CallRuntime cr );

	/**
	 * Marks the object as initialized without running init, so the initOnce that call() runs on
	 * returned objects skips it.
	 */
	public void setAlreadyInit() {
		this.init = true;
	}


	@Override
	public final ObjectCallResult call( final CallRuntime cr ) {
		final String method = cr.call.method;

		// A missing method name returns an atomic object itself, flagged false.
		if( method==null && this instanceof I_Atomic )
			return new ObjectCallResult( this, false );

		final char c0 = method.charAt( 0 );

		// ========== Handle existing objects AND enumeration constants ==========

		if( c0 <= 'Z' && c0 >= 'A' )
			if( this instanceof JMo_Java ) {
				// JMo_Java objects skip the enum handling.
			} else {
				// The constant is looked up on the object returned by Lib_Convert.getValue rather
				// than on this directly. The default getConstant gives null, which leads to the
				// "Unknown constant" error.
				if( Lib_Enum.isEnum( method ) ) {
					final I_Object result = Lib_Convert.getValue( cr, this ).getConstant( cr, method );
					if( result == null ) throw new CodeError( cr, "Unknown constant", "Constant/Enum is not defined in <" + Lib_Convert.getValue( cr, this ).getTypeName() + ">: " + method );
					return new ObjectCallResult( result, false );
				}
				// A capitalized name directly after an object is taken as the start of a new
				// object, so the error message suggests a missing comma.
				throw new CodeError( cr, "Misplaced new object", "Maybe missing comma before: '" + method + "'" );
			}

		// ========== Handle "pass through" objects ==========

		ObjectCallResult result;
		// Pass-through objects never see the shared built-ins: every name, including print or if,
		// goes to their own call2.
		if( this instanceof I_PassThrough )
			result = this.call2( cr, method );
		else {
			result = this.iCall( cr, method );

			// iCall already falls back to call2, so null means that neither the built-ins nor the
			// subclass knew the name. The retry happens only when strict settings allow
			// auto-properties and the name starts with a lowercase letter.
			if( result == null && cr.getStrict().isValid_AutoProperty() )
				if( c0 >= 'a' && c0 <= 'z' ) {

					if( cr.argCount() == 0 ) {
						// With no arguments, "name" is retried as "getName"; with one or more
						// arguments, as "setName".
						final String methodGet = "get" + Character.toUpperCase( c0 ) + method.substring( 1 );
						result = this.iCall( cr, methodGet );
					}
					else {
						final String methodSet = "set" + Character.toUpperCase( c0 ) + method.substring( 1 );
						result = this.iCall( cr, methodSet );
					}
				}
		}

		// A result that holds a null object counts as an unknown function too. For Java-wrapper
		// objects, toString is used in the message instead of the type.
		if( result == null || result.obj == null ) {
			final String typename = this instanceof JMo_Java ? this.toString() : this.getType( cr ).toString();
			throw new CodeError( cr, "Unknown function", typename + "." + method );
		}

		// Objects are initialized lazily, just before they are handed back to the caller.
		// Returning the same object again costs nothing because of the init flag.
		result.obj.initOnce( cr );
		return result;
	}

	@Override
	public A_Immutable getConstant( final CallRuntime cr, final String name ) {
		// Default: this type has no constants. Subclasses that have enums override this and return
		// null for unknown names.
		return null;
	}


	// ### Internal start functions ###

	private ObjectCallResult iCall( final CallRuntime cr, final String method ) {
		// Many names are aliases of one handler. The three booleans given to mDoIf are (not,
		// passToStream, equals): the "if" names test a Bool, while the "is" and "at" names compare
		// this object with their arguments.
		switch( method ) {
			case "if":
				return this.mDoIf( cr, false, false, false );
			case "is":
			case "at":
				return this.mDoIf( cr, false, false, true );
			case "ifNot":
				return this.mDoIf( cr, true, false, false );
			case "isNot":
			case "atNot":
				return this.mDoIf( cr, true, false, true );
			case "passIf":
				return this.mDoIf( cr, false, true, false );
			case "passAt":
			case "passIs":
				return this.mDoIf( cr, false, true, true );
			case "passIfNot":
				return this.mDoIf( cr, true, true, false );
			case "passAtNot":
			case "passIsNot":
				return this.mDoIf( cr, true, true, true );
			case "which":
				return stdResult( this.mWhich( cr ) );
			case "use":
				return this.mUse( cr );
			case "nilUse":
				return this.mNilUse( cr );
			case "ifNil":
				return this.mIfNil( cr, false );
			case "ifNotNil":
				return this.mIfNil( cr, true );
			case "isNil":
				return stdResult( this.mIsNil( cr ) );
			case "isNotNil":
				return stdResult( this.mIsNotNil( cr ) );
			case "replaceNil":
				return stdResult( this.mReplaceNil( cr ) );

			case "isError":
				return stdResult( this.mIsError( cr ) );

			case "print":
				return stdResult( this.mPrint( cr, true ) );
			case "echo":
				return stdResult( this.mPrint( cr, false ) );
			case "printErr":
				return stdResult( this.mPrintErr( cr, true ) );
			case "echoErr":
				return stdResult( this.mPrintErr( cr, false ) );

			// Let operators store this object into the variable or constant given as the argument;
			// the convert form lets the variable convert the type.
			case "=>": return this.mLetRight( cr, false );  // let

			case "~=>":  // convert let
				return this.mLetRight( cr, true );

			// The full operator is passed on, and mCalcLetRight keeps its first two characters.
			// For example, "+=>" becomes the "+=" call on the variable.
			case "+=>":  // Calc-Let
			case "-=>":
			case "*=>":
			case "/=>":
			case "%=>":
				return this.mCalcLetRight( cr, method );

			case "mem":
				return this.mMem( cr );

			case "convertMem":
				return this.mConvertMem( cr );

			// The two-backslash operator and doPassMem both pass true here, so only the auto-block
			// branch of mPassMem is reached from this switch.
			case "\\\\":
			case "doPassMem":
				return this.mPassMem( cr, true );

			case "proc":
				return stdResult( this.mProcTee( cr, false ) );
			case "tee":
				return stdResult( this.mProcTee( cr, true ) );

			// ident and describe print a string form of this object and return the object itself
			// unchanged.
			case "ident":
				this.mIdent( cr );
				return stdResult( this );
			case "describe":
				this.mDescribe( cr );
				return stdResult( this );

			// ===== Operators ====
			case "isEqual":
			case "==":
				// Each equality operator maps to a comparison level plus a negation flag; for
				// example, "!=~" is LAZY comparison, negated.
				return stdResult( this.mIsEqual( cr, COMPARSION.NORMAL, false ) );

			// ---
			case "isEqually":
			case "equally":
			case "compares":
			case "==~":
				return stdResult( this.mIsEqual( cr, COMPARSION.LAZY, false ) );

			// ---
			case "isSame":
			case "===":
			case "same":
				return stdResult( this.mIsEqual( cr, COMPARSION.STRICT, false ) );

			// ---
			case "differs":
			case "isDifferent":
			case "!=":
			case "<>":
				return stdResult( this.mIsEqual( cr, COMPARSION.NORMAL, true ) );

			// ---
			case "isDiffly":
			case "diffly":
			case "!=~":
				return stdResult( this.mIsEqual( cr, COMPARSION.LAZY, true ) );

			// ---
			case "isOther":
			case "other":
			case "!==":
				return stdResult( this.mIsEqual( cr, COMPARSION.STRICT, true ) );

			// ---
			case "equals":
				return stdResult( this.mIsEqual( cr, COMPARSION.NORMAL, false ) );

			// ---

			case "sync":
				return this.mSync( cr );

			case "async":
				return this.mAsync( cr );

			case "debug":
				return stdResult( this.mDebug( cr ) );

			case "getTypes":
			case "types":
				return stdResult( this.mGetTypes( cr ) );

			case "toVarLet":
			case "toVarlet":
				return stdResult( this.mToVarLet( cr ) );


			case "assertIs":
				return stdResult( this.mAssertIs( cr ) );
			case "assert":
			case "assertIf":
				return stdResult( this.mAssertIf( cr ) );
			case "inherits":
			case "isType":
				return stdResult( this.mInheritsType( cr ) );
			case "typeUse":
				return this.mTypeUse( cr );
			case "assertType":
				return stdResult( this.mAssertType( cr ) );

			case "breakAt":
			case "breakIs":
				return this.mBreakAt( cr, false );
			case "breakIf":
				return this.mBreakIf( cr, false );
			case "breakAtNot":
			case "breakIsNot":
				return this.mBreakAt( cr, true );
			case "breakIfNot":
				return this.mBreakIf( cr, true );

			case "repeat":
				return this.mRepeat( cr, method );

			case "while":
				return this.mWhile( cr, method );

			case "toIdent":
				return stdResult( this.mToStrIdent( cr ) );

			case "toDescribe":
				return stdResult( this.mToStrDescribe( cr ) );

			case "toStr":
				return stdResult( this.mToStr( cr ) );

			// type and getType behave the same: no arguments, and a new JMo_Type for this object's
			// class.
			case "type":
				cr.argsNone();
				return stdResult( this.getType( cr ) );
			case "getType":
				cr.argsNone();
				return stdResult( this.getType( cr ) );

			case "compare":
			case "compareTo":
				return stdResult( this.mCompareTo( cr ) );

			case "ifExec":
				return stdResult( this.mIfExec( cr ) );


			// Special result or stream handling:

			case "pipeToCmdLive":  return this.mPipe( cr, 0 );
			case "pipeToCmd":  return this.mPipe( cr, 1 );
			case "pipeToCmdBuffer":  return this.mPipe( cr, 2 );

			case "pass": // Pass-through operator
				// pass is flagged true because mPass has already run the block or stream with this
				// object.
				return new ObjectCallResult( this.mPass( cr ), true );

			case "tryUse":  return Lib_Try.mErrTryUse( cr, this );
			case "try":  return Lib_Try.mErrTry( cr, this );
			case "catch":  return this.mErrCatch( cr );

			// The pilcrow operator closes a multi-call by registering this object under the
			// integer key given as its argument.
			case "¶":  return this.mEndMultiCall( cr );

			default:
				// Any name not built in is left to the subclass, which returns null when it
				// doesn't know it either.
				return this.call2( cr, method );
		}
	}

	// ### End internal ###


	// ### Should start functions ###

	abstract protected ObjectCallResult call2( CallRuntime cr, String method );

	// ### End Should ###


	// ### Standard functions ###

	private ObjectCallResult mPassMem( final CallRuntime cr, final boolean useAutoBlockFunction ) {
		// An optional single argument must be a VarLet or ConstLet, and its Var or Const becomes
		// the block store of the current call before anything runs.
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		if( args.length == 1 ) {
			final Object vc = cr.argType( args[0], A_MemLet.class );
			if( vc instanceof VarLet ) cr.call.setBlockStore( ( (VarLet)vc ).getVar() );
			else cr.call.setBlockStore( ( (ConstLet)vc ).getConst() );
		}
		if( useAutoBlockFunction ) {
			// The auto-block path first passes the strict check, then requires this object to
			// implement I_AutoBlockDo; otherwise it is an execution error.
			cr.getStrict().checkAutoBlock( cr );
			if( !( this instanceof I_AutoBlockDo ) ) throw new ExecError( cr, "This object has no auto-block-function!", "Object: " + this.toString() );
		}
		final I_Object doResult = useAutoBlockFunction ? ( (I_AutoBlockDo)this ).autoBlockDo( cr ) : Lib_Exec.execBlockStream( cr.copyPass(), this );
		return new ObjectCallResult( doResult, true );
	}

	public I_Object mDebug( final CallRuntime cr ) {
		// Outside debug mode nothing is printed and the arguments aren't read. The object passes
		// through unchanged.
		if( !cr.getApp().isDebug() ) return this;
		final I_Object[] args = cr.argsVar( this, 0, 0 );
		// Output format is "file:line | ident | arg1,arg2". When the file is Nil it is left out,
		// giving for example ":12 | ...". The result is trimmed before it is printed.
		final StringBuilder sb = new StringBuilder();
		final I_Object file = cr.getDebugInfo().getFile();
		if( file != Nil.NIL ) sb.append( file.toString() );
		sb.append( ":" );
		sb.append( cr.getDebugInfo().getLine().toString() );
		sb.append( " | " );
		sb.append( Lib_Type.toIdentWithType( cr, this ) );
		if( args != null && args.length > 0 ) {
			sb.append( " | " );
			boolean first = true;
			for( final I_Object arg : args ) {
				if( !first ) sb.append( "," );
				sb.append( arg.toString() );
				first = false;
			}
		}
		Lib_Output.out( cr.getApp(), sb.toString().trim(), true );
		return this;
	}

	private final Int mCompareTo( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, I_Object.class )[0];
		// compareTo may return any magnitude, and this clamps it to -1, 0 or 1. For example, 7
		// becomes 1 and -4 becomes -1.
		int result = this.compareTo( cr, arg );
		if( result > 1 ) result = 1;
		if( result < -1 ) result = -1;
		return new Int( result );
	}

	private ObjectCallResult mSync( final CallRuntime cr ) {
		// After the sandbox check, the object's monitor is held for the whole block and stream
		// run, so sync calls on the same object from async threads run one after another.
		cr.getStrict().checkSandbox( cr, ".sync" );
		synchronized( this ) {
			I_Object[] args = cr.argsFlex( this, 0, 1 );
			final Call stream = cr.getStream();
			final Block block = cr.getCallBlock();
			final int parlen = args.length;
			// At least one of argument, stream or block is required; otherwise there is nothing to
			// run.
			if( parlen == 0 && stream == null && block == null ) throw new CodeError( cr, "Invalid call", "No argument, no stream, no block, for 'times' ... what to do?" );

			I_Object result = this;
			// The value passed to the block and the stream is the single argument if one is given,
			// otherwise this object.
			I_Object it = parlen == 0 ? this : args[0];

			if( block != null ) try {
				result = block.exec( cr, it );
			}
			catch( final ReturnException e ) {
				final Return temp = e.get();
				result = temp.getResult();
				switch( temp.getLevel() ) {
					case BREAK:
						return temp.getLoopResult();
					default:
						throw new CodeError( cr, "Invalid exit for block", "Got " + temp.getLevel() + ", need " + Return.LEVEL.BREAK );
				}
			}
			// The stream also receives "it" rather than the block's result. When both are present,
			// the block's result is replaced by the stream's result.
			if( stream != null ) result = cr.execInit( stream, it );
			return new ObjectCallResult( result, true );
		}
	}

	private JMo_List mGetTypes( final CallRuntime cr ) {
		cr.argsNone();
		// Each type name of this object, as Lib_Type reports it, is wrapped in a new JMo_Type, in
		// the same order.
		final String[] types = Lib_Type.getTypeNames( this );
		final ArrayList<I_Object> list = new ArrayList<>( types.length );
		for( final String type : types )
			list.add( new JMo_Type( type, cr ) );
		return new JMo_List( list );
	}

	private Bool mInheritsType( final CallRuntime cr ) {
		// The type may be given as a Str or as a Type. Only the Str form is checked with
		// Lib_Type.checkValidity; a Type's name is used as it is.
		final I_Object arg = cr.argsExt( this, new Class[][]{ { Str.class, JMo_Type.class } } )[0];
		if( arg instanceof Str ) {
			final String s = Lib_Convert.getStringValue( cr, arg );
			Lib_Type.checkValidity( s, cr );
			return Bool.getObject( Lib_Type.isInstanceOf( this, s ) );
		}
		else {
			final String s = ( (JMo_Type)arg ).getName();
			return Bool.getObject( Lib_Type.isInstanceOf( this, s ) );
		}
	}

	private I_Object mAssertType( final CallRuntime cr ) {
		final I_Object arg = cr.argsExt( this, new Class[][]{ { Str.class, JMo_Type.class } } )[0];
		// Unlike mInheritsType, both argument forms are checked for validity before the instance
		// test.
		final String s = arg instanceof Str ? Lib_Convert.getStringValue( cr, arg ) : ( (JMo_Type)arg ).getName();
		Lib_Type.checkValidity( s, cr );
		if( Lib_Type.isInstanceOf( this, s ) ) return this;
		throw new AssertError( cr, "Invalid type of current object!", "Type should be <" + s + ">, but is " + this.getType( cr ).toString( cr, STYPE.REGULAR ) );
	}

	private I_Object mAssertIf( final CallRuntime cr ) {
		// The first argument must be a Bool. An optional second argument replaces the default
		// message, which shows this object.
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final boolean b = Lib_Convert.getBoolValue( cr, cr.argType( args[0], Bool.class ) );
		if( b ) return this;
		final String message = args.length == 2 ? Lib_Convert.getStringValue( cr, args[ 1 ] ) : "Invalid assertion, current object is: " + this.toString();
		throw new AssertError( cr, "Assert-Error!", message );
	}

	private I_Object mAssertIs( final CallRuntime cr ) {
		// At least one argument is required. The assertion holds when this object equals any of
		// them; otherwise the error lists every argument.
		final I_Object[] args = cr.argsVar( this, 1, 0 );
		for( final I_Object arg : args )
			if( this.equals( arg ) ) return this;

		final StringBuilder sb = new StringBuilder();
		sb.append( "Current object should be [" );
		sb.append( Lib_Convert.toString( cr, false, ",", args ) );
		sb.append( "] but is: " );
		sb.append( this.toString( cr, STYPE.REGULAR ) );
		throw new AssertError( cr, "Assert-Error!", sb.toString() );
	}

	private ObjectCallResult mErrCatch( final CallRuntime cr ) {
		cr.argsNone();
		final Call stream = cr.getStream();
		final Block block = cr.getCallBlock();

		// Only an error object runs the block and stream, and each of them receives the error. Any
		// other object ignores both and is returned flagged true.
		I_Object result = this;
		if( this instanceof JMo_Error ) {
			if( block != null )
				try {
					result = block.exec( cr, result );
				}
				catch( final ReturnException e ) {
					// A ReturnException from the block ends catch, and the Return object itself
					// becomes the result.
					return new ObjectCallResult( e.get(), true );
				}
			if( stream != null ) result = cr.execInit( stream, result );
		}
		return new ObjectCallResult( result, true );
	}

	private Str mToStr( final CallRuntime cr ) {
		cr.argsNone();
		return new Str( this.toString( cr, STYPE.REGULAR ) );
	}

	/**
	 * Overwritable function
	 */
	@Override
	public String toString() {
		// Default string form for both overloads is the type name. Subclasses override these to
		// give ident, describe or regular forms.
		return this.getTypeName();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.getTypeName();
	}


	private Str mToStrIdent( final CallRuntime cr ) {
		cr.argsNone();
		return new Str( this.toString( cr, STYPE.IDENT ) );
	}

	private Str mToStrDescribe( final CallRuntime cr ) {
		cr.argsNone();
		return new Str( this.toString( cr, STYPE.DESCRIBE ) );
	}

	/**
	 * Print the ident-string
	 */
	private final void mIdent( final CallRuntime cr ) {
		cr.argsNone();
		final String s = this.toString( cr, STYPE.IDENT );
		Lib_Output.out( cr.getApp(), s, true );
	}

	/**
	 * Print the describe-string
	 */
	private final void mDescribe( final CallRuntime cr ) {
		cr.argsNone();
		final String s = this.toString( cr, STYPE.DESCRIBE );
		Lib_Output.out( cr.getApp(), s, true );
	}

	private I_Object mReplaceNil( final CallRuntime cr ) {
		final I_Object o = cr.args( this, I_Object.class )[0];
		// Identity with the Nil singleton decides: nil is replaced by the argument, and any other
		// object is kept.
		return this == Nil.NIL ? o : this;
	}

	private Bool mIsNil( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this == Nil.NIL );
	}

	private Bool mIsError( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this instanceof JMo_Error );
	}

	private Bool mIsNotNil( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this != Nil.NIL );
	}

	private ObjectCallResult mIfNil( final CallRuntime cr, final boolean not ) {
		cr.argsNone();
		final Call stream = cr.getStream();
		final Block block = cr.getCallBlock();
		// Without a stream or block this only returns this object. With one, the nil test
		// (inverted by not) is passed to Lib_Exec.execIf with a Bool result and passToStream
		// false.
		if( stream == null && block == null ) return new ObjectCallResult( this, true );
		boolean check = this == Nil.NIL;
		if( not ) check = !check;
		I_Object res = Bool.getObject( check );
		res = Lib_Exec.execIf( cr, check, res, false );
		return new ObjectCallResult( res, true );
	}

	/**
	 * use( <true:Object>, <false:Object> ) on a Bool, or use( <Bool>, <true:Object>, <false:Object> )
	 */
	private ObjectCallResult mUse( final CallRuntime cr ) {
		// Accepts 2 or 3 arguments. With 3, the first is a Bool that picks argument 1 or 2; with
		// 2, this object must be a Bool and picks argument 0 or 1. The chosen object then goes to
		// the block or stream.
		Lib_Error.ifArgs( cr.argCount(), 2, Integer.valueOf( 3 ), cr, this );
		I_Object result = null;
		if( cr.argCount() == 3 ) {
			final Bool b = cr.argsOneAdvance( this, 0, Bool.class );
			final boolean hit = Lib_Convert.getBoolValue( cr, b );
			result = cr.argsOneAdvance( this, hit ? 1 : 2, I_Object.class );
		}
		else {
			if( !Lib_Type.typeIs( cr, this, Bool.class ) ) throw new ExecError( cr, "Invalid type of current object", "If current object isn't a 'Bool' value, use 3 arguments 'use(Bool, Object, Object)'" );
			result = ( (Bool)this ).getValue() ? cr.argsOneAdvance( this, 0, I_Object.class ) : cr.argsOneAdvance( this, 1, I_Object.class );
		}
		final CallRuntime crNew = cr.copyPass();
		result = Lib_Exec.execBlockStream( crNew, result );
		return new ObjectCallResult( result, true );
	}

	/**
	 * Uses the first argument if the current object is nil, otherwise the second one.
	 **/
	private ObjectCallResult mNilUse( final CallRuntime cr ) {
		// Needs exactly 2 arguments. For example, nil.nilUse(a, b) picks a and any other object
		// picks b, and the chosen one is passed on to the block or stream.
		Lib_Error.ifArgs( cr.argCount(), 2, Integer.valueOf( 2 ), cr, this );

		final int parIdx = this == Nil.NIL ? 0 : 1;
		final I_Object newObject = cr.argsOneAdvance( this, parIdx, I_Object.class );

		final CallRuntime crNew = cr.copyPass();
		final I_Object result = Lib_Exec.execBlockStream( crNew, newObject );
		return new ObjectCallResult( result, true );
	}

	/**
	 * <Any>.typeUse(<Str|Type:typeFilter>, <ifType:Object>, <otherwise:Object>)
	 */
	private ObjectCallResult mTypeUse( final CallRuntime cr ) {
		// Needs exactly 3 arguments: a type filter (Str or Type, checked for validity), then the
		// value used on a match and the value used otherwise.
		Lib_Error.ifArgs( cr.argCount(), 3, Integer.valueOf( 3 ), cr, this );

		I_Object typeNeeded;
		typeNeeded = cr.argsOneAdvanceExt( this, 0, Str.class, JMo_Type.class );

		final String typeNeeded2 = typeNeeded instanceof Str ? Lib_Convert.getStringValue( cr, typeNeeded ) : ( (JMo_Type)typeNeeded ).getName();

		Lib_Type.checkValidity( typeNeeded2, cr );

		final boolean hit = Lib_Type.isInstanceOf( this, typeNeeded2 );

		I_Object newObject = cr.argsOneAdvance( this, hit ? 1 : 2, I_Object.class );
		final CallRuntime crNew = cr.copyPass();
		newObject = Lib_Exec.execBlockStream( crNew, newObject );
		return new ObjectCallResult( newObject, true );
	}

	/**
	 * Returns the 1-based position of the first argument that is true, otherwise nil.
	 */
	private I_Object mWhich( final CallRuntime cr ) {
		Bool b1 = null;
		// Arguments are read one at a time and the loop stops at the first TRUE, so later
		// arguments are not read. For example, which(false, true, true) gives 2; no arguments, or
		// no TRUE, gives nil.
		for( int parIdx = 0; parIdx<cr.argCount(); parIdx++ ) {
			b1 = cr.argsOneAdvance( this, parIdx, Bool.class );
			if( b1 == Bool.TRUE ) return new Int( parIdx + 1 );
		}
		return Nil.NIL;
	}

	private I_Object mIfExec( final CallRuntime cr ) {
		// A FuncLet is run; any other object is returned unchanged.
		if( this instanceof FuncLet ) return ( (FuncLet)this ).exec( cr );
		else return this;
	}

	private ObjectCallResult mConvertMem( final CallRuntime cr ) {
		final I_Object[] args = cr.getArgs( this );
		// Exactly one argument is accepted, and it must be a VarLet. The variable stores this
		// object with type conversion, and the Var itself is returned.
		if( args.length != 1 ) throw new CodeError( cr, "Invalid amount of arguments", "Got " + args.length + " arguments, expected only one <Var>" );

		final I_Object arg = cr.argType( args[0], VarLet.class );
		final Var var = ( (VarLet)arg ).getVar();
		var.let( cr, cr, this, true ); // true == convertType
		return new ObjectCallResult( var, false );
	}

	private ObjectCallResult mMem( final CallRuntime cr ) {
		final I_Object[] args = cr.getArgs( this );
		// Exactly one VarLet or ConstLet argument is accepted. Either way this object is stored
		// and returned unchanged, and the block or stream is not run here.
		if( args.length != 1 ) throw new CodeError( cr, "Invalid amount of arguments", "Got " + args.length + " arguments, expected only one <Var>" );

		final I_Object arg = cr.argType( args[0], A_MemLet.class );
		if( arg instanceof VarLet ) {
			final Var var = ( (VarLet)arg ).getVar();
			var.let( cr, cr, this, false ); // false == keep current type (no convertType)
			return new ObjectCallResult( this, false );
		}
		else {
			final Const con = ( (ConstLet)arg ).getConst();
			con.set( cr, cr, this );
			return new ObjectCallResult( this, false );
		}
	}

	private I_Object mProcTee( final CallRuntime cr, final boolean tee ) {
		I_Object result = null;
		// With two arguments, the first (a VarLet) receives this object and the second is the
		// value to use. With one argument, that argument is the value.
		if( cr.argCount() == 2 ) {
			final VarLet v = cr.argsOneAdvance( this, 0, VarLet.class );
			v.getVar().let( cr, cr, this );
			result = cr.argsOneAdvance( this, 1, I_Object.class );
		}
		else {
			final I_Object resultInit = cr.args( this, I_Object.class )[0];
			result = resultInit;
		}
		// A FuncLet value is run through eachExec with this object. tee then discards the result
		// and returns this, while proc returns the result.
		final I_Object res = result instanceof FuncLet ? ( (FuncLet)result ).eachExec( cr, this ) : result;
		return tee ? this : res;
	}

	protected I_Object mPass( final CallRuntime crOld ) {
		crOld.argsNone();
		// No arguments are allowed, and this object goes unchanged to the block or stream through
		// a pass copy of the runtime.
		final CallRuntime crNew = crOld.copyPass();
		return Lib_Exec.execBlockStream( crNew, this );
	}

	/**
	 * equals == true: the condition is true, if the current object equals one of the arguments.
	 * equals == false: the condition is the Bool argument or the current Bool object.
	 */
	public ObjectCallResult mDoIf( final CallRuntime cr, final boolean not, final boolean passToStream, final boolean equals ) {
		I_Object[] args;
		// The compare forms need at least one argument. The Bool forms take zero or one argument,
		// and an empty argument array is treated as none.
		if( equals ) args = cr.argsVar( this, 1, 0 );
		else args = cr.argsFlex( this, 0, 1 );
		final Call stream = cr.getStream();
		final Block block = cr.getCallBlock();
		if( args != null && args.length == 0 ) args = null;

		// With no argument, stream or block there is nothing to branch on, so this object is
		// returned.
		if( args == null && stream == null && block == null ) return new ObjectCallResult( this, true );

		boolean check = false;

		if( equals ) {
			// The compare form is true as soon as this object equals any argument. For example,
			// 3.is(1, 3) is true at the second argument.
			for( final I_Object arg : args ) {
				check = this.equals( arg );
				if( check ) break;
			}
		}
		else {
			// Without argument, the current object must be a Bool
			I_Object base = this;
			// A single argument must be a Bool and is the condition. Without one, this object must
			// itself be a Bool.
			if( args != null && args.length == 1 ) base = cr.argType( args[0], Bool.class );
			else if( !( this instanceof Bool ) ) {
				throw new ExecError( cr, "Invalid type of object for if-function", "Type must be <Bool>, but is: " + this.getType( cr ).toString() );
			}

			check = ( (Bool)base ).getValue();
		}

		if( not ) check = !check;

		// passToStream sends this object to the chosen branch; otherwise the branch receives the
		// Bool outcome, already inverted by not.
		final I_Object res = passToStream ? this : Bool.getObject( check );

		return new ObjectCallResult( Lib_Exec.execIf( cr, check, res, passToStream ), true );
	}

	private ObjectCallResult mBreakAt( final CallRuntime cr, final boolean not ) {
		final I_Object[] args = cr.argsVar( this, 1, 0 );
		boolean valid = false;
		// Normal form: a match with any argument yields a BREAK Return holding this object; with
		// no match the block or stream runs. The not form is the reverse, so 5.breakAtNot(5) runs
		// the body.
		if( !not ) {
			for( final I_Object arg : args )
				if( this.equals( arg ) ) {
					final Return rb = new Return( Return.LEVEL.BREAK, this );
					return new ObjectCallResult( rb, true );
				}
			valid = true;
		}
		else for( final I_Object arg : args )
			if( this.equals( arg ) ) {
				valid = true;
				break;
			}

		if( valid ) {
			final I_Object result = Lib_Exec.execBlockStream( cr, this );
			return new ObjectCallResult( result, true );
		}

		final Return rb = new Return( Return.LEVEL.BREAK, this );
		return new ObjectCallResult( rb, true );
	}

	private ObjectCallResult mBreakIf( final CallRuntime cr, final boolean not ) {
		// The single condition argument must give a Bool, and this object is passed in the
		// each-array. breakIf breaks on TRUE and breakIfNot breaks on FALSE; otherwise the block
		// or stream runs with this object.
		final Bool arg = cr.argsEach( this, 0, new I_Object[]{ this }, Bool.class );
		if( not ? arg == Bool.FALSE : arg == Bool.TRUE ) {
			final Return rb = new Return( Return.LEVEL.BREAK, this );
			return new ObjectCallResult( rb, true );
		}

		final I_Object result = Lib_Exec.execBlockStream( cr, this );
		return new ObjectCallResult( result, true );
	}

	private ObjectCallResult mAsync( final CallRuntime cr ) {
		cr.getStrict().checkSandbox( cr, ".async" );

		cr.argsNone();
		final I_Object it = this;

		// The fork is registered before the thread starts, and checkExit always runs when the task
		// ends, even after an error, so the application can track running forks.
		cr.getApp().registerFork();

		final Thread t = new A_Thread() {

			@Override
			public void task() {
				try {
					// The thread uses the caller's runtime and this object. Its result is
					// discarded, and the caller gets nil at once.
					Lib_Exec.execBlockStream( cr, it );
				}
				catch( final Throwable t ) {
					Lib_Error.handleThreadErrorEnd( cr, t );
				}
				finally {
					cr.getApp().checkExit( true );
				}
			}

		};
		t.start();
		return new ObjectCallResult( Nil.NIL, true );
	}

	private ObjectCallResult mEndMultiCall( final CallRuntime cr ) {
		final Int multiCallKey = (Int)cr.args( this, Int.class )[0];

		// The object is stored in the runtime's multi-call collection under the key's int value,
		// and then returned to continue the chain.
		cr.vce.useMultiCall().add( multiCallKey.getValue(), this );
		return new ObjectCallResult( this, true );
	}


	private ObjectCallResult mWhile( final CallRuntime crOld, final String method ) {
		boolean varlet = false;
		// With no arguments, this object must be a VarLet, and its variable's current value is the
		// condition. With arguments, the first argument is evaluated again each lap against the
		// last result.
		if( crOld.argCount() == 0 ) {
			varlet = true;
			if( !( this instanceof VarLet ) ) throw new ExecError( crOld, "Invalid condition for 'while'!", "Got no arguments and current object isn't a VarLet." );
		}

		// The argument check runs before the early return: a call without a stream or block still
		// fails on a bad condition, and otherwise just returns this object.
		if( crOld.getStream() == null && crOld.getCallBlock() == null ) return new ObjectCallResult( this, true );

		final LoopHandle handle = new LoopHandle( this );
		// The loop runtime carries the handle, and startLap marks each pass.
		final CallRuntime crNew = crOld.copyLoop( handle );

		I_Object result = this;
		boolean b = false;

		I_Object check = Nil.NIL;
		if( varlet ) check = ( (VarLet)this ).getVar().get( crOld );
		else check = (I_Object)crOld.copyEach( method ).argsEach( this, 0, new I_Object[]{ result }, Bool.class );


		// The condition is tested before the first lap, so a false condition never runs the body
		// and this object is returned.
		b = Lib_Convert.getBoolValue( crNew, check );
		while( b ) {
			handle.startLap();
			result = Lib_Exec.execBlockStream( crNew, result );
			result = Lib_Exec.loopResult( result );
			// A Return from the body ends the loop at once with its loop result.
			if( result instanceof Return ) return ( (Return)result ).getLoopResult();

			if( varlet ) check = ( (VarLet)this ).getVar().get( crOld );
			else check = (I_Object)crOld.copyEach( method ).argsEach( this, 0, new I_Object[]{ result }, Bool.class );
			b = Lib_Convert.getBoolValue( crNew, check );
		}
		return new ObjectCallResult( result, true );
	}

	private ObjectCallResult mRepeat( final CallRuntime crOld, final String method ) {
		// Unlike mWhile, a call without a stream or block returns before the condition arguments
		// are checked.
		if( crOld.getStream() == null && crOld.getCallBlock() == null ) return new ObjectCallResult( this, true );
		boolean varlet = false;
		if( crOld.argCount() == 0 ) {
			varlet = true;
			if( !( this instanceof VarLet ) ) throw new ExecError( crOld, "Invalid condition for 'while'!", "Got no arguments and current object isn't a VarLet." );
		}

		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crNew = crOld.copyLoop( handle );

		I_Object result = this;

		I_Object check = Nil.NIL;
		boolean b = false;
		// The body always runs at least once, and the condition is read only after each lap. The
		// exit rules are the same as in mWhile.
		do {
			handle.startLap();
			result = Lib_Exec.execBlockStream( crNew, result );
			result = Lib_Exec.loopResult( result );
			if( result instanceof Return ) return ( (Return)result ).getLoopResult();

			if( varlet ) check = ( (VarLet)this ).getVar().get( crOld );
			else check = (I_Object)crOld.copyEach( method ).argsEach( this, 0, new I_Object[]{ result }, Bool.class );
			b = Lib_Convert.getBoolValue( crNew, check );
		} while( b );
		return new ObjectCallResult( result, true );
	}

	private ObjectCallResult mCalcLetRight( final CallRuntime cr, String method ) {
		final I_Object[] args = cr.getArgs( this );
		// Exactly one argument is accepted, and it must be a Var. argType is called only to raise
		// the type error.
		Lib_Error.ifArgs( cr.argCount(), 1, Integer.valueOf( 1 ), cr, this );
		if( !( args[0] instanceof Var ) ) cr.argType( args[0], Var.class );

		final Var v = (Var)args[0];
		// Operator without the "=>" part
		method = method.substring( 0, 2 );
		final Call thisCall = new Call( cr.getSurrBlock(), this, cr.getDebugInfo() );
		// A call is built with the Var as target and this object as its one argument, and it goes
		// straight to the Var's call2, skipping call(). For example, 2 +=> x runs x."+="(2).
		final Call callx = new Call( cr.getSurrBlock(), v, method, new Call[]{ thisCall }, cr.getDebugInfo() );

		final CallRuntime cr2 = cr.copyCall( callx, false );
		// The operator's result, not this object, is passed to the block or stream.
		final I_Object newObject = v.call2( cr2, method ).obj;

		final CallRuntime crNew = cr.copyPass();
		final I_Object result = Lib_Exec.execBlockStream( crNew, newObject );
		return new ObjectCallResult( result, true );
	}

	private ObjectCallResult mLetRight( final CallRuntime cr, final boolean convert ) {
		final I_Object[] args = cr.getArgs( this );
		Lib_Error.ifArgs( cr.argCount(), 1, Integer.valueOf( 1 ), cr, this );

		// Exactly one VarLet or ConstLet argument is accepted.
		final I_Object arg = cr.argType( args[0], A_MemLet.class );

		I_Object newObject = null;

		if( arg instanceof VarLet ) {
			final Var v = ( (VarLet)arg ).getVar();
			v.let( cr, cr, this, convert ); // true -> explicit convert
			// When converting, the variable's stored, possibly converted value goes on. Otherwise
			// this object itself goes on.
			newObject = convert ? v.get( cr ) : this;
		}
		else {
			final Const c = ( (ConstLet)arg ).getConst();
			c.set( cr, cr, this );
			newObject = this;
		}

		final CallRuntime crNew = cr.copyPass();
		final I_Object result = Lib_Exec.execBlockStream( crNew, newObject );
		return new ObjectCallResult( result, true );
	}

	private final I_Object mPrintErr( final CallRuntime cr, final boolean newline ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		// An optional single argument is printed instead of this object. Either way this object is
		// returned, so calls can be chained.
		if( args != null && args.length == 1 ) Lib_Output.stdErr( cr, args[0], newline );
		else Lib_Output.stdErr( cr, this, newline );
		return this;
	}

	public I_Object mPrint( final CallRuntime cr, final boolean newline ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		if( args != null && args.length == 1 ) Lib_Output.out( cr, args[0], newline );
		else Lib_Output.out( cr, this, newline );
		return this;
	}

	private final ObjectCallResult mPipe( final CallRuntime cr, final int type ) { // 0, 1, 2

		final I_Object arg = cr.args( this, Str.class )[0];
		// The command string is the argument, a space, then this object's regular string. For
		// example, "sort" on the Str abc gives "sort abc".
		final String cmd = Lib_Convert.getStringValue( cr, arg ) + ' ' + this.toString( cr, STYPE.REGULAR );
		Err.ifOutOfBounds( 0.0, 2.0, type );
		final String cmdMet = type == 0 ? "live" : type == 1 ? "pipe" : "buffer";

		// A command object is built around that string, and the selected method is run on it
		// through a copied runtime. The result is flagged false.
		final Call cmdArgCall = new Call( cr.getSurrBlock(), new Str( cmd ), cr.getDebugInfo() );
		final JMo_Cmd cmdObj = new JMo_Cmd( cmdArgCall );

		final Call cmdCall = new Call( cr.getSurrBlock(), cmdObj, cmdMet, null, cr.getDebugInfo() );
		final CallRuntime cmdCR = cr.copyCall( cmdCall, false );
		final I_Object result = cmdCR.exec( this, true );
		return new ObjectCallResult( result, false );
	}

	private I_Object mToVarLet( final CallRuntime cr ) {
		cr.argsNone();
		// This object goes into a new temporary variable named "handle_" plus 10 random
		// characters, and a VarLet for it is returned.
		final Var tmpVar = new Var( "handle_" + Lib_Random.getString( 10, true, true, true, "" ) );
		tmpVar.let( cr, cr, this );
		return new VarLet( tmpVar );
	}

	// ### End functions ###


	// ### Compare functions ###

	@Override
	public final int compareTo( final CallRuntime cr, final I_Object o ) {
		// The same object or equals give 0 before compareTo2 is consulted. A null from compareTo2
		// throws.
		if( o == this || this.equals( o ) ) return 0;
		// The default compareTo2 always gives null, so objects without an override are never
		// comparable unless they are equal.
		final Integer result = this.compareTo2( o );
		if( result != null ) return result.intValue();
		throw new ExecError( cr, "Not comparable", this.toString() + " <---> " + o.toString() );
	}

	/**
	 * Returns null if the objects are not comparable.
	 */
	protected Integer compareTo2( final I_Object o ) {
		// Subclasses return a negative, zero or positive Integer; mCompareTo later clamps it to
		// -1..1.
		return null;
	}

	// ### End compareTo ###


	// ### Type functions ###

	@Override
	public final JMo_Type getType( final CallRuntime cr ) {
		final Class<?> cl = this.getClass();
		// A new JMo_Type is created on every call, named by Lib_Type from the runtime class and
		// this instance.
		final String name = Lib_Type.getName( cl, this );
		return new JMo_Type( name, cr );
	}

	@Override
	public final String getTypeName() {
		final Class<?> cl = this.getClass();
		return Lib_Type.getName( cl, this );
	}

	@Override
	public final String[] getTypeNames() {
		return Lib_Type.getTypeNames( this );
	}

	public static ObjectCallResult stdResult( final I_Object result ) {
		// Wraps the value of a plain built-in with the flag false, used by methods that do not run
		// the block or stream themselves.
		return new ObjectCallResult( result, false );
	}

	private I_Object mIsEqual( final CallRuntime cr, final COMPARSION comparsion, final boolean not ) {
		// Exactly one argument is accepted. NORMAL uses equals, LAZY uses equalsLazy, and any
		// other level uses equalsStrict, with the outcome inverted by not.
		Object arg = cr.args( this, I_Object.class )[0];

		final boolean result = comparsion == COMPARSION.NORMAL ? this.equals( arg ) :
			comparsion == COMPARSION.LAZY  ? this.equalsLazy( arg ) :
			this.equalsStrict( arg );

		return Bool.getObject( not ? !result : result );
	}

	@Override
	public boolean equalsLazy( Object obj ) {
		// By default, lazy equality is the same as normal equality; subclasses may loosen it.
		return this.equals( obj );
	};

	@Override
	public boolean equalsStrict( Object obj ) {
		// Strict equality is object identity.
		return this == obj ? true : false;
	};

	/**
	 * Comparison levels for the equality operators handled by mIsEqual.
	 */
	private enum COMPARSION {
		STRICT, NORMAL, LAZY
	}

}
