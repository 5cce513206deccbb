package org.quatevia.object;

import de.mn77.base.error.Err;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * Parenthesised expression: ( ... ). The object stands for the value of its inner call; with
 * several calls "(a, b)" all run in order and the last one gives the value.
 */
public class JMo_Group extends A_ValueHolder {

	private final ArgCallBuffer[] inner;


	public JMo_Group( final Call... inner ) {
		super( Nil.NIL );
		Err.ifNull( (Object)inner );
		this.inner = new ArgCallBuffer[inner.length];
		for( int i = 0; i < inner.length; i++ )
			this.inner[i] = new ArgCallBuffer( i, inner[i] );
	}

	@Override
	public void init( final CallRuntime cr ) {
		for( final ArgCallBuffer buffer : this.inner )
			this.value = Lib_Convert.getValue( cr, buffer.init( cr, this, null ) );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final StringBuilder sb = new StringBuilder();
		sb.append( '(' );
		for( int i = 0; i < this.inner.length; i++ ) {
			if( i > 0 ) sb.append( ", " );
			sb.append( this.inner[i].toString( cr, type.getNested() ) );
		}
		sb.append( ')' );
		return sb.toString();
	}

}
