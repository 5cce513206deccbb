package org.quatevia.model;

import org.quatevia.error.DebugInfo;
import org.quatevia.object.I_Object;
import org.quatevia.object.I_ObjectToString;
import org.quatevia.object.passthrough.I_VarConst;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * One parsed call: object, method and argument calls, with an optional block, stream (the next
 * call of the chain) and block store. An object of null means the call works on the result of the
 * previous call; a method of null means the plain object.
 */
public class Call implements I_ObjectToString {

	public final I_Object  object;
	public final String    method;
	public final Call[]    argCalls;

	private final Block     surrounding;
	private final DebugInfo debugInfo;
	private Block           block      = null;
	private Call            stream     = null;
	private I_VarConst      blockStore = null;


	public Call( final Block surrounding, final I_Object object, final DebugInfo debugInfo ) {
		this( surrounding, object, null, null, debugInfo );
	}

	public Call( final Block surrounding, final I_Object object, final String method, final Call[] args, final DebugInfo debugInfo ) {
		this.surrounding = surrounding;
		this.object = object;
		this.method = method;
		this.argCalls = args;
		this.debugInfo = debugInfo;
	}

	public Call( final CallRuntime cr, final I_Object object ) {
		this( cr.getSurrBlock(), object, null, null, cr.getDebugInfo() );
	}


	public Block getSurrBlock() {
		return this.surrounding;
	}

	public DebugInfo getDebugInfo() {
		return this.debugInfo;
	}

	public void setBlock( final Block b ) {
		this.block = b;
	}

	public Block getBlock() {
		return this.block;
	}

	public boolean hasBlock() {
		return this.block != null;
	}

	public void setStream( final Call stream ) {
		this.stream = stream;
	}

	public Call getStream() {
		return this.stream;
	}

	public boolean hasStream() {
		return this.stream != null;
	}

	/**
	 * Var/Const that also receives the value handed to the block.
	 */
	public void setBlockStore( final I_VarConst target ) {
		this.blockStore = target;
	}

	public I_VarConst getBlockStore() {
		return this.blockStore;
	}

	@Override
	public String toString() {
		return this.toString( null, STYPE.IDENT );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final StringBuilder sb = new StringBuilder();
		if( this.object != null ) sb.append( this.object.toString( cr, STYPE.IDENT ) );

		if( this.method != null ) {
			sb.append( '.' );
			sb.append( this.method );
			if( this.argCalls != null && this.argCalls.length > 0 ) {
				sb.append( '(' );
				for( int i = 0; i < this.argCalls.length; i++ ) {
					if( i > 0 ) sb.append( ',' );
					sb.append( this.argCalls[i].toString( cr, STYPE.IDENT ) );
				}
				sb.append( ')' );
			}
		}
		if( this.stream != null ) sb.append( this.stream.toString( cr, type ) );
		return sb.toString();
	}

}
