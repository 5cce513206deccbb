/*
 * Holds the parser and runtime restriction switches of one App and turns them into parse-time
 * ParseErrors or runtime CodeErrors. Setup calls such as set, setSandbox and setNoJava only ever
 * switch flags on, so restrictions build up and are never lifted. Setting the parser level or
 * sandbox mode is also passed on to both parse managers. The check methods throw when their flag
 * forbids the construct, and the isValid_ methods hand the inverted flags to the parser. limitDec
 * is static and shared across every instance.
 */
package org.quatevia.model;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;
import org.quatevia.parser.PARSER_LEVEL;
import org.quatevia.parser.ParseManagerFunc;
import org.quatevia.parser.ParseManagerObj;
import org.quatevia.runtime.CallRuntime;

public class StrictManager {
	/**
	 * Static, so the value is shared by all instances. Each new StrictManager resets it to true,
	 * and setOpenDec clears it; a later constructor call sets it back to true.
	 */
	private static boolean          limitDec    = true;
	public static boolean limitDec() { return StrictManager.limitDec; }

	private final ParseManagerObj  parsemanager_obj;
	private final ParseManagerFunc parsemanager_func;

	private boolean strictAutoBlock = false;
	private boolean strictFuncResultType = false;
	private boolean strictAutoProperty = false;
	private boolean strictFuncParType = false;
	private boolean strictShortenMethod = false;
	private boolean strict_GroupIf = false;
	private boolean strictShortImports = false;
	private boolean strictVarConstShortcut = false;
	private boolean strictAutoVarLet = false;
	private boolean strictArgConvert = false;
	private boolean strictAtomicAutoUpgrade = false;
	private boolean strictSandbox = false;
	private boolean strictWebstart = false;
	private boolean strictJava = false;
	private boolean strictAnotherScript = false;
	private boolean strictOpenArg = false;
	/**
	 * Starts at OPEN. set allows a single change away from OPEN and afterwards only repeats of the
	 * same level.
	 */
	private PARSER_LEVEL parserLevel = PARSER_LEVEL.OPEN;
	private boolean lazyErrors = false;
	private boolean unsafeHotCode = false;
	private boolean clearFlow = false;


	public StrictManager(final ParseManagerObj parsemanager_obj, final ParseManagerFunc parsemanager_func) {
		this.parsemanager_obj = parsemanager_obj;
		this.parsemanager_func = parsemanager_func;
		StrictManager.limitDec = true;
	}

	/**
	 * Example: after set(MEDIUM), set(HIGH) throws. Calling set(MEDIUM) again passes the guard and
	 * sets the same flags again. Setting OPEN matches no case, so no flags change, but both parse
	 * managers are still informed of the level.
	 */
	public void set(final PARSER_LEVEL level, final DebugInfo debug) {
		if(this.parserLevel != PARSER_LEVEL.OPEN && level != this.parserLevel)
			throw new ParseError( "Parser-Level already set!", level.name().toLowerCase(), debug );
		this.parserLevel = level;
		this.parsemanager_obj.strictLevel( level );
		this.parsemanager_func.strictLevel( level );

		// Intentional fall-through: higher levels include the restrictions of lower levels
		switch(level) {
			// With HIGH or INSANE, every case below also runs, so all flags of MEDIUM and LOW are
			// set as well. MEDIUM likewise includes LOW.
			case HIGH:
			case INSANE:
				this.strictAutoProperty = true;
				this.strictAutoBlock = true;
				this.strictFuncResultType = true;
			case MEDIUM:
				this.strictVarConstShortcut = true;
				this.strictShortImports = true;
				this.strictOpenArg = true;
				this.strictArgConvert = true;
				this.strictAtomicAutoUpgrade = true;
			case LOW:
				this.strictAutoVarLet = true;
				this.strictFuncParType = true;
				this.strictShortenMethod = true;
				this.strict_GroupIf = true;
		}
	}

	/**
	 * Sandbox mode also sets strictJava, so checkNoJava fails in sandbox mode even if setNoJava
	 * was never called.
	 */
	public void setSandbox() {
		this.strictSandbox = true;
		this.strictJava = true;
		this.parsemanager_obj.strictSandbox();
		this.parsemanager_func.strictSandbox();
	}

	public void setWebstart() {
		this.strictWebstart = true;
	}

	public void setNoJava() {
		this.strictJava = true;
	}

	public void setAnotherScript() {
		this.strictAnotherScript = true;
	}


	public void setLazyErrors() {this.lazyErrors = true;}

	public boolean getLazyErrors() {return this.lazyErrors;}


	public void setUnsafeHotCode() {
		this.unsafeHotCode = true;
	}

	public void setClearFlow() {
		this.clearFlow = true;
	}

	public void setOpenDec() {
		StrictManager.limitDec = false;
	}


	/**
	 * Runtime form: raises a CodeError bound to the call runtime, whereas the DebugInfo overload
	 * below raises a ParseError at parse time with the same message.
	 */
	public void checkSandbox(final CallRuntime cr, final String of) {
		if(this.strictSandbox)
			throw new CodeError( cr, "Sandbox-Mode! This object/function is forbidden!", of );
	}

	// Parse-Time
	public void checkSandbox(final DebugInfo debug, final String of) {
		if(this.strictSandbox)
			throw new ParseError( "Sandbox-Mode! This object/function is forbidden!", of, debug );
	}

	// Parse-Time
	public void checkNoJava(final DebugInfo debug) {
		if(this.strictJava)
			throw new ParseError( "Java restricted!", "Pure Java objects are forbidden by parser switch!", debug );
	}

	public void checkWebstart(final CallRuntime cr, final String of) {
		if(this.strictWebstart)
			throw new CodeError( cr, "Webstart-Mode! This object/function is not available!", of );
	}


	/**
	 * Inverted rule: hot code is refused by default and allowed only after setUnsafeHotCode has
	 * been called.
	 */
	public void checkUnsafeHotCode(final CallRuntime cr, final String infoTypeCall) {
		if(!this.unsafeHotCode)
			throw new CodeError( cr, "Execution of unsafe hot code is prohibited.",
				"Forbidden call: " + infoTypeCall );
	}

	public void checkAutoBlock(final CallRuntime cr) {
		if(this.strictAutoBlock)
			throw new CodeError( cr, "Strict! Auto-Block-Function and .do are forbidden!", "Use it with the correct function, for example '.each'" );
	}

	// PARSE-TIME
	public void checkFuncParType(final String pType, final String pName, final DebugInfo debug) {
		// Passes when the parameter has a type. pType == null is taken to mean the type was left
		// out.
		if(this.strictFuncParType)
			if(pType == null)
				throw new ParseError( "Strict! Missing type of parameter!", pName, debug );
	}

	// PARSE-TIME
	public void checkFuncResultType(final String fType, final boolean fReturnNil, final String fName, final DebugInfo debug) {
		// A function passes if it has a result type or is marked as returning nil; only when both
		// are missing does it fail.
		if(this.strictFuncResultType)
			if(fType == null && !fReturnNil)
				throw new ParseError( "Strict! Missing return-type for function!", fName, debug );
	}

	public void checkGroupIf(final CallRuntime cr) {
		if(this.strict_GroupIf)
			throw new CodeError( cr, "Strict! Auto-Block-Function for Group is forbidden!", "Use If()" );
	}

	/**
	 * Fails for any parse-time switch once setAnotherScript has been called, whatever s contains.
	 */
	public void checkParseTimeSwitch(final String s, final DebugInfo debug) {
		if(this.strictAnotherScript)
			throw new ParseError( "Strict! This command is invalid or only allowed at the top of the first files!", s, debug );
	}

	/**
	 * Parse-time CodeError built from DebugInfo rather than a CallRuntime; the same applies to the
	 * checks below.
	 */
	public void checkShortImports(final DebugInfo debug) {
		if(this.strictShortImports)
			throw new CodeError( "Strict! Short imports are forbidden!", "Use >import() and >java()", debug );
	}

	public void checkVarConstShortcut(final DebugInfo debug, final String raw, final String full) {
		if(this.strictVarConstShortcut)
			throw new CodeError( "Strict! Shortcut of variables and constants are not allowed!",
				"Please write '" + full + "' instead of '" + raw + "'!", debug );
	}

	public void checkClearFlow(final DebugInfo debug) {
		if(this.clearFlow)
			throw new CodeError( "Strict! Clear flow enforced!",
				"Function.return, Loop.break and Loop.next are unavailable.", debug );
	}

	public void checkOpenArg(final DebugInfo debug) {
		if(this.strictOpenArg)
			throw new CodeError( "Strict! Open argument is forbidden!", "Please use brackets for arguments.", debug );
	}

	// ---- Help for parser ----

	public boolean isValid_ShortenMethod() {
		// The isValid_ methods return the inverse of their flag. After set(LOW), for example,
		// isValid_ShortenMethod and isValid_AutoVarLet give false, while isValid_ArgConvert stays
		// true until MEDIUM or higher.
		return !this.strictShortenMethod;
	}

	public boolean isValid_AutoProperty() {
		return !this.strictAutoProperty;
	}

	public boolean isValid_AutoVarLet() {
		return !this.strictAutoVarLet;
	}

	public boolean isValid_ArgConvert() {
		return !this.strictArgConvert;
	}

	public boolean isValid_AtomicAutoUpgrade() {
		return !this.strictAtomicAutoUpgrade;
	}
}
