/*
 * Magic variables func, loop and super, each resolved at access time from the current runtime.
 * They yield the enclosing block's function, the loop value from cr.vce, or the running instance's
 * parent. getID gives the fixed lowercase name used for printing.
 */
package org.quatevia.object.magic.var;

import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.model.Function;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class MagicVar extends A_MagicVar implements I_MagicReplace, I_MagicGet {

	public static enum MAGICVAR {
		FUNC, LOOP, SUPER
	}


	private final MAGICVAR type;


	public MagicVar( final MagicVar.MAGICVAR type ) {
		// The flag is false for all three kinds.
		super( false );
		this.type = type;
	}


	@Override
	public I_Object get( final CallRuntime cr ) {
		switch( this.type ) {
			case FUNC:
				final Function f = cr.getSurrBlock().getFunction( cr );
				// Outside a function definition the block has no function, and access fails with a
				// CodeError.
				if( f != null )
					return f;
				throw new CodeError( cr, "Invalid access to 'func'", "Can't call 'func' outside a function definition!" );
			case LOOP:
				return cr.vce.loopGet( cr );
			case SUPER:
				// The parent object of the running instance.
				final I_Object parent = cr.instance.internalGetParent();
				// A type without a parent raises a CodeError instead of returning null.
				if( parent != null )
					return parent;
				throw new CodeError( cr, "Invalid access to 'super'", "This type has no parent!" );
		}
		throw Err.impossible( this.type );
	}

	@Override
	public String getID() {
		switch( this.type ) {
			case FUNC:
				return "func";
			case LOOP:
				return "loop";
			case SUPER:
				return "super";
		}
		throw Err.impossible( this.type );
	}


	@Override
	public String toString( final CallRuntime cr, final STYPE stype ) {
		return this.getID();
	}
}
